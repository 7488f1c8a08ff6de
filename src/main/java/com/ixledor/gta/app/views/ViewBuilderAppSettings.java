/*
 * Builds the settings screen as two columns of framed sections inside a scroll view: game, audio
 * and notifications are stacked in the left column, and about and feedback in the right. Each
 * section helper creates a frame with a placeholder height, stacks a title and rows from the top
 * using a running y cursor spaced by the inset, and then sets the frame's height to where the
 * cursor stopped. The spacing fields are computed in createView and read by every helper, so the
 * helpers only give correct sizes after createView has set them. Version and credit labels sit
 * below the taller column, or near the bottom of the screen when both columns are short.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerAppSettings;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * ViewBuilder for the AppSettings screen
 *
 */
public class ViewBuilderAppSettings extends ViewBuilder {

    private static final boolean SHOW_BOUNDS = false;
    /**
     * An ARGB value: white with alpha 0x22 of 0xff, so each section shows as a faint, lighter
     * panel.
     */
    private static final int CONTAINER_BACKGROUND_COLOR = 0x22ffffff;

    /**
     * Space between the two columns and between stacked sections, set to 1.5% of the screen width.
     */
    private double _gap;
    /**
     * Width of each column: half of the root width after one gap.
     */
    private double _subContainerWidth;
    /**
     * Padding inside each section, used both around rows and between them.
     */
    private double _inset;
    /**
     * Height of one row, taken from the reference screen size rather than the actual screen.
     */
    private double _elementHeight;

    public ViewBuilderAppSettings() {
    }

    @Override
    public IViewWidget createView(Object nativeObject, IView view, State state, IElementAnimationHolder holder,
                                  WidgetRect viewport)
    {
        IWidgetFactory widgetFactory = getWidgetFactory();
        IFrameLayoutWidget root = widgetFactory.createFrameLayoutFromNativeView(nativeObject);

        double width = root.getWidth();
        double height = root.getHeight();

        // Gap and inset follow the screen width, not the root width. A 1000px-wide screen gives a
        // 15px gap and a 12px inset.
        _gap = widgetFactory.getScreenWidth() * 0.015;
        _inset = widgetFactory.getScreenWidth() * 0.012;

        _elementHeight = Styles.getReferenceScreenSize() * 0.07;

        // With a 1000px-wide root and a 15px gap, each column is 492.5 wide and the right column
        // starts at 507.5.
        _subContainerWidth = (width - _gap) / 2;
        double column2X = (_subContainerWidth + _gap);

        IScrollViewWidget scrollView = widgetFactory.createScrollView(false);
        // Every section is added to this full-size scroll view, so the whole screen scrolls when
        // the content is taller than the root.
        root.addView(scrollView);
        scrollView.setSize(width, height);

        double row1Y = 0;
        double gameContainerY = row1Y;
        final IFrameLayoutWidget gameContainer = addGameContainer(widgetFactory, scrollView, 0, gameContainerY, view);
        // The cursor can advance by the container's height because each helper sets that height
        // before it returns.
        gameContainerY += gameContainer.getHeight() + _gap;

        double audioContainerY = gameContainerY; // set from upper elements bottom
        final IFrameLayoutWidget audioContainer = addAudioContainer(widgetFactory, scrollView, 0, audioContainerY);
        audioContainerY += audioContainer.getHeight() + _gap;

        double notificationsContainerY = audioContainerY; // set from upper elements bottom
        final IFrameLayoutWidget notificationsContainer = addNotificationsContainer(widgetFactory, scrollView, 0, notificationsContainerY);

        // The right column starts at the same top as the left column, so the two columns grow side
        // by side.
        double row2Y = row1Y;
        double aboutUsContainerY = row2Y;
        final IFrameLayoutWidget aboutUsContainer = addAboutUsContainer(widgetFactory, scrollView, column2X, aboutUsContainerY);
        aboutUsContainerY += aboutUsContainer.getHeight() + _gap;

        double feedbackContainerY = aboutUsContainerY; // set from upper elements bottom
        final IFrameLayoutWidget feedbackContainer = addFeedbackContainer(widgetFactory, scrollView, column2X, feedbackContainerY);


        // When the columns are short, the labels sit two rows above the bottom; otherwise they sit
        // directly under the lower column, with no extra gap. With a 600px height and 50px rows,
        // the floor is 500, so columns ending at 420 and 380 give 500, while a column ending at
        // 560 gives 560.
        double bottomInfoY = Math.max(height - _elementHeight * 2, Math.max(
                (notificationsContainer.getY() + notificationsContainer.getHeight()),
                (feedbackContainer.getY() + feedbackContainer.getHeight())
        ));

        double infoTextsY = bottomInfoY;
        double infoTextsHeight = _elementHeight * 0.9;

        final ITextViewWidget versionLabel = widgetFactory.createTextView();
        scrollView.addView(versionLabel);
        versionLabel.setTag(ControllerAppSettings.LABEL_VERSION);
        versionLabel.setPosition(0, infoTextsY);
        versionLabel.setSize(width, infoTextsHeight);
        versionLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
        Styles.styleText(versionLabel, Styles.TextSize.NORMAL);
        // Only the version label advances the cursor. The next two labels share the second row:
        // one is left-aligned in half the width and the other is right-aligned across the full
        // width, so they appear at opposite ends of the same line.
        infoTextsY += versionLabel.getHeight();

        final ITextViewWidget ixledorLabel = widgetFactory.createTextView();
        scrollView.addView(ixledorLabel);
        ixledorLabel.setTag(ControllerAppSettings.LABEL_IXLEDOR);
        ixledorLabel.setPosition(0, infoTextsY);
        ixledorLabel.setSize(_subContainerWidth, infoTextsHeight);
        ixledorLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        Styles.styleText(ixledorLabel, Styles.TextSize.NORMAL);

        final ITextViewWidget versionNrLabel = widgetFactory.createTextView();
        scrollView.addView(versionNrLabel);
        versionNrLabel.setTag(ControllerAppSettings.LABEL_VERSION_NR);
        versionNrLabel.setPosition(0, infoTextsY);
        versionNrLabel.setSize(width, infoTextsHeight);
        versionNrLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
        Styles.styleText(versionNrLabel, Styles.TextSize.NORMAL);

        return root;
    }

    private IFrameLayoutWidget addGameContainer(IWidgetFactory widgetFactory, IScrollViewWidget scrollView, double x, double y, IView view) {
        IFrameLayoutWidget gameContainer = widgetFactory.createFrameLayout(_subContainerWidth, 1); // height is set at the end of this method
        scrollView.addView(gameContainer);
        gameContainer.setPosition(x, y);
        gameContainer.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

        double elementY = _inset;

        // add container title
        final ITextViewWidget gameLabel = addSubTitle(ControllerAppSettings.LABEL_GAME, gameContainer, _inset, elementY);
        elementY += gameLabel.getHeight() + _inset;

        // The download row appears only when the property is exactly Boolean.TRUE. A null value or
        // any other value hides it.
        boolean isGameIconsDownloadVisible = Boolean.TRUE.equals(view.getProperty("propertyIconDownloadVisible"));
        if (isGameIconsDownloadVisible) {
            // The label takes the left half minus one inset, and the button starts at the
            // horizontal middle of the section.
            double buttonContainerWidth = ((gameContainer.getWidth() / 2) - _inset);

            final ITextViewWidget downloadLabel = addTextView(ControllerAppSettings.LABEL_GAME_ICONS, gameContainer, _inset, elementY, buttonContainerWidth);

            final IButtonWidget downloadButton = addButton(ControllerAppSettings.BUTTON_DOWNLOAD, gameContainer, null, (gameContainer.getWidth() / 2), elementY);
            Styles.styleButton(downloadButton, 9);
            // The button fills what remains after the label and two insets. With a 492.5 width and
            // a 12 inset, the label is 234.25 wide and the button is 234.25 wide from x 246.25,
            // which ends at 480.5 and leaves a 12 margin on the right.
            downloadButton.setWidth((gameContainer.getWidth() - buttonContainerWidth) - (2 * _inset));

            // Centres the button vertically on the label: the label's midpoint minus half the
            // button's height.
            double buttonY = downloadLabel.getHeight() / 2 + elementY - downloadButton.getHeight() / 2;
            downloadButton.setY(buttonY);
            // The row is as tall as the taller of the label and the button, so neither overlaps
            // the switch below.
            elementY += Math.max(downloadLabel.getHeight(), downloadButton.getHeight()) + _inset;
        }

        // mega big win
        final ICheckboxWidget megaBigWinSwitch = addSwitch(ControllerAppSettings.CHECKBOX_MEGABIGWIN, gameContainer, _inset, elementY);
        elementY += megaBigWinSwitch.getHeight() + _inset;

        // Each row adds an inset after itself, so the frame ends with one inset of padding below
        // the last row.
        gameContainer.setHeight(elementY);

        return gameContainer;
    }

    private IFrameLayoutWidget addAudioContainer(IWidgetFactory widgetFactory, IScrollViewWidget scrollView, double x, double y) {
        IFrameLayoutWidget audioContainer = widgetFactory.createFrameLayout(_subContainerWidth, 1); // height is set at the end of this method
        scrollView.addView(audioContainer);
        audioContainer.setPosition(x, y);
        audioContainer.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

        double elementY = _inset;

        // add container title
        final ITextViewWidget audioLabel = addSubTitle(ControllerAppSettings.LABEL_AUDIO, audioContainer, _inset, elementY);
        elementY += audioLabel.getHeight() + _inset;

        // music
        final ICheckboxWidget musicSwitch = addSwitch(ControllerAppSettings.CHECKBOX_MUSIC, audioContainer, _inset, elementY);
        elementY += musicSwitch.getHeight() + _inset;

        // sound
        final ICheckboxWidget soundSwitch = addSwitch(ControllerAppSettings.CHECKBOX_SOUND, audioContainer, _inset, elementY);
        // If each widget reports the height set on it, with 50px rows and a 12px inset this
        // section ends at 12+50+12+50+12+50+12 = 198.
        elementY += soundSwitch.getHeight() + _inset;

        audioContainer.setHeight(elementY);

        return audioContainer;
    }

    private IFrameLayoutWidget addNotificationsContainer(IWidgetFactory widgetFactory, IScrollViewWidget scrollView, double x, double y) {
        IFrameLayoutWidget notificationsContainer = widgetFactory.createFrameLayout(_subContainerWidth, 1); // height is set at the end of this method
        scrollView.addView(notificationsContainer);
        notificationsContainer.setPosition(x, y);
        notificationsContainer.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

        double elementY = _inset;

        // add container title
        final ITextViewWidget notificationsLabel = addSubTitle(ControllerAppSettings.LABEL_NOTIFICATIONS, notificationsContainer, _inset, elementY);
        elementY += notificationsLabel.getHeight() + _inset;

        // timed rewards
        final ICheckboxWidget timedRewardsSwitch = addSwitch(ControllerAppSettings.CHECKBOX_TIMED, notificationsContainer, _inset, elementY);
        elementY += timedRewardsSwitch.getHeight() + _inset;

        // shop offers
        final ICheckboxWidget shopOffersSwitch = addSwitch(ControllerAppSettings.CHECKBOX_SHOP, notificationsContainer, _inset, elementY);
        elementY += shopOffersSwitch.getHeight() + _inset;

        // Promotions
        final ICheckboxWidget promotionsAndNewsSwitch = addSwitch(ControllerAppSettings.CHECKBOX_PROMOTIONS_AND_NEWS, notificationsContainer, _inset, elementY);
        elementY += promotionsAndNewsSwitch.getHeight() + _inset;


        notificationsContainer.setHeight(elementY);

        return notificationsContainer;
    }

    private IFrameLayoutWidget addAboutUsContainer(IWidgetFactory widgetFactory, IScrollViewWidget scrollView, double x, double y) {
        IFrameLayoutWidget aboutUsContainer = widgetFactory.createFrameLayout(_subContainerWidth, 1); // height is set at the end of this method
        scrollView.addView(aboutUsContainer);
        aboutUsContainer.setPosition(x, y);
        aboutUsContainer.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

        double elementY = _inset;

        // add container title
        final ITextViewWidget aboutUsLabel = addSubTitle(ControllerAppSettings.LABEL_ABOUT, aboutUsContainer, _inset, elementY);
        elementY += aboutUsLabel.getHeight() + _inset;

        // Each link button is drawn with its icon at the section's horizontal middle. The button
        // is 1.1 rows tall, so the cursor moves a little more than one row per button.
        final IButtonWidget likeButton = addButton(ControllerAppSettings.BUTTON_LIKE, aboutUsContainer, "icon_thumb", _inset, elementY);
        elementY += likeButton.getHeight() + _inset;

        final IButtonWidget ratingButton = addButton(ControllerAppSettings.BUTTON_RATE, aboutUsContainer, "icon_rating", _inset, elementY);
        elementY += ratingButton.getHeight() + _inset;

        final IButtonWidget helpButton = addButton(ControllerAppSettings.BUTTON_HELP, aboutUsContainer, "icon_help", _inset, elementY);
        elementY += helpButton.getHeight() + _inset;

        aboutUsContainer.setHeight(elementY);

        return aboutUsContainer;
    }

    private IFrameLayoutWidget addFeedbackContainer(IWidgetFactory widgetFactory, IScrollViewWidget scrollView, double x, double y) {
        IFrameLayoutWidget feedbackContainer = widgetFactory.createFrameLayout(_subContainerWidth, 1); // height is set at the end of this method
        scrollView.addView(feedbackContainer);
        feedbackContainer.setPosition(x, y);
        feedbackContainer.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

        // The button column starts at the section's middle, matching the download row in the game
        // section.
        double buttonX = feedbackContainer.getWidth() / 2;
        double elementY = _inset;

        // add container title
        final ITextViewWidget feedbackLabel = addSubTitle(ControllerAppSettings.LABEL_FEEDBACK, feedbackContainer, _inset, elementY);
        elementY += feedbackLabel.getHeight() + _inset;

        double buttonContainerWidth = ((feedbackContainer.getWidth() / 2) - _inset);

        // report error
        final ITextViewWidget errorMsgLabel = addTextView(ControllerAppSettings.LABEL_REPORT_ERROR, feedbackContainer, _inset, elementY, buttonContainerWidth);

        final IButtonWidget errorMsgButton = addButton(ControllerAppSettings.BUTTON_REPORT_ERROR, feedbackContainer, null, buttonX, elementY);
        Styles.styleButton(errorMsgButton, 9);
        errorMsgButton.setWidth((feedbackContainer.getWidth() - buttonContainerWidth) - (2 * _inset));

        // The report-error row advances by whichever is taller, the label or the button.
        elementY += Math.max(errorMsgLabel.getHeight(), errorMsgButton.getHeight()) + _inset;

        IButtonWidget supportChatButton;
        // The support chat row exists only when the app config says so; otherwise the section ends
        // after the report-error row.
        if (getAppContext().getAppConfigModel().getChatButtonVisible()) {
            supportChatButton = addButton(ControllerAppSettings.BUTTON_SUPPORT_CHAT, feedbackContainer, "icon_chat", _inset, elementY);
            elementY += supportChatButton.getHeight() + _inset;
        }

        feedbackContainer.setHeight(elementY);

        return feedbackContainer;
    }

    private ITextViewWidget addSubTitle(int tag, IFrameLayoutWidget parent, double x, double y) {
         final ITextViewWidget subTitleTextView = getWidgetFactory().createTextView();
        parent.addView(subTitleTextView);
        subTitleTextView.setTag(tag);
        subTitleTextView.setPosition(x, y);
        // A subtitle spans the parent's width minus an inset on each side and is one row tall.
        subTitleTextView.setSize(parent.getWidth() - (2 * _inset), _elementHeight);
        Styles.styleText(subTitleTextView, Styles.TextSize.NORMAL);
        return subTitleTextView;
    }

    private ITextViewWidget addTextView(int tag, IFrameLayoutWidget parent, double x, double y, double width) {
        final ITextViewWidget subTitleTextView = getWidgetFactory().createTextView();
        parent.addView(subTitleTextView);
        subTitleTextView.setTag(tag);
        subTitleTextView.setPosition(x, y);
        subTitleTextView.setSize(width, _elementHeight);
        Styles.styleText(subTitleTextView, Styles.TextSize.NORMAL);
        // Text rows are centred vertically so they line up with a button placed beside them on the
        // same row.
        subTitleTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        return subTitleTextView;
    }

    private ICheckboxWidget addSwitch(int tag, IFrameLayoutWidget parent, double x, double y) {
        final ICheckboxWidget settingSwitch = getWidgetFactory().createCheckbox();
        parent.addView(settingSwitch);
        settingSwitch.setTag(tag);
        settingSwitch.setImage("toggle_bg_off", "toggle_bg_on", 1);
        settingSwitch.setPosition(x, y);
        // The switch covers the full inner width of the section; the two image names are its off
        // and on backgrounds.
        settingSwitch.setSize(parent.getWidth() - (2 * _inset), _elementHeight);
        settingSwitch.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        return settingSwitch;
    }

    private IButtonWidget addButton(int tag, IFrameLayoutWidget parent, String imageName, double x, double y) {
        if (imageName != null) {
            DSize imageSize = getWidgetFactory().getImageSize(imageName);

            final IImageViewWidget icon = getWidgetFactory().createImageView(imageName);
            // The aspect ratio comes from the image view's own size, so the icon keeps its shape
            // when scaled.
            double rate = icon.getWidth() / icon.getHeight();
            double height = _elementHeight * 0.6;
            // The icon is 60% of a row tall. A 64x32 image on a 50px row becomes 60x30.
            icon.setSize(rate * height, height);
            parent.addView(icon);
            // The icon sits at the section's middle and is centred in the row: (50 - 30) / 2 = 10
            // below the row's top. It is added before the button.
            icon.setPosition(parent.getWidth() / 2, ((_elementHeight - height) / 2) + y);
        }
        final IButtonWidget button = getWidgetFactory().createButton();
        parent.addView(button);
        button.setTag(tag);
        button.setPosition(x, y);

        if (imageName != null) {
            button.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
            button.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            button.setSize(parent.getWidth() - (2 * _inset), _elementHeight * 1.1);
            Styles.styleLinkText(button);
        } else {
            // Buttons without an icon get half a column's width here. Both such callers then set
            // the width again from their label width.
            button.setWidth(_subContainerWidth / 2);
        }

        return button;
    }

}
