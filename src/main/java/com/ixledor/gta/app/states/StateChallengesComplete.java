/*
 * Shows a fixed popup telling the player that all challenges are complete, with a localized title
 * and one description line; it adds no behaviour beyond the base popup state.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;

public class StateChallengesComplete extends StatePopupBase<ComponentApp, AppContext> {
	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_DESCRIPTION = Tag.getNext();

	public StateChallengesComplete(int stateId, int zIndex, AppContext context, boolean isPopup, ComponentApp component) {
		super(stateId, zIndex, context, isPopup, component);
	}

	@Override
	protected void initController(IView view) {
		super.initController(view);

		// Both texts are looked up once, when the controller is set up, not on each entry.
		view.addLabel(LABEL_TITLE, getString("loc_challenges_complete_title"));
		view.addLabel(LABEL_DESCRIPTION, getString("loc_challenges_complete_line_1"));
	}

}
