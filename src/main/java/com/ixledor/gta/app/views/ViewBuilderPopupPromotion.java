/*
 * Builds a promotion popup over a dimmed full-screen layer. The popup has a background image that
 * stays transparent until its URL loads, a close button in an enlarged touch area at the image's
 * top-right corner, and a centred container with a headline, a two-line description and an action
 * button. createView lays everything out and records two possible Y positions for the action
 * button. setText later picks one of them, depending on whether the description is empty, and
 * setVisible resizes the description, depending on whether the button is shown. setViewProperty
 * with "promo_url" loads the image on the main thread and, on success, fades in the background and
 * whichever labels already have text.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.promotion.states.StatePopupPromotions;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

public class ViewBuilderPopupPromotion extends ViewBuilder {

    private static final boolean SHOW_BOUNDS = false;
    /**
     * Tags for widgets this builder looks up again after creation; widgets shared with the state
     * use the StatePopupPromotions tags instead.
     */
    private static final int INPUT_ELEMENTS_CONTAINER = Tag.getNext();
    private static final int IMAGE_POPUP_BACKGROUND = Tag.getNext();
    /**
     * Y for the action button when the description is empty: flush with the bottom of the text
     * container. Both positions are filled in by createView and read by setText.
     */
    private double _actionButtonYPos1;
    /**
     * Y for the action button when the description has text: directly under the description's
     * bottom edge.
     */
    private double _actionButtonYPos2;



    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect rect) {

        IWidgetFactory factory = getWidgetFactory();

        IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(nativeView);
        IViewWidget outsidePopupClickRect = factory.createFrameLayout(root.getWidth(), root.getHeight());
        root.addView(outsidePopupClickRect);
        outsidePopupClickRect.setBackgroundColor(0xaa000000);

        double referenceScreenSize = Styles.getReferenceScreenSize();

        // create the main popup area
        double maxPossibleImageSize = Math.floor(referenceScreenSize * 0.9);
        // The image is 1.5 times wider than it is tall; with a reference size of 800 the height is
        // floor(720) = 720 and the width is 1080.
        DSize imageSize = new DSize(maxPossibleImageSize * 1.5, maxPossibleImageSize);

        IImageViewWidget backgroundImage = factory.createEmptyImageView(false);
        root.addView(backgroundImage);
        backgroundImage.setTag(IMAGE_POPUP_BACKGROUND);
        backgroundImage.setSize(imageSize.width, imageSize.height);
        backgroundImage.setContentMode(2);
        // Kept invisible until loadImageFromURL in setViewProperty succeeds and fades it in.
        backgroundImage.setAlpha(0);
        backgroundImage.centerVertical();
        backgroundImage.centerHorizontal();

        // create the close button and put it in a frame layout for an extended touch area
        IImageViewWidget closeButtonImage = factory.createImageView("popup_base_close_button");
        // The button side is 7% of the root height, and the touch area is 1.5 times that: for a
        // root 600 high the image is 42 square and the area is 63 square.
        double offset = root.getHeight() * 0.07;
        closeButtonImage.setSize(offset, offset);
        DSize closeImageSize = closeButtonImage.getSize();
        double closeButtonAreaWidth = closeImageSize.width * 1.5;
        IFrameLayoutWidget closeButtonArea = factory.createFrameLayout(closeButtonAreaWidth, closeImageSize.height * 1.5);
        root.addView(closeButtonArea);
        closeButtonArea.setTag(StatePopupPromotions.BUTTON_CLOSE);
        // When the image is wider than the root, its right edge lies past the root's, so the close
        // area is pinned to the root's right edge instead and stays inside the root; in both cases
        // its top matches the image's top.
        if (root.getWidth() < backgroundImage.getWidth()) {
            closeButtonArea.setPosition(root.getRight() - closeButtonAreaWidth, backgroundImage.getY());
        }
        else {
            closeButtonArea.setPosition(backgroundImage.getRight() - closeButtonAreaWidth, backgroundImage.getY());
        }
        closeButtonArea.addView(closeButtonImage);
        closeButtonArea.setClickable(true);
        closeButtonImage.centerHorizontal();
        closeButtonImage.centerVertical();

        // prepare the text layout
        double topOfPopupSpace = imageSize.height * 0.18;
        // The container is 78% of the image width and 91% of its height, since topOfPopupSpace *
        // 0.5 is 9% of the image height; for a 720-high image that gives 720 - 64.8 = 655.2.
        IFrameLayoutWidget inputElementsView = factory.createFrameLayout(imageSize.width * 0.78, imageSize.height - topOfPopupSpace * 0.5);
        root.addView(inputElementsView);
        inputElementsView.setTag(INPUT_ELEMENTS_CONTAINER);
        // Starts slightly above the close area's vertical centre, at that centre minus 10% of the
        // area's height.
        inputElementsView.setY(closeButtonArea.getCenterY() - closeButtonArea.getHeight() * .1);
        inputElementsView.centerHorizontal();

        // create the headline
        IAdvancedTextViewWidget headline = factory.createAdvancedTextView();
        inputElementsView.addView(headline);
        headline.setTag(StatePopupPromotions.LABEL_TITLE);
        headline.setWidth(inputElementsView.getWidth() * 0.525);
        headline.setHeight(inputElementsView.getHeight() * 0.10);
        Styles.styleText(headline, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.DEFAULT);
        headline.setDropShadow(0xff000000, -1, -1, 3);
        // With a width of 52.5% and x at 22.5%, the headline spans from 22.5% to 75% of the
        // container width.
        headline.setX(inputElementsView.getWidth() * 0.225);
        headline.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        headline.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        headline.autoReduceFontSize();

        // create the description text
        IAdvancedTextViewWidget description = factory.createAdvancedTextView();
        inputElementsView.addView(description);
        description.setTag(StatePopupPromotions.LABEL_MESSAGE);
        description.setWidth(inputElementsView.getWidth() * 0.86); // size of the text area
        description.setHeight(inputElementsView.getHeight() * 0.15);
        Styles.styleText(description, Styles.TextSize.LARGE, Styles.TextWeight.NORMAL, Styles.TextEffect.DEFAULT);
        description.setDropShadow(0xff000000, -1, -1, 3);
        description.centerHorizontal();
        description.setHorizontalAlignment(3);
        description.setVerticalAlignment(32);
        description.setMaxNumberOfLines(2);
        description.autoReduceFontSize();

        // create the action button
        IButtonWidget textButton = factory.createButton();
        inputElementsView.addView(textButton);
        textButton.setTag(StatePopupPromotions.BUTTON_ACTION);
        Styles.styleButton(textButton, 11);
        textButton.setWidth(root.getWidth() * 0.22);

        // the action button position depends on the text usage
        description.setY(inputElementsView.getHeight() - (inputElementsView.getHeight() * 0.26));
        // Reads the button height after styleButton has run, so that at this Y the button's bottom
        // meets the container's bottom.
        _actionButtonYPos1 = inputElementsView.getHeight() - textButton.getHeight();
        _actionButtonYPos2 = description.getBottom();

        // Only the action and close buttons are registered for the init animation.
        ElementAnimations.animateElementsByTagOnInit(animationHolder, new int[]{StatePopupPromotions.BUTTON_ACTION, StatePopupPromotions.BUTTON_CLOSE}, 0);
        return root;
    }


    @Override
    public void setViewProperty(final String key, final Object value) {
        super.setViewProperty(key, value);

        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        // super runs first for every key; only a String value under promo_url starts the image
        // load.
        if ("promo_url".equals(key) && value instanceof String) {

            // The widgets are looked up here, before the scheduled task runs, and are captured by
            // the anonymous classes.
            final IImageViewWidget background = (IImageViewWidget) root.findByTag(IMAGE_POPUP_BACKGROUND);
            final IAdvancedTextViewWidget title = (IAdvancedTextViewWidget) root.findByTag(StatePopupPromotions.LABEL_TITLE);
            final IAdvancedTextViewWidget msg = (IAdvancedTextViewWidget) root.findByTag(StatePopupPromotions.LABEL_MESSAGE);

            getAppContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    background.loadImageFromURL((String) value, getAppContext().getImageCache(), new Callback<Boolean>() {
                        @Override
                        public void handle(Boolean success) {
                            // On failure nothing is shown: the background keeps alpha 0 and the
                            // labels are left untouched.
                            if (success) {
                                // once the image is loaded, fade in the background and the non-empty labels
                                background.animFadeIn(0.3f, null);
                                // Labels without text stay as they are; a label with text is reset
                                // to alpha 0 and made visible before fading, so it appears over
                                // the same 0.3 seconds as the background.
                                if (title != null && !title.getText().isEmpty()) {
                                    title.setAlpha(0);
                                    title.setVisible(true);
                                    title.animFadeIn(0.3f, null);
                                }
                                if (msg != null && !msg.getText().isEmpty()) {
                                    msg.setAlpha(0);
                                    msg.setVisible(true);
                                    msg.animFadeIn(0.3f, null);
                                }
                            }
                        }
                    });
                }
            });

        }
    }


    @Override
    public void setText(IView iView, int tag, String text) {
        super.setText(iView, tag, text);

        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        // Only message changes move the action button; other tags just go through super.
        if (tag == StatePopupPromotions.LABEL_MESSAGE) {
            IViewWidget buttonWidget = root.findByTag(StatePopupPromotions.BUTTON_ACTION);
            if (buttonWidget != null) {
                // A null or empty message drops the button to the bottom of the container;
                // otherwise the button sits right under the description.
                if (text == null || text.isEmpty()) {
                    buttonWidget.setY(_actionButtonYPos1);
                    buttonWidget.centerHorizontal();
                }
                else {
                    buttonWidget.centerHorizontal();
                    buttonWidget.setY(_actionButtonYPos2);
                }
            }
        }
    }


    // the description height depends on whether the action button is visible
    @Override
    public void setVisible(IView iView, int tag, boolean showElement) {
        super.setVisible(iView, tag, showElement);

        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        // For a container 655.2 high, the description becomes about 98.3 high when the button
        // shows and 137.6 when it is hidden.
        if (tag == StatePopupPromotions.BUTTON_ACTION) {
            IViewWidget description = root.findByTag(StatePopupPromotions.LABEL_MESSAGE);
            IViewWidget inputElementsView = root.findByTag(INPUT_ELEMENTS_CONTAINER);
            if (description != null && inputElementsView != null) {
                if (showElement) {
                    description.setHeight(inputElementsView.getHeight() * 0.15);
                }
                else {
                    description.setHeight(inputElementsView.getHeight() * 0.21);
                }
            }
        }
    }

}
