/*
 * Picks and creates a fresh view builder for the shop component, from either the current state or
 * a requested view id. An id of -1 lets the state's id decide; any other id is matched against the
 * view ids alone, and the state is then ignored. Each call builds a new instance, and nothing is
 * cached between calls.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.states.State;

public class ShopViewBuilderFactory<T> extends ComponentViewFactory<T> implements IViewBuilderFactory {

    public ShopViewBuilderFactory(IComponentsContext componentsContext, T targetComponent) {
        super(componentsContext, targetComponent);
    }

    @Override
    public ViewBuilder createViewBuilder(State state, int id) {
        int stateId = state.getId();
        // No view id given: the builder is chosen by the state
        if (id == -1) {
            // For example, a state whose id equals SHOP with id -1 yields a new ViewBuilderShop.
            if (stateId == ComponentShop.States.SHOP) {
                return new ViewBuilderShop();
            } else if (stateId == ComponentShop.States.PURCHASE_SUCCESS) {
                return new ViewBuilderPurchaseSuccess();
            } else if (stateId == ComponentShop.States.TIMED_COIN_SHOP) {
                return new ViewBuilderTimedCoinShop();
            } else if (stateId == ComponentShop.States.STAMP_COLLECTED) {
                return new ViewBuilderStampCollected();
            }
        } else {
            if (id == ComponentShop.Views.COIN_SHOP) {
                return new ViewBuilderCoinShop();
            } else if (id == ComponentShop.Views.BOOSTER_SHOP) {
                return new ViewBuilderBoosterShop();
            } else if (id == ComponentShop.Views.BOOSTER_TIME ||
                       id == ComponentShop.Views.BOOSTER_XP) {
                // Both booster ids share one builder class, which is given the id so that one
                // class serves either card.
                return new ViewBuilderBoosterCard(id);
            } else if (id == ComponentShop.Views.VIP_INFORMATION) {
                return new ViewBuilderVipInformation();
            } else if (id == ComponentShop.Views.SHOP_BONUS) {
                return new ViewBuilderShopBonus();
            } else if (id == ComponentShop.Views.STAMP_CARD_BAR) {
                return new ViewBuilderStampCardBar();
            }
        }
        // Reached for an unmatched state when id is -1, or for an unmatched view id, so callers
        // must handle null.
        return null;
    }

}
