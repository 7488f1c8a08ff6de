/*
 * Builds a bottom hint bar and slides it up or down. The bar is a frame with a stretched
 * background image and a centred horizontal row that holds an icon and one text label. createView
 * must run first: it fills _lowerPosY and _upperPosY and builds the tagged widgets that setText
 * and the slide find through getRoot(). setText sizes the label to its text, and setViewProperty
 * stores the slide-complete callback or starts a slide.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerBottomHint;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

class ViewBuilderBottomHint extends ViewBuilder {

    /**
     * The upper position is the lower position minus the full hint height, bottom margin included,
     * so the bar slides up by exactly that height.
     */
    private double _upperPosY;
    private double _lowerPosY;

    private static final int LINEAR_LAYOUT = Tag.getNext();
    private static final int MAIN_CONTAINER = Tag.getNext();

    @Override
    public IViewWidget createView(Object nativeView, IView view, State parent, IElementAnimationHolder animationHolder, WidgetRect bounds) {

        IWidgetFactory factory = getWidgetFactory();
        IFrameLayoutWidget mainPopup = factory.createFrameLayoutFromNativeView(nativeView);
        mainPopup.setTag(MAIN_CONTAINER);


        // The margin is 1.2 times the bottom safe-area inset; for example, an inset of 34 gives
        // 40.8.
        double bottomMargin = 1.2 * getAppContext().getSafeAreaInsets().getSafeAreaBottom();
        double translucentWidth = mainPopup.getWidth();
        double translucentHeight = mainPopup.getHeight() + bottomMargin;

        _lowerPosY = mainPopup.getY();
        // Example: with frame y 700, height 60 and margin 40.8, translucentHeight is 100.8 and
        // _upperPosY is 599.2.
        _upperPosY = _lowerPosY - translucentHeight;

        // The background is slightly taller than the hint area, so that we can slightly hide the background using the safe area on the bottom
        double backgroundHeight = 1.05 * translucentHeight;

        IImageViewWidget backgroundImage = factory.createImageView("delete_game_info_bg");
        mainPopup.addView(backgroundImage);
        backgroundImage.setFrame(new WidgetRect(0, 0, translucentWidth, backgroundHeight));
        backgroundImage.setContentMode(2);


        ILinearLayoutWidget linearLayout = factory.createLinearLayout(Orientation.HORIZONTAL);
        mainPopup.addView(linearLayout);
        linearLayout.setFrame(new WidgetRect(0, 0, translucentWidth, backgroundHeight));
        linearLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        linearLayout.setTag(LINEAR_LAYOUT);
        linearLayout.setSpacing(Styles.getDefaultHorizontalGapSize());

        IImageViewWidget imageView = factory.createImageView("delete_game_info_icon");
        linearLayout.addView(imageView);
        // Width comes from translucentHeight and height from the taller background, so the icon is
        // not square: 0.4 × 100.8 = 40.32 wide by 0.4 × 105.84 = 42.336 high.
        imageView.setSize(0.4 * translucentHeight, 0.4 * backgroundHeight);

        ITextViewWidget hintTextView = factory.createTextView();
        linearLayout.addView(hintTextView);
        hintTextView.setHeight(backgroundHeight);
        hintTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        hintTextView.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.LARGE));
        // The width starts at zero; setText measures the text and sets the real width.
        hintTextView.setWidth(0);
        hintTextView.setTag(ControllerBottomHint.LABEL_HINT_TEXT);
        hintTextView.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

        linearLayout.updateLayout(true);
        linearLayout.centerHorizontal();

        return mainPopup;
    }

    @Override
    public void setText(IView view, int labelId, String text) {
        super.setText(view, labelId, text);
        // Sets the hint text and resizes the label to fit it
        IViewWidget root = getRoot();

        // Resizing happens only for the hint label, and only once the view exists; for any other
        // label the call stops after super.setText.
        if (labelId == ControllerBottomHint.LABEL_HINT_TEXT && root != null) {

            ILinearLayoutWidget layoutWidget = (ILinearLayoutWidget) root.findByTag(LINEAR_LAYOUT);
            ITextViewWidget messageLabel = (ITextViewWidget) root.findByTag(ControllerBottomHint.LABEL_HINT_TEXT);
            IFrameLayoutWidget frameLayoutWidget = (IFrameLayoutWidget) root.findByTag(MAIN_CONTAINER);

            if (messageLabel != null && layoutWidget != null && frameLayoutWidget != null) {
                messageLabel.setText(text);

                // The label width is the measured text width, capped at 75% of the frame width:
                // with a 400 frame the cap is 300, so text measuring 350 gets 300 and text
                // measuring 200 keeps 200.
                double maximumAllowedWidth = frameLayoutWidget.getWidth() * 0.75;

                double oldWidth = messageLabel.measureText(getWidgetFactory()).width;

                if(oldWidth <= maximumAllowedWidth){
                    messageLabel.setWidth(oldWidth);
                }else{
                    messageLabel.setWidth(maximumAllowedWidth);
                }

                // The label width has changed, so the row is laid out again and re-centred in the
                // frame.
                layoutWidget.updateLayout(true);
                layoutWidget.centerHorizontal();
            }
        }

    }

    /**
     * Completion callback passed to animY; it stays null until set through setViewProperty and is
     * read when the posted runnable runs.
     */
    private Runnable _slideAnimationCompleteRunnable;

    /**
     * A true value slides the root from _lowerPosY up to _upperPosY; false slides it back down.
     */
    public void animateLongPressLabel(final boolean fromLowerToUpperPosition) {
        // Runs on the UI thread
        Threads.onUiThread(new Runnable() {
            @Override
            public void run() {

                IViewWidget root = getRoot();

                if (root != null) {

                    ITextViewWidget messageLabel = (ITextViewWidget) root.findByTag(ControllerBottomHint.LABEL_HINT_TEXT);
                    messageLabel.setVisible(true);

                    final float measure = 1.0f;
                    root.animY(measure, (float) (fromLowerToUpperPosition ? _lowerPosY : _upperPosY),
                            (float) (fromLowerToUpperPosition ? _upperPosY : _lowerPosY), _slideAnimationCompleteRunnable);
                }
            }
        });
    }

    @Override
    public void setViewProperty(String name, Object value) {
        // Only a Runnable or null is accepted, and null clears the callback; this check is not
        // exclusive with the next one, so both names are tested on every call.
        if ("finishedSlideAnimation".equals(name) && (value instanceof Runnable || value == null)) {
            _slideAnimationCompleteRunnable = value == null ? null : (Runnable) value;
        }

        // Only a Boolean starts a slide, so set "finishedSlideAnimation" first if the callback
        // should fire for this slide.
        if ("startSlideAnimation".equals(name) && value instanceof Boolean) {
            animateLongPressLabel((Boolean) value);
        }
    }
}
