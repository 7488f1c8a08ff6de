/*
 * Static helpers that turn a VIP level or status into badge and bar resource names, a display
 * name, a two-colour pair and a formatted expiry date, and that derive point totals for levels.
 * createVIPProgressBadgeInArea builds a grey badge with a progress arc on top of it and tags the
 * arc with progressArcId. updateVIPBadgeProgressArc then takes that same id to set the arc's range
 * and value. updateCoinpacksWithResultVipLevels uses VIPLevelInfoModel to mark each coin pack with
 * the level the user would reach by buying it, then stores the packs back in the ShopModel.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPLevelInfo;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.VIPLevelInfoModel;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.valueselector.IValueSelector;
import com.rennonex.app.util.IDateTimeFormatter;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IProgressArcWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.util.DateTimeUtil;
import com.rennonex.util.ListHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class VIPLevelUseCases {
	/**
	 * Uses the coloured badge variant.
	 */
	public static String getBadgeResourceNameForLevel(VIPLevel level) {
		return getBadgeResourceNameForLevel(level, true);
	}
	
	/**
	 * The name is "vip_badge_", then "blank_" when color is false, then a level suffix; for
	 * example GOLD with color false gives "vip_badge_blank_gold". A null level and any level that
	 * falls through to default, NONE included, get the "no_vip" suffix.
	 */
	public static String getBadgeResourceNameForLevel(VIPLevel level, boolean color) {
		if (level == null) return "vip_badge_" + (color ? "" : "blank_") + "no_vip";
		switch (level) {
		case BRONZE:
			return "vip_badge_" + (color ? "" : "blank_") + "bronze";
		case SILVER:
			return "vip_badge_" + (color ? "" : "blank_") + "silver";
		case GOLD:
			return "vip_badge_" + (color ? "" : "blank_") + "gold";
		case PLATINUM:
			return "vip_badge_" + (color ? "" : "blank_") + "platinum";
		case RUBY:
			return "vip_badge_" + (color ? "" : "blank_") + "ruby";
		case DIAMOND:
			return "vip_badge_" + (color ? "" : "blank_") + "diamond";
		case BLACK:
			return "vip_badge_" + (color ? "" : "blank_") + "black";
		default:
			return "vip_badge_" + (color ? "" : "blank_") + "no_vip";
		}
	}
	
	/**
	 * Returns null both for a null level and for any level without a small badge, NONE included,
	 * so callers must handle a null name.
	 */
	public static String getSmallBadgeResourceNameForLevel(VIPLevel level) {
		if (level == null) return null;
		switch (level) {
		case BRONZE:
			return "vip_small_bronze";
		case SILVER:
			return "vip_small_silver";
		case GOLD:
			return "vip_small_gold";
		case PLATINUM:
			return "vip_small_platinum";
		case RUBY:
			return "vip_small_ruby";
		case DIAMOND:
			return "vip_small_diamond";
		case BLACK:
			return "vip_small_black";
		default:
			return null;
		}
	}
	
	/**
	 * A null level ("vipnotavailable_bar") is kept apart from NONE ("novip_bar"); only a constant
	 * not listed here returns null.
	 */
	public static String getInfoBarResourceNameForLevel(VIPLevel level) {
		if (level == null) return "vipnotavailable_bar";
		switch (level) {
		case BRONZE:
			return "bronze_bar";
		case SILVER:
			return "silver_bar";
		case GOLD:
			return "gold_bar";
		case PLATINUM:
			return "platinum_bar";
		case RUBY:
			return "ruby_bar";
		case DIAMOND:
			return "diamond_bar";
		case BLACK:
			return "black_bar";
		case NONE:
			return "novip_bar";
		default:
			return null;
		}
	}
	
	/**
	 * Every level other than NONE is shown by its enum toString.
	 */
	public static String getNameForLevel(VIPLevel level) {
		if (level == null) return "Missing";
		if (level == VIPLevel.NONE) return "NO VIP";
		return level.toString();
	}
	
	/**
	 * Each call builds a new two-element array; createVIPProgressBadgeInArea passes element 0 and
	 * element 1 to the progress arc as its two colours.
	 */
	public static int[] getVipColorsForLevel(VIPLevel level) {
		if (level == null) return new int[] {0xffffffff, 0xffffffff};
		switch (level) {
			case BRONZE:
				return new int[] {0xffad3d18, 0xfffdd29f};
			case SILVER:
				return new int[] {0xff5c6b6e, 0xffcffcfe};
			case GOLD:
				return new int[] {0xffe17c05, 0xfffdde4b};
			case PLATINUM:
				return new int[] {0xff3567b5, 0xffdbfdff};
			case RUBY:
				return new int[] {0xff750012, 0xfff9555e};
			case DIAMOND:
				return new int[] {0xff6d40c0, 0xffeff5ff};
			case BLACK:
				return new int[] {0xfffdd29f, 0xffef9aff};
			case NONE:
				return new int[] {0xff6da5ff, 0xffeff5ff};
			default:
				return new int[] {0, 0};
		}
	}
	
	/**
	 * Returns an empty string when the status, its expire date or the parsed calendar is null.
	 */
	public static String getFormattedExpirationDate(VIPStatus currentVipStatus) {
		String expirationDateStr = currentVipStatus != null ? currentVipStatus.getExpireDate() : null;
		if(expirationDateStr != null) {
			GregorianCalendar cal = DateTimeUtil.extractCalendar(expirationDateStr, "yyyy-MM-dd'T'HH:mm:ss");
			if (cal != null) {
				int currentDay = cal.get(Calendar.DAY_OF_MONTH);
				int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				// A date on the month's last day is kept. Any other date is moved back by its own
				// day number, which lands on the last day of the previous month; for example, the
				// 15th minus 15 days is the last day of the month before.
				if (currentDay != maxDays) {
					cal.add(Calendar.DAY_OF_MONTH, -currentDay);
				}
				return DateTimeUtil.getFormattedDateString(cal.getTime(), IDateTimeFormatter.Format.MEDIUM);
			}
		}
		return "";
	}
	
	/**
	 * The badge is drawn in its grey ("blank_") variant, and the arc is added after it, so it sits
	 * in the same frame and shares its size and centring.
	 */
	public static void createVIPProgressBadgeInArea(
			IWidgetFactory widgetFactory, 
			IFrameLayoutWidget parent_frame,
			VIPStatus vipStatus,
			int badgeId,
			int progressArcId
		) {
		IImageViewWidget vipBadgeGrey = widgetFactory.createImageView(getBadgeResourceNameForLevel(vipStatus != null ? vipStatus.getLevel() : null, false));
		parent_frame.addView(vipBadgeGrey);
		// Both widgets take 91% of the parent's current width and height, so the parent must
		// already have its size when this runs.
		vipBadgeGrey.setSize(parent_frame.getWidth() * 0.91, parent_frame.getHeight() * 0.91);
		vipBadgeGrey.setTag(badgeId);
		vipBadgeGrey.centerVertical();
		vipBadgeGrey.centerHorizontal();
		int[] vipLevelColors = getVipColorsForLevel(vipStatus != null ? vipStatus.getLevel() : null);

		IProgressArcWidget progressArcWidget = widgetFactory.createProgressArcWidget();
		parent_frame.addView(progressArcWidget);
		progressArcWidget.setSize(parent_frame.getWidth() * 0.91, parent_frame.getHeight() * 0.91);
		progressArcWidget.setAngles(180, 180);
		progressArcWidget.setThickness(0.2);
		progressArcWidget.setColors(vipLevelColors[0], vipLevelColors[1]);
		progressArcWidget.setTag(progressArcId);
		progressArcWidget.setClickable(false);
		progressArcWidget.centerVertical();
		progressArcWidget.centerHorizontal();
	}
	
	public static void updateVIPBadgeProgressArc(IValueSelector valueSelector, int progressArcId, VIPStatus vipStatus) {
		if (vipStatus != null) {
			// min is the point count at which the current level began and max the count at which
			// the next level begins. For example, 1500 points, 500 earned in this level and 1000
			// missing give min 1000, max 2500 and a step of 1500/100 = 15. Integer division makes
			// the step 0 for any range under 100.
			int min = vipStatus.getPoints() - vipStatus.getPointsInCurrentLevel();
			int max = vipStatus.getPoints() + vipStatus.getMissingPointsToNextLevel();
			valueSelector.setValueRange(progressArcId, min, max, (max - min) / 100);
			valueSelector.setValue(progressArcId, vipStatus.getPoints());
		}
	}
	
	/**
	 * Sets each level's minimum points in place: its own pointsFromPreviousLevel plus that of
	 * every level that smallerThan reports as lower. For example, steps of 100 and 200 for the two
	 * lowest levels give the second one a minimum of 300. Each entry scans the whole map, so the
	 * work grows with the square of the number of levels.
	 */
	static void calculateVIPLevelMinimumPoints(Map<VIPLevel, VIPLevelInfo> vipLevelInfosMap) {
		for (Map.Entry<VIPLevel, VIPLevelInfo> vipInfoEntry : vipLevelInfosMap.entrySet()) {
			int totalPointsRequiredForNextVLevel = vipInfoEntry.getValue().getPointsFromPreviousLevel();
			for (Map.Entry<VIPLevel, VIPLevelInfo> vipInfoEntry2 : vipLevelInfosMap.entrySet()) {
				if (vipInfoEntry2.getKey().smallerThan(vipInfoEntry.getKey())) {
					totalPointsRequiredForNextVLevel = totalPointsRequiredForNextVLevel + vipInfoEntry2.getValue().getPointsFromPreviousLevel();
				}
			}
			vipInfoEntry.getValue().setMinPoints(totalPointsRequiredForNextVLevel);
		}
	}
	
	/**
	 * shopModel and userModel are used before the null checks, so they must not be null. When any
	 * of the other inputs is missing or the level infos are empty, the packs are left untouched.
	 */
	public static void updateCoinpacksWithResultVipLevels(VIPLevelInfoModel vipLevelInfoModel, ShopModel shopModel, UserModel userModel, boolean timedPackages) {
		CoinpackShopItem[] coinpacks;
		if(timedPackages) {
			coinpacks = shopModel.getTimedCoinPackages();
		} else {
			coinpacks = shopModel.getCoinPackages();
		}
		
		VIPStatus vipStatus = userModel.getVipStatus();
		if (vipLevelInfoModel != null && vipLevelInfoModel.getVIPLevelInfos() != null 
			&& ! vipLevelInfoModel.getVIPLevelInfos().isEmpty() && coinpacks != null && vipStatus != null
		) {
			int curVipStateScore = vipStatus.getPoints();
			for (CoinpackShopItem cpi : coinpacks) {
				// Example: 900 current points and a pack worth 200 VIP points look up the level
				// for 1100.
				int scoreAfter = cpi.getVIPPoints() + curVipStateScore;
				VIPLevel vipLevelAfterPurchase = vipLevelInfoModel.getVIPLevelForPoints(scoreAfter);
				cpi.setVIPLevelAfterPurchase(vipLevelAfterPurchase);
			}
			
			// Timed packs go through ListHelper.copyOfType into a TimedCoinpackShopItem array
			// before they are stored, because the setter takes that array type.
			if(timedPackages) {
				shopModel.setTimedCoinPacks(ListHelper.copyOfType(coinpacks, new ArrayList<>(), TimedCoinpackShopItem.class).toArray(new TimedCoinpackShopItem[] {}));
			} else {
				shopModel.setCoinPacks(coinpacks);
			}
		}
	}
	
	/**
	 * Adds up pointsFromPreviousLevel for every level from currentLevel.getNext() through
	 * nextLevel inclusive, skipping levels that have no info. It returns 0 when either level is
	 * null or when nextLevel is not above currentLevel, because then the loop never runs.
	 */
	static int getRequiredPoints(VIPLevel currentLevel, VIPLevel nextLevel, VIPLevelInfoModel vipLevelInfoModel) {
		int totalPoints = 0;
		if(currentLevel != null && nextLevel != null) {
			int startIndex = currentLevel.getNext().getIntValue();
			int maxIndex = nextLevel.getIntValue();
			for(int levelIndex = startIndex; levelIndex <= maxIndex; levelIndex++) {
				// getIntValue is used as an index into VIPLevel.values(), so it must match each
				// constant's position.
				VIPLevelInfo vipLevelInfo = vipLevelInfoModel.getVIPLevelInfo(VIPLevel.values()[levelIndex]);
				if(vipLevelInfo != null) {
					totalPoints = totalPoints + vipLevelInfo.getPointsFromPreviousLevel();
				}
			}
		}
		
		return totalPoints;
	}
}
