/*
 * Builds a full-screen campaign event overlay. It has a dimmed backdrop that eats touches, a
 * campaign image fetched from a URL, an invisible button over a configurable part of the image,
 * and a close button at the right edge. The constructor gives the transition animator the
 * backdrop's tag. Properties supply the image URL and the clickable area, given in percent of the
 * image size. The image is fetched only when start receives ANIM_LOAD_BACKGROUND_IMAGE, so the URL
 * property has to be set before that id is started.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.ISafeArea;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateCampaignEventOverview;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

class ViewBuilderCampaignEventOverview extends ViewBuilder {

    /**
     * Set by the "event_overview_image" property and read by start; it stays null until that
     * property arrives.
     */
    private String _imageUrl;

    private static final int IMAGE_CAMPAIGN = Tag.getNext();
    private static final int DARK_BACKGROUND = Tag.getNext();

    public ViewBuilderCampaignEventOverview() {
        setTransitionAnimator(new ScaleAndBlendTransitionAnimator(this, DARK_BACKGROUND));
    }

    @Override
    public final IViewWidget createView(Object nativeView, IView view, State parent, IElementAnimationHolder animationHolder, WidgetRect bounds) {
        IWidgetFactory factory = getWidgetFactory();
        IFrameLayoutWidget mainPopup = factory.createFrameLayoutFromNativeView(nativeView);

        double viewWidth = mainPopup.getWidth();
        double viewHeight = mainPopup.getHeight();
        ISafeArea safeAreaInsets = getAppContext().getSafeAreaInsets();

        // Background
        IViewWidget darkBackground = factory.createFrameLayout(viewWidth, viewHeight);
        mainPopup.addView(darkBackground);
        darkBackground.setBackgroundColor(0xAA000000);
        darkBackground.setTag(DARK_BACKGROUND);
        darkBackground.setClickable(true); // Disables / eats all touches behind the overlay

        // Starts empty; start fills it from _imageUrl and then resizes it.
        IImageViewWidget campaignImageViewWidget = factory.createEmptyImageView(false);
        mainPopup.addView(campaignImageViewWidget);
        campaignImageViewWidget.setContentMode(2);
        campaignImageViewWidget.setFrame(new WidgetRect(0, 0, viewWidth, viewHeight));
        campaignImageViewWidget.setTag(IMAGE_CAMPAIGN);

        // Button which spans the whole Image and triggers the creation of the Base Popup on click
        IButtonWidget clickableButton = factory.createButton();
        mainPopup.addView(clickableButton);
        // At first the button covers the whole image frame; the "event_overview_clickable_area"
        // property narrows it later.
        clickableButton.setFrame(campaignImageViewWidget.getFrame());
        clickableButton.setTag(StateCampaignEventOverview.BUTTON_TRIGGER_POPUP);

        // Close Button
        double closeButtonWidth = 0.11 * viewHeight;
        // The close area is sized from the view height (a height of 720 gives 79.2 × 64.8) and is
        // inset from the right edge by the right safe-area inset; its y is left at its default.
        double closeButtonHeight = 0.09 * viewHeight;
        IFrameLayoutWidget closeButtonLayout = factory.createFrameLayout(closeButtonWidth, closeButtonHeight);
        mainPopup.addView(closeButtonLayout);
        closeButtonLayout.setTag(StatePopupBase.BUTTON_CLOSE);
        closeButtonLayout.setX(viewWidth - closeButtonWidth - safeAreaInsets.getSafeAreaRight());

        IImageViewWidget imageViewWidget = factory.createImageView("popup_base_close_button");
        closeButtonLayout.addView(imageViewWidget);
        imageViewWidget.setContentMode(2);

        double aspectRatio = imageViewWidget.getWidth() / imageViewWidget.getHeight();

        // The icon takes 65% of the close-area height and keeps its own width-to-height ratio:
        // 0.65 × 64.8 = 42.12 high, and the width is that height times aspectRatio.
        double finalCloseButtonHeight = 0.65 * closeButtonHeight;
        double finalCloseButtonWidth = aspectRatio * finalCloseButtonHeight;

        imageViewWidget.setSize(finalCloseButtonWidth, finalCloseButtonHeight);
        imageViewWidget.centerHorizontal();
        imageViewWidget.centerVertical();

        return mainPopup;
    }

    @Override
    public void setViewProperty(String name, Object value) {
        // super runs first, so the base builder still sees every property.
        super.setViewProperty(name, value);

        if ("event_overview_image".equals(name) && value instanceof String) {
            _imageUrl = (String) value;
        } else if ("event_overview_clickable_area".equals(name) && value instanceof WidgetRect) {
            final IViewWidget root = getRoot();

            if (root != null) {
                IViewWidget imageWidget = root.findByTag(IMAGE_CAMPAIGN);
                IViewWidget clickableButton = root.findByTag(StateCampaignEventOverview.BUTTON_TRIGGER_POPUP);
                if (clickableButton instanceof IButtonWidget && imageWidget instanceof IImageViewWidget) {

                    DSize imageSize = imageWidget.getFrame().getSize();
                    // The incoming rect is in percent of the image size, and here it becomes
                    // points offset by the image position. Example: an image 1000 × 500 at (20,
                    // 10) with a value of (10, 20, 30, 40) gives x 120, y 110, width 300 and
                    // height 200.
                    WidgetRect largerRect = new WidgetRect((WidgetRect) value);
                    double percentageWidthFactor = imageSize.width / 100.0;
                    double percentageHeightFactor = imageSize.height / 100.0;

                    largerRect.x *= percentageWidthFactor;
                    largerRect.width *= percentageWidthFactor;
                    largerRect.y *= percentageHeightFactor;
                    largerRect.height *= percentageHeightFactor;
                    largerRect.x += imageWidget.getX();
                    largerRect.y += imageWidget.getY();

                    clickableButton.setFrame(largerRect);

                    // Request a layout change after the button is set
                    getAppContext().getScheduler().runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            root.requestLayout();
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean start(int id, final Runnable animFinishedCallback) {
        super.start(id, animFinishedCallback);
        if (id == StateCampaignEventOverview.ANIM_LOAD_BACKGROUND_IMAGE) {

            IViewWidget root = getRoot();
            if (root != null) {
                IViewWidget imageWidget = root.findByTag(IMAGE_CAMPAIGN);
                if (imageWidget instanceof IImageViewWidget) {

                    // The target height is captured before loading, so the resize uses the frame
                    // height at the time start is called.
                    final DSize requestedSize = imageWidget.getFrame().getSize();
                    final IImageViewWidget imageViewWidget = (IImageViewWidget) imageWidget;

                    imageViewWidget.loadImageFromURL(_imageUrl, getAppContext().getImageCache(), new Callback<Boolean>() {
                        @Override
                        public void handle(Boolean success) {
                            if (success) {
                                // Scale the loaded image to the requested height, keeping its aspect ratio
                                WidgetRect newBounds = WidgetRect.createWithKeptAspectAndNewHeight(imageViewWidget.getImageSize(), requestedSize.height);
                                // The resized image is re-centred on the widget's current centre.
                                newBounds.alignAround(imageViewWidget.getCenterX(), imageViewWidget.getCenterY(), 35);
                                imageViewWidget.setFrame(newBounds);
                            }
                            // Runs whether or not loading succeeded, so the state's animation
                            // always completes once the load callback fires.
                            animFinishedCallback.run();
                        }
                    });
                }
            }

            return true;
        }

        return false;
    }

}
