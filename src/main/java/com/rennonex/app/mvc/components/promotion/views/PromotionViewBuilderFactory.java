/*
 * Chooses the view builder for a promotion component state. A view id of -1 asks for a state's
 * main view, and the state id then selects the popup or the mailbox builder. Any other view id is
 * matched against the banner view id. Combinations that match none of these get null.
 */
package com.rennonex.app.mvc.components.promotion.views;

import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.app.views.ViewBuilder;
import com.ixledor.gta.app.views.ViewBuilderPopupPromotion;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.states.State;

/**
 * Map promotions views to their component states.
 */
public class PromotionViewBuilderFactory<T> extends ComponentViewFactory<T>
	implements IViewBuilderFactory {
	
	public PromotionViewBuilderFactory(IComponentsContext cc, T component) {
		super(cc, component);
	}
	
	public PromotionViewBuilderFactory(IComponentsContext cc, T component, IComponentViewFactory attachedFactory) {
		super(cc, component, attachedFactory);
	}

	@Override
	public ViewBuilder createViewBuilder(State viewableState, int viewId) {
		// The state id is read on every call but used only for main views.
		int stateId = viewableState.getId();
		
		// -1 is the main view of a state
		if (viewId == -1) {
			if (stateId == ComponentPromotion.States.POPUP_PROMOTIONS) {
				return new ViewBuilderPopupPromotion();
			}
			if (stateId == ComponentPromotion.States.MAILBOX) {
				return new ViewBuilderMailbox();
			}
		} else {
			if (viewId == ComponentPromotion.Views.PROMOTIONS_BANNER) {
				return new ViewBuilderBannerPromotions();
			}
		}
		
		// Null means this factory has no builder for the given state and view.
		return null;
	}

}
