/*
 * Controls one coin pack row in the shop list. The row has a buy button labelled with the pack's
 * formatted price, or "-" when there is no item or price. A click is forwarded to the parent
 * ControllerCoinShop through a weak reference, so the row does not keep the parent reachable; once
 * the parent has been collected, the click is dropped.
 */
package com.rennonex.app.mvc.components.coin_shop.controllers;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.states.State;

import java.lang.ref.WeakReference;

public class ListItemControllerCoinShop extends ComponentViewController<ComponentShop, IComponentsContext>
        implements IOnClickListener
{
    public static final int BUTTON_BUY = Tag.getNext();

    private final CoinpackShopItem _coinpackShopItem;
    /**
     * Held weakly, so this row does not keep the parent controller alive.
     */
    private final WeakReference<ControllerCoinShop> _controller;


    ListItemControllerCoinShop(final State state, final IView view, final ComponentShop component,
            CoinpackShopItem coinpackShopItem, ControllerCoinShop controller)
    {
        super(state, view, component);
        _coinpackShopItem = coinpackShopItem;
        _controller = new WeakReference<>(controller);
    }


    @Override
    public void initController()
    {
        super.initController();

        // A null item is allowed here and yields the "-" label below.
        String priceText = _coinpackShopItem != null ? _coinpackShopItem.getFormattedPrice() : null;

        if (priceText == null || priceText.isEmpty())
        {
            priceText = "-";
        }

        // The same price text is passed as both the button's label and its third argument.
        _view.addButton(BUTTON_BUY, priceText, priceText);

        getButtonInterface().addOnClickListener(this);
    }


    @Override
    public void onClick(int buttonId)
    {
        if (buttonId == BUTTON_BUY)
        {
            ControllerCoinShop controllerCoinShop = _controller.get();
            // A cleared reference means the parent is gone, and the click is ignored.
            if (controllerCoinShop != null)
            {
                controllerCoinShop.onCoinPackBuyClicked(_coinpackShopItem);
            }
        }
    }

    /**
     * Package-private so the parent controller can enable or disable this row's button.
     */
    void setBuyButtonEnabled(boolean enabled)
    {
        getButtonInterface().setEnabled(BUTTON_BUY, enabled);
    }
}
