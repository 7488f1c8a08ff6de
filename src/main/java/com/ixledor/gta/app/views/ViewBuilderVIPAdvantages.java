/*
 * Builds a popup that presents VIP perks: a description line at the top, a boxed panel of tabs
 * over four info boxes (time bonus, video ads, daily bonus, shop promotion), and a bottom strip
 * holding a shop button. createPopupView derives every rectangle from the container's width and
 * height, so the layout scales with the popup, and it hands each box body to
 * createInfoBoxContents. Labels whose text comes from the state are set up only by tag, which is
 * how StateVIPAdvantages and setVisible reach them later. setVisible keeps the TWISTS_FULL_NONE
 * label and the regular time-bonus widgets from showing together.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateVIPAdvantages;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderVIPAdvantages extends ViewBuilderDefaultPopupBase {

    private static final boolean SHOW_BOUNDS = false;

    /**
     * Tags are drawn from Tag.getNext() once, when the class loads, so every instance of this
     * builder uses the same values.
     */
    private static final int CONTAINER_BOTTOM = Tag.getNext();
    private static final int CONTAINER_MAIN_BOX = Tag.getNext();
    /**
     * One tag per info box: the info-box loop runs once per entry, so this array's length (four)
     * fixes how many boxes are built, and createInfoBoxContents handles indices 0 to 3.
     */
    private static final int[] INFOBOX_CONTAINER_TAGS = {Tag.getNext(), Tag.getNext(), Tag.getNext(), Tag.getNext()};

    /**
     * Set only on the percentage badge of box 0, so setVisible can find that single image by tag.
     * The badges of the other boxes get tag 0.
     */
    private static final int IMAGE_TIME_BONUS_PERCENTAGE_BG = Tag.getNext();

    ViewBuilderVIPAdvantages () {
        super(PopupParameters.builder()
            .setStyle(Styles.PopupStyle.DEFAULT)
            .setPortraitModeBehaviour(PortraitModeBehaviour.ScaledOriginal)
            .setTitleStyle(Styles.PopupTitleStyle.DEFAULT).build());
    }

    /**
     * Splits the popup into three vertical bands (description, tabbed box, bottom strip) and fills
     * them in that order. The animation calls at the end refer to tags assigned here, so renaming
     * or dropping a setTag call also affects the entry animation.
     */
    @Override
    public void createPopupView(IFrameLayoutWidget container, IView view, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect labels) {
        IWidgetFactory widgetFactory = getAppContext().getWidgetFactory();
        IResources resources = getAppContext().getResources();

        double _w = container.getWidth();
        double _h = container.getHeight();

        // Tab height is 14% of the popup height, truncated to whole pixels, and the label height
        // and overlap are derived from it. Example: with _h = 1000, tabHeight is 140, labelHeight
        // is 25.76 and tabOverlap is about 15.97.
        double tabHeight = (int)(_h * 0.14);
        double labelHeight = 0.184 * tabHeight;
        double tabOverlap = 0.62 * labelHeight;
        double bottomHeight = container.getHeight() * 0.2;

        // The description takes the top 17% and the bottom strip the last 20%. The box fills the
        // space between, less 2.5 vertical gaps. With _h = 1000 and a gap g, the box starts at 170
        // + g and is 630 - 2.5g high.
        WidgetRect labelsRect = new WidgetRect(0, 0, _w, _h * 0.17);
        WidgetRect boxRect = new WidgetRect(0, labelsRect.getBottom() + Styles.getDefaultVerticalGapSize(),
            _w, _h - labelsRect.height - bottomHeight - 2.5 * Styles.getDefaultVerticalGapSize());
        WidgetRect bottomRect = new WidgetRect(0, _h - bottomHeight, _w, bottomHeight);

        // Only boxRect.width is cast to int, before the 0.98 factor, so the tab row is 98% of the
        // truncated width and may still be fractional. Rectangles from here on are in the box
        // container's own coordinates.
        WidgetRect tabsRect = new WidgetRect(0, 0, (int)boxRect.width * 0.98, tabHeight);
        // The background starts tabOverlap above the bottom edge of the tabs, so the tabs overlap
        // it. Its height is enlarged by the same amount, so it still ends at the bottom of the
        // box.
        WidgetRect bgPictureRect = new WidgetRect(0, tabsRect.getBottom() - tabOverlap,
            boxRect.width, boxRect.height - tabsRect.getBottom() + tabOverlap);

        // The info boxes begin 3% of the popup height below the top of the background and end 4%
        // of it above the bottom, 7% less height in total.
        WidgetRect infoContentRect = new WidgetRect(bgPictureRect.x, bgPictureRect.y + _h * 0.03,
            bgPictureRect.width, bgPictureRect.height - _h * 0.07);

        double contentInnerMargin = 0.025 * infoContentRect.width;

        addTitleLabel(StateVIPAdvantages.LABEL_TITLE, null);

        IAdvancedTextViewWidget textSubHeader = widgetFactory.createAdvancedTextView();
        container.addView(textSubHeader);
        textSubHeader.setTag(StateVIPAdvantages.LABEL_DESC);
        textSubHeader.setFrame(labelsRect);
        textSubHeader.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        textSubHeader.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        textSubHeader.setTextColor(0xFFFFFFFF);
        textSubHeader.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float) (Styles.getReferenceScreenSize() * 0.027f));
        Styles.styleText(textSubHeader, Styles.TextSize.NORMAL);

        // background for the infoboxes
        IFrameLayoutWidget boxContainer = widgetFactory.createFrameLayout(boxRect.width, boxRect.height);
        container.addView(boxContainer);
        boxContainer.setFrame(boxRect);
        // This tag is the target of the scale-from-zero entry animation at the end of the method.
        boxContainer.setTag(CONTAINER_MAIN_BOX);

        IImageViewWidget infoboxBackground = widgetFactory.createImageView("vip_advantages_box_all_infos");
        boxContainer.addView(infoboxBackground);
        infoboxBackground.setFrame(bgPictureRect);
        infoboxBackground.setContentMode(2);

        // prepare the four infoboxes:

        int infoboxWidth = (int)((infoContentRect.width - 5 * contentInnerMargin) * 0.25);
        for (int i = 0; i < INFOBOX_CONTAINER_TAGS.length; ++i) {
            IFrameLayoutWidget infobox = widgetFactory.createFrameLayout(infoboxWidth, infoContentRect.height);
            boxContainer.addView(infobox);
            infobox.setTag(INFOBOX_CONTAINER_TAGS[i]);
            infobox.setPosition(infoContentRect.x + i * infoboxWidth + (i + 1) * contentInnerMargin, infoContentRect.y);

            IImageViewWidget pictureHeader = widgetFactory.createImageView("vip_advantages_box_small_title_area");
            infobox.addView(pictureHeader);
            // The header image is stretched over the whole box, not only over the header band.
            pictureHeader.setSize(infobox.getWidth(), infobox.getHeight());
            pictureHeader.setContentMode(2);

            // Header text is resolved once from resources at build time and the header gets no
            // tag, so it stays fixed. Any index above 2 falls through to the shop-promotion key.
            final String headerLoca = (i == 0) ? "loc_vip_advantages_header_time" : ((i == 1) ? "loc_vip_advantages_header_video" :
                ((i == 2) ? "loc_vip_advantages_header_daily" : "loc_vip_advantages_header_shop_promotion"));
            double headerHeight = infobox.getHeight() * 0.25;

            createTextView(widgetFactory, infobox, resources.getString(headerLoca),
                new WidgetRect(0, 0, infoboxWidth, headerHeight));

            // The body holder is 94% of the box width and 93% of the height left under the header.
            // It is offset 4% of the width from the left and 3% of the box height below the
            // header. Example: a 218 × 400 box has a 100-high header, and the holder is about
            // 204.9 × 279 at (8.72, 112). createInfoBoxContents sizes everything from this holder.
            IFrameLayoutWidget infoboxHold = widgetFactory.createFrameLayout(infoboxWidth * 0.94, (infobox.getHeight() - headerHeight) * 0.93);
            infobox.addView(infoboxHold);
            infoboxHold.setPosition(infoboxWidth * 0.04, headerHeight + infobox.getHeight() * 0.03);

            createInfoBoxContents(i, widgetFactory, infoboxHold);
        }

        // the tabs:
        int tabMargin = (int)(infoContentRect.width * 0.003);
        // The row minus the gaps is split into equal tabs, rounded down. Example: a 980-wide row
        // with margin 3 and four tabs gives floor(971 / 4) = 242 per tab.
        int tabWidth = (int)Math.floor((tabsRect.width - (StateVIPAdvantages.CHECKBOX_TABS.size() - 1) * tabMargin) / StateVIPAdvantages.CHECKBOX_TABS.size());
        for (int i = 0; i < StateVIPAdvantages.CHECKBOX_TABS.size(); i++) {
            WidgetRect tabRect = new WidgetRect(tabsRect.x + i * tabWidth + i * tabMargin, tabsRect.y, tabWidth, tabsRect.height);
            ICheckboxWidget checkbox = widgetFactory.createCheckbox();
            boxContainer.addView(checkbox);
            // Only the first tab uses a distinct active image. Tab i shows the badge of
            // VIPLevel.fromInt(i), so tab order follows level order.
            checkbox.setImage("vip_advantages_tab_inactive", i == 0 ? "vip_advantages_tab_active_first" : "vip_advantages_tab_active", 3);
            checkbox.setFrame(tabRect);
            checkbox.setTag(StateVIPAdvantages.CHECKBOX_TABS.get(i));

            IImageViewWidget badgeImage = widgetFactory.createImageView(VIPLevelUseCases.getBadgeResourceNameForLevel(VIPLevel.fromInt(i)));
            boxContainer.addView(badgeImage);
            badgeImage.setContentMode(2);

            // The aspect ratio is read from the badge's initial size, so this line must stay above
            // setSize. badgeImageWidth is passed as the height (65% of the tab height), and the
            // width follows the ratio. Example: a 100 × 80 badge in a 140-high tab becomes 113.75
            // × 91.
            double badgeScaleRatio = badgeImage.getWidth() / badgeImage.getHeight();
            double badgeImageWidth = 0.65 * tabRect.height;
            badgeImage.setSize(badgeImageWidth * badgeScaleRatio, badgeImageWidth);
            // The badge is centred on the tab's horizontal midpoint, at 45% of the tab height.
            badgeImage.alignAround(tabRect.x + tabRect.width * 0.5, tabRect.y + tabRect.height * 0.45,
                35);
        }

        // bottom of screen:
        double margin = container.getHeight() * 0.02;

        IFrameLayoutWidget bottomContainer = widgetFactory.createFrameLayout(bottomRect.width, bottomRect.height);
        container.addView(bottomContainer);
        bottomContainer.setFrame(bottomRect);
        bottomContainer.setY(container.getHeight()- bottomRect.height - margin / 2.0);
        bottomContainer.setTag(CONTAINER_BOTTOM);

        // Only size and tag are set on this holder here: 30% of the popup width and the full strip
        // height, at the strip's origin.
        IFrameLayoutWidget button = widgetFactory.createFrameLayout(container.getWidth() * 0.3, bottomHeight);
        bottomContainer.addView(button);
        button.setTag(ComponentShop.Views.VIP_INFORMATION);

        // shop button:
        IButtonWidget shopButton = widgetFactory.createButton();
        bottomContainer.addView(shopButton);
        shopButton.setTag(StateVIPAdvantages.BUTTON_SHOP);
        Styles.styleButton(shopButton, 11);
        // The width is set before centring, so the centring uses the 25% width rather than the
        // styled default.
        shopButton.setWidth(container.getWidth() * 0.25);
        shopButton.centerHorizontal();
        shopButton.centerVertical();

        // initial animations:
        ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder, new int[]{CONTAINER_MAIN_BOX}, 2, AnimationType.SCALE_ZERO_TO_ONE);
        // All four info boxes are registered in one call with the same argument, using the tag
        // array from the loop above.
        ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder, INFOBOX_CONTAINER_TAGS, 6);
        ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder, new int[]{ComponentShop.Views.VIP_INFORMATION}, 6);
        ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder, new int[]{StateVIPAdvantages.BUTTON_SHOP}, 8);
    }

    /**
     * Create the contents of one infobox.
     * @param index index of the infobox to create (values: 0 to 3)
     * @param widgetFactory factory used to create the widgets
     * @param container container for the info box body
     */
    private void createInfoBoxContents(int index, IWidgetFactory widgetFactory, IFrameLayoutWidget container) {
        double _w = container.getWidth();
        double _h = container.getHeight();

        IResources resources = getResources();

        // Every box except the video box (index 1) gets a percentage badge with a multiplier label
        // on top of it. In box 0 the badge sits flush right, leaving the left side for the
        // struck-through base value; in boxes 2 and 3 it is centred. Example: a 200-wide holder
        // gives an 80-wide badge at x 120 in box 0 and at x 60 otherwise.
        if (index != 1) {
            double percentageBgSize = container.getWidth() * 0.4;
            IImageViewWidget percentageBg = widgetFactory.createImageView("shop_vip_bonus_bg");
            container.addView(percentageBg);
            boolean isFirstTab = index == 0;
            // Only box 0's badge is tagged, because setVisible looks it up to hide it together
            // with the other time-bonus widgets.
            percentageBg.setTag(isFirstTab ? IMAGE_TIME_BONUS_PERCENTAGE_BG : 0);
            percentageBg.setPosition(isFirstTab? _w - percentageBgSize : _w * 0.5 - 0.5 * percentageBgSize, 0);
            percentageBg.setSize(percentageBgSize, _h * 0.18);
            percentageBg.setContentMode(2);

            ITextViewWidget bonusText = widgetFactory.createTextView();
            container.addView(bonusText);
            // Any index other than 0 or 2 that reaches this point is 3, so it takes the shop
            // multiplier tag.
            bonusText.setTag(index == 0 ? StateVIPAdvantages.LABEL_INFO_TIME_BONUS_MULT :
                                    index == 2 ? StateVIPAdvantages.LABEL_INFO_DAILY_BONUS_MULT :
                                    StateVIPAdvantages.LABEL_INFO_SHOP_BONUS_MULT);
            // The frame is copied only after the badge's position and size are final, so the label
            // covers the badge exactly. Moving this above setSize would copy a stale frame.
            bonusText.setFrame(percentageBg.getFrame());
            Styles.styleText(bonusText, Styles.TextSize.SMALL, Styles.TextWeight.NORMAL);
            bonusText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            bonusText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        }

        // Time-bonus box, from top to bottom: the base value beside the badge (top 18%), the
        // full-twist label (20–60%), and the interval label below the divider (60–100%). The _NONE
        // label covers the same top 60% on its own, and setVisible hides the upper widgets
        // whenever it is shown.
        if (index == 0) {
            ITextViewWidget timesTextView = widgetFactory.createTextView();
            container.addView(timesTextView);
            timesTextView.setTag(StateVIPAdvantages.LABEL_INFO_TIME_BONUS_TWISTS_BASE);
            // The base label is right-aligned within the left 55%, so its text ends just short of
            // the badge, which starts at 60%.
            timesTextView.setSize(_w * 0.55, _h * 0.18);
            timesTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            timesTextView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
            Styles.styleText(timesTextView, Styles.TextSize.SMALL);
            timesTextView.setTextStyle(ITextViewWidget.TEXTSTYLE_STRIKETHROUGH);
            timesTextView.setText("12345");

            IAdvancedTextViewWidget twistsTextFull = widgetFactory.createAdvancedTextView();
            container.addView(twistsTextFull);
            twistsTextFull.setTag(StateVIPAdvantages.LABEL_INFO_TIME_BONUS_TWISTS_FULL);
            twistsTextFull.setY(_h * 0.2);
            twistsTextFull.setSize(_w, _h * 0.4);
            Styles.styleText(twistsTextFull, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
            twistsTextFull.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            twistsTextFull.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

            IAdvancedTextViewWidget twistsTextFullNone = widgetFactory.createAdvancedTextView();
            container.addView(twistsTextFullNone);
            twistsTextFullNone.setTag(StateVIPAdvantages.LABEL_INFO_TIME_BONUS_TWISTS_FULL_NONE);
            twistsTextFullNone.setSize(_w, _h * 0.6);
            Styles.styleText(twistsTextFullNone, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
            twistsTextFullNone.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            twistsTextFullNone.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

            IAdvancedTextViewWidget intervalLabel = widgetFactory.createAdvancedTextView();
            container.addView(intervalLabel);
            intervalLabel.setTag(StateVIPAdvantages.LABEL_INFO_TIME_BONUS_INTERVAL);
            intervalLabel.setY(_h * 0.6);
            intervalLabel.setSize(_w, _h * 0.4);
            Styles.styleText(intervalLabel, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
            intervalLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            intervalLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        }

        // Video box: the ad-stack label fills the area above the divider (top 60%) and the
        // interval label the area below it (bottom 40%). This box has no badge.
        if (index == 1) {
            IAdvancedTextViewWidget adStackTextView = widgetFactory.createAdvancedTextView();
            container.addView(adStackTextView);
            adStackTextView.setTag(StateVIPAdvantages.LABEL_INFO_VIDEO_ADS_STACK);
            adStackTextView.setSize(_w, _h * 0.6);
            Styles.styleText(adStackTextView, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
            adStackTextView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            adStackTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

            IAdvancedTextViewWidget intervalTextView = widgetFactory.createAdvancedTextView();
            container.addView(intervalTextView);
            intervalTextView.setTag(StateVIPAdvantages.LABEL_INFO_VIDEO_ADS_INTERVAL);
            intervalTextView.setY(_h * 0.6);
            intervalTextView.setSize(_w, _h * 0.4);
            Styles.styleText(intervalTextView, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
            intervalTextView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            intervalTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        }

        if (index == 0 || index == 1) {
            // Boxes 0 and 1 get a one-pixel line at 60% of the holder height, the boundary between
            // their upper and lower labels.
            IViewWidget dividerLine = getWidgetFactory().createColoredRect(0x40FFFFFF);
            container.addView(dividerLine);
            dividerLine.setY(container.getHeight() * 0.6);
            dividerLine.setSize(container.getWidth(), 1);
        }

        // The daily and shop boxes show fixed text, resolved once from resources, filling the area
        // under the badge from 20% down. It has no tag, so nothing updates it after the build.
        if (index == 2 || index == 3) {
            ITextViewWidget infoText = widgetFactory.createTextView();
            container.addView(infoText);
            infoText.setY(_h * 0.2);
            infoText.setSize(_w, _h * 0.8);
            Styles.styleText(infoText, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
            infoText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

            final String infoTextLoca = (index == 2) ? "loc_vip_advantages_info_daily" : "loc_vip_advantages_info_shop_promotion";
            infoText.setText(resources.getString(infoTextLoca));
        }
    }

    /**
     * Builds an untagged, centred white label with fixed text. It serves the info-box headers,
     * whose text is resolved before this call.
     */
    private ITextViewWidget createTextView(IWidgetFactory widgetFactory, IFrameLayoutWidget container, String label, WidgetRect rect) {
        ITextViewWidget textView = widgetFactory.createTextView();
        container.addView(textView);

        textView.setText(label);
        Styles.styleText(textView, Styles.TextSize.NORMAL);
        textView.setFrame(rect);
        textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        textView.setTextColor(0xFFFFFFFF);
        textView.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float)(Styles.getReferenceScreenSize() * 0.027f));
        return textView;
    }

    /**
     * The first and third values are the horizontal gap; the second and fourth are half the
     * vertical gap. Each is truncated to int. Example: gaps of 20 and 15 give (20, 7, 20, 7).
     */
    @Override
    protected Rect getContentInsets() {
        final int vGap = (int)(Styles.getDefaultVerticalGapSize() * 0.5);
        final int hGap = (int)Styles.getDefaultHorizontalGapSize();
        return new Rect(hGap, vGap, hGap, vGap);
    }

    /**
     * The base handling always runs first. For the TWISTS_FULL_NONE tag only, and only when the
     * root exists and all four time-bonus widgets are found, each of them gets the opposite
     * visibility. Showing the _NONE label hides the base value, badge, multiplier and full-twist
     * label; hiding it shows them again. If any lookup returns null, none of them change.
     */
    @Override
    public void setVisible(IView v, int tag, boolean visible) {
        super.setVisible(v, tag, visible);

        IViewWidget container = getRoot();
        if (tag == StateVIPAdvantages.LABEL_INFO_TIME_BONUS_TWISTS_FULL_NONE && container != null) {
            IViewWidget timesBaseLabel = container.findByTag(StateVIPAdvantages.LABEL_INFO_TIME_BONUS_TWISTS_BASE);
            IViewWidget image =  container.findByTag(IMAGE_TIME_BONUS_PERCENTAGE_BG);
            IViewWidget bonusMult = container.findByTag(StateVIPAdvantages.LABEL_INFO_TIME_BONUS_MULT);
            IViewWidget timeTwistsFull = container.findByTag(StateVIPAdvantages.LABEL_INFO_TIME_BONUS_TWISTS_FULL);

            if (timesBaseLabel != null && image != null && bonusMult != null && timeTwistsFull != null) {
                timesBaseLabel.setVisible(!visible);
                image.setVisible(!visible);
                bonusMult.setVisible(!visible);
                timeTwistsFull.setVisible(!visible);
            }
        }
    }
}
