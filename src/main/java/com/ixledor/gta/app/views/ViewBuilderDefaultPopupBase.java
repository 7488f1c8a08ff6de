/*
 * Builds the common frame of a modal popup inside a native root view, then leaves the content area
 * to a subclass through createPopupView. The frame is a dimming layer and a full-size popup
 * container. That container holds a scale container with a header image, a background image, an
 * optional divider, a header slot, a content frame and a close button. createView picks the
 * popup's proportions from the device orientation and the stored PopupParameters. Widgets are
 * found again later by tag: onDeviceOrientationChanged rescales the scale container, and
 * addTitleLabel fills the header slot. Both of these therefore depend on the tree that createView
 * has already built.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.ISafeArea;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.core.math.RectF;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public abstract class ViewBuilderDefaultPopupBase extends ViewBuilder implements IViewBuilderPopup {

    private static final boolean SHOW_BOUNDS = false;

    /**
     * Tags drawn from Tag.getNext when the class loads; they let later code find the widgets this
     * builder creates without keeping references to them.
     */
    private static final int DARK_BACKGROUND = Tag.getNext();
    private static final int POPUP_CONTAINER = Tag.getNext();
    private static final int SCALE_CONTAINER = Tag.getNext();

    /**
     * Package-visible, unlike the tags above, so other code in this package can look up the header
     * slot and the content frame.
     */
    static final int HEADER_CONTAINER = Tag.getNext();
    static final int CONTAINER_CONTENT = Tag.getNext();

    /**
     * Set once by the constructor; every layout and orientation decision below reads from it.
     */
    private PopupParameters _popupParams;

    protected ViewBuilderDefaultPopupBase(PopupParameters params) {
        _popupParams = params;
        // The animator gets the POPUP_CONTAINER tag, which marks the layer holding the popup
        // itself; the dimming layer is its sibling, not its child.
        setTransitionAnimator(new ScaleAndBlendTransitionAnimator(this, POPUP_CONTAINER));
    }

    protected ViewBuilderDefaultPopupBase() {
        // A divider position of 0 means no divider is drawn, because createPopup requires
        // dividerPos > 0.
        this(PopupParameters.builder().setStyle(Styles.PopupStyle.DEFAULT).setDividerPos(0).setTitleStyle(Styles.PopupTitleStyle.DEFAULT).build());
    }

    @Override
    public final IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect viewBounds) {
        IWidgetFactory factory = getWidgetFactory();
        IFrameLayoutWidget rootView = factory.createFrameLayoutFromNativeView(nativeView);
        // The root must be set before createContent, because the ScaledOriginal path looks the
        // scale container up through getRoot.
        setRoot(rootView);

        createContent(view, state, animationHolder, viewBounds, factory, rootView);

        return rootView;
    }

    private void createContent(IView view, State state, IElementAnimationHolder animationHolder, WidgetRect viewBounds, IWidgetFactory factory, IFrameLayoutWidget rootView) {
        DeviceOrientation orientation = getDeviceOrientation();
        // A null orientation is treated like landscape, giving a 4:3 popup sized from the root
        // height.
        if (orientation == null || orientation == DeviceOrientation.Landscape) {
            create4x3Popup(view, state, animationHolder, viewBounds, factory, rootView);
        } else {
            // There is no default branch, so a behaviour value matching none of these cases builds
            // no popup.
            switch (_popupParams.portraitModeBehaviour) {
                case ScaledOriginal:
                    createScaled4x3Popup(view, state, animationHolder, viewBounds, factory, rootView);
                    // This scale is set after createPopup has already applied any safe-area
                    // scaling.
                    applyPortaitScaling(getRoot().findByTag(SCALE_CONTAINER));
                    break;
                case FullScreen:
                    createFullscreenPopup(view, state, animationHolder, viewBounds, factory, rootView);
                    break;
                case Popup_3x4:
                    create3x4Popup(view, state, animationHolder, viewBounds, factory, rootView);
                    break;
            }
        }
    }

    private void applyPortaitScaling(IViewWidget scaleContainer) {
        // A fixed 75% in both axes; for the scaled 4:3 layout, a 960-wide popup on a 720-wide root
        // comes back to 720.
        scaleContainer.setScale(0.75, 0.75);
    }

    @Override
    public void onDeviceOrientationChanged(DeviceOrientation orientation) {
        super.onDeviceOrientationChanged(orientation);

        // Only ScaledOriginal reacts to rotation; the other behaviours keep the layout built in
        // createView.
        switch (_popupParams.portraitModeBehaviour) {
            case ScaledOriginal:
                IViewWidget scaleContainer = WidgetHelper.findByTag(getRoot(), SCALE_CONTAINER);
                if (orientation == DeviceOrientation.Portrait) {
                    applyPortaitScaling(scaleContainer);
                    final double referenceScreenSize = Styles.getReferenceScreenSize();
                    // X centres against the reference screen size, not the root width, while Y
                    // centres in the root height; a reference of 1000 and a container width of 600
                    // give x = 200.
                    scaleContainer.setX((referenceScreenSize - scaleContainer.getWidth()) / 2);
                    scaleContainer.setY((getRoot().getHeight() - scaleContainer.getHeight()) / 2);
                } else {
                    scaleContainer.centerHorizontal();

                    // Landscape restores either the safe-area fit or the full 1:1 scale, and then
                    // centres the container again in both axes.
                    if (!_popupParams.contentOverlapsSafeArea) {
                        applySafeAreaAwareScaling((ILayoutWidget) getRoot(), getAppContext().getSafeAreaInsets(), (IFrameLayoutWidget) scaleContainer);
                    } else {
                        scaleContainer.setScale(1, 1);
                    }

                    scaleContainer.centerHorizontal();
                    scaleContainer.centerVertical();
                }
                break;
            default:
                break;
        }
    }

    private void create4x3Popup(IView view, State state, IElementAnimationHolder animationHolder, WidgetRect viewBounds, IWidgetFactory factory, IFrameLayoutWidget rootView) {
        double parentHeight = rootView.getHeight();
        // Landscape 4:3 uses the root height: a height of 720 gives a 960 x 720 popup.
        double w = parentHeight * 4 / 3;
        double h = parentHeight;
        createPopup(view, state, animationHolder, viewBounds, factory, rootView, w, h, false);
    }

    private void create3x4Popup(IView view, State state, IElementAnimationHolder animationHolder, WidgetRect viewBounds, IWidgetFactory factory, IFrameLayoutWidget rootView) {
        double parentWidth = rootView.getWidth();
        double w = parentWidth;
        // Portrait 3:4 uses the root width: a width of 720 gives a 720 x 960 popup.
        double h = parentWidth * 4 / 3;
        createPopup(view, state, animationHolder, viewBounds, factory, rootView, w, h, true);
    }

    private void createFullscreenPopup(IView view, State state, IElementAnimationHolder animationHolder, WidgetRect viewBounds, IWidgetFactory factory, IFrameLayoutWidget rootView) {
        double parentWidth = rootView.getWidth();
        double parentHeight = rootView.getHeight();
        double w = parentWidth;
        double h = parentHeight;
        createPopup(view, state, animationHolder, viewBounds, factory, rootView, w, h, true);
    }

    private void createScaled4x3Popup(IView view, State state, IElementAnimationHolder animationHolder, WidgetRect viewBounds, IWidgetFactory factory, IFrameLayoutWidget rootView) {
        double parentWidth = rootView.getWidth();
        // The root width becomes the height, so a 720-wide portrait root gives a 960 x 720 popup
        // that is wider than the screen until the 0.75 scale is applied.
        double w = parentWidth * 4 / 3;
        double h = parentWidth;
        createPopup(view, state, animationHolder, viewBounds, factory, rootView, w, h, false);
    }

    private void createPopup(IView view, State state, IElementAnimationHolder animationHolder,
                             WidgetRect viewBounds, IWidgetFactory factory, IFrameLayoutWidget rootView,
                             double w, double h,
                             boolean isVertical) {
        // The dimming layer covers the whole root and is added first, so it comes before the popup
        // container in the root's child order.
        IFrameLayoutWidget darkBackground = factory.createFrameLayout(rootView.getWidth(), rootView.getHeight());
        rootView.addView(darkBackground);
        darkBackground.setTag(DARK_BACKGROUND);

        // Semi-transparent black, written as an ARGB int.
        int darkBackgroundColor = 0xAA000000;
        darkBackground.setBackgroundColor(darkBackgroundColor);
        IFrameLayoutWidget popupContainer = factory.createFrameLayout(rootView.getWidth(), rootView.getHeight(), true);
        rootView.addView(popupContainer);
        popupContainer.setTag(POPUP_CONTAINER);

        ISafeArea safeAreaInsets = getAppContext().getSafeAreaInsets();

        //just a transform container for all of the popup elements
        IFrameLayoutWidget scaleContainer = factory.createFrameLayout(w, h);
        // The scale container is the w x h popup itself, centred in the full-size popup container;
        // every popup element is a child of it, so one scale moves them all.
        popupContainer.addView(scaleContainer);
        scaleContainer.setTag(SCALE_CONTAINER);
        scaleContainer.centerHorizontal();
        scaleContainer.centerVertical();
        // When content must stay clear of the safe-area insets, the popup is shrunk to fit the
        // safe height.
        if (!_popupParams.contentOverlapsSafeArea) {
            applySafeAreaAwareScaling(rootView, safeAreaInsets, scaleContainer);
        }

        // A portrait header image is used only for vertical layouts, and only when the style
        // defines one; otherwise the landscape name is used, which may be null.
        String headerImageName = null;
        if (isVertical && _popupParams.popupStyle.headerImageNamePortrait != null)
            headerImageName = _popupParams.popupStyle.headerImageNamePortrait;
        else
            headerImageName = _popupParams.popupStyle.headerImageName;
        double headerImageHeight = 0;
        // Without a header image, headerImageHeight stays 0 and the background starts at the top.
        if (headerImageName != null) {
            IImageViewWidget imageViewHeader = factory.createImageView(headerImageName);
            scaleContainer.addView(imageViewHeader);
            imageViewHeader.setContentMode(2);

            // The header keeps the image's own aspect at full popup width: a 400 x 100 image with
            // w = 960 gets a height of 240.
            double aspectRatio = imageViewHeader.getWidth() / imageViewHeader.getHeight();
            headerImageHeight = w / aspectRatio;
            imageViewHeader.setSize(w, headerImageHeight);
        }

        String backgroundImageName = null;
        if (isVertical && _popupParams.popupStyle.backgroundImagePortrait != null)
            backgroundImageName = _popupParams.popupStyle.backgroundImagePortrait;
        else
            backgroundImageName = _popupParams.popupStyle.backgroundImage;
        //container fills the center of the popup
        IImageViewWidget imageViewPopup = factory.createImageView(backgroundImageName);
        scaleContainer.addView(imageViewPopup);
        imageViewPopup.setContentMode(2);
        // The background fills the space from under the header down to h, for example from 240 to
        // 720.
        double contentY = headerImageHeight;
        double contentHeight = h - contentY;
        imageViewPopup.setY(contentY);
        imageViewPopup.setSize(w, contentHeight);

        // dividerPos is a fraction of h measured up from the bottom: 0.25 with h = 720 puts the
        // divider's top at 540.
        if (_popupParams.popupStyle.dividerImage != null && _popupParams.dividerPos > 0) {
            IImageViewWidget dividerImageView = factory.createImageView(_popupParams.popupStyle.dividerImage);
            scaleContainer.addView(dividerImageView);
            dividerImageView.setContentMode(2);
            double dividerAspectRatio = dividerImageView.getWidth() / dividerImageView.getHeight();
            double divHeight = w / dividerAspectRatio;
            dividerImageView.setSize(w, divHeight);
            dividerImageView.setY(h - (_popupParams.dividerPos * h));
        }

        boolean hasTitle = (_popupParams.titleStyle != null);

        //content is capsuled in an extra container for the ease of positioning/animation
        double offsetX = w * _popupParams.popupStyle.backgroundImageInsetsPercent.left;
        double offsetY = h * _popupParams.popupStyle.backgroundImageInsetsPercent.top;
        double innerW = w - offsetX - w * _popupParams.popupStyle.backgroundImageInsetsPercent.right;
        // The header height is a fraction of h, using the portrait fraction for vertical layouts.
        double headerHeight = h * (isVertical ? _popupParams.popupStyle.headerHeightPercentPortait : _popupParams.popupStyle.headerHeightPercent);

        //title just adds to the already given top inset
        IFrameLayoutWidget headerContainer = factory.createFrameLayout(
            innerW,
            headerHeight
        );
        scaleContainer.addView(headerContainer);
        headerContainer.setTag(HEADER_CONTAINER);
        headerContainer.setPosition(offsetX, offsetY);
        // The header slot is always created, so lookups by tag find it, but it is hidden when
        // there is no title style.
        headerContainer.setVisible(hasTitle);

        Rect contentInsets = getContentInsets();
        // TABS_AS_TITLE keeps the header visible but does not push the content down, so the
        // content frame then starts at the top inset, over the header slot.
        double contentTitleOffset = hasTitle && _popupParams.titleStyle != Styles.PopupTitleStyle.TABS_AS_TITLE
            ? headerHeight
            : 0;
        innerW -= contentInsets.left + contentInsets.right;
        // The height subtracts the top inset, the title offset, the content insets and the bottom
        // background inset: h = 720, offsetY = 36, header 72, insets 30 + 30 and bottom inset 36
        // give 516.
        double innerH = h - offsetY - contentTitleOffset - contentInsets.top - contentInsets.bottom - h * _popupParams.popupStyle.backgroundImageInsetsPercent.bottom;
        IFrameLayoutWidget myContentLayout = factory.createFrameLayout(
            innerW,
            innerH
        );
        scaleContainer.addView(myContentLayout);
        myContentLayout.setTag(CONTAINER_CONTENT);
        myContentLayout.setX(offsetX + contentInsets.left);
        myContentLayout.setY(offsetY + contentTitleOffset + contentInsets.top);

        // The close button is 1.25 times the header height wide and the header height tall, and
        // the icon is scaled to 45% of the header height.
        double closeButtonSize = headerHeight * 1.25;
        double closeButtonImageSizeMultiplier = 0.45;

        //standard close button
        //25% wider than the header height -> more room for touches
        IFrameLayoutWidget closeButton = factory.createFrameLayout(
            closeButtonSize,
            headerHeight
        );
        scaleContainer.addView(closeButton);
        // addTitleLabel also looks the button up by this tag, so it can keep the title clear of
        // the button's width.
        closeButton.setTag(StatePopupBase.BUTTON_CLOSE);
        closeButton.setClickable(true);

        RectF paddingPercent;
        if (isVertical && _popupParams.popupStyle.closeButtonPaddingPercentPortait != null) {
            paddingPercent = _popupParams.popupStyle.closeButtonPaddingPercentPortait;
        } else {
            paddingPercent = _popupParams.popupStyle.closeButtonPaddingPercent;
        }
        // A style without padding falls back to a new RectF, so the position math below never
        // reads null.
        if (paddingPercent == null) {
            paddingPercent = new RectF();
        }

        // The right padding sets the button's right edge: w = 960 and right = 0.02 put that edge
        // at 940.8, so x = 940.8 - closeButtonSize.
        closeButton.setX((1.0f - paddingPercent.right) * w - closeButtonSize);
        closeButton.setY(paddingPercent.top * h);

        IImageViewWidget imageViewClose = factory.createImageView("yellow_close");
        closeButton.addView(imageViewClose);
        imageViewClose.setContentMode(2);
        // The icon keeps its image aspect: the height is 0.45 x headerHeight and the width is that
        // height times the aspect.
        double aspectCloseButton = imageViewClose.getWidth() / imageViewClose.getHeight();
        imageViewClose.setSize(closeButtonImageSizeMultiplier * headerHeight * aspectCloseButton, closeButtonImageSizeMultiplier * headerHeight);
        imageViewClose.centerHorizontal();
        imageViewClose.centerVertical();

        // The subclass fills the content frame last, once all the frame widgets exist, so it can
        // call addTitleLabel from there.
        createPopupView(myContentLayout, view, state, animationHolder, viewBounds);
    }

    /**
     * The scale factor is the safe height divided by the full height: a height of 1000 with a top
     * of 40 and a bottom of 60 gives 0.9, and the container then moves up by 30.
     */
    private void applySafeAreaAwareScaling(ILayoutWidget rootView, ISafeArea safeAreaInsets, IFrameLayoutWidget scaleContainer) {
        //scale so that the container fits into the safe area height,
        //then shift it up by half of the bottom inset

        double percent = (rootView.getHeight() - safeAreaInsets.getSafeAreaBottom() - safeAreaInsets.getSafeAreaTop()) / rootView.getHeight();
        scaleContainer.setScale(percent, percent);
        scaleContainer.setY(scaleContainer.getY() - safeAreaInsets.getSafeAreaBottom() / 2.0f);
    }

    /**
     * Returns null when the root is not built yet, when there is no title style, or when the
     * header slot is missing; the tag and the text are each applied only if they are non-null.
     */
    protected IAdvancedTextViewWidget addTitleLabel(Integer tag, String txt) {
        IViewWidget rootView = getRoot();
        if (rootView == null) return null;

        IWidgetFactory factory = getWidgetFactory();

        if (_popupParams.titleStyle != null) {
            IFrameLayoutWidget headerContainer = (IFrameLayoutWidget) rootView.findByTag(HEADER_CONTAINER);
            IViewWidget closeButton = rootView.findByTag(StatePopupBase.BUTTON_CLOSE);
            if (headerContainer != null) {
                double referenceScreenSize = Styles.getReferenceScreenSize();

                RectF insetMultiplier = _popupParams.titleStyle.getLabelInsetMultipliers();
                double ofsX = referenceScreenSize * insetMultiplier.left;
                double ofsY = referenceScreenSize * insetMultiplier.top;
                // The width leaves room on the right for the close button, or for a second left
                // offset if there is none: header 800, button 90, ofsX 20 and right 10 give 680.
                double w = headerContainer.getWidth() - (closeButton != null ? closeButton.getWidth() : ofsX) - ofsX - referenceScreenSize * insetMultiplier.right;
                double h = headerContainer.getHeight() - ofsY - referenceScreenSize * insetMultiplier.bottom;

                IAdvancedTextViewWidget textView = factory.createAdvancedTextView();
                headerContainer.addView(textView);
                if (tag != null) textView.setTag(tag);
                if (txt != null) textView.setText(txt);
                textView.setPosition(ofsX, ofsY);
                textView.setSize(w, h);

                Styles.styleText(
                    textView,
                    _popupParams.titleStyle.getSize(),
                    _popupParams.titleStyle.getWeight(),
                    _popupParams.titleStyle.getEffect()
                );

                textView.setVerticalAlignment(_popupParams.titleStyle.getVerticalAlignment());
                textView.setHorizontalAlignment(_popupParams.titleStyle.getHorizontalAlignment());
                return textView;
            }
        }

        return null;
    }

    /**
     * The content padding is 5.68% of the reference size on the left and right and 3% on the top
     * and bottom, each truncated to int; a reference of 1000 gives 56 and 30.
     */
    protected com.rennonex.app.core.math.Rect getContentInsets() {
        final double contentPaddingLeftPercent = 0.0568;
        final double contentPaddingTopPercent = 0.03;
        return new com.rennonex.app.core.math.Rect(
            (int) (Styles.getReferenceScreenSize() * contentPaddingLeftPercent),
            (int) (Styles.getReferenceScreenSize() * contentPaddingTopPercent),
            (int) (Styles.getReferenceScreenSize() * contentPaddingLeftPercent),
            (int) (Styles.getReferenceScreenSize() * contentPaddingTopPercent));
    }
}
