/*
 * Builds the state views and views for the coin shop component, choosing by state id or view key.
 * createStateView gives the three shop popup states a WidgetPopupStateView over an empty frame
 * layout, and gives PURCHASE_SUCCESS a FlashAnimModalStateView. createView returns the root view
 * of a state when viewKey is -1, and otherwise a container view tagged with one of seven shop view
 * keys. Any id or key not listed gets null, so adding a state or view to ComponentShop also needs
 * a branch here.
 */
package com.rennonex.app.mvc.components.coin_shop;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.FlashAnimModalStateView;
import com.ixledor.gta.app.views.ViewWithWidgetBuilder;
import com.ixledor.gta.app.views.ViewWithWidgetBuilderInContainer;
import com.ixledor.gta.app.views.WidgetPopupStateView;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.views.ShopViewBuilderFactory;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

public class CoinShopViewFactory extends ShopViewBuilderFactory<IActivityProvider> {

    public CoinShopViewFactory(
            IComponentsContext owner, IActivityProvider activityProvider) {
        super(owner, activityProvider);
    }

    @Override
    public IStateView createStateView(final State state) {
        int stateId = state.getId();

        // SHOP, TIMED_COIN_SHOP and STAMP_COLLECTED are built with identical arguments; only
        // PURCHASE_SUCCESS uses the modal flash view.
        if (stateId == ComponentShop.States.SHOP) {
            return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
        } else if (stateId == ComponentShop.States.PURCHASE_SUCCESS) {
            return new FlashAnimModalStateView(_viewOwner, state, true);
        } else if (stateId == ComponentShop.States.TIMED_COIN_SHOP) {
            return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
        } else if (stateId == ComponentShop.States.STAMP_COLLECTED) {
            return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
        }

        // An unknown state id yields null, which the caller receives as no state view.
        return null;
    }

    @Override
    public IView createView(final State state, final int viewKey, final IView parent) {
        final int stateId = state.getId();
        // Key -1 asks for a state's root view; each of the four states gets a
        // ViewWithWidgetBuilder bound to that state.
        if (viewKey == -1) {
            if (stateId == ComponentShop.States.SHOP) {
                return new ViewWithWidgetBuilder(_viewOwner, state);

            } else if (stateId == ComponentShop.States.PURCHASE_SUCCESS) {
                return new ViewWithWidgetBuilder(_viewOwner, state);
            } else if (stateId == ComponentShop.States.TIMED_COIN_SHOP) {
                return new ViewWithWidgetBuilder(_viewOwner, state);
            } else if (stateId == ComponentShop.States.STAMP_COLLECTED) {
                return new ViewWithWidgetBuilder(_viewOwner, state);
            }
        } else {
            // Every listed key builds the same view class, and the key is passed on so the
            // container knows which widget it holds.
            if (viewKey == ComponentShop.Views.COIN_SHOP) {
                return new ViewWithWidgetBuilderInContainer(_viewOwner, state, viewKey);
            } else if (viewKey == ComponentShop.Views.VIP_INFORMATION) {
                return new ViewWithWidgetBuilderInContainer(_viewOwner, state, viewKey);
            } else if (viewKey == ComponentShop.Views.BOOSTER_SHOP) {
                return new ViewWithWidgetBuilderInContainer(_viewOwner, state, viewKey);
            } else if (viewKey == ComponentShop.Views.BOOSTER_TIME) {
                return new ViewWithWidgetBuilderInContainer(_viewOwner, state, viewKey);
            } else if (viewKey == ComponentShop.Views.BOOSTER_XP) {
                return new ViewWithWidgetBuilderInContainer(_viewOwner, state, viewKey);
            } else if (viewKey == ComponentShop.Views.SHOP_BONUS) {
                return new ViewWithWidgetBuilderInContainer(_viewOwner, state, viewKey);
            } else if (viewKey == ComponentShop.Views.STAMP_CARD_BAR) {
                return new ViewWithWidgetBuilderInContainer(_viewOwner, state, viewKey);
            }
        }

        // Reached for an unknown key, and also for key -1 when the state id matches none of the
        // four states.
        return null;
    }

}
