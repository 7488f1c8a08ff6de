/*
 * Busy state view for the promotion popup whose two overrides return false for every layer, so no
 * in or out transition is reported.
 */
package com.rennonex.app.mvc.components.promotion.views;

import com.ixledor.gta.app.views.BusyStateView;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class StateViewPopupPromotion extends BusyStateView {

	public StateViewPopupPromotion(IActivityProvider activityProvider,
			State state, int stateId, int layerId, boolean transition) {
		super(activityProvider, state, stateId, layerId, transition);
	}

	// no in/out transitions for this view
	@Override
	public boolean hasInTransition(int layer) {
		return false;
	}

	@Override
	public boolean hasOutTransition(int layer) {
		return false;
	}
}
