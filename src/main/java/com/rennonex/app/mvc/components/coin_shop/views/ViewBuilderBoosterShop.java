/*
 * Builds the booster shop view by wrapping the native view in a frame layout and splitting it into
 * two full-height frames of half its width, tagged as the time-booster and XP-booster areas so
 * other code can find them by tag.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderBoosterShop extends ViewBuilder {

    private static final boolean SHOW_BOUNDS = false;

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect animation) {
        IWidgetFactory factory = getWidgetFactory();
        IFrameLayoutWidget layout = factory.createFrameLayoutFromNativeView(nativeView);
        IFrameLayoutWidget boostLayout = factory.createFrameLayout(layout.getWidth() / 2, layout.getHeight());
        layout.addView(boostLayout);
        boostLayout.setTag(ComponentShop.Views.BOOSTER_TIME);

        IFrameLayoutWidget xpLayout = factory.createFrameLayout(layout.getWidth() / 2, layout.getHeight());
        layout.addView(xpLayout);
        xpLayout.setTag(ComponentShop.Views.BOOSTER_XP);
        // Moves the XP frame into the right half: with a root width of 800, each frame is 400
        // wide, and this frame starts at x 400.
        xpLayout.setX(layout.getWidth() / 2);

        return layout;
    }
}
