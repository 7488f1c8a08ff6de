/*
 * Creates views for the promotion component. createStateView maps the POPUP_PROMOTIONS and MAILBOX
 * state ids to popup state views built on an empty frame layout. createView returns a
 * widget-builder view for either of those states, or a banner view for the PROMOTIONS_BANNER id.
 * Any other id makes either method return null.
 */
package com.rennonex.app.mvc.components.promotion;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.ViewWithWidgetBuilder;
import com.ixledor.gta.app.views.WidgetPopupStateView;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.promotion.views.PromotionViewBuilderFactory;
import com.rennonex.app.mvc.components.promotion.views.StateViewPopupPromotion;
import com.rennonex.app.mvc.components.promotion.views.ViewBannerPromotion;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

public class PromotionViewFactory extends PromotionViewBuilderFactory<IActivityProvider>
{

	public PromotionViewFactory(IComponentsContext context, IActivityProvider viewOwner)
	{
		super(context, viewOwner);
	}

	@Override
	public IStateView createStateView(State state)
	{
		int stateId = state.getId();
		
		if (ComponentPromotion.States.POPUP_PROMOTIONS == stateId)
			return new StateViewPopupPromotion(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
		else if (stateId == ComponentPromotion.States.MAILBOX)
			return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
		
		return null;
	}

	@Override
	public IView createView(State state, int stateId, IView parent)
	{
		// The id tested against the state ids is the state's own id. The stateId parameter instead
		// tells the cases apart: -1 asks for the state's main view, while PROMOTIONS_BANNER asks
		// for a banner.
		int viewId = state.getId();
		
		if (stateId == -1) {
			if (viewId == ComponentPromotion.States.POPUP_PROMOTIONS){
				return new ViewWithWidgetBuilder(_viewOwner, state);
			}
			if (viewId == ComponentPromotion.States.MAILBOX)
				return new ViewWithWidgetBuilder(_viewOwner, state);
		}
		
		else if (stateId == ComponentPromotion.Views.PROMOTIONS_BANNER)
			return new ViewBannerPromotion(_viewOwner, state);
				
		// This is reached for any unmatched combination, including a stateId of -1 with a state
		// that is neither popup nor mailbox.
		return null;
	}

}
