/*
 * Builds and updates the coin shop screen: a bottom strip with three tagged frames, a scroll view
 * holding an optional timed coinpack item above a vertical coinpack list, shade images over the
 * list's top and bottom edges, and an unavailable label. createView lays out and tags the widgets,
 * and keeps no references to them. Later, setViewProperty receives string-keyed properties and
 * finds widgets again by tag from the root, mostly inside UI-thread runnables. Changes to the list
 * size or to the timed pack's visibility recompute the list's position and height, the scroll
 * content size and the shade alphas. Scrolling also updates the shades, through the listener that
 * createView registers and onReleaseView removes.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.IListViewItemTypeProvider;
import com.ixledor.gta.app.views.ListItemViewBuilderCoinShop;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerCoinShop;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

import java.util.Vector;

/**
 * Acts as the scroll listener for its own coinpack scroll view, so onScroll can recompute the
 * shade alphas from the current offset.
 */
public class ViewBuilderCoinShop extends ViewBuilder implements IScrollViewWidgetListener {

    private static final boolean SHOW_BOUNDS = false;

    /**
     * Private tag ids for widgets that later handlers look up with root.findByTag, since no widget
     * references are stored in fields.
     */
    private static final int CONTAINER_BOTTOM = Tag.getNext();
    private static final int SCROLLVIEW_ALL_COINPACKS = Tag.getNext();
    private static final int CONTAINER_TIMED_COINPACK = Tag.getNext();
    private static final int LIST_COIN_PACKAGES_LAYOUT = Tag.getNext();

    private static final int IMAGE_LIST_SHADING_TOP = Tag.getNext();
    private static final int IMAGE_LIST_SHADING_BOTTOM = Tag.getNext();

    /**
     * Set only by propertyAnimationsEnabled and false until then. It decides whether
     * propertyTimedCoinpackSwitch does anything, and whether list resizing animates or happens at
     * once.
     */
    private boolean _animationsEnabled;
    /**
     * Item count from propertyCoinpackListSizeChanged, 0 until set. Multiplied by the item height,
     * it gives the list height.
     */
    private int _numListCoinpacks;

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect animation) {

        final IWidgetFactory factory = getWidgetFactory();
        final IFrameLayoutWidget layout = factory.createFrameLayoutFromNativeView(nativeView);

        // With a root height of 1000, the padding is 20 and the bottom strip is 200.
        final double listPaddingVertical = layout.getHeight() * 0.02;
        final double bottomStripHeight = layout.getHeight() * 0.2;

        // add container for persistent screen elements at the bottom: Vip info, stamp card bar, shop bonus
        IFrameLayoutWidget bottomContainer = factory.createFrameLayout(layout.getWidth(), bottomStripHeight);
        layout.addView(bottomContainer);
        // Puts the strip half a padding above the bottom edge: 1000 - 200 - 10 = 790.
        bottomContainer.setY(layout.getHeight() - bottomStripHeight - listPaddingVertical / 2);
        bottomContainer.setTag(CONTAINER_BOTTOM);

        // add Vip info frame
        IFrameLayoutWidget vipLayout = factory.createFrameLayout(layout.getWidth() * 0.3, bottomStripHeight);
        bottomContainer.addView(vipLayout);
        vipLayout.setTag(ComponentShop.Views.VIP_INFORMATION);

        // add progress bar frame
        IFrameLayoutWidget progressLayout = factory.createFrameLayout(layout.getWidth() * 0.37, bottomStripHeight);
        bottomContainer.addView(progressLayout);
        progressLayout.setTag(ComponentShop.Views.STAMP_CARD_BAR);
        progressLayout.centerHorizontal();

        // add shop bonus information
        final double shopPackageWidth = layout.getWidth() * 0.3;
        IFrameLayoutWidget packageLayout = factory.createFrameLayout(shopPackageWidth, bottomStripHeight);
        bottomContainer.addView(packageLayout);
        // Right-aligns the bonus frame. With a width of 1000 it starts at x 700, and the centred
        // 370-wide progress frame sits between the two 300-wide side frames.
        packageLayout.setX(layout.getWidth() - shopPackageWidth);
        packageLayout.setTag(ComponentShop.Views.SHOP_BONUS);

        // line up items vertically
        IScrollViewWidget scrollViewWidget = factory.createScrollView(false);
        layout.addView(scrollViewWidget);
        scrollViewWidget.setTag(SCROLLVIEW_ALL_COINPACKS);

        // crop list height so it's above the bottom strip
        final double croppedListHeight = layout.getHeight() - bottomStripHeight - listPaddingVertical * 1.5;
        scrollViewWidget.setFrame(new WidgetRect(0, 0, layout.getWidth(), croppedListHeight));

        // Registered so that scrolling updates the shade alphas. onReleaseView removes it again.
        scrollViewWidget.addListener(this);

        // get header from controller & add it
        for (Object controller : state.getControllers()) {
            if (controller instanceof ControllerCoinShop) {
                Vector<IFrameLayoutWidget> timedCoinpackViewColumns = ((ControllerCoinShop) controller).getTimedCoinpackViewColumns();
                IFrameLayoutWidget timedCoinpack = ListItemViewBuilderCoinShop.createCoinshopListItem(factory, layout.getWidth(), timedCoinpackViewColumns, ControllerCoinShop.BUTTON_TIMED_COINPACK_BUY, ControllerCoinShop.LABEL_TIMED_COINPACK_DURATION);
                scrollViewWidget.addView(timedCoinpack);
                timedCoinpack.setTag(CONTAINER_TIMED_COINPACK);
                // Stays hidden until propertyTimedCoinpackVisible turns it on.
                timedCoinpack.setVisible(false); // hidden by default
                break;
            }
        }

        // add coinpack list
        ILinearLayoutWidget coinpackList = factory.createLinearLayout(Orientation.VERTICAL);
        scrollViewWidget.addView(coinpackList);
        coinpackList.setTag(LIST_COIN_PACKAGES_LAYOUT);
        // Starts with the scroll view's frame. Its real y and height are set later from the item
        // count in updateCoinpackScrollviewContentSize.
        coinpackList.setFrame(scrollViewWidget.getFrame());

        // The list widget is created for the layout through that layout's tag, with
        // ListItemViewBuilderCoinShop building the items. The type provider returns 0 for every
        // item, so all items share one type.
        IListWidget packageListWidget = factory.createListForLayout(ControllerCoinShop.LIST_COIN_PACKAGES, coinpackList.getTag(), ListItemViewBuilderCoinShop.class);
        scrollViewWidget.addView(packageListWidget);
        packageListWidget.setTypeProvider(new IListViewItemTypeProvider() {
            @Override
            public int getItemType(Object object, int section) {
                return 0;
            }
        });

        // add shading indicator layer over everything
        final double listShadingImageHeight = layout.getHeight() * 0.04;
        IImageViewWidget topImage = factory.createImageView("filter_blending_layer_top");
        layout.addView(topImage);
        topImage.setTag(IMAGE_LIST_SHADING_TOP);
        topImage.setPosition(0, scrollViewWidget.getY());
        topImage.setContentMode(2);
        topImage.setSize(layout.getWidth(), listShadingImageHeight);
        // Invisible at first. updateScrollviewShades raises the alpha only once the content is
        // taller than the scroll view.
        topImage.setAlpha(0);

        IImageViewWidget bottomImage = factory.createImageView("filter_blending_layer_bottom");
        layout.addView(bottomImage);
        bottomImage.setTag(IMAGE_LIST_SHADING_BOTTOM);
        // With a scroll view bottom of 770 and a shade height of 40, y is 731, so the image
        // reaches 1 past the list's bottom edge.
        bottomImage.setPosition(0, scrollViewWidget.getBottom() - listShadingImageHeight + 1);
        bottomImage.setContentMode(2);
        bottomImage.setSize(layout.getWidth(), listShadingImageHeight);
        bottomImage.setAlpha(0);

        // add unavailable label
        ITextViewWidget unavailableLabel = factory.createTextView();
        layout.addView(unavailableLabel);
        Styles.styleText(unavailableLabel, Styles.TextSize.NORMAL);
        unavailableLabel.setTag(ControllerCoinShop.LABEL_UNAVAILABLE);
        unavailableLabel.setHeight(Styles.getDefaultInputFieldHeight());
        unavailableLabel.setWidth(layout.getWidth());
        unavailableLabel.alignAround(layout.getCenterX(), layout.getCenterY(), 35);
        unavailableLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        unavailableLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        return layout;
    }

    @Override
    public void setViewProperty(String tag, Object value) {
        // The superclass handles the property first. If no root exists yet, the property reaches
        // only the superclass.
        super.setViewProperty(tag, value);

        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        // Acts only when the visibility really changes, then resizes the content so that the list
        // moves down or up by one item height.
        if ("propertyTimedCoinpackVisible".equals(tag) && value instanceof Boolean) {
            Threads.onUiThread(new Runnable() {
                public void run() {
                    IViewWidget timedCoinpack = root.findByTag(CONTAINER_TIMED_COINPACK);
                    if (timedCoinpack != null && timedCoinpack.isVisible() != (Boolean) value) {
                        timedCoinpack.setVisible((Boolean) value);
                        updateCoinpackScrollviewContentSize();
                    }
                }
            });
        }

        // Shows or hides the widget tagged LIST_COIN_PACKAGES, again only when its visibility
        // differs from the value.
        if ("propertyCoinpacksVisible".equals(tag) && value instanceof Boolean) {
            Threads.onUiThread(new Runnable() {
                public void run() {
                    IViewWidget coinpackList = root.findByTag(ControllerCoinShop.LIST_COIN_PACKAGES);
                    if (coinpackList != null && coinpackList.isVisible() != (Boolean) value) {
                        coinpackList.setVisible((Boolean) value);
                    }
                }
            });
        }

        // Ignored while animations are off. Any non-null value resets the timed container to the
        // current item height and plays its collapse-and-expand animation. It also makes the
        // duration label fully visible again after an earlier fade-out.
        if ("propertyTimedCoinpackSwitch".equals(tag) && _animationsEnabled && value != null) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    IViewWidget timedCoinpackView = root.findByTag(CONTAINER_TIMED_COINPACK);
                    if (timedCoinpackView != null) {
                        // update special's height to new item height
                        double newHeight = ListItemViewBuilderCoinShop.getCoinpackListItemHeight();
                        timedCoinpackView.setHeight(newHeight);
                        timedCoinpackView.animateHeightCollapseAndExpanse(0.4f);
                    }

                    ITextViewWidget timeLabel = (ITextViewWidget) root.findByTag(ControllerCoinShop.LABEL_TIMED_COINPACK_DURATION);
                    if (timeLabel != null) {
                        timeLabel.setAlpha(1.f);
                        timeLabel.setVisible(true);
                    }
                }
            });
        }

        // The flag is written inside a UI-thread runnable, like the handlers that read it in
        // updateCoinpackScrollviewContentSize.
        if ("propertyAnimationsEnabled".equals(tag) && value instanceof Boolean) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    // enable/disable animations
                    _animationsEnabled = (Boolean) value;
                }
            });
        }

        // Runs directly on the calling thread rather than through Threads.onUiThread. A Boolean
        // fades the label out (true) or in (false). Any other value, including null, restores full
        // alpha and visibility.
        if ("property_special_deal_fade_out".equals(tag)) {
            ITextViewWidget timeLabel = (ITextViewWidget) root.findByTag(ControllerCoinShop.LABEL_TIMED_COINPACK_DURATION);
            if (timeLabel != null) {
                if (value instanceof Boolean) {
                    // animate fade out or in
                    // invert semantics: value = true -> fade out with alpha 0 being target
                    timeLabel.animFadeInOrOut(0.5f, !((Boolean) value).booleanValue());
                } else {
                    // set timed package label visible & to full alpha
                    timeLabel.setAlpha(1.f);
                    timeLabel.setVisible(true);
                }
            }
        }

        // Stores the new count, then recomputes the list height and the scroll content size from
        // it.
        if ("propertyCoinpackListSizeChanged".equals(tag) && value instanceof Integer) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    _numListCoinpacks = (Integer) value;
                    updateCoinpackScrollviewContentSize();
                }
            });
        }
    }

    /**
     * Needs the scroll view, the timed container and the list layout, and returns if any is
     * missing. Example: 5 packs with an item height of 100 give a list height of 500. If the timed
     * pack is visible, the list moves down by 100, so the total content is 600.
     */
    private void updateCoinpackScrollviewContentSize() {
        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }
        final IScrollViewWidget scrollviewCoinpacks = (IScrollViewWidget) root.findByTag(SCROLLVIEW_ALL_COINPACKS);
        IViewWidget timedCoinpackView = root.findByTag(CONTAINER_TIMED_COINPACK);
        final IViewWidget coinpackList = root.findByTag(LIST_COIN_PACKAGES_LAYOUT);
        if (scrollviewCoinpacks == null || timedCoinpackView == null || coinpackList == null) {
            return;
        }

        double coinpackListItemHeight = ListItemViewBuilderCoinShop.getCoinpackListItemHeight();

        // update coinpack list height to reflect number of items x item height
        double newListHeight = _numListCoinpacks * coinpackListItemHeight;

        // update list item height to new item and move list down
        double yOffset = 0;

        if (timedCoinpackView.isVisible()) {
            // make room for the timed coinpack above the list
            timedCoinpackView.setHeight(ListItemViewBuilderCoinShop.getCoinpackListItemHeight());

            yOffset += coinpackListItemHeight;
        }

        // When animating, the content size and layout update in the animation's completion
        // callback, so the scroll view measures the final sizes. The else branch applies the same
        // sizes at once and updates immediately.
        if (_animationsEnabled) {
            if (timedCoinpackView.isVisible()) {
                timedCoinpackView.animateYPosAndHeight(0.4f, 0, (int) coinpackListItemHeight);
            }

            // update regular coinpack list size
            coinpackList.animateYPosAndHeight(0.4f, (float) yOffset, (int) newListHeight, new Runnable() {
                @Override
                public void run() {
                    scrollviewCoinpacks.adjustContentSize();
                    root.requestLayout();
                }
            });
        } else {
            coinpackList.setY(yOffset);
            coinpackList.setHeight(newListHeight);
            timedCoinpackView.requestLayout();
            coinpackList.requestLayout();
            scrollviewCoinpacks.adjustContentSize();
            root.requestLayout();
        }

        // update menu shade layer
        updateScrollviewShades(scrollviewCoinpacks, yOffset + newListHeight);
    }

    /**
     * Derives both shade alphas from how much content lies beyond the visible height. Content of
     * 600 in a 770-high view leaves nothing hidden, so both alphas are 0. Content of 1000 hides
     * 230: at offset 115 the top alpha is 0.5 * 0.75 = 0.375 and the bottom alpha is 0.375. At
     * offset 0 they are 0 and 0.75, and at 230 they are 0.75 and 0. While content overflows, the
     * two always add up to 0.75.
     */
    private void updateScrollviewShades(IScrollViewWidget scrollviewCoinpacks, double scrollviewTotalContentSize) {
        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        final IViewWidget topShadingLayer = root.findByTag(IMAGE_LIST_SHADING_TOP);
        final IViewWidget bottomShadingLayer = root.findByTag(IMAGE_LIST_SHADING_BOTTOM);
        if (topShadingLayer != null && bottomShadingLayer != null) {
            final double unavailableContentSize = scrollviewTotalContentSize - scrollviewCoinpacks.getHeight();
            final float topLayerAlphaFactor = 0.75f;
            final float topLayerAlpha;
            float bottomLayerAlpha;
            if (unavailableContentSize <= 0) {
                topLayerAlpha = 0.f;
                bottomLayerAlpha = 0.f;
            } else {
                topLayerAlpha = (float) (scrollviewCoinpacks.getContentOffset() / unavailableContentSize) * topLayerAlphaFactor;

                bottomLayerAlpha = 0.f;
                if (unavailableContentSize > 0) {
                    bottomLayerAlpha = topLayerAlphaFactor - topLayerAlpha;
                }

            }

            topShadingLayer.setAlpha(topLayerAlpha);
            bottomShadingLayer.setAlpha(bottomLayerAlpha);
        }
        root.requestLayout();
    }

    @Override
    public void onScroll(IScrollViewWidget scrollViewWidget, double contentOffset, double scrollVelocity) {
        // While scrolling, the scroll view's own content size is used as the total.
        updateScrollviewShades(scrollViewWidget, scrollViewWidget.getContentSize());
    }

    /**
     * Scroll state changes do not affect the shades, so this listener callback is empty.
     */
    @Override
    public void onScrollStateChanged(IScrollViewWidget scrollViewWidget, ScrollState scrollState) {
        // no op
    }

    /**
     * Unregisters the listener that createView added, so the released scroll view no longer calls
     * onScroll on this builder.
     */
    @Override
    public void onReleaseView() {

        // remove scrollview listener
        IViewWidget root = getRoot();
        if (root != null) {
            IViewWidget scrollViewCoinpacks = root.findByTag(SCROLLVIEW_ALL_COINPACKS);
            if (scrollViewCoinpacks instanceof IScrollViewWidget) {
                ((IScrollViewWidget) scrollViewCoinpacks).removeListener(this);
            }
        }
        super.onReleaseView();
    }

}
