/*
 * Lays out one booster shop row as widgets in a frame. A dark background band is aligned around
 * the frame's centre, with a buy button at its right edge, a duration label on its upper half, and
 * a vip icon with a points label on its lower half. The buy button and both labels carry
 * ListItemControllerBooster tags. Every later size and position is derived from the background, so
 * the background must be sized before the others are built.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.components.coin_shop.controllers.ListItemControllerBooster;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;

public class ListItemViewBuilderBoosterShop extends ListItemViewBuilder {

    private static final boolean SHOW_BOUNDS = false;

    @Override
    public IViewWidget createItemView(DSize size, int viewType) {
        IWidgetFactory factory = getWidgetFactory();
        double singleButtonHeight = Styles.getDefaultButtonHeight(12);

        // The frame is 1.4 default button heights tall while the background takes 1.25, leaving
        // spare height around the band.
        IFrameLayoutWidget rootView = factory.createFrameLayout(size.width, singleButtonHeight * 1.4);

        IImageViewWidget background = factory.createImageView("booster_bg_dark");
        rootView.addView(background);
        background.setContentMode(2);
        background.setSize(size.width, singleButtonHeight * 1.25);
        background.alignAround(rootView.getCenterX(), rootView.getCenterY(), 35);

        IButtonWidget buy = factory.createButton();
        rootView.addView(buy);
        buy.setTag(ListItemControllerBooster.BUTTON_BUY);
        Styles.styleButton(buy, 11);
        buy.setWidth(background.getWidth() * 0.3);

        // This gap centres the button vertically in the background and is reused as its right
        // inset; for example, a background 50 tall and a button 40 tall give 5.
        double buyInset = (background.getHeight() - buy.getHeight()) / 2.0;
        buy.alignAround(background.getRight() - buyInset, background.getCenterY(), 34);

        double margin = background.getWidth() * 0.07;


        IAdvancedTextViewWidget price = getWidgetFactory().createAdvancedTextView();

        rootView.addView(price);
        price.setTag(ListItemControllerBooster.LABEL_BOOSTER_DURATION);
        double topMargin = background.getHeight() * 0.07;
        // The width leaves room for the left margin, the button and its inset; the height is the
        // upper half of the background less the top margin.
        price.setSize(background.getWidth() - margin - buy.getWidth() - buyInset, background.getHeight() / 2.0 - topMargin);
        price.setPosition(background.getX() + margin, background.getY() + topMargin);

        Styles.styleText(price, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, Styles.TextEffect.HIGHLIGHT);
        price.setMaxNumberOfLines(1);
        price.autoReduceFontSize();
        price.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // The icon is square and as tall as the duration label, so the icon and the points label
        // fill the row directly beneath it.
        double iconSize = (background.getHeight() / 2.0) - topMargin;
        IImageViewWidget image = factory.createImageView("vip");

        rootView.addView(image);
        image.setContentMode(2);
        image.setSize(iconSize, iconSize);
        image.setPosition(background.getX() + margin, price.getBottom());

        IAdvancedTextViewWidget values = factory.createAdvancedTextView();
        rootView.addView(values);
        values.setTag(ListItemControllerBooster.LABEL_BOOSTER_POINTS);
        double iconMargin = image.getWidth() * 0.35;
        // The points label takes what is left of the duration label's width after the icon and a
        // gap of 35% of the icon width.
        double valuesWidth = price.getWidth() - iconSize - iconMargin;
        values.setSize(valuesWidth, iconSize);
        values.setPosition(image.getRight() + iconMargin, price.getBottom());
        Styles.styleText(values, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        values.setMaxNumberOfLines(1);
        values.autoReduceFontSize();
        values.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        return rootView;
    }

    @Override
    public void bindItem(Object view, Object item, int dataType, int position) {
    }
}
