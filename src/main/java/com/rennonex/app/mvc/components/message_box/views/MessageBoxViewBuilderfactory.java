/*
 * Supplies the view builder for the message box component. createViewBuilder returns a new
 * ViewBuilderMessageBox only when asked for the MESSAGE_BOX state with resIdFlag -1, and returns
 * null for any other state or flag. The constructors pass the context, the root state and an
 * optional parent factory straight to ComponentViewFactory.
 */
package com.rennonex.app.mvc.components.message_box.views;

import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.states.State;

public class MessageBoxViewBuilderfactory<T> extends ComponentViewFactory<T> implements IViewBuilderFactory {

	public MessageBoxViewBuilderfactory(IComponentsContext context, T rootState) {
		super(context, rootState);
	}

	public MessageBoxViewBuilderfactory(IComponentsContext context, T rootState, IComponentViewFactory parent) {
		super(context, rootState, parent);
	}

	@Override
	public ViewBuilder createViewBuilder(State state, int resIdFlag) {
		if (resIdFlag == -1 && state.getId() == ComponentMessageBox.States.MESSAGE_BOX) {
			return new ViewBuilderMessageBox();
		}
		return null;
	}
}
