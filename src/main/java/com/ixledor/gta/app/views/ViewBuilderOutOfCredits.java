/*
 * Builds a full-screen out-of-credits popup: a dimming mask, and a centered frame whose size comes
 * from the background image's aspect ratio. The frame holds a close button, a title, an incentive
 * text, a base twist balance row, a row of promo percentage badges, a price, a VIP points and
 * stamp row, a final twist balance row and a buy button. Positions and sizes are fractions of the
 * frame's width and height. Every widget is tagged, with StateOutOfCredits ids or with private
 * tags, so setText, setVisible and setViewProperty can look them up later from the root stored by
 * createView. setText resizes row labels to fit their text, setVisible hides the icons or
 * containers that belong to a label, and a view property fades the coin-pack details in or out.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateOutOfCredits;
import com.ixledor.gta.app.views.Styles.TextEffect;
import com.ixledor.gta.app.views.Styles.TextSize;
import com.ixledor.gta.app.views.Styles.TextWeight;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget.Gravity;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderOutOfCredits extends ViewBuilder
{
    private static final boolean SHOW_BOUNDS = false;

    /**
     * These tags come from Tag.getNext(), so they are unique at runtime. They mark images and
     * containers that have no StateOutOfCredits id; the overrides below reach them through the
     * matching label ids.
     */
    private static final int IMAGE_PROMO_BONUS_BG = Tag.getNext();
    private static final int IMAGE_VIP_BONUS_BG = Tag.getNext();
    private static final int IMAGE_VIP_BADGE = Tag.getNext();
    private static final int IMAGE_STAMP_BADGE = Tag.getNext();
    private static final int IMAGE_TWISTS_BASE = Tag.getNext();
    private static final int IMAGE_TWISTS_FINAL = Tag.getNext();
    private static final int CONTAINER_PROMO_BUTTONS = Tag.getNext();
    private static final int PROMO_PERCANTAGE = Tag.getNext();
    private static final int PROMO_VIP_PERCANTAGE = Tag.getNext();

    @Override
    public IViewWidget createView(Object nativeView, final IView view, final State state, IElementAnimationHolder animationHolder, WidgetRect spacer)
    {
        IWidgetFactory wf = getWidgetFactory();
        final IFrameLayoutWidget root = wf.createFrameLayoutFromNativeView(nativeView);
        setRoot(root); // Remember for set(...) and find(...)

        /* MASK FRAME */
        IViewWidget mask = wf.createFrameLayout(root.getWidth(), root.getHeight());
        root.addView(mask);
        mask.setBackgroundColor(0xAA000000);
        mask.animFadeIn(0.2f, null);

        /* BACKGROUND */
        IImageViewWidget ivw = wf.createImageView("out_of_credits_bg");
        // The background's natural size fixes the popup's aspect ratio and serves as the reference
        // for scaling the close button.
        DSize bgSize = ivw.getImageSize();

        // scale is the frame height: 90% of the reference screen size. For example, a reference of
        // 1000 gives a height of 900, and a 1200x900 background then gives a width of 900 × 1200 /
        // 900 = 1200.
        double scale = Styles.getReferenceScreenSize() * 0.9;

        // calculate proportions
        double popupWidth = scale * (bgSize.width / bgSize.height);

        /* POPUP FRAME */
        IFrameLayoutWidget frame = wf.createFrameLayout(popupWidth,  scale, true);
        root.addView(frame);
        frame.centerHorizontal();
        frame.centerVertical();
        frame.animFadeIn(0.2f, null);

        // scale only if popup is bigger than available space
        double fscale = 1f;
        // Only the width is compared with the root. For example, a 1200-wide popup in a 960-wide
        // root gets fscale 0.8, applied equally to both axes, while all child coordinates stay in
        // unscaled frame units.
        if (popupWidth > root.getWidth())
        {
            fscale = root.getWidth() / popupWidth;
        }
        frame.setScale(fscale, fscale);

        frame.addView(ivw);
        // The background covers the full width but only 93% of the frame height, and iscaleH below
        // relates image pixels to this widget height.
        ivw.setSize(popupWidth,  scale * 0.93);

        // image original height / image widget height
        double iscaleH = bgSize.height / ivw.getHeight();

        /* ===== CLOSE BUTTON ===== */
        double sizeCloseButton = wf.getImageSize("popup_close_button").height / iscaleH;
        // The button size is the close image's pixel height divided by iscaleH, so it keeps its
        // artwork ratio to the background. For example, a background 900 pixels high shown 837
        // units high gives an iscaleH of about 1.075, which turns an 80-pixel image into a button
        // of about 74 units.
        IButtonWidget btnClose = wf.createButton();
        frame.addView(btnClose);
        btnClose.setImage("popup_close_button", "popup_close_button", "popup_close_button");
        btnClose.setTag(StatePopupBase.BUTTON_CLOSE);
        btnClose.setSize(sizeCloseButton, sizeCloseButton);
        // Subtracting half the size centers the button on the point (0.888 of the width, 0.077 of
        // the height) instead of placing its corner there.
        btnClose.setPosition(popupWidth * 0.888 - sizeCloseButton / 2, scale * 0.077 - sizeCloseButton / 2);

        /* TITLE */
        IAdvancedTextViewWidget title = wf.createAdvancedTextView();
        frame.addView(title);
        title.setText(" ");
        Styles.styleText(title, TextSize.XXLARGE, TextWeight.BOLD, TextEffect.MESSAGEBOX_YELLOW);
        title.setTag(StateOutOfCredits.LABEL_TITLE);
        title.setSize(popupWidth * 0.73, scale * 0.08);
        title.setY(scale * 0.095);
        title.centerHorizontal();
        title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

        /* INCENTIVE LABEL */
        ITextViewWidget incentive = wf.createTextView();
        frame.addView(incentive);
        Styles.styleText(incentive, TextSize.XLARGE);
        incentive.setTag(StateOutOfCredits.LABEL_INCENTIVE);
        incentive.setSize(popupWidth * 0.74, scale * 0.16);
        // This depends on the title's y and height being set first; the label starts 3.5% of the
        // frame height below the title's bottom edge.
        incentive.setY(title.getBottom() + scale * 0.035);
        incentive.centerHorizontal();
        incentive.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

        /* TWISTS BASE */
        ILinearLayoutWidget coinsBase = createTwistCoinsLabel(frame, popupWidth * 0.37, scale * 0.405, popupWidth * 0.01, scale * 0.065, StateOutOfCredits.LABEL_TWISTS_BASE, IMAGE_TWISTS_BASE, TextSize.XLARGE, TextEffect.HIGHLIGHT);

        /* PROMO CONTAINER */
        ILinearLayoutWidget llwContainer = wf.createLinearLayout(Orientation.HORIZONTAL);
        frame.addView(llwContainer);
        // The tag lets setVisible find this row and lay it out again when a promo entry is shown
        // or hidden.
        llwContainer.setTag(CONTAINER_PROMO_BUTTONS);
        llwContainer.setSpacing(popupWidth * 0.01);
        llwContainer.setGravity(Gravity.LEFT);
        llwContainer.setHeight(scale * 0.08);
        // The row starts at the base twist row's x, and its y is 1.3 times that row's y, about
        // 0.527 of the frame height while that row stays at 0.405.
        llwContainer.setPosition(coinsBase.getX(), coinsBase.getY() * 1.3);

        /* PROMO CONTAINER ENTRY */
        IFrameLayoutWidget promoPercantage = wf.createFrameLayout(popupWidth * 0.175, scale * 0.08);
        // Each entry is a 0.175-wide frame holding a 0.17-wide background and label. Because the
        // frame is tagged, setVisible hides the whole entry together.
        promoPercantage.setTag(PROMO_PERCANTAGE);
        llwContainer.addView(promoPercantage);

        /* VIP PROMO CONTAINER ENTRY */
        IFrameLayoutWidget promoVIPPercantage = wf.createFrameLayout(popupWidth * 0.175, scale * 0.08);
        promoVIPPercantage.setTag(PROMO_VIP_PERCANTAGE);
        llwContainer.addView(promoVIPPercantage);

        /* PROMO BONUS BG */
        IImageViewWidget promoBonusBg = wf.createImageView("shop_bonus_bg");
        promoPercantage.addView(promoBonusBg);
        promoBonusBg.setSize(popupWidth * 0.17, scale * 0.07);
        promoBonusBg.setTag(IMAGE_PROMO_BONUS_BG);
        promoBonusBg.setContentMode(2);

        /* PROMO PERCANTAGE (CONTAINER) */
        ITextViewWidget promoLabel = wf.createTextView();
        promoPercantage.addView(promoLabel);
        promoLabel.setFont(Styles.getFontName(TextWeight.BOLD), Styles.getFontSize(TextSize.LARGE));
        promoLabel.setSize(popupWidth * 0.17, scale * 0.07);
        promoLabel.setTag(StateOutOfCredits.LABEL_PROMO_PERCENTAGE);
        promoLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        promoLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        /* VIP PROMO BONUS BG */
        IImageViewWidget promoVIPBonusBg = wf.createImageView("shop_vip_bonus_bg");
        promoVIPPercantage.addView(promoVIPBonusBg);
        promoVIPBonusBg.setSize(popupWidth * 0.17, scale * 0.07);
        promoVIPBonusBg.setTag(IMAGE_VIP_BONUS_BG);
        promoVIPBonusBg.setContentMode(2);

        /* VIP PROMO PERCANTAGE (CONTAINER) */
        ITextViewWidget promoVIPLabel = wf.createTextView();
        promoVIPPercantage.addView(promoVIPLabel);
        promoVIPLabel.setFont(Styles.getFontName(TextWeight.BOLD), Styles.getFontSize(TextSize.LARGE));
        promoVIPLabel.setSize(popupWidth * 0.17, scale * 0.07);
        promoVIPLabel.setTag(StateOutOfCredits.LABEL_VIP_PERCENTAGE);
        promoVIPLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        promoVIPLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // This runs after both entries are added, so the horizontal row arranges them with its
        // spacing, starting at the left.
        llwContainer.updateLayout(true);

        /* Price */
        ITextViewWidget price = wf.createTextView();
        frame.addView(price);
        Styles.styleText(price, TextSize.XLARGE, TextWeight.BOLD);
        price.setTag(StateOutOfCredits.LABEL_PRICE);
        // Unlike the other labels, the price uses an absolute frame inside the popup and no linear
        // row.
        price.setFrame(new WidgetRect(popupWidth * 0.113, scale * 0.575, popupWidth * 0.21, scale * 0.15));
        price.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        price.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // VIP POINT PILE
        createVIPPointsLabel(frame, wf, popupWidth * 0.37, scale * 0.67, popupWidth, scale);

        // FINAL TWISTS BALANCE
        createTwistCoinsLabel(frame, popupWidth * 0.37, scale * 0.73, popupWidth * 0.01, scale * 0.12, StateOutOfCredits.LABEL_TWISTS_FINAL, IMAGE_TWISTS_FINAL, TextSize.HUGE, TextEffect.MESSAGEBOX_YELLOW);

        /* BUY BUTTON */
        IButtonWidget btnBuy = wf.createButton();
        frame.addView(btnBuy);
        Styles.styleButton(btnBuy, 11);
        btnBuy.setTag(StateOutOfCredits.BUTTON_BUY);
        btnBuy.setWidth(popupWidth * 0.27);
        // The width is set first, so getWidth already returns the new value and the button is
        // centered on the point (0.5 of the width, 0.92 of the height).
        btnBuy.setPosition(popupWidth * 0.5 - btnBuy.getWidth() / 2, scale * 0.92 - btnBuy.getHeight() / 2);

        // After a 200 ms delay on the UI thread, the state's view is told that the in-transition
        // has finished.
        Threads.onUiThreadDelayed(this, 200, new Runnable() {
            public void run()
            {
                // If the state or its view is null, the notification is skipped.
                IStateView currentView  = state != null ? state.getStateView() : null;
                if (currentView != null) currentView.triggerOnInTransitionComplete();
            }
        });

        return root;
    }

    /**
     * The parameter named width is used as the row's x position. The row holds a bold label tagged
     * LABEL_TAG, followed by a square twist icon tagged IMAGE_TAG whose side equals the row
     * height. The row is returned so the caller can place other widgets relative to it.
     */
    private ILinearLayoutWidget createTwistCoinsLabel(ILayoutWidget parent, double width, double y, double spacing, double height, int LABEL_TAG, int IMAGE_TAG, TextSize size, TextEffect effect)
    {
        IWidgetFactory wf = getWidgetFactory();

        // TWISTS BANNER
        ILinearLayoutWidget llwCoins = wf.createLinearLayout(Orientation.HORIZONTAL);
        parent.addView(llwCoins);
        llwCoins.setSpacing(spacing);
        llwCoins.setGravity(Gravity.CENTER);
        llwCoins.setHeight(height);
        llwCoins.setPosition(width, y);

        // TWIST TEXT
        IAdvancedTextViewWidget coinsBase = wf.createAdvancedTextView();
        llwCoins.addView(coinsBase);
        // The label starts with a single space, and its width is set later by setText from the
        // measured text.
        coinsBase.setText(" ");
        Styles.styleText(coinsBase, size, TextWeight.BOLD, effect);

        // The label takes the row's height, which must be set before this line for the label and
        // the icon to match it.
        coinsBase.setHeight(llwCoins.getHeight());
        coinsBase.setTag(LABEL_TAG);
        coinsBase.setHorizontalAlignment(1);
        coinsBase.setVerticalAlignment(32);

        // IMAGE ICON
        IImageViewWidget coinsIcon = wf.createImageView("lobby_icon_balance_twist");
        llwCoins.addView(coinsIcon);
        coinsIcon.setSize(llwCoins.getHeight(), llwCoins.getHeight());
        coinsIcon.setTag(IMAGE_TAG);

        // This arranges the label and the icon once, and setText repeats it after the label's
        // width changes.
        llwCoins.updateLayout(true);

        return llwCoins;
    }

    /**
     * As in createTwistCoinsLabel, the parameter named width is the x position. The row is 6% of
     * the frame height, and its VIP badge, points text, stamp icon and stamp text each take 90% of
     * that height.
     */
    private void createVIPPointsLabel(ILayoutWidget parent, IWidgetFactory wf, double width, double y, double frameWidth, double frameHeight)
    {
        // VIP POINTS BANNER
        ILinearLayoutWidget llwPoints = wf.createLinearLayout(Orientation.HORIZONTAL);
        parent.addView(llwPoints);
        llwPoints.setSpacing(frameWidth * 0.01);
        llwPoints.setGravity(Gravity.LEFT);
        llwPoints.setHeight(frameHeight * 0.06);
        llwPoints.setPosition(width, y);

        // IMAGE ICON
        IImageViewWidget vipBadge = wf.createImageView("vip");
        llwPoints.addView(vipBadge);
        vipBadge.setSize(llwPoints.getHeight() * 0.9, llwPoints.getHeight() * 0.9);
        vipBadge.setTag(IMAGE_VIP_BADGE);

        ITextViewWidget vipPointText = wf.createTextView();
        llwPoints.addView(vipPointText);
        vipPointText.setFont(Styles.getFontName(TextWeight.BOLD), Styles.getFontSize(TextSize.LARGE));
        vipPointText.setHeight(llwPoints.getHeight() * 0.9);
        vipPointText.setTag(StateOutOfCredits.LABEL_VIP_POINTS);
        vipPointText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        vipPointText.setVerticalAlignment(3);

        IImageViewWidget stampIcon = wf.createImageView("stamp_icon");
        llwPoints.addView(stampIcon);
        stampIcon.alignRightOf(vipPointText, 15.0, true);
        stampIcon.setSize(llwPoints.getHeight() * 0.9, llwPoints.getHeight() * 0.9);
        stampIcon.setTag(IMAGE_STAMP_BADGE);

        ITextViewWidget stampText = wf.createTextView();
        llwPoints.addView(stampText);
        stampText.setFont(Styles.getFontName(TextWeight.BOLD), Styles.getFontSize(TextSize.LARGE));
        stampText.setHeight(llwPoints.getHeight() * 0.9);
        stampText.setTag(StateOutOfCredits.LABEL_STAMP);
        stampText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        stampText.setVerticalAlignment(3);
        llwPoints.updateLayout(true);
    }

    /**
     * The base handling runs first. For the four labels that sit in horizontal rows, the label's
     * width is then set to the measured text width and the row is laid out again. For example, if
     * a new value measures 84 units wide, the label becomes 84 wide and the icon after it moves to
     * match.
     */
    @Override
    public void setText(IView view, int labelId, String text)
    {
        super.setText(view, labelId, text);
        if (StateOutOfCredits.LABEL_TWISTS_BASE == labelId || StateOutOfCredits.LABEL_TWISTS_FINAL == labelId|| StateOutOfCredits.LABEL_VIP_POINTS == labelId || StateOutOfCredits.LABEL_STAMP == labelId)
        {
            // The lookup starts from the root stored by createView; if no widget has this tag, the
            // result is null and nothing more happens.
            ITextViewWidget twiszBase = (ITextViewWidget)WidgetHelper.findByTag(getRoot(), labelId);
            if (twiszBase != null)
            {
                twiszBase.setText(text);
                DSize s = twiszBase.measureText(getWidgetFactory());
                twiszBase.setWidth(s.width);
                IViewWidget _parent = twiszBase.getParent();

                // make sure layout is updated to fit the whole text
                if (_parent instanceof ILinearLayoutWidget)
                {
                    ILinearLayoutWidget llwParent = (ILinearLayoutWidget)_parent;
                    llwParent.updateLayout(true);
                }
            }
        }
    }

    /**
     * The base handling runs first, and then each label id toggles its companion. The promo labels
     * hide their whole frame entry, and the shared row is laid out again so the remaining entry
     * moves. The VIP points and stamp labels hide their icons. Any other id gets only the base
     * behavior.
     */
    @Override
    public void setVisible(IView view, int labelId, boolean visible)
    {
        super.setVisible(view, labelId, visible);

        // The root is read before the checks, so the tag lookups below search the tree built by
        // createView.
        IViewWidget root = getRoot();
        if (StateOutOfCredits.LABEL_PROMO_PERCENTAGE == labelId)
        {
            WidgetHelper.setVisible(root, PROMO_PERCANTAGE, visible);

            /* Reorder elements in container, due to visible change of this child - Dirty Hack but works */
            ILayoutWidget parent = (ILayoutWidget)WidgetHelper.findByTag(root, CONTAINER_PROMO_BUTTONS);
            if (parent != null) parent.updateLayout(true);
        }
        else if (StateOutOfCredits.LABEL_VIP_PERCENTAGE == labelId)
        {
            WidgetHelper.setVisible(root, PROMO_VIP_PERCANTAGE, visible);

            /* Reorder elements in container, due to visible change of this child - Dirty Hack but works */
            ILayoutWidget parent = (ILayoutWidget)WidgetHelper.findByTag(root, CONTAINER_PROMO_BUTTONS);
            if (parent != null) parent.updateLayout(true);
        }
        else if (StateOutOfCredits.LABEL_VIP_POINTS == labelId)
        {
            WidgetHelper.setVisible(root, IMAGE_VIP_BADGE, visible);
        }
        else if (StateOutOfCredits.LABEL_STAMP == labelId)
        {
            WidgetHelper.setVisible(root, IMAGE_STAMP_BADGE, visible);
        }
    }

    /**
     * Only the coin-pack visibility property with a Boolean value is handled here; other names or
     * value types get only the base behavior.
     */
    @Override public void setViewProperty(String name, Object value)
    {
        super.setViewProperty(name, value);

        if ("propertyCoinpackInfoVisible".equals(name) &&  (value instanceof Boolean))
        {
            final Boolean visible = (Boolean)value;
            // The change is posted to the UI thread, so the widgets are only touched there,
            // whatever thread sets the property.
            Threads.onUiThread(new Runnable()
            {
                @Override public void run()
                {
                    IViewWidget root = getRoot();
                    // Before createView has stored a root, there is nothing to update and the
                    // change is dropped.
                    if (root != null)
                    {
                        // Most coin-pack widgets change only their alpha between 1 and 0, while
                        // the price is switched with setVisible.
                        WidgetHelper.setAlpha(root, StateOutOfCredits.LABEL_TWISTS_BASE, visible ? 1f : 0f);
                        WidgetHelper.setAlpha(root, IMAGE_TWISTS_BASE, visible ? 1f : 0f);
                        WidgetHelper.setVisible(root, StateOutOfCredits.LABEL_PRICE, visible);
                        WidgetHelper.setAlpha(root, StateOutOfCredits.LABEL_VIP_POINTS, visible ? 1f : 0f);
                        WidgetHelper.setAlpha(root, IMAGE_VIP_BADGE, visible ? 1f : 0f);
                        WidgetHelper.setAlpha(root, IMAGE_STAMP_BADGE, visible ? 1f : 0f);
                        WidgetHelper.setAlpha(root, StateOutOfCredits.LABEL_TWISTS_FINAL, visible ? 1f : 0f);
                        WidgetHelper.setAlpha(root, IMAGE_TWISTS_FINAL, visible ? 1f : 0f);
                    }
                }
            });
        }
    }
}
