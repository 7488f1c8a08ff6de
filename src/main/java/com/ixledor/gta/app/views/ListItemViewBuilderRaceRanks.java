/*
 * Shared base for building and binding one row of a race leaderboard list from a
 * Race.RankEntryPlayerInfo. Subclasses build the row in createItemView: they first set _height,
 * then place widgets through the add* helpers and tag each one with one of the static Tag values.
 * bindItem later finds those widgets on the root by tag and fills in rank, background, name,
 * score, gem and rewards. What gets filled depends on two sets of bit flags. The first is the
 * subclass's getListStyle(): 1 full result, 2 upcoming, 4 sidebar expanded, 8 sidebar collapsed.
 * The second is the per-item style argument: 0x1000 race-typed background and uppercase name,
 * 0x2000 top three, 0x4000 gap separator in subclasses.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.util.CurrencyHelper;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Concrete subclasses supply getListStyle() and build rows whose widgets carry these tags.
 * setAppContext must run before any binding because _racesModel is only assigned there.
 */
public abstract class ListItemViewBuilderRaceRanks extends ListItemViewBuilder<Race.RankEntryPlayerInfo> {
	/**
	 * Each tag is drawn from Tag.getNext() once, when the class loads, so the values stay fixed
	 * for every row and createItemView and bindItem agree on them.
	 */
	protected static final int IMAGE_RANK = Tag.getNext(); // Used according to flag in isTopThree()
	protected static final int SEPARATOR = Tag.getNext();
	protected static final int LABEL_PLAYER = Tag.getNext();
	protected static final int LABEL_TWISTS = Tag.getNext();
	protected static final int LABEL_VIP_POINTS = Tag.getNext();
	protected static final int LABEL_FREE_SPINS = Tag.getNext();
	protected static final int LABEL_SCORE = Tag.getNext();

	protected static final int ICON_TWISTS = Tag.getNext();
	protected static final int ICON_GEM = Tag.getNext();
	protected static final int ICON_FREE_SPINS = Tag.getNext();
	protected static final int ICON_VIP = Tag.getNext();
	/**
	 * Kept boxed because addIcon takes a nullable Integer tag and skips setTag when it is null.
	 */
	protected static final Integer ICON_BOOSTER = Tag.getNext();

	protected static final int LABEL_BOOSTER = Tag.getNext();

	protected static final int IMAGE_BACKGROUND = Tag.getNext();
	protected static final int LABEL_RANK = Tag.getNext();
	/**
	 * Read by bindItem and the background and gem lookups to find a row's race by id; it is null
	 * until setAppContext has run.
	 */
	protected RacesModel _racesModel;
	/**
	 * Row height of the row being built. The add* helpers size and center widgets against it, so
	 * createItemView must set it before calling any of them.
	 */
	protected double _height;
	/**
	 * When true, bindItem shows every reward and writes fixed large numbers instead of the real
	 * values: rank 999999 (only above rank 3), score 9999999, twists 999999999999, VIP 9999, free
	 * spins 999, and a booster of 99*60 minutes.
	 */
	public boolean debugMaxValues = false;

	@Override
	public void setAppContext(AppContext appContext) {
		super.setAppContext(appContext);
		// Resolves the races model once from the app component, instead of once per bound row.
		_racesModel = ((ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY))
			.getModels().getRacesModel();
	}

	protected IViewWidget addSeparator(ILayoutWidget viewWidget, int widgetTag, double left) {
		// A bar 1 wide and 60% of the row height, placed 20% from the top so it sits vertically
		// centered. For _height 80 it is 48 tall and runs from y 16 to 64.
		IFrameLayoutWidget separatorContainer = getWidgetFactory().createFrameLayout(1, _height * 0.6);
		viewWidget.addView(separatorContainer);
		separatorContainer.setBackgroundColor(0xFF4F5164);
		separatorContainer.setTag(widgetTag);
		separatorContainer.setPosition(left, _height * 0.2);
		return separatorContainer;
	}

	/**
	 * Creates a label as tall as the row at x = left, with bold normal text centered vertically.
	 * It returns the label so the caller can place the next widget off its getRight().
	 */
	protected ITextViewWidget addLabel(ILayoutWidget viewWidget, int widgetTag, double left, double width, int horizontalAlignment) {
		ITextViewWidget labelRank = getWidgetFactory().createTextView();
		viewWidget.addView(labelRank);
		labelRank.setSize(width, _height);
		labelRank.setX(left);
		labelRank.setTag(widgetTag);
		labelRank.setHorizontalAlignment(horizontalAlignment);
		labelRank.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		labelRank.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
		labelRank.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		return labelRank;
	}

	/**
	 * Same setup as addLabel, applied to an advanced text view.
	 */
	protected IAdvancedTextViewWidget addAdvancedLabel(ILayoutWidget viewWidget, int widgetTag, double left, double width, int horizontalAlignment) {
		IAdvancedTextViewWidget labelRank = getWidgetFactory().createAdvancedTextView();
		viewWidget.addView(labelRank);
		labelRank.setSize(width, _height);
		labelRank.setX(left);
		labelRank.setTag(widgetTag);
		labelRank.setHorizontalAlignment(horizontalAlignment);
		labelRank.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		labelRank.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
		labelRank.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		return labelRank;
	}

	/**
	 * Scales the asset to targetHeight while keeping its aspect ratio, then centers it vertically
	 * in the row. For example, a 60x40 image with targetHeight 20 becomes 30x20 at y = (_height -
	 * 20) / 2. A null widgetTag leaves the icon untagged, so bindItem cannot reach it.
	 */
	protected IImageViewWidget addIcon(ILayoutWidget viewWidget, Integer widgetTag,
	                                   double left, double targetHeight, String assetName) {
		IImageViewWidget image = getWidgetFactory().createImageView(assetName);
		viewWidget.addView(image);
		DSize size = image.getImageSize();
		image.setSize(size.width / size.height * targetHeight, targetHeight);
		image.setX(left);
		image.setY((_height - targetHeight) / 2);
		image.setContentMode(2);
		if (widgetTag != null) {
			image.setTag(widgetTag);
		}
		return image;
	}

	/**
	 * Adds the IMAGE_RANK badge at x 0 and returns it so callers can lay LABEL_RANK over it. With
	 * addLabel true the badge is inset vertically. The sidebar layout uses a taller frame, running
	 * from 0.2 to 1.02 of _height (slightly past the row bottom), while the default frame runs
	 * from 0.15 to 0.9. With addLabel false the badge fills the whole row height.
	 */
	protected IViewWidget addRankBadge(IFrameLayoutWidget viewWidget, IWidgetFactory widgetFactory,
	                                   boolean addLabel, double width) {
		// Need to fill the container when empty so we can change the texture later
		IImageViewWidget imageRank = widgetFactory.createEmptyImageView(!addLabel);
		viewWidget.addView(imageRank);
		if (addLabel) {
			imageRank.setFrame(
					useRankBadgeSidebarLayout()
							?
						new WidgetRect(0, _height * 0.2, width, _height * 0.82)
					:
						new WidgetRect(0, _height * 0.15, width, _height * 0.75));
			imageRank.setContentMode(1);
		} else {
			imageRank.setFrame(new WidgetRect(0, 0, width, _height));
			imageRank.setContentMode(2);
		}
		imageRank.setTag(IMAGE_RANK);
		return imageRank;
	}

	/**
	 * Race-typed backgrounds are used only when style has bit 0x1000. Without that bit, or when
	 * the race id is unknown or its type is not one of the four listed, the transparent blue box
	 * is returned.
	 */
	protected String getBackgroundForItemType(Race.RankEntryPlayerInfo itemData, int style) {
		if ((style & 0x1000) > 0) {
			Race.RaceType type = null;
			Race race = _racesModel.getRaceById(itemData.raceId);
			if (race != null) {
				type = race.raceType;
				switch (type) {
					case Daily:
						return "rank_player_position_daily_bg";
					case Weekly:
						return "rank_player_position_weekly_bg";
					case Special:
						return "rank_player_position_special_bg";
					case Flash:
						return "rank_player_position_flash_bg";
					default:
						break;
				}
			}
		}

		return "text_background_box_transparent_blue";
	}

	/**
	 * Unlike the background, the gem ignores style and depends only on the race's type.
	 */
	protected String getGemForItemType(Race.RankEntryPlayerInfo itemData) {
		Race.RaceType type = null;
		Race race = _racesModel.getRaceById(itemData.raceId);
		if (race != null) {
			type = race.raceType;
			switch (type) {
				case Daily:
					return "diamond_daily";
				case Weekly:
					return "diamond_weekly";
				case Special:
					return "diamond_special";
				default:
					break;
			}
		}

		return "diamond_flash"; // Flash, other or unknown race
	}

	/**
	 * Each of these four tests checks one bit of the subclass's fixed getListStyle(), not the
	 * per-item style.
	 */
	protected boolean isFullResult() {
		return (getListStyle() & 1) > 0;
	}

	protected boolean isSidebarExpanded() {
		return (getListStyle() & 4) > 0;
	}

	protected boolean isUpcoming() {
		return (getListStyle() & 2) > 0;
	}

	protected boolean isSidebarCollapsed() {
		return (getListStyle() & 8) > 0;
	}

	/**
	 * True for either sidebar bit, so both sidebar variants show the background only on the
	 * current user's row.
	 */
	protected boolean isSidebar() {
		return isSidebarCollapsed() || isSidebarExpanded();
	}

	@Override
	public void bindItem(Object convertView, Race.RankEntryPlayerInfo itemData, int position, int style) {
		Race race = _racesModel.getRaceById(itemData.raceId);
		CurrencyHelper currencyHelper = getAppContext().getCurrencyHelper();
		IViewWidget viewWidget = getRoot();

		// A missing race gives a null type, which getBadgeImageNameForRank maps to the generic
		// icon for ranks above 3.
		Race.RaceType raceType = race != null ? race.raceType : null;
		WidgetHelper.setImage(viewWidget, IMAGE_RANK, getBadgeImageNameForRank(itemData.rank, raceType), null, true);
		// Ranks 1 to 3 are shown by their badge images alone, so the numeric rank label is written
		// only above 3.
		if (itemData.rank > 3) {
			WidgetHelper.setText(viewWidget, LABEL_RANK, currencyHelper.formatMoneyString(this.debugMaxValues ? 999999L : itemData.rank));
		}

		if (isSidebar()) {
			WidgetHelper.setVisible(viewWidget, IMAGE_BACKGROUND, itemData.isCurrentUser);
		}

		WidgetHelper.setImage(viewWidget, IMAGE_BACKGROUND, getBackgroundForItemType(itemData, style), null, true);

		if (!isSidebarCollapsed()) {
			boolean showSeparator;
			{
				// The separator between name and rewards shows only when both sides have content.
				// The reward side needs twists, VIP points, free spins, a booster package or debug
				// mode. The name side needs a masked nickname or the row being the current user.
				boolean showRewards = itemData.twistRewardMultiplier > 0 ||
					itemData.vipPoints > 0 ||
					itemData.freespins > 0 || (itemData.boosterPackage != null) || this.debugMaxValues;

				boolean showName = itemData.maskedNickname != null ||
					itemData.isCurrentUser;

				showSeparator = showRewards && showName;
			}
			WidgetHelper.setVisible(viewWidget, SEPARATOR, showSeparator);
			// Upcoming lists leave name and score unset. With item style bit 0x1000 the name is
			// upper-cased.
			if (!isUpcoming()) {
				String itemName = (style & 0x1000) > 0 ? itemData.displayNickname.toUpperCase() : itemData.displayNickname;
				WidgetHelper.setText(viewWidget, LABEL_PLAYER, itemName);
				WidgetHelper.setText(viewWidget, LABEL_SCORE, currencyHelper.formatMoneyString(this.debugMaxValues ? 9999999L : itemData.score));
			}
			WidgetHelper.setImage(viewWidget, ICON_GEM, getGemForItemType(itemData), null, true);
		}

		if (!isSidebarExpanded()) {
			if (itemData.twistRewardMultiplier > 0 || this.debugMaxValues) {
				long twistRewardMultiplier = itemData.twistRewardMultiplier;
				long twistReward = twistRewardMultiplier;
				{
					// calculate twists reward times a possible user reward factor
					ComponentNrgsUserCore userCore = (ComponentNrgsUserCore) getAppContext().getComponentFactory().getComponent(ComponentNrgsUserCore.COMPONENT_KEY);
					UserModel userModel = null;
					if (userCore != null) {
						userModel = userCore.getUserModel();
					}
					// Without a user core, its model or a reward factor, the raw multiplier is
					// shown. Otherwise the product is shown: for example, multiplier 5 with factor
					// 2000 shows 10000.
					if (userModel != null && userModel.getRewardFactor() != null) {
						twistReward = twistRewardMultiplier * userModel.getRewardFactor().longValue();
					}
				}

				WidgetHelper.setText(viewWidget, LABEL_TWISTS, currencyHelper.formatMoneyString(this.debugMaxValues ? 999999999999L : twistReward));
				WidgetHelper.setVisible(viewWidget, LABEL_TWISTS, true);
				WidgetHelper.setVisible(viewWidget, ICON_TWISTS, true);
			} else {
				WidgetHelper.setVisible(viewWidget, LABEL_TWISTS, false);
				WidgetHelper.setVisible(viewWidget, ICON_TWISTS, false);
			}

			// Each reward's label and icon are always shown or hidden together, so a zero value
			// leaves no stray icon.
			if (itemData.vipPoints > 0 || this.debugMaxValues) {
				WidgetHelper.setText(viewWidget, LABEL_VIP_POINTS, currencyHelper.formatMoneyString(this.debugMaxValues ? 9999L : itemData.vipPoints));
				WidgetHelper.setVisible(viewWidget, ICON_VIP, true);
				WidgetHelper.setVisible(viewWidget, LABEL_VIP_POINTS, true);
			} else {
				WidgetHelper.setVisible(viewWidget, ICON_VIP, false);
				WidgetHelper.setVisible(viewWidget, LABEL_VIP_POINTS, false);
			}

			if (itemData.freespins > 0 || this.debugMaxValues) {
				WidgetHelper.setText(viewWidget, LABEL_FREE_SPINS, currencyHelper.formatMoneyString(this.debugMaxValues ? 999L : itemData.freespins));
				WidgetHelper.setVisible(viewWidget, ICON_FREE_SPINS, true);
				WidgetHelper.setVisible(viewWidget, LABEL_FREE_SPINS, true);
			} else {
				WidgetHelper.setVisible(viewWidget, ICON_FREE_SPINS, false);
				WidgetHelper.setVisible(viewWidget, LABEL_FREE_SPINS, false);
			}

			// The booster shows only when it has both a type and a positive duration, and
			// BoosterUseCases turns the minutes into text. In debug mode with no booster type, the
			// icon keeps whatever asset it already had.
			if ((itemData.boosterType != null && itemData.boosterDurationInMinutes > 0) || this.debugMaxValues) {
				String text = BoosterUseCases.getBoosterTimeString(getAppContext().getResources(),
					this.debugMaxValues ? 99 * 60L : itemData.boosterDurationInMinutes);
				WidgetHelper.setText(viewWidget, LABEL_BOOSTER, text);
				WidgetHelper.setVisible(viewWidget, ICON_BOOSTER, true);
				WidgetHelper.setVisible(viewWidget, LABEL_BOOSTER, true);

				if (itemData.boosterType != null) {
					// Only the TimeBonus type string gets timebooster_icon; any other type string
					// gets xpbooster_icon.
					String assetName = itemData.boosterType.equals(Race.BoosterType.TimeBonus.getString()) ? "timebooster_icon" : "xpbooster_icon";
					WidgetHelper.setImage(viewWidget, ICON_BOOSTER, assetName, null, true);
				}
			} else {
				WidgetHelper.setVisible(viewWidget, ICON_BOOSTER, false);
				WidgetHelper.setVisible(viewWidget, LABEL_BOOSTER, false);
			}
		}
	}

	/**
	 * Ranks 1 to 3 get their own icons whatever the race type. Other ranks get the outlined white
	 * box for the four listed race types, and the generic icon for a null or other type.
	 */
	protected String getBadgeImageNameForRank(int rank, Race.RaceType raceType) {
		switch (rank) {
			case 1:
				return "race_rank_icon_1";
			case 2:
				return "race_rank_icon_2";
			case 3:
				return "race_rank_icon_3";
			default:
				break;
		}

		if (raceType == null) {
			return "race_rank_icon_generic";
		} else {
			switch (raceType) {
				case Daily:
				case Weekly:
				case Special:
				case Flash:
					return "white_round_box_with_outline";
				default:
					return "race_rank_icon_generic";
			}
		}
	}

	/**
	 * Reads bit 0x2000 of the per-item style, unlike the list-style tests above.
	 */
	protected boolean isTopThree(int style) {
		return (style & 0x2000) > 0;
	}

	/**
	 * Builds a dotted line by tiling the separator image across size.width. Each dot is 0.4 of the
	 * vertical gap tall, and its width is the image's width-to-height ratio times the floored
	 * height. For example, width 100 and dot width 3 need ceil(33.3) = 34 dots reaching x 102;
	 * setClipChildren cuts off the overhang.
	 */
	protected IViewWidget createSeparatorLine(DSize size) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		DSize originalDSize = widgetFactory.getImageSize("race_ranks_separator");
		double ratio = originalDSize.width / originalDSize.height;

		double scaledDot = Styles.getDefaultVerticalGapSize() * 0.4;
		double separatorTargetHeight = scaledDot;

		double separatorTargetDotWidth = Math.floor(scaledDot) * ratio;

		IFrameLayoutWidget separatorWrapper = widgetFactory.createFrameLayout(size.width, separatorTargetHeight);
		separatorWrapper.setClipChildren(true);
		int numDots = (int) Math.ceil(size.width / separatorTargetDotWidth);

		for (int dotIndex = 0; dotIndex < numDots; ++dotIndex) {
			IImageViewWidget separatorImage = widgetFactory.createImageView("race_ranks_separator");
			separatorImage.setSize(separatorTargetDotWidth, separatorTargetHeight);
			separatorWrapper.addView(separatorImage);
			separatorImage.setX(dotIndex * separatorTargetDotWidth);
			separatorImage.setContentMode(2);
		}
		return separatorWrapper;
	}

	/**
	 * Wraps the row in a taller container with the dotted line at its top and moves the row down
	 * below it. With doubleGap the added space is twice the line height, which leaves a blank
	 * strip as tall as the line between the dots and the row.
	 */
	protected IViewWidget extendViewWithGapSeparator(IFrameLayoutWidget viewWidget, DSize size, boolean doubleGap) {
		IViewWidget separatorWidget = createSeparatorLine(size);
		double separatorHeight = separatorWidget.getHeight();
		if (doubleGap) {
			separatorHeight *= 2;
		}

		IWidgetFactory widgetFactory = getWidgetFactory();
		IFrameLayoutWidget container = widgetFactory.createFrameLayout(viewWidget.getWidth(), viewWidget.getHeight() + separatorHeight);
		container.addView(separatorWidget);
		container.addView(viewWidget);
		viewWidget.setY(separatorHeight);
		return container;
	}

	/**
	 * Same wrapping, but with a 1-high translucent white line instead of the dotted one.
	 */
	protected IViewWidget extendViewWithLineSeparator(IFrameLayoutWidget viewWidget) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		IViewWidget separatorWidget = widgetFactory.createColoredRect(0x40FFFFFF);
		separatorWidget.setSize(viewWidget.getWidth(), 1);
		double separatorHeight = separatorWidget.getHeight();

		IFrameLayoutWidget container = widgetFactory.createFrameLayout(viewWidget.getWidth(), viewWidget.getHeight() + separatorHeight);
		container.addView(separatorWidget);
		container.addView(viewWidget);
		viewWidget.setY(separatorHeight);
		return container;
	}

	/**
	 * Fixed flag set of the concrete builder; bindItem and the is* tests read it on each call.
	 */
	protected abstract int getListStyle();

	/**
	 * Subclasses return true to get the taller top-three badge frame in addRankBadge.
	 */
	protected boolean useRankBadgeSidebarLayout() {
		return false;
	}
}
