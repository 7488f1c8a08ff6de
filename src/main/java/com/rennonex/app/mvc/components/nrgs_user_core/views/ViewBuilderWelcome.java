/*
 * Builds the welcome screen inside a native view. It adds a translucent overlay, then a hidden
 * full-welcome container holding a background image, a title label, a guest area, and a login row
 * or a login/register pair chosen by an app config flag. The background is scaled to the container
 * height, and most other sizes and positions are fractions of the background size, so the screen
 * scales with the display. Text arrives later through setText by tag. setViewProperty fades the
 * hidden container in and installs the callback that terms-label link clicks are forwarded to, and
 * onReleaseView clears that callback.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.NoAnimTransitionAnimator;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

public class ViewBuilderWelcome extends ViewBuilder {
    private static final boolean SHOW_BOUNDS = false;
    /**
     * Tag looked up by the fade-in task to find the container that addFullWelcome leaves hidden.
     */
    private static final int CONTAINER_FULL_WELCOME = Tag.getNext();
    private static final int LABEL_WELCOME_SIMPLE = Tag.getNext();
    /**
     * Set through the "link_handler" view property, read at click time by the terms label
     * listener, and cleared in onReleaseView; while null, link clicks are dropped.
     */
    private Callback<String> _linkCallbackHandler;
    private IView _view;

    public ViewBuilderWelcome() {
        // State changes swap views without a transition animation; the screen's visible entrance
        // comes from the container_fade_in property instead.
        setTransitionAnimator(new NoAnimTransitionAnimator());
    }

    @Override
    public IViewWidget createView(Object pResultObject, IView pView, State pState, IElementAnimationHolder pAniHolder,
                                  WidgetRect pParentBounds) {
        _view = pView;
        IWidgetFactory tWidgetFactory = getWidgetFactory();
        // The root frame wraps the native object, and its width and height drive every size below;
        // the overlay is added before the content so it comes first in the child order.
        IFrameLayoutWidget tRegisterBase = tWidgetFactory.createFrameLayoutFromNativeView(pResultObject);

        // BACKGROUND
        addBackground(tRegisterBase, tWidgetFactory);

        // CONTENT
        addFullWelcome(tRegisterBase, tWidgetFactory);

        return tRegisterBase;
    }

    private boolean isTestB() {
        // True selects the two-button login/register layout in addFullWelcome; false selects the
        // single login row.
        return getAppContext().getAppConfigModel().getShowRegisterButton();
    }

    @Override
    public void setViewProperty(String pKey, Object pValue) {
        super.setViewProperty(pKey, pValue);

        // Any Boolean value, false included, triggers the fade-in. The work is posted to the main
        // thread, and it stops quietly if the root is gone or the container is not found.
        if ("container_fade_in".equals(pKey) && pValue instanceof Boolean) {
            getAppContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    IViewWidget tRoot = getRoot();
                    if (tRoot == null) { return; }

                    IViewWidget tFullContainer = tRoot.findByTag(CONTAINER_FULL_WELCOME);
                    if (tFullContainer != null) {
                        // Alpha is zeroed before the container is made visible so it does not
                        // appear at full opacity before the 0.5 fade starts.
                        tFullContainer.setAlpha(0.0f);
                        tFullContainer.setVisible(true);
                        tFullContainer.animFadeIn(0.5f, null);
                    }
                }
            });
        } else if ("link_handler".equals(pKey) && pValue instanceof Callback<?>) {
            // The cast is unchecked; the stored handler receives the link strings reported by the
            // terms label.
            _linkCallbackHandler = (Callback<String>) pValue;
        }
    }

    private void addFullWelcome(IFrameLayoutWidget pBase, IWidgetFactory pWidgetFactory) {
        double tContainerWidth = pBase.getWidth();
        double tContainerHeight = pBase.getHeight();
        IFrameLayoutWidget tFullWelcome = pWidgetFactory.createFrameLayout(tContainerWidth, tContainerHeight);
        pBase.addView(tFullWelcome);
        tFullWelcome.setTag(CONTAINER_FULL_WELCOME);
        // Kept invisible until the container_fade_in property fades it in.
        tFullWelcome.setVisible(false);

        IImageViewWidget tBackground = pWidgetFactory.createImageView("welcome_screen_background_full");
        DSize tBackgroundImageSize = tBackground.getImageSize();

        // Keeps the image's aspect ratio at full container height, e.g. a 1600x900 image in a
        // 720-high container gives width 1280; with a container 1000 wide, tBgX = (1000 - 1280) /
        // 2 = -140, so the excess is split evenly on both sides.
        double tNewBgWidth = tBackgroundImageSize.width / tBackgroundImageSize.height * tContainerHeight;
        IFrameLayoutWidget tBackgroundContainer = pWidgetFactory.createFrameLayout(tNewBgWidth, tContainerHeight);
        tFullWelcome.addView(tBackgroundContainer);
        double tBgX = (tContainerWidth - tBackgroundContainer.getWidth()) / 2;
        double tBgY = pBase.getY();
        tBackgroundContainer.setPosition(tBgX, tBgY);
        tBackgroundContainer.addView(tBackground);
        tBackground.setSize(tBackgroundContainer.getWidth(), tBackgroundContainer.getHeight());

        // The title starts 35% down the background, e.g. 252 for a 720-high background at y 0.
        double tWelcomeAreaY = tBackground.getY() + (tBackground.getHeight() * 0.35);
        double tGuestAreaY = addWelcomeArea(tBackgroundContainer, pWidgetFactory, tBackground.getWidth(),
                tBackground.getHeight(), tWelcomeAreaY, StateWelcome.LABEL_TITLE);

        // The guest area stacks directly under the title's bottom edge returned by addWelcomeArea.
        double tButtonsAndLinkAreaY = tGuestAreaY;
        addGuestArea(tBackgroundContainer, pWidgetFactory, tBackground.getWidth(), tBackground.getHeight(),
                tButtonsAndLinkAreaY);

        // The button row starts 14.5% above the bottom and is 10% of the height, e.g. y 615.6 and
        // height 72 for a 720-high container.
        double tButtonAreaY = tContainerHeight - (tContainerHeight * 0.145);
        double tButtonHeight = tContainerHeight * 0.1;
        if (isTestB()) {
            // Each button is 28.5% of the background width minus twice a 1% gap, e.g. width 1280
            // gives offset 12.8 and button width 364.8 - 25.6 = 339.2.
            double tButtonOffset = tBackgroundContainer.getWidth() * 0.01;
            DSize tButtonsSize = new DSize(tBackgroundContainer.getWidth() * 0.285 - tButtonOffset * 2, tButtonHeight);
            IFrameLayoutWidget tLeftButton = addVerticalArrangedTextViews(tBackgroundContainer, pWidgetFactory,
                    tButtonAreaY, tButtonsSize, StateWelcome.BUTTON_LOGIN, "loc_welcome_existing_account",
                    "loc_welcome_login_here");
            // The left button is anchored one offset left of center, the divider at center and the
            // right button one offset right of it, each with its own alignAround code.
            tLeftButton.alignAround(tBackgroundContainer.getWidth() / 2 - tButtonOffset, tButtonAreaY, 18);

            IImageViewWidget tDividerImageView = pWidgetFactory.createImageView("welcome_screen_divider");
            DSize tImageSize = tDividerImageView.getImageSize();
            double tNewWidth = tImageSize.width / tImageSize.height * tButtonHeight;
            // The divider's width follows its aspect ratio at button height; adding 0.5 before
            // rounding pushes fractional widths up, e.g. 10.2 becomes round(10.7) = 11.
            tDividerImageView.setSize(Math.round(tNewWidth + 0.5), tButtonHeight);
            tBackgroundContainer.addView(tDividerImageView);
            tDividerImageView.alignAround(tBackgroundContainer.getWidth() / 2, tButtonAreaY, 19);

            IFrameLayoutWidget tRightButton = addVerticalArrangedTextViews(tBackgroundContainer,
                    pWidgetFactory, tButtonAreaY, tButtonsSize, StateWelcome.BUTTON_REGISTER,
                    "loc_welcome_make_new_account", "loc_welcome_register_here");
            tRightButton.alignAround(tBackgroundContainer.getWidth() / 2 + tButtonOffset, tButtonAreaY, 17);
        } else {
            // The single row spans the full background width and carries the login tag, so a tap
            // on it is reported like the login button.
            DSize tButtonsSize = new DSize(tBackgroundContainer.getWidth(), tButtonHeight);
            addHorizontalArrangedTextViews(tBackgroundContainer,
                    pWidgetFactory, tButtonAreaY, tButtonsSize, StateWelcome.BUTTON_LOGIN,
                    "loc_welcome_existing_account", "loc_welcome_login_here");
        }
    }

    /**
     * Returns the label's bottom so the caller can stack the next area beneath it.
     */
    private double addWelcomeArea(ILayoutWidget pParent, IWidgetFactory pWidgetFactory, double pWidth,
                                  double pHeight, double pYPos, int pLabelViewTag) {
        IAdvancedTextViewWidget tLabel = pWidgetFactory.createAdvancedTextView();
        pParent.addView(tLabel);
        // A single space stands in until setText delivers the title for LABEL_TITLE.
        tLabel.setText(" ");
        Styles.styleText(tLabel, Styles.TextSize.HUGE, Styles.TextWeight.BOLD, Styles.TextEffect.BIG_YELLOW);
        // The title box is 54.1% of the given width and 8.6% of the given height.
        tLabel.setSize(pWidth * 0.541, pHeight * 0.086);
        tLabel.setY(pYPos);
        tLabel.centerHorizontal();
        tLabel.setTag(pLabelViewTag);
        tLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

        return tLabel.getBottom();
    }

    private IFrameLayoutWidget addVerticalArrangedTextViews(ILayoutWidget pParent, IWidgetFactory pWidgetFactory,
                                                            double pYPos, DSize pSize, int pTag, String pText1,
                                                            String pText2) {
        // Each label is 38% of the box height, and both are anchored on the box center with
        // different alignAround codes.
        double tLabelHeight = pSize.height * 0.38;

        IFrameLayoutWidget tLayout = pWidgetFactory.createFrameLayout(pSize.width, pSize.height);
        pParent.addView(tLayout);
        tLayout.setTag(pTag);
        // The frame itself carries the tag and is clickable, so a tap on either label area reports
        // pTag.
        tLayout.setClickable(true);
        tLayout.setY(pYPos);

        ITextViewWidget tFirstLabel = pWidgetFactory.createTextView();
        tLayout.addView(tFirstLabel);
        tFirstLabel.setText(getResources().getString(pText1));
        Styles.styleText(tFirstLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        tFirstLabel.setHeight(tLabelHeight);
        tFirstLabel.widthToFit();
        tFirstLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        tFirstLabel.alignAround(pSize.width / 2.0, pSize.height / 2.0, 51);

        ITextViewWidget tSecondLabel = pWidgetFactory.createTextView();
        tLayout.addView(tSecondLabel);
        tSecondLabel.setText(getResources().getString(pText2));
        tSecondLabel.setHeight(tLabelHeight);
        Styles.styleText(tSecondLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        tSecondLabel.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
        tSecondLabel.widthToFit();
        tSecondLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        tSecondLabel.alignAround(pSize.width / 2.0, pSize.height / 2.0, 19);

        return tLayout;
    }

    private ILinearLayoutWidget addHorizontalArrangedTextViews(ILayoutWidget pParent, IWidgetFactory pWidgetFactory,
                                                               double pYPos, DSize pSize, int pTag, String pText1,
                                                               String pText2) {
        ILinearLayoutWidget tLayout = pWidgetFactory.createLinearLayout(Orientation.HORIZONTAL);
        pParent.addView(tLayout);
        tLayout.setHeight(pSize.height);
        tLayout.setY(pYPos);
        tLayout.setTag(pTag);
        tLayout.setClickable(true);
        // Gap between the two labels is 1% of the given width; each label's width comes from
        // widthToFit.
        tLayout.setSpacing(pSize.width * 0.01);

        ITextViewWidget tFirstLabel = pWidgetFactory.createTextView();
        tLayout.addView(tFirstLabel);
        tFirstLabel.setText(getResources().getString(pText1));
        tFirstLabel.setHeight(pSize.height);
        Styles.styleText(tFirstLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        tFirstLabel.widthToFit();
        tFirstLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        ITextViewWidget tSecondLabel = pWidgetFactory.createTextView();
        tLayout.addView(tSecondLabel);
        tSecondLabel.setText(getResources().getString(pText2));
        tSecondLabel.setHeight(pSize.height);
        Styles.styleText(tSecondLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        tSecondLabel.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
        tSecondLabel.widthToFit();
        tSecondLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // The layout is updated before centering so centerHorizontal works with the width of the
        // laid-out labels.
        tLayout.updateLayout(true);
        tLayout.centerHorizontal();

        return tLayout;
    }

    private double addGuestArea(ILayoutWidget pParent, IWidgetFactory pWidgetFactory, double pWidth,
                                double pHeight, double pYPos) {

        // The spacing is 1% of the height: the label sits one spacing below pYPos, the button
        // right under the label, and the terms half a spacing under the button.
        double tSpacing = pHeight * 0.01;

        ITextViewWidget tLabel = pWidgetFactory.createTextView();
        pParent.addView(tLabel);
        Styles.styleText(tLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        tLabel.setTag(StateWelcome.LABEL_GUEST_TEXT);
        tLabel.setSize(pWidth * 0.45, pHeight * 0.11);
        tLabel.setY(pYPos + tSpacing);
        tLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        tLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        tLabel.centerHorizontal();

        IButtonWidget tButton = pWidgetFactory.createButton();
        pParent.addView(tButton);
        Styles.styleButton(tButton, 11);
        tButton.setWidth(pWidth * 0.276);
        tButton.setY(tLabel.getBottom());
        tButton.setTag(StateWelcome.BUTTON_GUEST);
        tButton.centerHorizontal();

        IAdvancedTextViewWidget tTermsLabel = pWidgetFactory.createAdvancedTextView();
        pParent.addView(tTermsLabel);
        tTermsLabel.setSize(pWidth * 0.5, pHeight * 0.19);
        tTermsLabel.setY(tButton.getBottom() + tSpacing / 2);
        tTermsLabel.centerHorizontal();
        tTermsLabel.setTag(StateWelcome.LABEL_GUEST_TERMS);
        tTermsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        tTermsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        tTermsLabel.centerHorizontal();
        tTermsLabel.setLinkStyle(Styles.getFontColor(Styles.TextType.LINK), true);
        Styles.styleText(tTermsLabel, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        // The field is read on each click, so a handler set after the view is built still receives
        // links, and a null handler drops them.
        tTermsLabel.setOnLinkClickedListener(new Callback<String>() {
            @Override
            public void handle(String s) {
                if (_linkCallbackHandler != null) { _linkCallbackHandler.handle(s); }
            }
        });

        double tChestHeight = pHeight * 0.2;
        IImageViewWidget tChestImageView = pWidgetFactory.createImageView("welcome_chest");
        pParent.addView(tChestImageView);
        DSize tOrigSize = tChestImageView.getImageSize();
        // Width keeps the chest image's aspect ratio at 20% of the given height.
        double tImageWidth = tOrigSize.width / tOrigSize.height * tChestHeight;
        tChestImageView.setSize(Math.round(tImageWidth), tChestHeight);
        // The chest overlaps the terms label's left edge, e.g. chest width 100 with terms x 400
        // gives x 320.
        tChestImageView.setX(tTermsLabel.getX() - tChestImageView.getWidth() * 0.8);
        tChestImageView.setY(tTermsLabel.getY() + pHeight * 0.045);

        double tCoinsHeight = pHeight * 0.16;
        IImageViewWidget tCoinsImageView = pWidgetFactory.createImageView("welcome_coins");
        pParent.addView(tCoinsImageView);
        tOrigSize = tCoinsImageView.getImageSize();
        tImageWidth = tOrigSize.width / tOrigSize.height * tCoinsHeight;
        tCoinsImageView.setSize(Math.round(tImageWidth), tCoinsHeight);
        // The coins start 30% of their own width before the terms label's right edge, so they
        // overlap that edge.
        tCoinsImageView.setX(tTermsLabel.getX() + tTermsLabel.getWidth() - tCoinsImageView.getWidth() * 0.3);
        tCoinsImageView.setY(tTermsLabel.getY() + pHeight * 0.085);

        // The terms label's bottom is returned as the end of the guest area.
        return tTermsLabel.getBottom();
    }

    private ILayoutWidget addBackground(IFrameLayoutWidget pRegisterBase, IWidgetFactory pWidgetFactory) {
        IViewWidget tBackground = pWidgetFactory.createFrameLayout(pRegisterBase.getWidth(), pRegisterBase.getHeight());
        pRegisterBase.addView(tBackground);
        // translucent black overlay
        tBackground.setBackgroundColor(0x44000000);
        // The base passed in is returned, not the overlay.
        return pRegisterBase;
    }

    @Override
    public void setText(IView pView, int pTag, final String pText) {
        super.setText(pView, pTag, pText);

        // Lookups go through the current root; if no view has been built, only the superclass
        // handles the text.
        IViewWidget tRoot = getRoot();
        if (tRoot == null) { return; }
        if (StateWelcome.LABEL_GUEST_TERMS == pTag) {
            // The cast expects the widget under this tag to be an advanced text view, as
            // addGuestArea creates it.
            final IAdvancedTextViewWidget tLabel = (IAdvancedTextViewWidget) tRoot.findByTag(pTag);
            if (tLabel != null) {
                // Formatted text for the terms label is applied on the main thread, while the
                // other branches set text on the calling thread.
                getAppContext().getScheduler().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        tLabel.setFormattedText(pText);
                    }
                });

            }
        } else if ((StateWelcome.LABEL_TITLE == pTag)) {
            IAdvancedTextViewWidget tLabel = (IAdvancedTextViewWidget) tRoot.findByTag(pTag);
            if (tLabel != null) {
                tLabel.setText(pText);
            }
        } else if (StateWelcome.LABEL_WELCOME_BONUS == pTag || StateWelcome.LABEL_GUEST_BONUS == pTag) {
            IAdvancedTextViewWidget tLabel = (IAdvancedTextViewWidget) tRoot.findByTag(pTag);
            if (tLabel != null) {
                tLabel.setText(pText);
                // After the width changes to fit the new text, the enclosing linear layout is
                // re-laid out so siblings shift, and then a linear layout above it as well.
                tLabel.widthToFit();
                IViewWidget tParent = tLabel.getParent();
                if (tParent instanceof ILinearLayoutWidget) {
                    ILinearLayoutWidget tLayout = (ILinearLayoutWidget)tParent;
                    tLayout.updateLayout(true);
                    IViewWidget tContainer = tLayout.getParent();
                    if (tContainer instanceof ILinearLayoutWidget) {
                        ((ILinearLayoutWidget)tContainer).updateLayout(false);
                    }
                }
            }
        }
    }

    @Override
    public void onReleaseView() {
        // The handler is cleared before the superclass releases the view, so later link clicks are
        // not forwarded.
        _linkCallbackHandler = null;
        super.onReleaseView();
    }
}
