/*
 * Builds the upgrade-account reminder popup: a free-spins banner, three benefit boxes and an
 * upgrade button, all inside the base popup's container. createPopupView places each widget at
 * fractions of the container's width and height and tags it. The state's label tags let text be
 * routed to widgets later, and the local image tags let ElementAnimations find widgets that carry
 * no text. setText resizes the button or formats the banner text for two tags, then hands every
 * tag to the base class.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.AnimationElement;
import com.ixledor.gta.app.animations.AnimationTriggerType;
import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateUpgradeAccountReminder;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Upgrade Account Reminder view builder
 */
public class ViewBuilderUpgradeAccountReminder extends ViewBuilderDefaultPopupBase {
    /**
     * Tags drawn from Tag.getNext when the class loads, used only to address the image widgets in
     * the animation list.
     */
    private static final int ANIMATED_IMAGE_FREESPINS = Tag.getNext();
    private static final int ANIMATED_BG_FREESPINS = Tag.getNext();

    private static final int ANIMATED_IMAGE_SECURE = Tag.getNext();
    private static final int ANIMATED_IMAGE_MULTIDEVICE = Tag.getNext();
    private static final int ANIMATED_IMAGE_NEWSLETTER = Tag.getNext();

    /**
     * Fixes the popup style and title style once for this builder, through the base class
     * constructor.
     */
    ViewBuilderUpgradeAccountReminder() {
        super(PopupParameters.builder()
                .setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG)
                .setTitleStyle(Styles.PopupTitleStyle.YELLOW)
                .build()
        );
    }

    @Override
    public void createPopupView(IFrameLayoutWidget container, IView stateView, State state, IElementAnimationHolder animationHolder, WidgetRect containerRect) {
        IWidgetFactory widgetFactory = getWidgetFactory();

        // Turned off so that children reaching past the container's bounds, such as the image
        // aligned on the banner's edge, are not clipped.
        container.setClipChildren(false);

        addTitleLabel(StateUpgradeAccountReminder.LABEL_TITLE, null);

        // ----------------- FREE SPINS -----------------

        // -- banner

        IImageViewWidget freeSpinsBg = widgetFactory.createImageView("generic_light_box_bg");
        container.addView(freeSpinsBg);
        freeSpinsBg.setTag(ANIMATED_BG_FREESPINS);
        // The frame is x, y, width, height as fractions of the container; a 1000 by 600 container
        // gives 140, 39, 785, 126.
        freeSpinsBg.setFrame(new WidgetRect(
                container.getWidth()  * 0.14,
                container.getHeight() * 0.065,
                container.getWidth()  * 0.785,
                container.getHeight() * 0.21
        ));
        freeSpinsBg.setContentMode(2);

        // -- free spins image

        IImageViewWidget freeSpins = widgetFactory.createImageView(AppUseCases.getFreeSpinInfoImageName());
        container.addView(freeSpins);
        freeSpins.setTag(ANIMATED_IMAGE_FREESPINS);
        freeSpins.setContentMode(1);
        freeSpins.setSize(
                container.getWidth()  * 0.45,
                container.getHeight() * 0.35
        );
        // Depends on the banner's frame and this image's size already being set, since it aligns
        // against the banner's left edge and vertical centre.
        freeSpins.alignAround(freeSpinsBg.getX(), freeSpinsBg.getCenterY(), 35);

        // -- free spins text

        IAdvancedTextViewWidget freeSpinsText = widgetFactory.createAdvancedTextView();
        container.addView(freeSpinsText);
        freeSpinsText.setTag(StateUpgradeAccountReminder.LABEL_BENEFIT_FREESPINS);
        // Starts at 0.33 of the width, right of the image, and is offset from the banner's top.
        // With 1000 by 600 this gives 330, 57, 575, 90, which ends inside the banner's right edge
        // at 925.
        freeSpinsText.setFrame(new WidgetRect(
                container.getWidth()  * 0.33,
                freeSpinsBg.getY() + container.getHeight() * 0.03,
                container.getWidth()  * 0.575,
                container.getHeight() * 0.15
        ));
        Styles.styleText(freeSpinsText, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        freeSpinsText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        AppUseCases.setFreeSpinInfoColor(freeSpinsText);

        // ----------------- INFO BOXES -----------------

        for (int i = 0; i < 3; i++) {
            // Box centres fall at 0.18, 0.50 and 0.82 of the width, so 180, 500 and 820 for a
            // 1000-wide container, all at half height.
            double x = container.getWidth()  * (0.18 + i*0.32);
            double y = container.getHeight() * 0.5;

            // Index 0 maps to secure, 1 to the treasure image with the newsletter label and
            // newsletter animation tag, and 2 to multiple devices; the three ternaries must stay
            // in step.
            String imageId = (i==0) ? "account_advantage_secure"
                    :(i==1) ? "account_advantage_treasure"
                    :         "account_advantage_multiple_devices";

            int labelTag = (i==0) ? StateUpgradeAccountReminder.LABEL_BENEFIT_SECURE
                    : (i==1) ? StateUpgradeAccountReminder.LABEL_BENEFIT_NEWSLETTER_BONUSES
                    :         StateUpgradeAccountReminder.LABEL_BENEFIT_MULTIPLE_DEVICES;

            int animatedImageTag = (i==0) ? ANIMATED_IMAGE_SECURE : (i==1) ? ANIMATED_IMAGE_NEWSLETTER : ANIMATED_IMAGE_MULTIDEVICE;

            IImageViewWidget img = widgetFactory.createImageView(imageId);
            container.addView(img);
            img.setTag(animatedImageTag);
            img.setSize(
                    container.getWidth()  * 0.28,
                    container.getHeight() * 0.26
            );
            // Reads the image's own size, so it must follow setSize. For i = 0 and 1000 by 600,
            // the 280 by 156 image lands at 40, 222.
            img.setPosition(
                    x - img.getWidth() * 0.5,
                    y - img.getHeight() * 0.5
            );

            ITextViewWidget label = widgetFactory.createTextView();
            container.addView(label);
            label.setTag(labelTag);
            // The label is 0.31 of the width, starting 0.14 left of the box centre and 0.09 of the
            // height below it. For i = 0 that is 40, 354, 310, 159.
            label.setFrame(new WidgetRect(
                    x - container.getWidth()  * 0.14,
                    y + container.getHeight() * 0.09,
                    container.getWidth()  * 0.31,
                    container.getHeight() * 0.265
            ));
            Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
            label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        }

        // ----------------- Upgrade Button -----------------

        IButtonWidget upgradeButton = widgetFactory.createButton();
        container.addView(upgradeButton);
        upgradeButton.setTag(StateUpgradeAccountReminder.BUTTON_UPGRADE);
        // Styled before the frame is set, because the frame reuses whatever height the button has
        // after styling and puts its bottom at 99.7% of the container height.
        Styles.styleButton(upgradeButton, 11);
        upgradeButton.setFrame(new WidgetRect(
                container.getWidth()  * 0.3,
                container.getHeight() * 0.997 - upgradeButton.getHeight(),
                container.getWidth()  * 0.4,
                upgradeButton.getHeight()
        ));

        // Every element runs at INIT and is grouped by the second argument: 10 for the free-spins
        // image, 20 for the banner and its text, 30 for the three benefit images and labels. Each
        // tag must match a widget tagged above.
        ElementAnimations.animateElements(
                animationHolder,
                new AnimationElement[]{
                new AnimationElement(ANIMATED_IMAGE_FREESPINS, 10, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),
                new AnimationElement(ANIMATED_BG_FREESPINS, 20, AnimationType.FADE_IN, AnimationTriggerType.INIT),
                new AnimationElement(StateUpgradeAccountReminder.LABEL_BENEFIT_FREESPINS, 20, AnimationType.FADE_IN, AnimationTriggerType.INIT),

                new AnimationElement(ANIMATED_IMAGE_SECURE, 30, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),
                new AnimationElement(ANIMATED_IMAGE_MULTIDEVICE, 30, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),
                new AnimationElement(ANIMATED_IMAGE_NEWSLETTER, 30, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),

                new AnimationElement(StateUpgradeAccountReminder.LABEL_BENEFIT_SECURE, 30, AnimationType.FADE_IN, AnimationTriggerType.INIT),
                new AnimationElement(StateUpgradeAccountReminder.LABEL_BENEFIT_MULTIPLE_DEVICES, 30, AnimationType.FADE_IN, AnimationTriggerType.INIT),
                new AnimationElement(StateUpgradeAccountReminder.LABEL_BENEFIT_NEWSLETTER_BONUSES, 30, AnimationType.FADE_IN, AnimationTriggerType.INIT)
                }
        );
    }

    @Override
    public void setText(IView stateView, final int tag, final String text) {
        final IViewWidget root = getRoot();

        // Banner text goes through setFormattedText on the advanced text widget rather than only
        // through the base handling. The root can be null before the view is built, and then this
        // step is skipped.
        if (tag ==StateUpgradeAccountReminder.LABEL_BENEFIT_FREESPINS && root != null) {
            final IAdvancedTextViewWidget textFreeSpins = (IAdvancedTextViewWidget) root.findByTag(StateUpgradeAccountReminder.LABEL_BENEFIT_FREESPINS);
            if (textFreeSpins != null) {
                // Posted to the UI thread, so the widget changes after this method returns,
                // possibly after the base class has already handled the same tag.
                Threads.onUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textFreeSpins.setFormattedText(text);
                    }
                });
            }
        }

        if (tag == StateUpgradeAccountReminder.BUTTON_UPGRADE && root != null) {
            IViewWidget button = root.findByTag(StateUpgradeAccountReminder.BUTTON_UPGRADE);
            IViewWidget content = root.findByTag(ViewBuilderDefaultPopupBase.CONTAINER_CONTENT);

            if (button != null && content != null) {
                // The button is widened for long labels and kept centred in the content. With
                // content 1000 wide, a 30-character label gives width 500 at x 250; 25 characters
                // or fewer gives width 400 at x 300.
                final double width = (text.length() > 25) ? content.getWidth() * 0.5 : content.getWidth() * 0.4;
                button.setWidth(width);
                button.setX(content.getWidth() * 0.5 - width * 0.5);
            }
        }

        // Reached for every tag, including the two handled above, so the base class still applies
        // its own text handling to them.
        super.setText(stateView, tag, text);
    }

}
