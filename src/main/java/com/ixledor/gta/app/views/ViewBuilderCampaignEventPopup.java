/*
 * Builds a centred campaign event popup over a dimmed full-screen backdrop. The popup is a 4:3
 * panel with a remote background image, a close button, a title, a message, an OK button and an
 * extra-message label. createView sets the root before building, so updateControls can find
 * widgets by tag. It fades in the backdrop and the panel, and after a 200 delay it tells the
 * parent state view that the in-transition is complete. The background image comes later through
 * "property_background_url".
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateCampaignEventPopup;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

class ViewBuilderCampaignEventPopup extends ViewBuilder {

    private static final boolean SHOW_BOUNDS = false;
    private static final int IMAGE_BACK = Tag.getNext();
    /**
     * Set in createView and used by updateControls for every frame, so updateControls must not run
     * before this is assigned.
     */
    private DSize _popupSize;

    @Override
    public IViewWidget createView(Object nativeView, IView view, State parent, IElementAnimationHolder animationHolder, WidgetRect bounds) {

        IWidgetFactory factory = getWidgetFactory();
        IFrameLayoutWidget parentLayout = factory.createFrameLayoutFromNativeView(nativeView);
        // The root is set before any child is added, so getRoot() in updateControls returns this
        // layout.
        setRoot(parentLayout);

        DSize contentSize = factory.getImageSize("popup_base_content");
        DSize headerSize = factory.getImageSize("popup_base_header_default");

        double requestedHeight = contentSize.height + headerSize.height;
        requestedHeight -= getAppContext().getSafeAreaInsets().getSafeAreaBottom();
        // The panel height is the content and header image heights minus the bottom safe-area
        // inset, and the width is 4/3 of that: 500 + 100 − 34 = 566 high gives 754.67 wide.
        double requestedWidth = 4.0 / 3.0 * requestedHeight;
        _popupSize = new DSize(requestedWidth, requestedHeight);

        IViewWidget background = factory.createFrameLayout(parentLayout.getWidth(), parentLayout.getHeight());
        parentLayout.addView(background);
        background.setBackgroundColor(0xAA000000);
        background.animFadeIn(0.2f, null);

        IFrameLayoutWidget mainPopup = factory.createFrameLayout(_popupSize.width, _popupSize.height, true);
        parentLayout.addView(mainPopup);
        mainPopup.centerHorizontal();
        mainPopup.centerVertical();
        mainPopup.animFadeIn(0.2f, null);

        IImageViewWidget imageView = getWidgetFactory().createEmptyImageView(SHOW_BOUNDS);
        mainPopup.addView(imageView);
        imageView.setTag(IMAGE_BACK);
        imageView.setSize(_popupSize.width, _popupSize.height);

        IButtonWidget closeButton = getWidgetFactory().createButton();
        mainPopup.addView(closeButton);
        closeButton.setImage("generic_close_button", "generic_close_button", "generic_close_button_disabled");
        closeButton.setTag(StatePopupBase.BUTTON_CLOSE);
        // The button's centre sits at 94% of the panel width and 10% of its height: 0.94 × 754.67
        // = 709.39, minus half the button width.
        closeButton.setPosition(0.94 * requestedWidth - closeButton.getWidth() / 2, 0.1 * requestedHeight - closeButton.getHeight() / 2);

        ITextViewWidget messageLabel = factory.createTextView();
        mainPopup.addView(messageLabel);
        messageLabel.setTag(StateCampaignEventPopup.LABEL_TITLE);
        messageLabel.setFont("Lobster-Regular", Styles.getFontSize(Styles.TextSize.XLARGE));
        messageLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

        // The same variable is reused for three labels, which are told apart only by their tags.
        messageLabel = factory.createTextView();
        mainPopup.addView(messageLabel);
        messageLabel.setTag(StateCampaignEventPopup.LABEL_MESSAGE);
        Styles.styleText(messageLabel, Styles.TextSize.LARGE, Styles.TextWeight.NORMAL);

        // Ok Button
        IButtonWidget okButton = factory.createButton();
        mainPopup.addView(okButton);
        okButton.setTag(StateCampaignEventPopup.BUTTON_OK);
        Styles.styleButton(okButton, 11);

        messageLabel = factory.createTextView();
        mainPopup.addView(messageLabel);
        messageLabel.setTag(StateCampaignEventPopup.LABEL_EXTRA_MESSAGE);
        messageLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(messageLabel, Styles.TextSize.SMALL, Styles.TextWeight.NORMAL);

        // Notify the state view that the in-transition is complete after a short delay
        getAppContext().getScheduler().runDelayed(this, new Runnable() {
            @Override
            public void run() {
                parent.getStateView().triggerOnInTransitionComplete();
            }
        }, 200L);

        // Runs after the title, message, OK and extra-message widgets exist, because
        // updateControls casts the findByTag results and uses them without null checks.
        updateControls();

        ElementAnimations.animateElementsByTagOnVisibility(animationHolder, new int[]{
                StateCampaignEventPopup.LABEL_TITLE, StateCampaignEventPopup.LABEL_MESSAGE,
                StateCampaignEventPopup.BUTTON_OK, StateCampaignEventPopup.LABEL_EXTRA_MESSAGE
        }, 0);

        return parentLayout;
    }

    private void updateControls() {

        IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        ITextViewWidget titleLabel = (ITextViewWidget) root.findByTag(StateCampaignEventPopup.LABEL_TITLE);
        ITextViewWidget messageLabel = (ITextViewWidget) root.findByTag(StateCampaignEventPopup.LABEL_MESSAGE);
        IButtonWidget okButton = (IButtonWidget) root.findByTag(StateCampaignEventPopup.BUTTON_OK);
        ITextViewWidget extraMessageLabel = (ITextViewWidget) root.findByTag(StateCampaignEventPopup.LABEL_EXTRA_MESSAGE);

        double horizontalPadding = 2.0 * Styles.getDefaultHorizontalGapSize();
        double desiredWidth = 0.525;
        double desiredMessageHeight = 0.45;
        // For a 754.67 × 566 panel, the title starts at y 84.9 and is 396.2 wide; its height is
        // twice the LARGE font size, although the title uses the XLARGE size.
        WidgetRect titleRect = new WidgetRect(horizontalPadding, _popupSize.height * 0.15, _popupSize.width * desiredWidth, 2.0 * Styles.getFontSize(Styles.TextSize.LARGE));
        // The message and OK button are stacked directly under the title. The message is 0.45 ×
        // 566 = 254.7 high, and the OK button is 0.7 × 396.2 = 277.3 wide at its own height.
        WidgetRect messageRect = new WidgetRect(horizontalPadding, titleRect.getBottom(), _popupSize.width * desiredWidth, desiredMessageHeight * _popupSize.height);
        WidgetRect okRect = new WidgetRect(horizontalPadding, messageRect.getBottom(), 0.7 * (_popupSize.width * desiredWidth), okButton.getHeight());
        // The extra message is 0.15 × 566 = 84.9 high, and its bottom sits two vertical gaps above
        // the panel bottom. It is wider than the other rows: the panel width minus 1.7 times the
        // padding.
        WidgetRect extraMessageRect = new WidgetRect(horizontalPadding, _popupSize.height - (_popupSize.height * 0.15) - (2.0 * Styles.getDefaultVerticalGapSize()), (_popupSize.width - horizontalPadding * 1.7), _popupSize.height * 0.15);

        titleLabel.setFrame(titleRect);
        messageLabel.setFrame(messageRect);
        okButton.setFrame(okRect);
        extraMessageLabel.setFrame(extraMessageRect);

    }

    @Override
    public void setViewProperty(String name, Object value) {
        super.setViewProperty(name, value);
        // Only a String value is used. Loading starts at once if the root exists; otherwise the
        // URL is not kept. The null callback means no completion notice is given.
        if ("property_background_url".equals(name) && value instanceof String) {
            String backgroundUrl = (String) value;
            IViewWidget root = getRoot();
            if (root != null) {
                IImageViewWidget imageView = (IImageViewWidget) root.findByTag(IMAGE_BACK);
                imageView.loadImageFromURL(backgroundUrl, getAppContext().getImageCache(), null);
            }
        }
    }
}
