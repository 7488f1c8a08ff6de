/*
 * A game filter container view whose setVisible first has GameFilterUseCases preserve the current
 * visibility states and only then applies the change through the base class.
 */
package com.rennonex.app.mvc.components.game_list.views;

import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.ixledor.gta.app.views.ViewWithWidgetBuilderInContainer;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewGameFilter extends ViewWithWidgetBuilderInContainer {

	public ViewGameFilter(IActivityProvider activityProvider, State controller, int containerLayoutId) {
		super(activityProvider, controller, containerLayoutId);
	}

	@Override
	public void setVisible(int property, boolean visible) {
		GameFilterUseCases.preserveCurrentVisibilityStates(this);
		super.setVisible(property, visible);
	}
}
