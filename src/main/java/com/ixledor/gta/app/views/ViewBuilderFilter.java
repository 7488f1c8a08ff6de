/*
 * Fills a native container with a background image and a vertically scrolling column of filter
 * checkboxes, with fade images at the top and bottom. createView measures a reference image once
 * and keeps the icon size and gap in fields that the helpers read. updateLayout re-lays the column
 * and resizes the scroll content after creation and on every visibility change. The builder
 * registers itself as the scroll listener, sets the fade opacities from the scroll fraction in
 * onScroll, and unregisters in onReleaseView.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.Map;

/**
 * View for filter drop down in the lobby
 */
public class ViewBuilderFilter extends ViewBuilder implements IScrollViewWidgetListener {
    /**
     * Used only to read an aspect ratio; the measuring image view is never added to the tree.
     */
    private static final String MEASURE_IMAGE_NAME = "filter_favs_default";
    private static final int SCROLLVIEW_FILTER = Tag.getNext();
    private static final int LINEAR_FILTER = Tag.getNext();
    private static final int IMAGE_SHADE_TOP = Tag.getNext();
    private static final int IMAGE_SHADE_BOTTOM = Tag.getNext();

    /**
     * Set in createView before addCheckboxes and addCheckbox read it, so those helpers must not
     * run earlier.
     */
    private DSize _iconSize;
    private double _gap;

    @Override
    public IViewWidget createView(Object container, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect frame) {
        // create container and measure item
        IWidgetFactory widgetFactory = getWidgetFactory();
        IFrameLayoutWidget background = widgetFactory.createFrameLayoutFromNativeView(container);
        IImageViewWidget imageView = widgetFactory.createImageView(MEASURE_IMAGE_NAME);

        // icon width is 70% of the container width, height keeps the image's aspect ratio
        double h = background.getWidth() * 0.7;
        _iconSize = new DSize(h, imageView.getHeight() * h / imageView.getWidth());
        // The gap is a quarter of the icon height. Width 100 gives an icon width of 70; a 200×100
        // image then gives height 35 and a gap of 8.75.
        _gap = _iconSize.height * 0.25;

        // add background image
        IImageViewWidget imageBackground = widgetFactory.createImageView("lobby_background_gamefilter");
        background.addView(imageBackground);
        imageBackground.setFrame(new WidgetRect(0, 0, background.getWidth(), background.getHeight()));
        imageBackground.setContentMode(2);

        // add scroll view
        IScrollViewWidget scrollview = widgetFactory.createScrollView(false);
        background.addView(scrollview);
        scrollview.setTag(SCROLLVIEW_FILTER);
        scrollview.setFrame(new WidgetRect(0, 0, background.getWidth(), background.getHeight()));
        // Registered here and removed in onReleaseView, so scroll events reach onScroll only while
        // the view exists.
        scrollview.addListener(this);

        // add linear layout
        ILinearLayoutWidget column = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        scrollview.addView(column);
        column.setTag(LINEAR_FILTER);
        // The column starts with the scroll view's frame; updateLayout later lays out its children
        // and the content size is adjusted from them.
        column.setFrame(scrollview.getFrame());
        column.setSpacing(_gap);
        column.setGravity(ILinearLayoutWidget.Gravity.CENTER);

        // add filter checkboxes
        addCheckboxes(widgetFactory, column);

        // add blending images at top and bottom
        addBlender(widgetFactory, background);
        return background;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        updateLayout();
    }

    @Override
    public void setVisible(IView view, int state, boolean animated) {
        super.setVisible(view, state, animated);
        updateLayout();
    }

    /**
     * lay out the filter list and adjust the scroll content size
     */
    private void updateLayout() {
        IViewWidget background = getRoot();
        boolean isCreated = background != null;
        // Before createView has produced a root, both callers return here without work.
        if (!isCreated) return;

        // get widgets
        ILinearLayoutWidget linear = (ILinearLayoutWidget) background.findByTag(LINEAR_FILTER);
        IScrollViewWidget scrollview = (IScrollViewWidget) background.findByTag(SCROLLVIEW_FILTER);

        // layout elements vertically
        linear.updateLayout(true);
        scrollview.adjustContentSize();
        scrollview.forceUpdateListeners();
    }

    /**
     * add filter checkboxes
     */
    private void addCheckboxes(IWidgetFactory widgetFactory, ILinearLayoutWidget parent) {
        // A half-gap spacer at each end combines with the column spacing to pad the first and last
        // icons.
        parent.addView(widgetFactory.createFrameLayout(_iconSize.width, _gap / 2));
        for (Map.Entry<GameFilterUseCases.FilterType, GameFilterUseCases.CheckBoxConfig> entry : GameFilterUseCases.FILTER_CHECKBOXES.entrySet()) {
            // Only filter types that pass the static visibility check get a checkbox, in the
            // iteration order of FILTER_CHECKBOXES.
            if (GameFilterUseCases.checkForStaticFilterVisibility(entry.getKey(), getAppContext())) {
                GameFilterUseCases.CheckBoxConfig checkBoxConfig = entry.getValue();
                IViewWidget checkbox = addCheckbox(parent, checkBoxConfig);
                // Stores whether the newly added checkbox is visible back into its config.
                checkBoxConfig.setVisibilityState(checkbox.isVisible());
            }
        }

        // add space
        parent.addView(widgetFactory.createFrameLayout(_iconSize.width, _gap / 2));
    }

    /**
     * add checkbox in linear layout
     */
    private ICheckboxWidget addCheckbox(ILinearLayoutWidget parent, GameFilterUseCases.CheckBoxConfig checkBoxConfig) {
        IWidgetFactory widgetFactory = getWidgetFactory();
        ICheckboxWidget checkbox = widgetFactory.createCheckbox();
        parent.addView(checkbox);
        checkbox.setImage(checkBoxConfig.getImageNameDefault(), checkBoxConfig.getImageNameSelected(), 3);
        // The tag comes from the config, so each checkbox can be looked up through its filter
        // entry.
        checkbox.setTag(checkBoxConfig.getTag());
        checkbox.setSize(_iconSize.width, _iconSize.height);
        return checkbox;
    }

    /**
     * add top and bottom images for blending
     */
    private void addBlender(IWidgetFactory widgetFactory, IFrameLayoutWidget container) {
        // Used as a height ratio, not an opacity: each fade image is 40% of the container width
        // tall, e.g. 40 for width 100.
        final float ALPHA = 0.4f;

        // add top
        IImageViewWidget imageTop = widgetFactory.createImageView("filter_blending_layer_top");
        container.addView(imageTop);
        imageTop.setTag(IMAGE_SHADE_TOP);
        imageTop.setContentMode(2);
        imageTop.setWidth(container.getWidth());
        imageTop.setHeight(container.getWidth() * ALPHA);
        // The top fade starts fully transparent because the list starts unscrolled. The bottom one
        // keeps its default alpha until onScroll sets it.
        imageTop.setAlpha(0);

        // add bottom
        IImageViewWidget imageBottom = widgetFactory.createImageView("filter_blending_layer_bottom");
        container.addView(imageBottom);
        imageBottom.setTag(IMAGE_SHADE_BOTTOM);
        imageBottom.setContentMode(2);
        imageBottom.setWidth(container.getWidth());
        imageBottom.setHeight(container.getWidth() * ALPHA);
        imageBottom.setY(container.getHeight() - imageBottom.getHeight());
    }

    private static final double MAX_ALPHA = 0.5;

    @Override
    public void onScroll(IScrollViewWidget scrollView, double scrollDistanceX, double scrollDistanceY) {
        // The scrollable range is the content size minus the viewport height, floored at zero. For
        // content 500 and height 300 it is 200; scrolling 20 gives a factor of 0.1.
        double max = Math.max(0, scrollView.getContentSize() - scrollView.getHeight());
        float alphaFactor = max <= 0 ? 0 : (float)(scrollDistanceY / max);
        // The factor is doubled and clamped to MAX_ALPHA. With factor 0.1 the top fade gets 0.2
        // and the bottom gets (1 - 0.1) × 2 = 1.8, clamped to 0.5. When the content fits, both
        // fades become 0, which also avoids dividing by zero.
        WidgetHelper.setAlpha(getRoot(), IMAGE_SHADE_TOP, MathTools.clamp(alphaFactor * 2F, 0F, (float)MAX_ALPHA));
        WidgetHelper.setAlpha(getRoot(), IMAGE_SHADE_BOTTOM, MathTools.clamp(max <= 0 ? 0F : (1F - alphaFactor) * 2F, 0F, (float)MAX_ALPHA));
    }

    /**
     * Scroll state changes need no handling here; only the scroll offset drives the fades.
     */
    @Override
    public void onScrollStateChanged(IScrollViewWidget scrollView, ScrollState scrollState) {
    }

    /**
     * The listener is removed only when the tagged widget is a scroll view, and this happens
     * before the base class releases the view.
     */
    @Override
    public void onReleaseView() {
        IViewWidget background = getRoot();
        boolean isCreated = background != null;

        if (isCreated) {
            // remove scroll listener
            IViewWidget widget = background.findByTag(SCROLLVIEW_FILTER);
            if (widget instanceof IScrollViewWidget) {
                ((IScrollViewWidget) widget).removeListener(this);
            }
        }

        super.onReleaseView();
    }
}
