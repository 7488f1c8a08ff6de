/*
 * Builds the profile screen as a widget tree and then keeps its vertical layout in step with
 * values set through setViewProperty, setText and setVisible. createView lays out several parts. A
 * scroll view holds an overview row (profile image with nickname and logout button, an XP level
 * arc and a VIP arc), a registered-user block of email, security question and password rows, an
 * optional guest upgrade block, two split lines, a GDPR parent frame, a web-user-info frame and
 * optional delete and consent rows. Three fading message boxes and two blending overlays sit
 * outside the scroll view. Later calls find widgets again by tag on getRoot() and restack them
 * from their current bottoms, so they rely on createView having built the tree first. Scroll
 * offsets set the overlays' alpha through _scrollDist, which setWebUserInfo computes.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.ixledor.gta.app.views.ViewBuilderGdprGeneric;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerUpdateProfile;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IProgressArcWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

import java.util.List;

/**
 * This is the view builder for the UpdateProfile component.
 */
public class ViewBuilderUpdateProfile extends ViewBuilder implements IScrollViewWidgetListener {

	// UI and layout stuff
	private static final double REGISTERED_USER_WIDTH_PADDING	= 0.02;
	/**
	 * Fraction of the shared row rect's height (container.height) used as the top and bottom
	 * padding of each registered-user row, turned into pY in createView.
	 */
	private static final double REGISTERED_USER_HEIGHT_PADDING	= 0.1;
	
	/**
	 * Height of all three overview containers as a fraction of screenWidth, which holds the parent
	 * layout's height in createView.
	 */
	private static final double CONTAINER_USER_OVERVIEW_HEIGHT = 0.31;
	/**
	 * Horizontal gap between the overview containers as a fraction of screenHeight, which holds
	 * the parent layout's width. It is added once before the level container and twice before the
	 * VIP container.
	 */
	private static final double CONTAINER_USER_OVERVIEW_PADDING = 0.03;
	
	private static final double CONTAINER_COMMON_PROFILE_INFO_PADDING = 0.04;
	/**
	 * Together with the level and VIP widths and two paddings this sums to 0.54 + 0.2 + 0.2 + 2 *
	 * 0.03 = 1.0, so the overview row fills the parent width exactly. Change these four values
	 * together or the VIP container will overflow or leave a gap.
	 */
	private static final double CONTAINER_COMMON_PROFILE_INFO_WIDTH = 0.54;
	
	private static final double CONTAINER_LEVEL_INFO_WIDTH = 0.2;
	/**
	 * Vertical padding below the level title as a fraction of the level container's height. It is
	 * also used by updateLevelStarImageFrame, so the star keeps its position relative to the level
	 * background.
	 */
	private static final double CONTAINER_LEVEL_INFO_PADDING = 0.02;
	/**
	 * Fraction of the level container's height given to the level background image.
	 * updateLevelStarImageFrame also divides it by 8 to offset the star, so changing it moves both
	 * widgets.
	 */
	private static final double USER_LEVEL_PROGRESS_BACKGROUND_HEIGHT = 0.7;
	
	private static final double CONTAINER_VIP_INFO_WIDTH = 0.2;
	/**
	 * Vertical padding below the VIP title as a fraction of the VIP container's height. The VIP
	 * badge and the VIP arc both use it, so their offsets stay aligned with the VIP background.
	 */
	private static final double CONTAINER_VIP_INFO_PADDING = 0.02;
	
	private static final int CONTAINER_BACKGROUND_COLOR = 0x22FFFFFF;
	
	/**
	 * Height of each single-line label as a fraction of the parent layout's height. It is used for
	 * titles, values and the nickname, and it also sets the Y used to center the info icons on a
	 * title.
	 */
	private static final double CONTINUOUS_TEXT_HEIGHT		= 0.06;
	/**
	 * Width of the title and value labels in a registered-user row as a fraction of the row width.
	 * This keeps them clear of the edit button that createChangeButton places at 90% of the width.
	 */
	private static final double REGISTERED_USER_LABEL_WIDTH	= 0.8;
	/**
	 * Width of the logout button as a fraction of the nickname label's width. The button shares
	 * the label's X, so both start at the same left edge.
	 */
	private static final double LOGOUT_BUTTON_WIDTH = 0.75;
	
	// Colors
	private static final int COLOR_GREEN		= 0xFF0CC76B;
	/**
	 * Text color given to the success and failure message boxes. The mail update box uses
	 * COLOR_GREEN instead.
	 */
	private static final int COLOR_NEUTRAL		= 0xFFFFFFFF;
	
	// Tags
	private static final int SCROLL_VIEW = Tag.getNext();
	/**
	 * Tags let later calls find widgets again with findByTag on the root. Tags for labels and
	 * buttons the controller fills in come from ControllerUpdateProfile, and only layout-only
	 * widgets get a tag here.
	 */
	private static final int CONTAINER_REGISTERED_PROFILE = Tag.getNext();
	private static final int CONTAINER_GUEST_PROFILE = Tag.getNext();
	
	private static final int CONTAINER_WEB_USER_INFO = Tag.getNext();
	/**
	 * Tags for the three overview containers. setText uses the level and VIP ones to center their
	 * titles, and updateLayout unhides the common one together with the scroll view.
	 */
	private static final int CONTAINER_COMMON_PROFILE_INFO = Tag.getNext();
	private static final int CONTAINER_DELETE = Tag.getNext();
	private static final int CONTAINER_CONSENT = Tag.getNext();
	
	private static final int IMAGE_PROFILE = Tag.getNext();
	/**
	 * Split line tags. updateLayout gives the two lines their Y once the guest state and the GDPR
	 * frame height are known. createView leaves them at their default Y.
	 */
	private static final int SPLIT_LINE_1 = Tag.getNext();
	private static final int SPLIT_LINE_2 = Tag.getNext();
	
	private static final int CONTAINER_UPDATE_MAIL = Tag.getNext();
	/**
	 * Message box tags, faded in and out by setVisible when it receives the matching
	 * LABEL_UPDATE_* id from ControllerUpdateProfile.
	 */
	private static final int CONTAINER_UPDATE_SUCCESS = Tag.getNext();
	private static final int CONTAINER_UPDATE_FAILED = Tag.getNext();

	private static final int CONTAINER_LEVEL_INFO = Tag.getNext();
	private static final int IMAGE_LEVEL_INFO = Tag.getNext();
	
	private static final int CONTAINER_VIP_INFO = Tag.getNext();
	private static final int IMAGE_VIP_INFO = Tag.getNext();
	/**
	 * The star widget whose image and size property_booster_active swaps between the two star
	 * image names below.
	 */
	private static final int IMAGE_LEVEL_STAR = Tag.getNext();

	// Anims
	private static final float UPDATE_MESSAGE_FADE_DURATION = 0.2f;

	// Image constants
	private static final String IMAGE_NAME_LEVEL_STAR_REGULAR = "profile_star";
	/**
	 * Shown in place of the regular star while property_booster_active is true.
	 * updateLevelStarImageFrame then scales it to 80% and moves it down a little.
	 */
	private static final String IMAGE_NAME_LEVEL_STAR_XP_BOOSTED = "profile_boosted_xp_icon";
	
	// blending
	private IImageViewWidget _blenderTop;
	/**
	 * Overlay images kept so onScroll can change their alpha without a tag lookup. onReleaseView
	 * sets them back to null so onScroll does nothing after release.
	 */
	private IImageViewWidget _blenderBottom;
	/**
	 * Scroll distance that onScroll divides the offset by. setWebUserInfo sets it to the bottom of
	 * the lowest of the web-info frame, the delete row and the consent row. It stays 0 until that
	 * method runs.
	 */
	private double _scrollDist;

	/**
	 * Vertical spacing unit: 1% of the parent layout's height. It is reused as the gap between
	 * rows, and doubled or quadrupled around split lines and buttons.
	 */
	private double _defaultGapY;
	/**
	 * Gap between a centered title and its info icon: 0.6% of the parent layout's width. It is
	 * used only by updateCenteredTitle.
	 */
	private double _gapX;

	/**
	 * Full height of the guest block, measured when createView builds it. updateLayout restores
	 * this height for guest accounts after collapsing the block to 1 for registered ones. It stays
	 * 0 if the guest block was never built.
	 */
	private double _guestProfileContainerHeight;

	/**
	 * Shared frame for the web-user-info labels, spanning the full row width at 8% of the parent
	 * height. setWebUserInfo derives the key and value column widths from it.
	 */
	private WidgetRect _textViewAreaSmall;

	// DEBUG
	protected static final boolean SHOW_BOUNDS = false;
	
	/**
	 * Builds the whole tree once and returns the parent layout. All vertical positions here are
	 * first guesses; updateLayout and setWebUserInfo restack the lower sections later, once the
	 * guest state and the web info are known.
	 */
	@Override
	public IViewWidget createView(Object hostElement, IView defaultView, State stateWaitingForComponentRet,
			IElementAnimationHolder elementsAnimationHolder, WidgetRect viewFrame) {
		
		IWidgetFactory widgetFactory = getWidgetFactory();
		IFrameLayoutWidget parentLayout = widgetFactory.createFrameLayoutFromNativeView(hostElement);
		// screenWidth takes the parent layout's height and screenHeight its width. Every later
		// size follows this assignment: vertical sizes are fractions of screenWidth and horizontal
		// ones fractions of screenHeight.
		double screenWidth = parentLayout.getHeight();
		double screenHeight = parentLayout.getWidth();
		
		// Setup the main box
		double containerUserOverviewHeight = screenWidth * CONTAINER_USER_OVERVIEW_HEIGHT;
		// Template row rect: full parent width, 12.5% of the parent height. Its width sizes the
		// registered-user rows and split lines, and its height feeds pY and the split-line
		// thickness.
		WidgetRect container = new WidgetRect(0, 0, screenHeight, screenWidth * 0.125);
		_textViewAreaSmall = new WidgetRect(container.x, 0, container.width, screenWidth * 0.08);
		// These fields are set here, before any helper or later property call reads them.
		// updateLayout, setWebUserInfo, setVisible and updateCenteredTitle all depend on these
		// values.
		_defaultGapY = 0.01 * screenWidth;
		_gapX = screenHeight * 0.006;

		// The scroll view fills the parent layout and holds every section except the message boxes
		// and the blending overlays. Those are added to parentLayout directly, so they stay fixed
		// while the content scrolls.
		IScrollViewWidget scrollView = widgetFactory.createScrollView(false);
		parentLayout.addView(scrollView);
		scrollView.setTag(SCROLL_VIEW);
		scrollView.setFrame(new WidgetRect(0, 0, screenHeight, screenWidth));
		
		IFrameLayoutWidget centerProfileInfoContainer = widgetFactory.createFrameLayout(screenHeight * CONTAINER_COMMON_PROFILE_INFO_WIDTH, containerUserOverviewHeight);
		scrollView.addView(centerProfileInfoContainer);
		centerProfileInfoContainer.setTag(CONTAINER_COMMON_PROFILE_INFO);
		centerProfileInfoContainer.setSize(screenHeight * CONTAINER_COMMON_PROFILE_INFO_WIDTH, containerUserOverviewHeight);

		IFrameLayoutWidget levelContainer = widgetFactory.createFrameLayout(screenHeight * CONTAINER_LEVEL_INFO_WIDTH, containerUserOverviewHeight);
		scrollView.addView(levelContainer);
		levelContainer.setTag(CONTAINER_LEVEL_INFO);
		levelContainer.setSize(screenHeight * CONTAINER_LEVEL_INFO_WIDTH, containerUserOverviewHeight);
		// Level container X = common container width + one padding. With a parent width of 1000
		// that is 540 + 30 = 570.
		levelContainer.setX(centerProfileInfoContainer.getWidth() + screenHeight * CONTAINER_USER_OVERVIEW_PADDING);

		IFrameLayoutWidget vipContainer = widgetFactory.createFrameLayout(screenHeight * CONTAINER_VIP_INFO_WIDTH, containerUserOverviewHeight);
		scrollView.addView(vipContainer);
		vipContainer.setTag(CONTAINER_VIP_INFO);
		vipContainer.setSize(screenHeight * CONTAINER_VIP_INFO_WIDTH, containerUserOverviewHeight);
		// VIP container X = common width + level width + two paddings. With a parent width of 1000
		// that is 540 + 200 + 60 = 800, so its 200-wide box ends exactly at 1000.
		vipContainer.setX(centerProfileInfoContainer.getWidth() + levelContainer.getWidth() + 2*screenHeight * CONTAINER_USER_OVERVIEW_PADDING);

		//=========================================================
		// User profile frame and logout button
		//=========================================================
		IImageViewWidget profileImage = widgetFactory.createImageView("profile_image_settings");
		centerProfileInfoContainer.addView(profileImage);
		profileImage.setTag(IMAGE_PROFILE);
        DSize size = profileImage.getImageSize();
        // The profile image is scaled to 80% of the container height while keeping its source
        // aspect ratio. For a 300x200 source and a 100-high container, the height is 80 and the
        // width is 300 / 200 * 80 = 120.
        double desiredProfileImageHeight = 0.8*centerProfileInfoContainer.getHeight();
        profileImage.setSize(size.width / (size.height*1.0) * desiredProfileImageHeight, desiredProfileImageHeight);
        profileImage.centerVertical();

		//=========================================================
		// Nickname label and logout button
		//=========================================================
		IAdvancedTextViewWidget nicknameLabel = widgetFactory.createAdvancedTextView();
		centerProfileInfoContainer.addView(nicknameLabel);
		Styles.styleText(nicknameLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.HIGHLIGHT);
		nicknameLabel.setTag(ControllerUpdateProfile.LABEL_NICKNAME);
		// The nickname takes the width left of the image minus two paddings. With a container
		// width of 540, an image width of 120 and a 4% padding (21.6, cast to 21), the width is
		// 540 - 120 - 42 = 378.
		nicknameLabel.setWidth(centerProfileInfoContainer.getWidth() - profileImage.getWidth()
				- (int)(centerProfileInfoContainer.getWidth() * CONTAINER_COMMON_PROFILE_INFO_PADDING * 2));
		nicknameLabel.setHeight(CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		// The nickname starts one padding to the right of the image. The logout button reuses this
		// X, so moving the label moves both.
		nicknameLabel.setX(profileImage.getWidth() + (int)(centerProfileInfoContainer.getWidth() * CONTAINER_COMMON_PROFILE_INFO_PADDING) );
		nicknameLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		IButtonWidget logoutButton = widgetFactory.createButton();
		centerProfileInfoContainer.addView(logoutButton);
		Styles.styleButton(logoutButton, 12);
		logoutButton.setMaxNumberOfLines(1);
		logoutButton.setTag(ControllerUpdateProfile.BUTTON_LOGOUT);
		logoutButton.setX(nicknameLabel.getX());
		// A starting Y only. When the controller calls setVisible with BUTTON_LOGOUT, the nickname
		// and the button are restacked around the profile image's center.
		logoutButton.setY(centerProfileInfoContainer.getHeight() * 0.5);
		logoutButton.setWidth(nicknameLabel.getWidth() * LOGOUT_BUTTON_WIDTH);

		//=========================================================
		// USER LEVEL
		//=========================================================
		ITextViewWidget levelLabel = widgetFactory.createTextView();
		levelContainer.addView(levelLabel);
		Styles.styleText(levelLabel, Styles.TextSize.NORMAL);
		levelLabel.setTag(ControllerUpdateProfile.LABEL_LEVEL_TITLE);
		levelLabel.setHeight(CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		levelLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		levelLabel.setMaxNumberOfLines(1);

		// The level title and its info icon get no X here. setText calls updateCenteredTitle once
		// the title text is known, and that places both as one centered group.
		IImageViewWidget levelInfoImage = widgetFactory.createImageView("profile_icon_info");
		levelContainer.addView(levelInfoImage);
		levelInfoImage.setTag(IMAGE_LEVEL_INFO);
        size = levelInfoImage.getImageSize();
        double desiredInfoImageHeight = 0.12*levelContainer.getHeight();
        levelInfoImage.setSize(size.width / (size.height*1.0) * desiredInfoImageHeight, desiredInfoImageHeight);
        // Vertically the icon is centered on half the title's height, so it lines up with the
        // centered title text.
        levelInfoImage.alignAround(0, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight() / 2, 32);

		IImageViewWidget levelImage = widgetFactory.createImageView("profile_bg_user_level");
		levelContainer.addView(levelImage);
        size = levelImage.getImageSize();
        // The level background width keeps the source aspect ratio at 70% of the container height.
        // desiredBackgroundWidth is reused below so the next-level plate has the same width.
        double desiredBackgroundHeight = USER_LEVEL_PROGRESS_BACKGROUND_HEIGHT*levelContainer.getHeight();
        double desiredBackgroundWidth = size.width / (size.height * 1.0) * desiredBackgroundHeight;
        levelImage.setSize(desiredBackgroundWidth, desiredBackgroundHeight);
		levelImage.setY(levelLabel.getBottom() + levelContainer.getHeight() * CONTAINER_LEVEL_INFO_PADDING);
		levelImage.alignAround(levelContainer.getWidth() / 2, 0, 3);

		// The arc is shrunk by 10% of the background height and moved down by half of that, so it
		// sits centered inside the background. For a height of 140 the inset is 14: the arc is 126
		// high and shifted down by 7.
		int arcInset = (int)(levelImage.getHeight() * 0.1);
		IProgressArcWidget levelProgressBackground = widgetFactory.createProgressArcWidget();
		levelContainer.addView(levelProgressBackground);
		levelProgressBackground.setAngles(220, 140);
		levelProgressBackground.setThickness(0.2);
		Styles.styleProgressArc(levelProgressBackground, Styles.ProgressArcColorScheme.BLUE_GREEN);
		levelProgressBackground.setTag(ControllerUpdateProfile.VALUESELECTOR_XP_PROGRESS);
		levelProgressBackground.setSize(levelImage.getWidth() -  arcInset, levelImage.getHeight() - arcInset);
		// The padding term uses centerProfileInfoContainer's height. All three overview containers
		// share containerUserOverviewHeight, so this matches the level container's height.
		levelProgressBackground.setY(levelLabel.getBottom() + arcInset / 2.0f + centerProfileInfoContainer.getHeight() * CONTAINER_LEVEL_INFO_PADDING * 1.3);
		levelProgressBackground.alignAround(levelContainer.getWidth() / 2, 0, 3);
		levelProgressBackground.setClickable(false);

		IImageViewWidget levelImageStar = widgetFactory.createImageView(IMAGE_NAME_LEVEL_STAR_REGULAR);
		levelContainer.addView(levelImageStar);
		levelImageStar.setTag(IMAGE_LEVEL_STAR);
        // The star's size and Y come from the shared helper, so the initial layout matches what
        // property_booster_active produces when it passes false.
        updateLevelStarImageFrame(levelImageStar, false, levelContainer, levelLabel);

		// Next level background
		IImageViewWidget nextLevelImage = widgetFactory.createImageView("profile_level_bg");
		levelContainer.addView(nextLevelImage);
        double desiredNextLevelHeight = screenWidth * 0.1;
		// same width as the level background
		nextLevelImage.setSize(desiredBackgroundWidth, desiredNextLevelHeight);
		// The plate starts at the background image's height, not at its bottom. Its Y therefore
		// ignores the background's own Y offset below the title.
		nextLevelImage.setY(levelImage.getHeight());
		nextLevelImage.alignAround(levelContainer.getWidth() / 2, 0, 3);

		ITextViewWidget currentLevel = widgetFactory.createTextView();
		levelContainer.addView(currentLevel);
		Styles.styleText(currentLevel, Styles.TextWeight.BOLD);
		currentLevel.setTag(ControllerUpdateProfile.LABEL_CURRENT_LEVEL);
		currentLevel.setWidth(levelContainer.getWidth());
		currentLevel.setHeight(CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		currentLevel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL)*1.2f);
		currentLevel.setY(levelImage.getHeight() + levelLabel.getHeight() /3);
		currentLevel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		currentLevel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// An imageless button sized to the whole level container, added last. Taps anywhere in the
		// level box go through BUTTON_CURRENT_LEVEL.
		IButtonWidget levelInfoButton = widgetFactory.createButton();
		levelContainer.addView(levelInfoButton);
		levelInfoButton.setTag(ControllerUpdateProfile.BUTTON_CURRENT_LEVEL);
		levelInfoButton.setHeight(levelContainer.getHeight());
		levelInfoButton.setWidth(levelContainer.getWidth());

		//=========================================================
		// VIP LEVEL DISPLAY
		//=========================================================

		// Label
		ITextViewWidget vipLabel = widgetFactory.createTextView();
		vipContainer.addView(vipLabel);
		Styles.styleText(vipLabel, Styles.TextSize.NORMAL);
		vipLabel.setTag(ControllerUpdateProfile.LABEL_VIP_TITLE);
		vipLabel.setHeight(CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		vipLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		vipLabel.setMaxNumberOfLines(1);

		// Info button small icon
		IImageViewWidget vipInfoImage = widgetFactory.createImageView("profile_icon_info");
		vipContainer.addView(vipInfoImage);
		vipInfoImage.setTag(IMAGE_VIP_INFO);
        size = vipInfoImage.getImageSize();
        desiredInfoImageHeight = 0.12*vipContainer.getHeight();
        vipInfoImage.setSize(size.width / (size.height*1.0) * desiredInfoImageHeight, desiredInfoImageHeight);
        vipInfoImage.alignAround(0, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight() / 2, 32);


		// Big vip level background
		IImageViewWidget vipImage = widgetFactory.createImageView("profile_bg_user_vip");
		vipContainer.addView(vipImage);
        size = vipImage.getImageSize();
        desiredBackgroundHeight = 0.6 * vipContainer.getHeight();
        desiredBackgroundWidth = size.width / (size.height*1.0) * desiredBackgroundHeight;
        vipImage.setSize(desiredBackgroundWidth, desiredBackgroundHeight);
		vipImage.setY(vipLabel.getBottom() + vipContainer.getHeight() * CONTAINER_VIP_INFO_PADDING);
		vipImage.alignAround(vipContainer.getWidth() / 2, 0, 3);

		// VIP Level icon
		UserModel userModel = ((ComponentApp)getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getUserModel();


		// When the user has no VIP status, null is passed as the level. If the use case returns no
		// resource name for that, no badge image is created.
		String resourceIconName = VIPLevelUseCases.getBadgeResourceNameForLevel(userModel.getVipStatus() != null ? userModel.getVipStatus().getLevel() : null , false);
		if (resourceIconName != null) {
			IImageViewWidget vipLevelImage = widgetFactory.createImageView(resourceIconName);
			vipContainer.addView(vipLevelImage);
			size = vipLevelImage.getImageSize();
			double vipLevelImageWidth = size.width / (size.height * 1.0) * (vipContainer.getHeight() * 0.45);
			vipLevelImage.setSize(vipLevelImageWidth, vipContainer.getHeight() * 0.45);
			// The badge sits below the title, one padding plus 7.5% of the container height down,
			// so it lands inside the VIP background drawn above.
			vipLevelImage.setY(vipLabel.getHeight() + vipContainer.getHeight() * CONTAINER_VIP_INFO_PADDING + vipContainer.getHeight() * 0.075);
			vipLevelImage.alignAround(vipContainer.getWidth() / 2, 0, 3);
		}

		// Progress
		int arcInsetVip = (int)(vipImage.getHeight() * 0.1);
		// The VIP arc takes its two colors from the level-specific palette. colors must therefore
		// hold at least two entries, the same null-level rule applies as for the badge, and only
		// the first two entries are used.
		int[] colors = VIPLevelUseCases.getVipColorsForLevel(userModel.getVipStatus() != null ? userModel.getVipStatus().getLevel() : null);

		IProgressArcWidget vipProgressBackground = widgetFactory.createProgressArcWidget();
		vipContainer.addView(vipProgressBackground);
		vipProgressBackground.setTag(ControllerUpdateProfile.VALUESELECTOR_VIP_PROGRESS);
		// The VIP arc uses the same inset-and-shift scheme as the level arc, but relative to the
		// VIP background's size stored in desiredBackgroundWidth and desiredBackgroundHeight.
		vipProgressBackground.setSize(desiredBackgroundWidth - arcInsetVip, desiredBackgroundHeight - arcInsetVip);
		vipProgressBackground.setAngles(180, 180);
		vipProgressBackground.setThickness(0.1);
		vipProgressBackground.setColors(colors[0], colors[1]);
		vipProgressBackground.setY(vipLabel.getBottom() + arcInsetVip / 2.0f + vipContainer.getHeight() * CONTAINER_VIP_INFO_PADDING * 1.3);
		vipProgressBackground.alignAround(vipContainer.getWidth() / 2, 0, 3);
		vipProgressBackground.setClickable(false);

		// VIP Level label
		IAdvancedTextViewWidget vipLevelLabel = widgetFactory.createAdvancedTextView();
		vipContainer.addView(vipLevelLabel);

		Styles.styleText(vipLevelLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.HIGHLIGHT);
		vipLevelLabel.setTag(ControllerUpdateProfile.LABEL_VIP_LEVEL);
		vipLevelLabel.setWidth(vipContainer.getWidth());
		vipLevelLabel.setHeight(CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		vipLevelLabel.setY(vipImage.getBottom());
		vipLevelLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		// An imageless button covering the whole VIP container, like the level button, so the
		// whole VIP box responds to BUTTON_VIP.
		IButtonWidget vipButton = widgetFactory.createButton();
		vipContainer.addView(vipButton);
		vipButton.setTag(ControllerUpdateProfile.BUTTON_VIP);
		vipButton.setHeight(vipContainer.getHeight());
		vipButton.setWidth(vipContainer.getWidth());

		//=========================================================
		// User profile values
		//=========================================================

		// Calculate positions
		double registeredProfileContentY = containerUserOverviewHeight + screenWidth * 0.02;

		// Registered user profile container
		IFrameLayoutWidget registeredUserProfileContainer = widgetFactory
				.createFrameLayout((int) screenHeight, 1);

		// Created 1 high and resized once the password row's bottom is known.
		scrollView.addView(registeredUserProfileContainer);
		registeredUserProfileContainer.setTag(CONTAINER_REGISTERED_PROFILE);
		registeredUserProfileContainer.setY(registeredProfileContentY);

		// ========== LABELS ==========
		IFrameLayoutWidget emailFrame = widgetFactory.createFrameLayout(container.width, 1);
		registeredUserProfileContainer.addView(emailFrame);
		emailFrame.setTag(Tag.getNext());
		emailFrame.setPosition(container.x, this._defaultGapY);
		emailFrame.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

		// x is the label width (80% of the row), pX the left inset (2% of the row width) and pY
		// the top and bottom inset (10% of the 12.5% row height).
		double x = container.width * REGISTERED_USER_LABEL_WIDTH;
		double pX = container.width * REGISTERED_USER_WIDTH_PADDING;
		double pY = container.height * REGISTERED_USER_HEIGHT_PADDING;

		ITextViewWidget emailTitle = widgetFactory.createTextView();
		emailFrame.addView(emailTitle);
		Styles.styleText(emailTitle, Styles.TextSize.NORMAL);
		emailTitle.setTag(ControllerUpdateProfile.LABEL_EMAIL_TITLE);
		// make sure that width of these labels are not bigger than the containers
		emailTitle.setSize(x, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		emailTitle.setPosition(pX, pY);
		emailTitle.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		ITextViewWidget emailValue = widgetFactory.createTextView();
		emailFrame.addView(emailValue);
		Styles.styleText(emailValue, Styles.TextWeight.BOLD);
		emailValue.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL)*1.2f);
		emailValue.setTag(ControllerUpdateProfile.LABEL_CURRENT_EMAIL);
		emailValue.setSize(x, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		emailValue.setPosition(emailTitle.getX(), emailTitle.getBottom());
		emailValue.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		emailValue.setY(emailTitle.getBottom());
		// Row height = title + value + top and bottom inset. With labels of 36 each and pY of 5
		// the row is 82 high.
		emailFrame.setHeight(emailValue.getHeight() + emailTitle.getHeight() + 2 * pY);

		// Must run after setHeight above, since createChangeButton sizes and positions the button
		// from the row's height.
		createChangeButton(widgetFactory, emailFrame, ControllerUpdateProfile.BUTTON_UPDATE_EMAIL, container);

		IFrameLayoutWidget securityQuestionFrame = widgetFactory.createFrameLayout(container.width, 1);
		registeredUserProfileContainer.addView(securityQuestionFrame);
		securityQuestionFrame.setTag(Tag.getNext());
		// Each row starts one gap below the previous row's bottom. A row inserted between them
		// must update the next row's Y too.
		securityQuestionFrame.setPosition(container.x, emailFrame.getFrame().getBottom() + this._defaultGapY);
		securityQuestionFrame.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

		ITextViewWidget secuirtyQuestionTitle = widgetFactory.createTextView();
		securityQuestionFrame.addView(secuirtyQuestionTitle);
		Styles.styleText(secuirtyQuestionTitle, Styles.TextSize.NORMAL);
		secuirtyQuestionTitle.setTag(ControllerUpdateProfile.LABEL_SECURITY_QUESTION_TITLE);
		secuirtyQuestionTitle.setSize(x, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		secuirtyQuestionTitle.setPosition(pX , pY);
		secuirtyQuestionTitle.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		ITextViewWidget securityQuestionValue = widgetFactory.createTextView();
		securityQuestionFrame.addView(securityQuestionValue);
		Styles.styleText(securityQuestionValue, Styles.TextWeight.BOLD);
		securityQuestionValue.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL)*1.2f);
		securityQuestionValue.setTag(ControllerUpdateProfile.LABEL_CURRENT_SECURITY_QUESTION);
		securityQuestionValue.setSize(x, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		securityQuestionValue.setPosition(secuirtyQuestionTitle.getX(), secuirtyQuestionTitle.getBottom());
		securityQuestionValue.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		securityQuestionFrame.setHeight(secuirtyQuestionTitle.getHeight() + securityQuestionValue.getHeight() + 2 * pY);

		createChangeButton(widgetFactory, securityQuestionFrame, ControllerUpdateProfile.BUTTON_UPDATE_SECURITY_QUESTION, container);

		IFrameLayoutWidget passwordFrame = widgetFactory.createFrameLayout(container.width, 1);
		registeredUserProfileContainer.addView(passwordFrame);
		passwordFrame.setTag(Tag.getNext());
		passwordFrame.setPosition(container.x, securityQuestionFrame.getFrame().getBottom() + this._defaultGapY);
		passwordFrame.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

		ITextViewWidget passwordTitle = widgetFactory.createTextView();
		passwordFrame.addView(passwordTitle);
		Styles.styleText(passwordTitle, Styles.TextSize.NORMAL);
		passwordTitle.setTag(ControllerUpdateProfile.LABEL_PASSWORD_TITLE);
		passwordTitle.setSize(x, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		passwordTitle.setPosition(pX, pY);
		passwordTitle.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		ITextViewWidget passwordValue = widgetFactory.createTextView();
		passwordFrame.addView(passwordValue);
		Styles.styleText(passwordValue, Styles.TextWeight.BOLD);
		passwordValue.setTag(ControllerUpdateProfile.LABEL_CURRENT_PASSWORD);
		passwordValue.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL)*1.2f);
		passwordValue.setSize(x, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight());
		passwordValue.setPosition(passwordTitle.getX(), passwordTitle.getBottom());
		passwordValue.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		passwordFrame.setHeight(passwordTitle.getHeight() + passwordValue.getHeight() + 2*pY);

		createChangeButton(widgetFactory, passwordFrame, ControllerUpdateProfile.BUTTON_UPDATE_PASSWORD, container);

		registeredUserProfileContainer.setHeight((int)passwordFrame.getFrame().getBottom() + this._defaultGapY);

		//=========================================================
		// Guest user description
		//=========================================================
		if (!getAppContext().getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME)) {
			IFrameLayoutWidget guestUserContainer = widgetFactory.createFrameLayout(screenHeight, 1);
			scrollView.addView(guestUserContainer);
			guestUserContainer.setTag(CONTAINER_GUEST_PROFILE);
			guestUserContainer.setY(registeredProfileContentY);

			// background
			IImageViewWidget image = widgetFactory.createImageView("profile_bg_image_loggedout");
			guestUserContainer.addView(image);
			size = image.getImageSize();
			// Unlike the other images, this one fixes the width to the row width and derives the
			// height from the aspect ratio. The height is later overwritten to span the whole
			// block.
			double desiredHeight = size.height / (size.width * 1.0) * container.width;
			image.setSize(container.width, desiredHeight);
			image.setX(container.x);
			image.setAlpha(0.1f);


			// The title is sized and positioned before the light box because the box's Y depends
			// on the title's bottom. It is added to the container only after the free-spin text.
			IAdvancedTextViewWidget upperAreaTitle = widgetFactory.createAdvancedTextView();
			upperAreaTitle.setTag(ControllerUpdateProfile.LABEL_UPGRADE_AREA_TITLE);
			upperAreaTitle.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL) * 1.1f);
			upperAreaTitle.setSize(screenHeight * 0.96, CONTINUOUS_TEXT_HEIGHT * parentLayout.getHeight() * 1.5);
			upperAreaTitle.setPosition(screenHeight * 0.02, screenWidth * 0.0125);

			final String imageName = "generic_light_box_bg";
			IImageViewWidget imageViewBlue = widgetFactory.createImageView(imageName);
			guestUserContainer.addView(imageViewBlue);
			// The light box starts 6.5% of the parent height below the title. The free-spin text,
			// the upgrade button and the login link are stacked from its Y and bottom.
			imageViewBlue.setFrame(new WidgetRect(screenHeight * 0.14, upperAreaTitle.getBottom() + screenWidth * 0.065, screenHeight * 0.785, screenWidth * 0.21));
			imageViewBlue.setContentMode(2);

			//Image new
			IImageViewWidget imageViewNew = widgetFactory.createImageView(AppUseCases.getFreeSpinInfoImageName());
			guestUserContainer.addView(imageViewNew);
			imageViewNew.setContentMode(1);
			imageViewNew.setSize(parentLayout.getWidth() * 0.45, parentLayout.getHeight() * 0.35);
			// The free-spin image is aligned on the light box's left edge and vertical center.
			imageViewNew.alignAround(imageViewBlue.getX(), imageViewBlue.getCenterY(), 35);

			IAdvancedTextViewWidget freeSpinText = widgetFactory.createAdvancedTextView();
			guestUserContainer.addView(freeSpinText);
			freeSpinText.setTag(ControllerUpdateProfile.LABEL_UPGRADE_AREA_FREE_SPINS);
			freeSpinText.setFrame(new WidgetRect(screenHeight * 0.33, imageViewBlue.getY() + screenWidth * 0.03, screenHeight * 0.575, screenWidth * 0.15));
			Styles.styleText(freeSpinText, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
			freeSpinText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			AppUseCases.setFreeSpinInfoColor(freeSpinText);

			guestUserContainer.addView(upperAreaTitle);
			Styles.styleText(upperAreaTitle, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);

			IButtonWidget upgradeButton = widgetFactory.createButton();
			guestUserContainer.addView(upgradeButton);

			Styles.styleButton(upgradeButton, 11);
			upgradeButton.setTag(ControllerUpdateProfile.BUTTON_UPGRADE_ACCOUNT);
			upgradeButton.setWidth(container.width * 0.55);
			upgradeButton.setPosition(screenHeight * 0.225, imageViewBlue.getBottom() + _defaultGapY * 4);

			IAdvancedTextViewWidget loginText = widgetFactory.createAdvancedTextView();
			guestUserContainer.addView(loginText);
			Styles.styleText(loginText, Styles.TextSize.LARGE);
			loginText.setTag(ControllerUpdateProfile.LABEL_UPGRADE_AREA_LOGIN);
			loginText.setWidth(screenHeight * 0.96);
			loginText.setPosition(screenHeight * 0.02, upgradeButton.getBottom() + _defaultGapY * 2);
			loginText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			loginText.setLinkStyle(Styles.getFontColor(Styles.TextType.LINK), true);

			// The block ends at the login link. The background image is stretched to the same
			// height so it covers the whole block.
			guestUserContainer.setHeight(loginText.getBottom());
			image.setHeight(loginText.getBottom());

			// Remembered so updateLayout can give the full height back after collapsing the block
			// to 1 for registered accounts.
			_guestProfileContainerHeight = guestUserContainer.getHeight();
		}

		//=========================================================
		// Splitter 1 (gdpr parent consent and dsvgo)
		//=========================================================
		IFrameLayoutWidget splitter1 = widgetFactory.createFrameLayout(container.width, container.height * 0.02);
		scrollView.addView(splitter1);
		splitter1.setBackgroundColor(Styles.getSplitLineColor());
		splitter1.setTag(SPLIT_LINE_1);
		splitter1.setX(container.x);

		//=========================================================
		// DSGVO parent
		//=========================================================
		IFrameLayoutWidget dsgvoParentFrame = widgetFactory.createFrameLayout((int) screenHeight, 1);
		// updateLayout later sizes this frame from its native children and treats a height of 1 or
		// less as empty.
		scrollView.addView(dsgvoParentFrame);
		dsgvoParentFrame.setTag(ViewBuilderGdprGeneric.CONTAINER_PARENT);
		dsgvoParentFrame.setX((int) container.x);
		dsgvoParentFrame.setY(splitter1.getBottom() + _defaultGapY);
		dsgvoParentFrame.setWidth((int) container.width);

		//=========================================================
		// Splitter 2 (WebUserInfo and GDPR deletion)
		//=========================================================
		IFrameLayoutWidget splitter2 = widgetFactory.createFrameLayout(container.width, container.height * 0.02);
		scrollView.addView(splitter2);
		splitter2.setBackgroundColor(Styles.getSplitLineColor());
		splitter2.setTag(SPLIT_LINE_2);
		splitter2.setX(container.x);

		//=========================================================
		// Web user information area
		//=========================================================
		IFrameLayoutWidget webUserInfoFrame = widgetFactory.createFrameLayout((int) screenHeight, 1);
		// setWebUserInfo clears this frame and refills it. Until then it holds only the title and
		// info labels created below.
		scrollView.addView(webUserInfoFrame);
		webUserInfoFrame.setTag(CONTAINER_WEB_USER_INFO);
		webUserInfoFrame.setY(splitter2.getBottom() + _defaultGapY);

		// Both labels start at the same Y. setWebUserInfo re-adds them and restacks them around
		// the key/value rows.
		ITextViewWidget infoAreaTextViewTitle = createTextView(widgetFactory, webUserInfoFrame,
				ControllerUpdateProfile.LABEL_WEB_USER_INFO_TITLE,
				new WidgetRect(_textViewAreaSmall.x, _defaultGapY, _textViewAreaSmall.width, _textViewAreaSmall.height));
		infoAreaTextViewTitle.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		infoAreaTextViewTitle.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL)*1.2f);

		ITextViewWidget infoAreaTextViewInfo = createTextView(widgetFactory, webUserInfoFrame,
				ControllerUpdateProfile.LABEL_WEB_USER_INFO_INFO, new WidgetRect(
						_textViewAreaSmall.x,
						_defaultGapY,
						_textViewAreaSmall.width, _textViewAreaSmall.height * 2.5));
		infoAreaTextViewInfo.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		infoAreaTextViewInfo.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//=========================================================
		// UPDATE MAIL AREA
		//=========================================================
		double updateMailY = screenWidth * 0.45;
		// The three message boxes share this rect: 3% in from the left, 94% of the width and 10%
		// of the height at 45% down. They overlap, and setVisible fades each one by its own tag.
		WidgetRect updateMailRect = new WidgetRect(screenHeight * CONTAINER_USER_OVERVIEW_PADDING,
				updateMailY, screenHeight * 0.94, screenWidth * 0.1);

		IFrameLayoutWidget updateMailFrame = createUpdateMessageContainer(widgetFactory,
				ControllerUpdateProfile.LABEL_UPDATE_MAIL, updateMailRect, COLOR_GREEN);
		// Added to parentLayout rather than the scroll view, so the box stays in place while the
		// content scrolls.
		parentLayout.addView(updateMailFrame);
		updateMailFrame.setTag(CONTAINER_UPDATE_MAIL);

		//=========================================================
		// UPDATE SUCCESS AREA
		//=========================================================
		IFrameLayoutWidget updateSuccessFrame = createUpdateMessageContainer(widgetFactory,
				ControllerUpdateProfile.LABEL_UPDATE_SUCCESS, updateMailRect, COLOR_NEUTRAL);
		parentLayout.addView(updateSuccessFrame);
		updateSuccessFrame.setTag(CONTAINER_UPDATE_SUCCESS);

		//=========================================================
		// UPDATE FAIL AREA
		//=========================================================
		IFrameLayoutWidget updateFailureFrame = createUpdateMessageContainer(widgetFactory,
				ControllerUpdateProfile.LABEL_UPDATE_FAILURE, updateMailRect, COLOR_NEUTRAL);
		parentLayout.addView(updateFailureFrame);
		updateFailureFrame.setTag(CONTAINER_UPDATE_FAILED);

		// The overlays need the scroll view's final frame, so this runs after the scroll view is
		// sized. It also subscribes this builder to scroll events.
		createBlender(parentLayout, scrollView);

		//=========================================================
		// DELETION AREA
		//=========================================================
		if (Boolean.TRUE.equals(defaultView.getProperty("property_show_delete"))) {
			IFrameLayoutWidget deleteAccountContainer = createDeleteContainer(widgetFactory, (int) screenHeight, (int) (screenWidth * 0.2));
			scrollView.addView(deleteAccountContainer);
		}

		// The consent row follows the same exact-TRUE rule. Its Y is set later, from the web-info
		// frame's bottom, in setWebUserInfo and updateLayout.
		if (Boolean.TRUE.equals(defaultView.getProperty("property_show_google_tracking_consent"))) {
			IFrameLayoutWidget gdprConsentContainer = createConsentContainer(widgetFactory, (int) screenHeight, (int) (screenWidth * 0.2));
			scrollView.addView(gdprConsentContainer);
		}

		return parentLayout;
	}

	/**
	 * Registers this builder as a scroll listener and adds the top and bottom overlays to the
	 * parent layout. The top overlay starts fully transparent until onScroll raises its alpha.
	 */
	private void createBlender(IFrameLayoutWidget parentLayout, IScrollViewWidget scrollView) {
		scrollView.addListener(this);

		_blenderTop = getWidgetFactory().createImageView("filter_blending_layer_top");
		parentLayout.addView(_blenderTop);
		_blenderTop.setContentMode(2);
		_blenderTop.setWidth(parentLayout.getWidth());
		// The top overlay sits at the scroll view's top edge.
		_blenderTop.setY(scrollView.getY());
		_blenderTop.setAlpha(0);

		_blenderBottom = getWidgetFactory().createImageView("filter_blending_layer_bottom");
		parentLayout.addView(_blenderBottom);
		_blenderBottom.setY(parentLayout.getHeight() - _blenderBottom.getHeight());
		_blenderBottom.setContentMode(2);
		_blenderBottom.setWidth(parentLayout.getWidth());
		// The bottom overlay's final Y puts its bottom edge on the scroll view's bottom edge,
		// using its height at that moment.
		_blenderBottom.setY(scrollView.getY() + scrollView.getHeight() - _blenderBottom.getHeight());
	}

	/**
	 * Centers the title and its icon as one group. With a container width of 200, a text width of
	 * 100, an icon width of 20 and a gap of 6, the text starts at 100 - 63 = 37 and the icon at
	 * 200 - 37 - 20 = 143, leaving a 37 margin on each side.
	 */
	private void updateCenteredTitle(IFrameLayoutWidget container, ITextViewWidget label, IImageViewWidget image) {
		double textAreaWidth = container.getWidth();
		double textWidth = label.measureText(getWidgetFactory()).width;
		double offsetText = textAreaWidth / 2 - (image.getWidth() + textWidth + _gapX) / 2;
		double offsetIcon = textAreaWidth - offsetText - image.getWidth();

		label.setX(offsetText);
		// The label is narrowed to its measured text width, so the icon placed right after it does
		// not overlap the text.
		label.setWidth(textWidth);

		image.setX(offsetIcon);
	}

	/**
	 * Creates a bold, vertically centered text view in parent with the given frame. A tag of -1 or
	 * less leaves the view untagged; setWebUserInfo uses this for its key/value rows.
	 */
	private ITextViewWidget createTextView(IWidgetFactory widgetFactory, IFrameLayoutWidget parent, int tag, WidgetRect frame) {
		ITextViewWidget textView = widgetFactory.createTextView();
		Styles.styleText(textView, Styles.TextWeight.BOLD);
		parent.addView(textView);
		if (tag > -1) {
			textView.setTag(tag);
		}
		textView.setFrame(frame);
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		return textView;
	}

	/**
	 * Adds an edit button to a row: 60% of the row's height with the icon's aspect ratio, at 90%
	 * of the row width and 20% down. That leaves equal 20% margins above and below, so the row's
	 * height must be final before this is called.
	 */
	private void createChangeButton(IWidgetFactory widgetFactory, IFrameLayoutWidget textArea, int tag, WidgetRect container) {
		IButtonWidget changeButton = widgetFactory.createButton();
		textArea.addView(changeButton);
		changeButton.setImage("icon_profile_edit", null, null);
		changeButton.setTag(tag);
		DSize size = widgetFactory.getImageSize("icon_profile_edit");
		double newHeight = textArea.getHeight() * 0.6;
		changeButton.setSize(size.width / (size.height * 1.0) * newHeight, newHeight);
		changeButton.setX(container.width * 0.9);
		changeButton.setY(textArea.getHeight() * 0.2);
	}

	/**
	 * Builds a dark box holding one centered label with the given tag and text color, positioned
	 * at containerBounds. The bounds are cast to int first, so fractional positions and sizes are
	 * dropped.
	 */
	private IFrameLayoutWidget createUpdateMessageContainer(IWidgetFactory widgetFactory, int labelTag, WidgetRect containerBounds, int labelColor) {

		IFrameLayoutWidget container = widgetFactory.createFrameLayout((int) containerBounds.width, (int) containerBounds.height);
		container.setPosition((int)containerBounds.x, (int)containerBounds.y);

		IImageViewWidget image = widgetFactory.createImageView("text_background_box_transparent_dark");
		container.addView(image);
		image.setContentMode(2);
		image.setSize(container.getWidth(), container.getHeight());

		ITextViewWidget message = widgetFactory.createTextView();
		container.addView(message);
		Styles.styleText(message, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		message.setTag(labelTag);
		message.setSize(container.getWidth(), container.getHeight());
		message.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		message.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		message.setTextColor(labelColor);

		// Starts fully transparent; setVisible fades it in and out.
		container.setAlpha(0);

		return container;
	}

	/**
	 * Builds the delete row: text on the left 75% of the width minus two paddings, button on the
	 * right 25%. For a width of 1000 and a padding of 24, the text spans 24 to 726 and the button
	 * 726 to 976, leaving 24 on the right.
	 */
	private IFrameLayoutWidget createDeleteContainer(IWidgetFactory widgetFactory, int width, int height) {
		IFrameLayoutWidget frame = widgetFactory.createFrameLayout((double) width, (double) height);
		frame.setTag(CONTAINER_DELETE);
		frame.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

		double padding = Styles.getReferenceScreenSize() * 0.024;
		ITextViewWidget textViewInfo = widgetFactory.createTextView();
		textViewInfo.setTag(ControllerUpdateProfile.LABEL_DELETION);
		frame.addView(textViewInfo);
		Styles.styleText(textViewInfo, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		textViewInfo.setX(padding);
		textViewInfo.setSize(width * 0.75 - padding * 2, height);
		textViewInfo.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		textViewInfo.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		IButtonWidget deleteAccountButton = widgetFactory.createButton();
		deleteAccountButton.setTag(ControllerUpdateProfile.BUTTON_DELETE);
		frame.addView(deleteAccountButton);
		Styles.styleButton(deleteAccountButton, 9);
		deleteAccountButton.setMaxNumberOfLines(1);
		deleteAccountButton.setWidth(width * 0.25);
		// The button is vertically centered using its height after styleButton. It starts at the
		// text's right edge.
		deleteAccountButton.setPosition(textViewInfo.getRight(), height / 2 - deleteAccountButton.getHeight()/2);

		return frame;
	}

	/**
	 * Same layout as createDeleteContainer, with consent tags in place of the delete ones.
	 */
	private IFrameLayoutWidget createConsentContainer(IWidgetFactory widgetFactory, int width, int height) {
		IFrameLayoutWidget frame = widgetFactory.createFrameLayout((double) width, (double) height);
		frame.setTag(CONTAINER_CONSENT);
		frame.setBackgroundColor(CONTAINER_BACKGROUND_COLOR);

		double padding = Styles.getReferenceScreenSize() * 0.024;
		ITextViewWidget textViewInfo = widgetFactory.createTextView();
		textViewInfo.setTag(ControllerUpdateProfile.LABEL_CONSENT);
		frame.addView(textViewInfo);
		Styles.styleText(textViewInfo, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		textViewInfo.setX(padding);
		textViewInfo.setSize(width * 0.75 - padding * 2, height);
		textViewInfo.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		textViewInfo.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		IButtonWidget deleteAccountButton = widgetFactory.createButton();
		deleteAccountButton.setTag(ControllerUpdateProfile.BUTTON_CONSENT);
		frame.addView(deleteAccountButton);
		Styles.styleButton(deleteAccountButton, 9);
		deleteAccountButton.setMaxNumberOfLines(1);
		deleteAccountButton.setWidth(width * 0.25);
		deleteAccountButton.setPosition(textViewInfo.getRight(), height / 2 - deleteAccountButton.getHeight()/2);

		return frame;
	}

	private void updateLayout(boolean isGuest) {
		IViewWidget root = getRoot();
		if (root != null) {

			// guest container only takes space for guest accounts
			IViewWidget guestContainer = root.findByTag(CONTAINER_GUEST_PROFILE);
			// A height of 1 collapses the guest block, but only real guest accounts with a built
			// block get _guestProfileContainerHeight back.
			double guestContainerHeight = 1;
			if (isGuest && guestContainer != null) {
				guestContainerHeight = _guestProfileContainerHeight;
			}

			if (guestContainer != null) {
				guestContainer.setVisible(isGuest);
				guestContainer.setHeight(guestContainerHeight);
			}

			IViewWidget registeredUserProfileContainer = root.findByTag(CONTAINER_REGISTERED_PROFILE);
			registeredUserProfileContainer.setVisible(!isGuest);

			double firstSplitLineY = registeredUserProfileContainer.getY();
			if (isGuest) {
				firstSplitLineY += guestContainerHeight;
			} else {
				firstSplitLineY += registeredUserProfileContainer.getHeight();
			}

			// position the rest of the details
			IViewWidget splitLine1 = root.findByTag(SPLIT_LINE_1);
			splitLine1.setY(firstSplitLineY + _defaultGapY * 2);

			IFrameLayoutWidget gdprParentFrame = (IFrameLayoutWidget) root.findByTag(ViewBuilderGdprGeneric.CONTAINER_PARENT);
			// The GDPR frame is resized to fit its native children before its height is tested
			// below.
			gdprParentFrame.setHeight(gdprParentFrame.getSizeFromNativeChildren().height);
			gdprParentFrame.setY(splitLine1.getBottom() + _defaultGapY);

			IViewWidget splitLine2 = root.findByTag(SPLIT_LINE_2);

			IViewWidget webuserInfoFrame = root.findByTag(CONTAINER_WEB_USER_INFO);

			IViewWidget deleteAccountContainer = root.findByTag(CONTAINER_DELETE);

			IViewWidget gdprConsentContainer = root.findByTag(CONTAINER_CONSENT);

			if(gdprParentFrame.getHeight() <= 1) { // empty consent container
				webuserInfoFrame.setPosition(0, splitLine1.getBottom() + _defaultGapY * 2);
				if (deleteAccountContainer != null) {
					deleteAccountContainer.setY(webuserInfoFrame.getBottom() + _defaultGapY);
				}
				if (gdprConsentContainer != null) {
					gdprConsentContainer.setY(webuserInfoFrame.getBottom() + _defaultGapY);
				}
			} else {
				splitLine2.setY(gdprParentFrame.getFrame().getBottom() + _defaultGapY * 2);
				webuserInfoFrame.setPosition(0, splitLine2.getBottom() + _defaultGapY * 2);
				webuserInfoFrame.requestLayout();
				if (deleteAccountContainer != null) {
					// The delete and consent rows are both placed one gap below the web-info
					// frame.
					deleteAccountContainer.setY(webuserInfoFrame.getBottom() + _defaultGapY);
				}
				if (gdprConsentContainer != null) {
					gdprConsentContainer.setY(webuserInfoFrame.getBottom() + _defaultGapY);
				}
			}

			((IScrollViewWidget)root.findByTag(SCROLL_VIEW)).adjustContentSize();

			// show the scroll view again if it was hidden
			if(getRoot().findByTag(SCROLL_VIEW).isVisible() == false) {
				// The common overview container is shown together with the scroll view, but only
				// when the scroll view was hidden.
				getRoot().findByTag(CONTAINER_COMMON_PROFILE_INFO).setVisible(true);
				getRoot().findByTag(SCROLL_VIEW).setVisible(true);
			}

		} else {
			Logger.log("root is null");
		}
	}
	
	/**
	 * Rebuilds the web-info frame from key/value pairs. The title goes on top, then one row per
	 * pair with a gap before each, then the info label. It sets the frame's height, resizes the
	 * scroll content, restacks the delete and consent rows and recomputes _scrollDist.
	 */
	private void setWebUserInfo(List<Pair<String, String>> webUserInfoList) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		IViewWidget root = getRoot();
		if (root != null) {
			IFrameLayoutWidget webuserInfoFrame = (IFrameLayoutWidget) root.findByTag(CONTAINER_WEB_USER_INFO);
			ITextViewWidget titleLabel = (ITextViewWidget) root.findByTag(ControllerUpdateProfile.LABEL_WEB_USER_INFO_TITLE);
			ITextViewWidget infoLabel = (ITextViewWidget) root.findByTag(ControllerUpdateProfile.LABEL_WEB_USER_INFO_INFO);

			// All children are removed, including the title and info labels. They are re-added
			// below only when the list is non-empty, so an empty list leaves the frame blank.
			webuserInfoFrame.removeAllViews();
			// currentY is an int, so each compound addition of a double gap or height drops its
			// fraction.
			int currentY = 0;
			if (webUserInfoList.size() > 0) {
				webuserInfoFrame.addView(titleLabel);
				currentY += _defaultGapY + titleLabel.getHeight();

				for (Pair<String, String> item : webUserInfoList) {
					currentY += _defaultGapY;

					// The key column is 30% of the row width. The value column below starts at 34%
					// and is 48% wide, leaving a 4% gap between them.
					ITextViewWidget itemKeyLabel = createTextView(widgetFactory, webuserInfoFrame, -1, new WidgetRect(
							_textViewAreaSmall.x,
							currentY,
							0.3 * _textViewAreaSmall.width, _textViewAreaSmall.height));
					itemKeyLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
					itemKeyLabel.setText(item.first);

					ITextViewWidget itemValueLabel = createTextView(widgetFactory, webuserInfoFrame, -1, new WidgetRect(
							_textViewAreaSmall.x + _textViewAreaSmall.width * 0.34,
							currentY,
							_textViewAreaSmall.width * 0.48,
							_textViewAreaSmall.height));
					itemValueLabel.setText(item.second);

					currentY += itemKeyLabel.getHeight();
				}

				webuserInfoFrame.addView(infoLabel);
				// The info label keeps its X and moves one gap below the last row.
				infoLabel.setPosition(infoLabel.getX(), _defaultGapY + currentY);
				currentY += _defaultGapY + infoLabel.getHeight();
			}

			// An empty list gives a frame height of 1, not 0, matching the 1-high placeholders
			// used elsewhere.
			webuserInfoFrame.setHeight(currentY > 0 ? currentY : 1);

			IScrollViewWidget scrollView = ((IScrollViewWidget)root.findByTag(SCROLL_VIEW));
			scrollView.adjustContentSize();

			// The lowest present widget sets _scrollDist. Order of preference: the consent row,
			// then the delete row, then the web-info frame.
			IViewWidget deleteAccountContainer = root.findByTag(CONTAINER_DELETE);
			if (deleteAccountContainer != null) {
				deleteAccountContainer.setY(webuserInfoFrame.getBottom() + _defaultGapY);
				_scrollDist = (deleteAccountContainer.getBottom());
			} else {
				_scrollDist = (webuserInfoFrame.getBottom());
			}


			// The consent row is moved to the same Y as the delete row. When it exists, its bottom
			// overrides the _scrollDist set just above.
			IViewWidget gdprConsentContainer = root.findByTag(CONTAINER_CONSENT);
			if (gdprConsentContainer!=null) {
				gdprConsentContainer.setY(webuserInfoFrame.getBottom()+_defaultGapY);
				_scrollDist = (gdprConsentContainer.getBottom());
			} else if (deleteAccountContainer == null) {
				_scrollDist = (webuserInfoFrame.getBottom());
			}
		} else {
			Logger.log("root is null");
		}
	}
	
	/**
	 * Applies named view properties and their layout changes. It calls super first, then handles
	 * the guest flag, the web info list, scroll view visibility, the XP booster and the
	 * upgrade-link handler. Each case except the link handler posts its widget work through the
	 * scheduler's runInMainThread.
	 */
	@Override
	public void setViewProperty(String propertyName, Object value) {
		super.setViewProperty(propertyName, value);
		
		IViewWidget root = getRoot();

		// Only a Boolean value is accepted; any other type for this name is ignored here after
		// super has seen it.
		if ("property_is_guest_account".equals(propertyName) && value instanceof Boolean) {
			Runnable delayedUpdate = new Runnable() {

				@Override
				public void run() {
					// The runnable posts updateLayout to the main thread, so both the immediate
					// run and the delayed run change widgets on the main thread.
					getAppContext().getScheduler().runInMainThread(new Runnable() {
						@Override
						public void run() {
							updateLayout((Boolean) value);
						}
					});
				}
			};
			delayedUpdate.run();
			// run the layout update a second time after a short delay
			getAppContext().getScheduler().runDelayed(this, delayedUpdate, 50L);
		} else if ("property_web_user_info".equals(propertyName) && value instanceof List) {
			getAppContext().getScheduler().runInMainThread(new Runnable() {
				@Override
				public void run() {
					// The cast is unchecked: only List is tested above, so the elements are
					// assumed to be Pair<String, String>.
					setWebUserInfo((List<Pair<String, String>>) value);
				}
			});
		} else if ("property_scrollview_visibility".equals(propertyName) && value instanceof Boolean && root != null) {
			// Nothing happens if no widget carries the scroll view tag.
			final IViewWidget scrollView = root.findByTag(SCROLL_VIEW);
			if (scrollView != null) {
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					@Override
					public void run() {
						scrollView.setVisible((Boolean) value);
					}
				});
			}
		} else if ("property_booster_active".equals(propertyName) && value instanceof Boolean && root != null) {
			// The four widgets are looked up before posting. If any one is missing, the star image
			// and the arc color are both left unchanged.
			final IImageViewWidget levelStarImage = (IImageViewWidget) root.findByTag(IMAGE_LEVEL_STAR);
			final IProgressArcWidget levelProgress = (IProgressArcWidget) root.findByTag(ControllerUpdateProfile.VALUESELECTOR_XP_PROGRESS);
			final IViewWidget containerLevelInfo = root.findByTag(CONTAINER_LEVEL_INFO);
			final IViewWidget labelLevel = root.findByTag(ControllerUpdateProfile.LABEL_LEVEL_TITLE);
			final Boolean isBoosted = (Boolean) value;
			
			if (levelStarImage != null && levelProgress != null && containerLevelInfo != null && labelLevel != null) {
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					@Override
					public void run() {
						// Swaps the star image, keeping the widget's current size, before
						// updateLevelStarImageFrame recomputes that size from the widget's aspect
						// ratio.
						levelStarImage.setImage(isBoosted ? IMAGE_NAME_LEVEL_STAR_XP_BOOSTED : IMAGE_NAME_LEVEL_STAR_REGULAR, levelStarImage.getSize());
                        updateLevelStarImageFrame(levelStarImage,  isBoosted, containerLevelInfo, labelLevel);
						Styles.styleProgressArc(levelProgress, isBoosted ? Styles.ProgressArcColorScheme.ORANGE : Styles.ProgressArcColorScheme.BLUE_GREEN);
					}
				});
			}
		} else if ("property_link_handler".equals(propertyName) && value instanceof Callback && root != null) {
			// Only a Callback value is accepted. It is attached to the guest login link, which
			// exists only when the guest block was built.
			final IAdvancedTextViewWidget linkUpgrade = (IAdvancedTextViewWidget) root.findByTag(ControllerUpdateProfile.LABEL_UPGRADE_AREA_LOGIN);
			if (linkUpgrade != null) {
				linkUpgrade.setOnLinkClickedListener((Callback) value);
			}
		}
	}

    /**
     * Sizes and places the level star. Its height is 50% of the container height, scaled by 0.8
     * when boosted. The width follows the widget's current aspect ratio, and the boosted star is
     * also moved down by 15% of its new height.
     */
    private void updateLevelStarImageFrame(IImageViewWidget levelStarImage, Boolean isBoosted, IViewWidget containerLevelInfo, IViewWidget labelLevel) {
        double scale = isBoosted ? 0.8 : 1;
        // The ratio comes from the widget's current size, not the image file, so the image must
        // already have a real size when this runs.
        double levelStarImageRatio = levelStarImage.getWidth()/levelStarImage.getHeight();
        double starHeight = containerLevelInfo.getHeight() * 0.5;
        levelStarImage.setSize(levelStarImageRatio * starHeight * scale, starHeight * scale);
        // The base Y is under the level title. For a container 100 high it is title bottom + 2 +
        // 100 * 0.7 / 8 = title bottom + 10.75. A boosted 40-high star goes 6 lower.
        double y = labelLevel.getBottom() + containerLevelInfo.getHeight() * CONTAINER_LEVEL_INFO_PADDING + containerLevelInfo.getHeight() * USER_LEVEL_PROGRESS_BACKGROUND_HEIGHT / 8;
        levelStarImage.setY(isBoosted ? y + levelStarImage.getHeight() * 0.15 : y );
        levelStarImage.alignAround(containerLevelInfo.getWidth() / 2, 0, 3);
    }

    /**
     * Handles visibility for the three message boxes and the logout-related layout. The other ids
     * are ignored, and super is not called.
     */
    @Override
	public void setVisible(IView defaultView, int id, boolean visible) {
		IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		
		// A LABEL_UPDATE_* id fades the matching message box in or out over
		// UPDATE_MESSAGE_FADE_DURATION. Nothing happens if the box's tag is not found under root.
		if (id == ControllerUpdateProfile.LABEL_UPDATE_MAIL && root.findByTag(CONTAINER_UPDATE_MAIL) != null) {
			if (visible) {
				root.findByTag(CONTAINER_UPDATE_MAIL).animFadeIn(UPDATE_MESSAGE_FADE_DURATION, null);
			} else {
				root.findByTag(CONTAINER_UPDATE_MAIL).animFadeOut(UPDATE_MESSAGE_FADE_DURATION, null);
			}
		} else if (id == ControllerUpdateProfile.LABEL_UPDATE_SUCCESS && root.findByTag(CONTAINER_UPDATE_SUCCESS) != null) {
			if (visible) {
				root.findByTag(CONTAINER_UPDATE_SUCCESS).animFadeIn(UPDATE_MESSAGE_FADE_DURATION, null);
			} else {
				root.findByTag(CONTAINER_UPDATE_SUCCESS).animFadeOut(UPDATE_MESSAGE_FADE_DURATION, null);
			}
		} else if (id == ControllerUpdateProfile.LABEL_UPDATE_FAILURE && root.findByTag(CONTAINER_UPDATE_FAILED) != null) {
			if (visible) {
				root.findByTag(CONTAINER_UPDATE_FAILED).animFadeIn(UPDATE_MESSAGE_FADE_DURATION, null);
			} else {
				root.findByTag(CONTAINER_UPDATE_FAILED).animFadeOut(UPDATE_MESSAGE_FADE_DURATION, null);
			}
		}  else if (id == ControllerUpdateProfile.BUTTON_LOGOUT) {
			// For BUTTON_LOGOUT, only the nickname and the button are moved. Showing or hiding the
			// button itself is not done here.
			IViewWidget labelNickname = root.findByTag(ControllerUpdateProfile.LABEL_NICKNAME);
			IViewWidget buttonLogout = root.findByTag(ControllerUpdateProfile.BUTTON_LOGOUT);
			IViewWidget imageProfile = root.findByTag(IMAGE_PROFILE);

			if (labelNickname != null && buttonLogout != null && imageProfile != null) {
				// Hidden button: the nickname is centered alone on the profile image's center.
				// Shown button: nickname, gap and button are centered as one stack.
				double imagePosition = imageProfile.getCenterY();
				if (!visible) {
					labelNickname.setY(imagePosition - labelNickname.getHeight() * 0.5);
				} else {
					// Example: with an image center of 100, a nickname height of 30, a gap of 5
					// and a button height of 40, the stack is 75 high. The nickname goes to 62.5
					// and the button to 97.5.
					double total = labelNickname.getHeight() + _defaultGapY + buttonLogout.getHeight();
					labelNickname.setY(imagePosition - total * 0.5);
					buttonLogout.setY(labelNickname.getBottom() + _defaultGapY);
				}
			}
		}
	}
	
	/**
	 * Passes the text to super, then re-centers the level or VIP title and its info icon when one
	 * of those two titles changes.
	 */
	@Override
	public void setText(IView defaultView, int id, String text) {
		// super runs first, so the measurement in updateCenteredTitle sees the text after the base
		// class has handled it.
		super.setText(defaultView, id, text);

		IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		
		if (id == ControllerUpdateProfile.LABEL_LEVEL_TITLE) {
			updateCenteredTitle((IFrameLayoutWidget) root.findByTag(CONTAINER_LEVEL_INFO),
								(ITextViewWidget) root.findByTag(ControllerUpdateProfile.LABEL_LEVEL_TITLE),
								(IImageViewWidget) root.findByTag(IMAGE_LEVEL_INFO));
		} else if (id == ControllerUpdateProfile.LABEL_VIP_TITLE) {
			updateCenteredTitle((IFrameLayoutWidget)root.findByTag(CONTAINER_VIP_INFO),
					(ITextViewWidget) root.findByTag(ControllerUpdateProfile.LABEL_VIP_TITLE),
					(IImageViewWidget) root.findByTag(IMAGE_VIP_INFO));
		}
	}

	/**
	 * Fades the overlays by scroll progress y / _scrollDist. At progress 0.25 the top overlay gets
	 * 0.5 and the bottom one 1.5, clamped to 1. At 0.5 and above the top overlay is fully shown
	 * and the bottom one reaches 0 at progress 1.
	 */
	@Override
	public void onScroll(IScrollViewWidget sender, double x, double y) {

		// The overlays are null before createBlender runs and after onReleaseView, and scroll
		// events in those windows are ignored.
		if(_blenderTop == null || _blenderBottom == null) {
			return;
		}

		// _scrollDist comes from setWebUserInfo. Before that call it is 0.
		float alpha = (float) (y/_scrollDist);
		_blenderTop.setAlpha(MathTools.clamp(alpha*2F, 0F, 1F));
		_blenderBottom.setAlpha(MathTools.clamp((1F-alpha)*2F, 0F, 1F));
	}

	/**
	 * Required by the listener interface; this builder reacts only to scroll offsets, not to
	 * scroll state changes.
	 */
	@Override
	public void onScrollStateChanged(IScrollViewWidget sender, IScrollViewWidgetListener.ScrollState newScrollState) {

	}

	/**
	 * Unsubscribes from the scroll view and drops the overlay references before the base release
	 * runs, so no later onScroll touches released widgets.
	 */
	@Override
	public void onReleaseView() {
		IViewWidget root = getRoot();
		if(root!=null) {
			IViewWidget view = root.findByTag(SCROLL_VIEW);
			// The listener is removed only when the tagged view is found and really is a scroll
			// view; otherwise the step is skipped.
			if (view instanceof IScrollViewWidget) {
				((IScrollViewWidget) view).removeListener(this);
			}
		}
		_blenderTop = null;
		_blenderBottom = null;
		super.onReleaseView();
	}
}
