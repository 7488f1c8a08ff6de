/*
 * Builds the child widgets of one game list cell for three kinds of element: a game, a room or a
 * promotion. createItemView picks the builder by the element's runtime type. Room and promotion
 * cells are built by adding child widgets to a frame layout. Game cells are configured through
 * tagged parts of an IGameIconWidget, addressed by the int tags declared here and in
 * ListItemControllerGame. Nearly every size and position is a fraction of the cell's current width
 * and height, so the view must already have its final size when createItemView is called.
 */
package com.rennonex.app.mvc.components.game_list.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.controllers.ListItemControllerGTAPromotion;
import com.rennonex.app.mvc.components.game_list.controllers.ListItemControllerGame;
import com.rennonex.app.mvc.components.game_list.controllers.ListItemControllerRoom;
import com.rennonex.app.mvc.components.interfaces.game_list.models.GTAPromotion;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.util.OS;
import com.rennonex.app.widgets.GameIconResourcesHelper;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IGameIconWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

public class ViewBuilderGameListItem {

	private final static boolean SHOW_BOUNDS = false;

	/**
	 * Each tag gets its value from Tag.getNext() once, when the class is initialized. The builder
	 * passes it as the key to setFrame, setImageName and setVisible to address one part of a game
	 * icon widget.
	 */
	public final static int IMAGE_DOWNLOAD = Tag.getNext();
	public final static int IMAGE_HIRES_ICON = Tag.getNext();
	public final static int IMAGE_LORES_ICON = Tag.getNext();
	public final static int ANIMATION_ICON = Tag.getNext();
	public final static int ANIMATION_FRAME = Tag.getNext();
	public final static int IMAGE_FRAME = Tag.getNext();
	public final static int IMAGE_TAG = Tag.getNext();
	public final static int LABEL_TAG = Tag.getNext();
	public static final int IMAGE_PLACEHOLDER = Tag.getNext();
	public static final int LABEL_PLACEHOLDER_TEXT = Tag.getNext();
	public final static int ARC_BACKGROUND = Tag.getNext();
	public final static int LABEL_SIZE_BACKGROUND = Tag.getNext();

	/**
	 * The two badge tags are used only by addFeaturedGameBadges, and the overlay tag only by
	 * addLinkedJackpotTopOverlay.
	 */
	public final static int IMAGE_BADGE_MAXBET_FEATURE = Tag.getNext();
	public final static int IMAGE_BADGE_XP_FEATURE = Tag.getNext();
	public final static int LOD_ITEM_LINKED_JACKPOT_TOP_OVERLAY = Tag.getNext();

	/**
	 * The constructor measures this image and addEnterRoomButton draws it, so the button frame
	 * always matches the image it shows.
	 */
	private static final String ROOM_FRAME_BUTTON_IMAGE = "room_frame_button";

	private final IWidgetFactory _factory;

	/**
	 * Natural size of the room button image, read once and then scaled separately for each room
	 * cell.
	 */
	private final DSize _buttonImageSize;
	/**
	 * Font size for the featured badge labels, chosen once per builder from the app configuration.
	 */
	private final float _smallFontSize;


	/**
	 * Configuration is read only here, so a builder keeps the font size it chose even if the rooms
	 * setting changes later.
	 */
	ViewBuilderGameListItem(final IWidgetFactory factory, final AppContext context) {
		_factory = factory;

		_buttonImageSize = factory.getImageSize(ROOM_FRAME_BUTTON_IMAGE);

		// XSMALL when rooms support is enabled, SMALL otherwise.
		_smallFontSize = context.getAppConfigModel().isRoomsSupportEnabled() ?
				Styles.getFontSize(Styles.TextSize.XSMALL) :
				Styles.getFontSize(Styles.TextSize.SMALL);

	}

	/**
	 * An element of any other type, or null, fails every instanceof check and leaves the view
	 * untouched. The casts assume the caller paired the view with the element: a Game needs an
	 * IGameIconWidget, while a Room or GTAPromotion needs an IFrameLayoutWidget.
	 */
	public void createItemView(final IViewWidget view, final Object element, final GameListUseCases.Specs specs) {
		if (element instanceof Game) {
			createGameView(_factory, (IGameIconWidget)view, (Game)element, specs);
		} else if (element instanceof Room) {
			createRoomView(_factory, (IFrameLayoutWidget)view, (Room)element);
		} else if (element instanceof GTAPromotion) {
			createGtaPromotionView(_factory, (IFrameLayoutWidget)view, specs);
		}
	}

	/**
	 * The order matters. The frame image's height gives the scale for the button and the icon, and
	 * the label's position depends on the rectangle the icon returns. For example, with a cell
	 * height of 200 and a frame image height of 400, the scale is 0.5.
	 */
	private void createRoomView(final IWidgetFactory factory, final IFrameLayoutWidget view, Room room) {
		final double cellWidth = view.getWidth();
		final double cellHeight = view.getHeight();

		IImageViewWidget frameImage = addRoomFrame(factory, view, cellWidth, cellHeight);
		// The cell height divided by the frame image's natural height. The same factor scales both
		// the button and the icon, so they keep their proportions to the frame.
		double iconScaleFactor = cellHeight / frameImage.getImageSize().height;
		double labelScaleFactor = iconScaleFactor;

		addEnterRoomButton(factory, view, cellWidth, cellHeight, labelScaleFactor);
		WidgetRect roomIcon = addRoomIcon(factory, view, room, cellWidth, iconScaleFactor);
		addRoomLabel(factory, view, cellWidth, roomIcon);
	}

	/**
	 * isJackpot comes from hasBigIcon and only picks the size variants of the tag, download icon
	 * and checkbox. The separate isJackpotGame check inside addTagIcon and addJackpotCounterLabel
	 * decides whether those parts are built at all.
	 */
	private void createGameView(final IWidgetFactory factory, final IGameIconWidget gameIconWidget, final Game game, final GameListUseCases.Specs specs) {
		final boolean isJackpot = game.hasBigIcon();
		final double width = gameIconWidget.getWidth();
		final double height = gameIconWidget.getHeight();
		final DSize size = new DSize(width, height);
		final WidgetRect rect = new WidgetRect(0, 0, width, height);

		// Frame and placeholder are set before the thumbnail, because the thumbnail's load
		// callback toggles the placeholder's visibility.
		addIconFrameImage(gameIconWidget, game, width, height);
		addPlaceholderImage(gameIconWidget, game, width, height);
		addIconFrameAnimation(gameIconWidget, rect);

		// A null series means the game's tags name no linked jackpot series, and then no overlay
		// part is configured.
		final String topSeries = GameListUseCases.getLinkedJackpotSeries(game.getTags());
		if (topSeries != null)
			addLinkedJackpotTopOverlay(topSeries, gameIconWidget, rect);

		addJackpotCounterLabel(factory, gameIconWidget, game, width, height);
		addThumbnailGameIcon(gameIconWidget, game, rect);
		addHiresGameIcon(gameIconWidget, rect);
		addIconAnimation(gameIconWidget, rect);
		if(!specs.isMarkenApp()) {
			// show tag icon only for games in default app
			addTagIcon(factory, gameIconWidget, size, game, isJackpot);
		}
		addFeaturedGameBadges(gameIconWidget, size, game);

		addDownloadIcon(gameIconWidget, size, isJackpot);
		// specs.getOS() only chooses how far the arc background extends past the arc.
		addProgressArc(gameIconWidget, width, size, specs.getOS());
		addDownloadOrPlayButton(gameIconWidget, width, height);

		if(!specs.isMarkenApp()) {
			// show favorites checkbox only for games in default app
			addFavoritesCheckbox(gameIconWidget, isJackpot, width, height);
		}
	}

	/**
	 * The background fills the cell but is shifted right by 8% of its width. For a 300 by 400
	 * cell, the background is 300 by 400 at x 24, and promoFrame is 232.8 by 369.6 at (58.5,
	 * 13.6).
	 */
	private void createGtaPromotionView(final IWidgetFactory factory, final IFrameLayoutWidget gtaPromotionView, final GameListUseCases.Specs specs) {
		double width = gtaPromotionView.getWidth();
		double height = gtaPromotionView.getHeight();
		{
			IImageViewWidget promoBackground = factory.createImageView("lobby_promotion_bg_cut");
			gtaPromotionView.addView(promoBackground);
	
			double backgroundWidth = width;
			double backgroundHeight = height;
	
			promoBackground.setSize(backgroundWidth, backgroundHeight);
			promoBackground.setPosition(width * 0.08, 0);
		}

		IFrameLayoutWidget promoFrame;

		{
			double promoWidth = 0.776 * width;
			double promoHeight = 0.924 * height;

			promoFrame = factory.createFrameLayout(promoWidth, promoHeight);
			gtaPromotionView.addView(promoFrame);
			promoFrame.setPosition(width * 0.195, height * 0.034);
		}

		// From here on, width and height are the inner frame's size, so every later fraction is
		// relative to promoFrame, not to the cell.
		width = promoFrame.getWidth();
		height = promoFrame.getHeight();
		// Gap between the stacked header, separator and text, for example 3.696 when the frame
		// height is 369.6.
		double spacing = height * 0.01;

		IImageViewWidget gtaPromoIcon;

		{
			// GTA promo icon
			gtaPromoIcon = factory.createImageView("gta_promo_icon");
			promoFrame.addView(gtaPromoIcon);

			double gtaPromoIconWidth = width;
			// Keeps the image's aspect ratio, using the widget's size before setSize. For example,
			// an icon of 200 by 100 has a ratio of 2, so a width of 232.8 gives a height of 116.4.
			double gtaPromoIconHeight = gtaPromoIconWidth / (gtaPromoIcon.getWidth() / gtaPromoIcon.getHeight());

			gtaPromoIcon.setSize(gtaPromoIconWidth, gtaPromoIconHeight);
			gtaPromoIcon.setY(height * 0.015);
			gtaPromoIcon.centerHorizontal();
		}

		IButtonWidget installButton;

		{
			// install button
			installButton = factory.createButton();
			// The install button is built before the text blocks because promoText is later
			// aligned above it. It sits 3% of the frame height above the bottom and is 85% of the
			// frame width.
			promoFrame.addView(installButton);

			installButton.setTag(ListItemControllerGTAPromotion.BUTTON_INSTALL_GTA);
			installButton.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
			Styles.styleButton(installButton, 12);
			installButton.setWidth(width * 0.85);
			installButton.alignParentBottom(height * 0.03);
			installButton.centerHorizontal();
		}

		IAdvancedTextViewWidget labelPromoHeader;

		{
			// GTA promo header text
			labelPromoHeader = factory.createAdvancedTextView();
			promoFrame.addView(labelPromoHeader);

			double labelPromoHeaderWidth = width * 0.918;
			double labelPromoHeaderHeight = height * 0.088;

			labelPromoHeader.setSize(labelPromoHeaderWidth, labelPromoHeaderHeight);
			labelPromoHeader.centerHorizontal();
			labelPromoHeader.setTag(ListItemControllerGTAPromotion.LABEL_PROMO_HEADER);
			labelPromoHeader.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			labelPromoHeader.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			labelPromoHeader.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
			labelPromoHeader.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
			// The header is placed under the icon, so the icon's size and y must already be final.
			labelPromoHeader.alignBelow(gtaPromoIcon, spacing, true);
			labelPromoHeader.autoReduceFontSize();
		}

		IFrameLayoutWidget promoSeparator;

		{
			// GTA promo separator
			promoSeparator = factory.createFrameLayout(width * 0.110, height * 0.008);
			promoFrame.addView(promoSeparator);

			promoSeparator.setBackgroundColor(0x80FFFFFF);
			promoSeparator.alignBelow(labelPromoHeader, spacing, true);
			promoSeparator.centerHorizontal();
		}

		{
			// GTA promo text
			ITextViewWidget promoText = factory.createTextView();
			promoFrame.addView(promoText);

			double promoTextWidth = width * 0.95;
			double promoTextHeight = height * 0.38;

			promoText.setSize(promoTextWidth, promoTextHeight);
			promoText.centerHorizontal();
			promoText.setTag(ListItemControllerGTAPromotion.LABEL_PROMO_TEXT);
			promoText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			promoText.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
			// The font scales with the frame height rather than using a style size. For example, a
			// height of 369.6 gives about 12.9.
			promoText.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float)(height * 0.035));
			promoText.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
			// The text is placed against both the separator above and the install button below,
			// which is why both are built earlier in this method.
			promoText.alignBelow(promoSeparator, spacing, false);
			promoText.alignAbove(installButton, spacing, false);
		}
	}

	/**
	 * When addRoomIcon hid the icon by setting its width to 0, the label starts at the icon's x.
	 * Otherwise it starts 2.5% of the cell width after the icon's right edge. For example, with
	 * width 400 and an icon at x 32 with width 60, labelX is 92 + 10 = 102 and the label is 298
	 * wide. The label always takes the icon rectangle's y and height.
	 */
	private void addRoomLabel(IWidgetFactory factory, IFrameLayoutWidget gameIconWidget, double width, WidgetRect roomIconRect) {
		ITextViewWidget roomLabel = factory.createTextView();
		gameIconWidget.addView(roomLabel);
		Styles.styleText(roomLabel, Styles.TextSize.LARGE, Styles.TextWeight.LIGHT);
		roomLabel.setTag(ListItemControllerRoom.LABEL_ROOM);

		final double labelX = roomIconRect.width > 0 ? roomIconRect.getRight() + 0.025 * width : roomIconRect.x;
		final WidgetRect labelFrame = new WidgetRect(labelX,
				roomIconRect.y,
				width - labelX,
				roomIconRect.height);
		roomLabel.setFrame(labelFrame);

		roomLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		roomLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
	}

	/** Add the icon to the view and return the frame used for the icon. */
	private WidgetRect addRoomIcon(IWidgetFactory factory, IFrameLayoutWidget gameIconWidget, Room room, double width, double scaleFactor) {
		// The size comes from the "room_new" image, not from the room's own logo, so every room
		// icon gets the same frame size whatever its logo's dimensions.
		DSize originalIconSize = factory.createImageView("room_new").getImageSize();

		// Both x and y are fractions of the width: 8% and 6%.
		final WidgetRect iconRect = new WidgetRect(width * 0.08, width * 0.06,
				originalIconSize.width * scaleFactor,
				originalIconSize.height * scaleFactor);

		String iconFilename = room.getLogoImageName();
		// A null or empty logo name, or a failed image lookup, returns the rectangle with width 0.
		// addRoomLabel reads that as "no icon".
		if (iconFilename != null && !iconFilename.isEmpty()) {
			try {
				IImageViewWidget roomIcon = factory.createImageView(room.getLogoImageName());
				gameIconWidget.addView(roomIcon);
				roomIcon.setFrame(iconRect);
			} catch (NullPointerException | IImageViewWidget.ImageNotFoundException e) {
				Logger.log("Room icon " + room.getLogoImageName() + " does not exist!");
				iconRect.width = 0; // hide the room icon
			}
		} else {
			iconRect.width = 0; // hide the room icon
		}

		return iconRect;
	}

	private void addEnterRoomButton(IWidgetFactory factory, IFrameLayoutWidget gameIconWidget, double cellWidth, double cellHeight, double labelScaleFactor) {
		// The button frame is the stored image size times the scale, for example 120 by 40
		// becoming 60 by 20 at scale 0.5. It is then anchored at the bottom centre of the cell,
		// (cellWidth / 2, cellHeight), with alignment code 51.
		IButtonWidget buttonWidget = factory.createButton();
		gameIconWidget.addView(buttonWidget);
		buttonWidget.setTag(ListItemControllerRoom.BUTTON_ENTER);
		buttonWidget.setImage(ROOM_FRAME_BUTTON_IMAGE, ROOM_FRAME_BUTTON_IMAGE, null);

		final WidgetRect buttonFrame = new WidgetRect(0, 0,
				_buttonImageSize.width * labelScaleFactor,
				_buttonImageSize.height * labelScaleFactor);

		buttonWidget.setFrame(buttonFrame);

		buttonWidget.alignAround(cellWidth / 2, cellHeight, 51);

		// The font size is 3% of the reference screen size and does not depend on the cell, unlike
		// the frame.
		buttonWidget.setFont(
				Styles.getFontName(Styles.TextWeight.BOLD),
				Styles.getReferenceScreenSize() * 0.03);
		buttonWidget.setTextColor(0xFFFFFFFF);
	}

	/**
	 * The parameter named size is the width. The frame image fills the whole cell.
	 */
	private IImageViewWidget addRoomFrame(IWidgetFactory factory, IFrameLayoutWidget gameIconWidget, double size, double height) {
		IImageViewWidget image = factory.createImageView("room_frame");
		gameIconWidget.addView(image);
		final WidgetRect imageFrame = new WidgetRect(0, 0, size, height);
		image.setFrame(imageFrame);
		return image;
	}

	private void addFavoritesCheckbox(final IGameIconWidget gameIconWidget,
									  final boolean isJackpot,
									  final double width,
									  final double height) {
		// The checkbox is square, with both sides taken from the width. Anchor coordinates are cut
		// to int before alignAround. For example, a non-jackpot cell of 300 by 400 gives a side of
		// 76.8 and an anchor of (42, 134), from 42.75 and 134.12.
		WidgetRect checkboxRect;
		if (isJackpot) {
			final double checkboxWidth = width * 0.222;
			final double checkboxHeight = width * 0.222;
			checkboxRect = new WidgetRect(0, 0, checkboxWidth, checkboxHeight);
			checkboxRect.alignAround((int)(width * 0.144602), (int)(height * 0.2038), 35);
		} else {
			final double checkboxWidth = width * 0.256;
			final double checkboxHeight = width * 0.256;
			checkboxRect = new WidgetRect(0, 0, checkboxWidth, checkboxHeight);
			checkboxRect.alignAround((int)(width * 0.1425), (int)(height * 0.3353), 35);
		}

		gameIconWidget.setFrame(ListItemControllerGame.CHECKBOX_FAVOURITE, checkboxRect);
		gameIconWidget.setCheckboxImage(ListItemControllerGame.CHECKBOX_FAVOURITE, "icon_fav", "icon_fav_selected");
	}

	private void addDownloadIcon(final IGameIconWidget gameIconWidget, final DSize size, final boolean isJackpot) {
		// The image name is set first, and then one of two frames. Both frames share the x anchor
		// of 14.46% of the width; they differ in side (14.7% or 15.8% of the width) and in anchor
		// height (30.38% or 53.53%).
		gameIconWidget.setImageName(IMAGE_DOWNLOAD, "button_download", null);
		if (isJackpot) {
			final WidgetRect frame = new WidgetRect(0, 0, size.width * 0.147, size.width * 0.147);
			frame.alignAround((int)(size.width * 0.144602), (int)(size.height * 0.3038), 35);
			gameIconWidget.setFrame(IMAGE_DOWNLOAD, frame);
		} else {
			final WidgetRect frame = new WidgetRect(0, 0, size.width * 0.158, size.width * 0.158);
			frame.alignAround((int)(size.width * 0.144602), (int)(size.height * 0.5353), 35);
			gameIconWidget.setFrame(IMAGE_DOWNLOAD, frame);
		}
	}

	private void addFeaturedGameBadges(IGameIconWidget gameIconWidget, DSize size, Game game) {
		// Attributes are looked up for the current time, so the same game can get badges on one
		// build and none on the next. When they are null, no badge part's visibility is touched.
		final Game.FeaturedAttributes featuredAttributes = game.getCurrentFeaturedAttributes(System.currentTimeMillis());
		if (featuredAttributes != null) {
			// Badges are squares 30% of the cell width wide, in a column starting at 70% of the
			// width. The first sits 5% of the badge size from the top. For example, a width of 300
			// gives 90-wide badges at x 210 and y 4.5.
			double gap = 0.05;
			double width = size.width * 0.3;
			double positionX = size.width * 0.7;
			double positionY = width * gap;

			if (featuredAttributes.maxBetPercentage > 0) {
				WidgetRect frame = new WidgetRect(positionX, positionY, width, width);
				gameIconWidget.setImageName(IMAGE_BADGE_MAXBET_FEATURE, "feature_badge_blue", null);
				gameIconWidget.setFrame(IMAGE_BADGE_MAXBET_FEATURE, frame);
				gameIconWidget.setVisible(IMAGE_BADGE_MAXBET_FEATURE, true);

				// The label reuses the badge image's frame so the text lies over the badge,
				// rotated 20 degrees.
				gameIconWidget.setFrame(ListItemControllerGame.LABEL_FEATURED_MAXBET, frame);
				gameIconWidget.setVisible(ListItemControllerGame.LABEL_FEATURED_MAXBET, true);
				gameIconWidget.setFont(ListItemControllerGame.LABEL_FEATURED_MAXBET,
						Styles.getFontName(Styles.TextWeight.BOLD),
						_smallFontSize);
				gameIconWidget.setTextColor(ListItemControllerGame.LABEL_FEATURED_MAXBET, 0xFFFFFFFF);
				gameIconWidget.setLineSpacing(ListItemControllerGame.LABEL_FEATURED_MAXBET, 0);
				gameIconWidget.setAlignment(ListItemControllerGame.LABEL_FEATURED_MAXBET, 35);
				gameIconWidget.setTextRotation(ListItemControllerGame.LABEL_FEATURED_MAXBET, 20.0f);

				// The XP badge moves down only when a max-bet badge is shown. The step is 90% of
				// the badge size, so the two overlap slightly: with 90-wide badges the second
				// starts at y 85.5.
				positionY += width * 0.9;
			} else {
				gameIconWidget.setVisible(IMAGE_BADGE_MAXBET_FEATURE, false);
			}

			if (featuredAttributes.xpPercentage > 0) {
				WidgetRect frame = new WidgetRect(positionX, positionY, width, width);
				gameIconWidget.setImageName(IMAGE_BADGE_XP_FEATURE, "feature_badge_green", null);
				gameIconWidget.setFrame(IMAGE_BADGE_XP_FEATURE, frame);
				gameIconWidget.setVisible(IMAGE_BADGE_XP_FEATURE, true);

				gameIconWidget.setFrame(ListItemControllerGame.LABEL_FEATURED_XP, frame);
				gameIconWidget.setVisible(ListItemControllerGame.LABEL_FEATURED_XP, true);
				gameIconWidget.setFont(ListItemControllerGame.LABEL_FEATURED_XP,
						Styles.getFontName(Styles.TextWeight.BOLD),
						_smallFontSize);
				gameIconWidget.setTextColor(ListItemControllerGame.LABEL_FEATURED_XP, 0xFFFFFFFF);
				gameIconWidget.setLineSpacing(ListItemControllerGame.LABEL_FEATURED_XP, 0);
				gameIconWidget.setAlignment(ListItemControllerGame.LABEL_FEATURED_XP, 35);
				gameIconWidget.setTextRotation(ListItemControllerGame.LABEL_FEATURED_XP, 20.0f);
			} else {
				gameIconWidget.setVisible(IMAGE_BADGE_XP_FEATURE, false);
			}
		}
	}

	private void addDownloadOrPlayButton(IGameIconWidget gameIconWidget, double width, double height) {
		// The button part spans the whole cell, so a tap anywhere on the item reaches it.
		gameIconWidget.setFrame(ListItemControllerGame.BUTTON_DOWNLOAD, new WidgetRect(0, 0, width, height));
	}

	private void addTagIcon(final IWidgetFactory factory, final IGameIconWidget gameIconWidget, final DSize size, final Game game, final boolean isJackpot) {
		// No tag is shown for jackpot games, high roller games, or games with neither the New nor
		// the Top tag.
		if(game.isJackpotGame()){
			return;
		}

		boolean hasTagNew = game.hasTag(Game.GameTag.New);
		boolean hasTagTop = game.hasTag(Game.GameTag.Top);
		boolean hasTagHighRoller = game.hasTag(Game.GameTag.HighRoller);
	

		if(hasTagHighRoller){
			// high roller games get no tag icon
			return;
		}

		if (!hasTagNew && !hasTagTop){
			return;
		}

		// Tag height is 2.5% of the cell height for big icons and 4.8% otherwise. The margins are
		// 0.9 and 1.0 times that height.
		final double tagHeight = size.height * ((isJackpot) ? 0.025 : 0.048);
		final double horizontalTextMargin = tagHeight * 0.9;
		final double verticalTextMargin = tagHeight * 1.0;

		// The image is "gameicon_new" for both Top and New. Only the text differs, and Top wins
		// when a game has both tags.
		gameIconWidget.setImageName(IMAGE_TAG, "gameicon_new", null);
		gameIconWidget.setVisible(IMAGE_TAG, true);

		String fontName = Styles.getFontName(Styles.TextWeight.BOLD);

		String text = factory.getString(game.hasTag(Game.GameTag.Top) ? "loc_top" : "loc_new").toUpperCase();

		DSize textSize = factory.measureText(text, fontName, tagHeight);

		gameIconWidget.setText(LABEL_TAG, text);
		gameIconWidget.setFont(LABEL_TAG, fontName, tagHeight);
		gameIconWidget.setTextColor(LABEL_TAG, 0xFFFFC59F);
		gameIconWidget.setAlignment(LABEL_TAG, 35);
		gameIconWidget.setVisible(LABEL_TAG, true);

		final double topMargin = isJackpot ? size.height * 0.038 : 0;

		// Frame width is the text width plus 1.8 tag heights, and frame height is the text height
		// plus 2 tag heights. For example, a height of 400 gives a tag height of 19.2, so a 60 by
		// 20 text gets a 94.56 by 58.4 frame, moved down 3.8% of the height for big icons.
		final WidgetRect frame = new WidgetRect(size.width * 0.0, topMargin, textSize.width + horizontalTextMargin * 2, textSize.height + verticalTextMargin * 2);
		gameIconWidget.setFrame(IMAGE_TAG, frame);
		// The label copies the frame back from the image part, so text and background share one
		// rectangle.
		gameIconWidget.setFrame(LABEL_TAG, gameIconWidget.getFrame(IMAGE_TAG));
	}

	private void addProgressArc(IGameIconWidget gameIconWidget, double width, DSize size, OS os) {
		// The arc is a square a quarter of the cell width wide, placed in the cell with alignment
		// code 35. Every arc-related part starts hidden.
		double arcWidth = width * 0.25;
		double arcHeight = width * 0.25;

		WidgetRect frame = WidgetRect.createAligned(size, new DSize(arcWidth, arcHeight), 35);

		gameIconWidget.setVisible(ARC_BACKGROUND, false);
		// The background extends past the arc by 2% of the width on Android and 1% elsewhere. For
		// example, a width of 300 on Android passes 6 to expand.
		double extensionFactor = os == OS.android ? 0.02 : 0.01;
		double extension = extensionFactor * width;
		WidgetRect backgroundFrame = frame.expand(extension, extension);
		gameIconWidget.setFrame(ARC_BACKGROUND, backgroundFrame);
		gameIconWidget.setImageName(ARC_BACKGROUND, "download_arc_background", null);

		gameIconWidget.setVisible(ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS, false);
		gameIconWidget.setFrame(ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS, frame);
		gameIconWidget.setArcColors(ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS, 0xFFF3FFFF, 0xFFF3FFFF);
		gameIconWidget.setArcAngles(ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS, 180, 180);
		gameIconWidget.setArcThickness(ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS, 0.25);

		gameIconWidget.setVisible(ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS, false);
		gameIconWidget.setFont(ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS,
				Styles.getFontName(Styles.TextWeight.BOLD),
				Styles.getFontSize(Styles.TextSize.NORMAL));
		gameIconWidget.setTextColor(ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS,
				Styles.getFontColor(Styles.TextType.TEXT));
		// The percentage label is 60% of the background in each dimension, placed inside it with
		// the same alignment code.
		WidgetRect progressLabelFrame = WidgetRect.createAligned(backgroundFrame,
				new DSize(backgroundFrame.width * 0.6, backgroundFrame.height * 0.6),
				35);

		gameIconWidget.setFrame(ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS, progressLabelFrame);
		gameIconWidget.setAlignment(ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS, 35);
		gameIconWidget.setLabelBackgroundColor(ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS, 0x78000000);

		double labelSize = Styles.getFontSize(Styles.TextSize.NORMAL);
		double sizeLabelHeight = labelSize * 1.1;
		// The size label sits above the arc background. It is 1.1 font sizes tall, and its top is
		// 1.4 font sizes above the background's top. For example, a font size of 20 gives a
		// 22-high label ending 6 above the background.
		WidgetRect sizeLabelFrame = new WidgetRect(frame.x,
				backgroundFrame.y - labelSize * 1.4,
				frame.width, sizeLabelHeight);

		gameIconWidget.setVisible(ListItemControllerGame.LABEL_DOWNLOAD_SIZE, false);
		gameIconWidget.setFont(ListItemControllerGame.LABEL_DOWNLOAD_SIZE,
				Styles.getFontName(Styles.TextWeight.BOLD),
				labelSize);
		gameIconWidget.setTextColor(ListItemControllerGame.LABEL_DOWNLOAD_SIZE,
				Styles.getFontColor(Styles.TextType.TEXT));
		gameIconWidget.setFrame(ListItemControllerGame.LABEL_DOWNLOAD_SIZE, sizeLabelFrame);
		gameIconWidget.setAlignment(ListItemControllerGame.LABEL_DOWNLOAD_SIZE, 35);

		// The rounded background image shares the size label's frame.
		gameIconWidget.setImageName(LABEL_SIZE_BACKGROUND, "dark_rounded_bg", null);
		gameIconWidget.setFrame(LABEL_SIZE_BACKGROUND, sizeLabelFrame);
	}

	private void addIconAnimation(IGameIconWidget gameIconWidget, WidgetRect rect) {
		// Each part gets its own WidgetRect built from rect, rather than sharing the caller's
		// instance.
		gameIconWidget.setFrame(ANIMATION_ICON, new WidgetRect(rect));
		gameIconWidget.setVisible(ANIMATION_ICON, false);
	}

	private void addHiresGameIcon(IGameIconWidget gameIconWidget, WidgetRect rect) {
		// The high-resolution icon starts hidden over the full cell.
		gameIconWidget.setVisible(IMAGE_HIRES_ICON, false);
		gameIconWidget.setFrame(IMAGE_HIRES_ICON, new WidgetRect(rect));
	}

	private void addThumbnailGameIcon(final IGameIconWidget gameIconWidget, final Game game, final WidgetRect rect) {
		// The placeholder label is configured before the image request, because the load callback
		// may change its visibility.
		addPlaceholderGameNameLabel(gameIconWidget, game, rect);

		try {
			// The callback shows the placeholder image and name when the thumbnail failed to load,
			// and hides them when it loaded. A missing thumbnail is swallowed, and then the
			// low-resolution part gets no frame and no visibility change.
			gameIconWidget.setImageName(IMAGE_LORES_ICON, game.getIconFilename(true), new Callback<Boolean>() {
				@Override
				public void handle(final Boolean imageLoaded) {
					gameIconWidget.setVisible(ViewBuilderGameListItem.IMAGE_PLACEHOLDER, !imageLoaded);
					gameIconWidget.setVisible(ViewBuilderGameListItem.LABEL_PLACEHOLDER_TEXT, !imageLoaded);
				}
			});
			gameIconWidget.setFrame(ViewBuilderGameListItem.IMAGE_LORES_ICON, new WidgetRect(rect));
			gameIconWidget.setVisible(ViewBuilderGameListItem.IMAGE_LORES_ICON, true);
		} catch (IImageViewWidget.ImageNotFoundException ignored) {

		}
	}

	private void addJackpotCounterLabel(final IWidgetFactory factory, final IGameIconWidget gameIconWidget,
										final Game jackpotGame, final double width, final double height) {
		// Only jackpot games get the counter label.
		if (!jackpotGame.isJackpotGame())
			return;

		// The label is inset 5% from the left, 90% wide, its top at 2.25% of the height and 7%
		// high. For example, a height of 400 gives a y of 9, a height of 28 and, below, a font
		// size of 20.
		final WidgetRect jackpotLabelFrame = new WidgetRect(width * 0.05, height * (0.09 / 4), width * (0.9), height * 0.07);

		gameIconWidget.setFrame(ListItemControllerGame.LABEL_JACKPOT, jackpotLabelFrame);
		gameIconWidget.setFont(ListItemControllerGame.LABEL_JACKPOT,
				Styles.getFontName(Styles.TextWeight.BOLD),
				height * 0.05);
		gameIconWidget.setTextColor(ListItemControllerGame.LABEL_JACKPOT, 0xFFFFFFFF);
		gameIconWidget.setAlignment(ListItemControllerGame.LABEL_JACKPOT, 51);
		// The drop shadow has a radius of 0.4% of the reference screen size, so it does not grow
		// with the cell.
		gameIconWidget.setDropShadow(ListItemControllerGame.LABEL_JACKPOT, 0xFF020202, 0, 0,
				(float)(Styles.getReferenceScreenSize() * 0.004f));
	}

	private void addIconFrameAnimation(IGameIconWidget gameIconWidget, WidgetRect rect) {
		// The frame animation part covers the whole cell and starts hidden.
		gameIconWidget.setFrame(ANIMATION_FRAME, new WidgetRect(rect));
		gameIconWidget.setVisible(ANIMATION_FRAME, false);
	}

	private void addLinkedJackpotTopOverlay(final String topSeries,
											final IGameIconWidget gameIconWidget, final WidgetRect rect) {
		// Top frame overlay for items in a linked jackpot series, with thumbnail, hires image and animation.
		gameIconWidget.setFrame(LOD_ITEM_LINKED_JACKPOT_TOP_OVERLAY, new WidgetRect(rect));
		// One series gives three image names from the same base: a thumbnail variant, the plain
		// image with a null variant, and an animation JSON.
		gameIconWidget.setLodItemDetails(LOD_ITEM_LINKED_JACKPOT_TOP_OVERLAY,
				ViewBuilderLinkedJackpotSeries.getSeriesImageName(topSeries, "icon_frame_overlay_top", "thumbnail"),
				ViewBuilderLinkedJackpotSeries.getSeriesImageName(topSeries, "icon_frame_overlay_top", null),
				ViewBuilderLinkedJackpotSeries.getSeriesImageName(topSeries, "icon_frame_overlay_top", "anim/anim.json"));
		gameIconWidget.setVisible(LOD_ITEM_LINKED_JACKPOT_TOP_OVERLAY, true);
	}

	private void addIconFrameImage(IGameIconWidget gameIconWidget, Game game, double width, double height) {
		// The frame image is shown at once and covers the full cell, with its name chosen per game
		// by GameIconResourcesHelper.
		gameIconWidget.setImageName(IMAGE_FRAME, GameIconResourcesHelper.getFrameImageName(game), null);
		gameIconWidget.setFrame(IMAGE_FRAME, new WidgetRect(0, 0, width, height));
		gameIconWidget.setVisible(IMAGE_FRAME, true);
	}

	private void addPlaceholderImage(IGameIconWidget gameIconWidget, Game game, double width, double height) {
		gameIconWidget.setImageName(IMAGE_PLACEHOLDER, GameIconResourcesHelper.getPlaceholderImageName(game), null);
		gameIconWidget.setFrame(IMAGE_PLACEHOLDER, new WidgetRect(0, 0, width, height));
		// The placeholder starts hidden. Only the thumbnail load callback makes it visible.
		gameIconWidget.setVisible(IMAGE_PLACEHOLDER, false);
	}

	private void addPlaceholderGameNameLabel(IGameIconWidget gameIconWidget, Game game, WidgetRect rect) {
		// The name label takes the middle 60% of the width, starting 20% in, over the full height,
		// and stays hidden until the thumbnail callback reports a failed load.
		gameIconWidget.setText(LABEL_PLACEHOLDER_TEXT, game.getName());
		gameIconWidget.setFrame(
			LABEL_PLACEHOLDER_TEXT,
			new WidgetRect(rect.width * 0.2, 0, rect.width * 0.6, rect.height));
		gameIconWidget.setFont(
				LABEL_PLACEHOLDER_TEXT,
				Styles.getFontName(Styles.TextWeight.NORMAL),
				Styles.getFontSize(Styles.TextSize.NORMAL));
		gameIconWidget.setTextColor(
				LABEL_PLACEHOLDER_TEXT,
				Styles.getFontColor(Styles.TextType.TEXT));
		gameIconWidget.setVisible(LABEL_PLACEHOLDER_TEXT, false);
		gameIconWidget.setAlignment(LABEL_PLACEHOLDER_TEXT, 35);
	}
}
