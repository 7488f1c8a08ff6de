/*
 * Controls one shop list row for a booster item. initController fills a duration label, a VIP
 * points label and a buy button priced from the item, then registers for clicks. A buy click first
 * sends MessagePurchaseTriggered to the current state, then asks ComponentShop to run the purchase
 * with busy callbacks from that state. This requires the state to be a BusyComponentState.
 * setBuyButtonEnabled is package-private so other classes in this package can toggle the button.
 */
package com.rennonex.app.mvc.components.coin_shop.controllers;

import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.states.StateShop;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.states.State;

public class ListItemControllerBooster extends ComponentViewController<ComponentShop, IComponentsContext> implements
        IOnClickListener
{
    public static final int LABEL_BOOSTER_DURATION = Tag.getNext();
    public static final int LABEL_BOOSTER_POINTS = Tag.getNext();
    public static final int BUTTON_BUY = Tag.getNext();

    /**
     * This tag is passed to the busy callback to identify this purchase operation.
     */
    private static final int OPERATION_TRIGGER_PURCHASE = Tag.getNext();

    private BoosterShopItem _shopItem;


    /**
     * The view is supplied by the caller rather than created from a tag.
     */
    ListItemControllerBooster(final State state, final IView view, final ComponentShop component, BoosterShopItem shopItem)
    {
        super(state, view, component);
        _shopItem = shopItem;
    }


    @Override
    public void initController()
    {
        super.initController();

        // Without an item, no labels or buy button are added, but the click listener is still
        // registered.
        if (_shopItem != null)
        {
            String day = getString("loc_day").toUpperCase();
            String days_translated = getString("loc_days").toUpperCase();
            String hour = getString("loc_hour").toUpperCase();
            String hours_translated = getString("loc_hours").toUpperCase();
            // Minutes become seconds in long arithmetic, so 1440 minutes gives 86400L. The
            // upper-cased day and hour words are passed for the formatted text, and a null or
            // empty result becomes an empty label.
            String durationText = AppUseCases.getFormattedTimeWithDaysOrHoursFromSeconds(_shopItem.getDurationInMinutes() * 60L, day, days_translated, hour, hours_translated, true);
            _view.addLabel(LABEL_BOOSTER_DURATION, (durationText == null || durationText.isEmpty()) ? "" : durationText);

            // For 50 points the label is "+50" followed by the localized vip word and
            // abbreviation, all upper-cased. Zero or negative points show "-".
            String vipPointsText = (_shopItem.getVIPPoints() > 0) ? "+" + _shopItem.getVIPPoints() + " " + getString("loc_vip") + " " + getString("loc_vip_points_abbrev_short") : "-";

            _view.addLabel(LABEL_BOOSTER_POINTS, vipPointsText.toUpperCase());

            String priceText = _shopItem.getFormattedPrice();

            // A missing or empty formatted price falls back to "-", so the button always has a
            // label.
            if (priceText == null || priceText.isEmpty())
            {
                priceText = "-";
            }

            _view.addButton(BUTTON_BUY, priceText, "buy");
        }

        getButtonInterface().addOnClickListener(this);
    }

    @Override
    public void onClick(int buttonId)
    {
        if (buttonId == BUTTON_BUY)
        {
            // The cast requires the current state to be a BusyComponentState. The
            // purchase-triggered message is handled by the state before the shop starts the
            // purchase.
            BusyComponentState busyState = (BusyComponentState) getState();
            getState().handleMessage(new StateShop.MessagePurchaseTriggered());
            ComponentShop component = getComponent();

            // The state's simple class name is passed along with the item and the busy callback
            // for this operation.
            component.triggerPurchase(_shopItem, busyState.getBusyPreAndPostCommunicationCallback(OPERATION_TRIGGER_PURCHASE),  getState().getClass().getSimpleName());
        }
    }

    void setBuyButtonEnabled(boolean enabled)
    {
        getButtonInterface().setEnabled(BUTTON_BUY, enabled);
    }
}
