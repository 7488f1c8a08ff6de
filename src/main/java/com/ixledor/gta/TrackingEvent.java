/*
 * Models one analytics event as a category, an action, an optional label, an optional value and a
 * changeable map of extra named dimensions, and holds the string vocabulary and factory methods
 * that build such events. Nested constant classes supply the names for categories, actions, labels
 * and dimension keys. PreDefinedEvents combines them into events, either static instances made
 * once or fresh objects built per call from the arguments. Most factories fill the dimension map
 * through an anonymous HashMap subclass whose initializer block reads the final parameters. The
 * three successful-purchase factories all end in getGenericPurchaseSuccessful, which also nests a
 * one-element list of item maps.
 */
package com.ixledor.gta;

import com.ixledor.gta.app.RacesRewardNotification;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.controllers.ControllerChallengeMilestoneReward;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.ShopItem;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.network.mobilecore.types.MilestoneType;
import com.rennonex.network.nrgs.types.ClaimableBonus;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackingEvent 
{
	/**
	 * The four core fields are fixed at construction; any of them may be null, and many factories
	 * pass null for label or value.
	 */
	private final String _category;
	private final String _action;
	private final String _label;
	private final String _value;
	/**
	 * Not final because addCustomDimension creates the map on demand when the event was built with
	 * null; the constructor keeps the caller's map itself, so a change made through either
	 * reference shows in both.
	 */
	private HashMap<String, Object> _customDimensions;

	public TrackingEvent(String category, String action, String label, String value, HashMap<String, Object> customDimensions)
	{
		_category = category;
		_action = action;
		_label = label;
		_value = value;
		_customDimensions = customDimensions;
	}

	public String getCategory() {
		return _category;
	}
	public String getAction() {
		return _action;
	}
	public String getLabel() {
		return _label;
	}
	public String getValue() {
		return _value;
	}

	public boolean hasCustomDimension(String key) {
		// Returns false when no map was ever given or created, rather than throwing.
		if (_customDimensions != null)
			return _customDimensions.containsKey(key);
		return false;
	}

	public HashMap<String, Object> getCustomDimensions() {
		// Returns the live map, or null when none was given and addCustomDimension was never
		// called; edits made through the result change this event.
		return _customDimensions;
	}

	public void addCustomDimension(String key, String value) {
		// Values added here are always strings, though the map holds any Object; a repeated key
		// replaces the earlier value, as HashMap.put does.
		if (_customDimensions == null)
			_customDimensions = new HashMap<>();
		_customDimensions.put(key, value);
	}

	public String getEventName() {
		// Joins action and label with one space, e.g. "Login" and "Successful" give "Login
		// Successful"; with a null label, as in getEcommercePurchase, only the action "purchase"
		// is returned.
		return this._label != null ? this._action + " " + this._label : this._action;
	}

	@Override
	public String toString() {
		// The map is printed through HashMap's own toString, so the nested item list of purchase
		// events shows up as well.
		return "TrackingEvent{" +
				"_category='" + _category + '\'' +
				", _action='" + _action + '\'' +
				", _label='" + _label + '\'' +
				", _value='" + _value + '\'' +
				", _customDimensions=" + _customDimensions +
				'}';
	}

	/**
	 * Values for the category field; each factory in PreDefinedEvents picks one of these.
	 */
	public static final class Category {
		public static final String APP = "App";
		public static final String BONUS = "Bonus";
		public static final String USER = "User";
		public static final String SHOP = "Shop";
		public static final String PURCHASE = "Purchase";
		public static final String NETWORK_ERROR = "Network Error";
		public static final String GAME = "Game";
		public static final String MESSAGEBOX_SETUP_ERROR = "MessageBox Setup Error";
		public static final String NOTIFICATION = "Notification";
		public static final String PROMOTION = "Promotion";
		public static final String VIP = "Vip";
		public static final String RACES = "Races";
		public static final String SCREEN = "Screen";
	}

	/**
	 * Values for the action field; getScreenView and getBonusClaimed build action strings of their
	 * own instead of using these.
	 */
	public static final class Action {
		// App related Actions
		public static final String APP = "App";
		public static final String LOCAL_NOTIFICATION = "Local Notification";
		public static final String PUSH_NOTIFICATION = "Push Notification";
		public static final String PUSH_NOTIFICATION_FIRST_START = "Push Notification FirstStart";
		public static final String RATE_US = "Rate Us";
		public static final String WELCOME = "Welcome";
		public static final String REDIRECT = "Redirect";
		public static final String ROOM = "Room";
		public static final String FILTER = "Filter";
		public static final String MEGA_BIG_ANIM = "MegaBigWin Animation";
		public static final String MAX_BET = "Max Bet";
		public static final String MUSIC = "Music";
		public static final String SOUND = "Sound";
		public static final String REPORT_ERROR = "Report Error";
		public static final String FEEDBACK = "Feedback";
		public static final String LIKE_US = "Like Us";
		public static final String SUPPORT_CHAT = "Support Chat";
		public static final String MESSAGEBOX_ERROR = "MessageBox Error";
		public static final String HELP = "Help";
		public static final String GUEST_ACCOUNT = "Guest Account";
		public static final String BOOSTER = "Booster";
		public static final String NETWORK_ERROR = "Network Error";
		public static final String NETWORK_EXCEPTION = "Network Exception";
		public static final String VIP_LEVEL_UP = "Vip Level Up";
		public static final String VIP_LEVEL_DOWN = "Vip Level Down";
		public static final String VIP_LEVEL_DOWN_WARNING = "Vip Level Down Warning";
		public static final String ATT = "ATT";

		// User related Actions
		public static final String LOGOUT = "Logout";
		public static final String CHANGED_PASSWORD = "Changed Password";
		public static final String FORGOT_PASSWORD = "Forgot Password";
		public static final String REGISTER = "Register";
		public static final String OVERVIEW = "Overview";
		public static final String LOGIN = "Login";
		public static final String LEVEL_UP = "Level Up";
		public static final String STAMP = "Stamp";

		// Bonus related Actions
		public static final String DAILY_BONUS = "Daily Bonus";
		public static final String SHOP_BONUS = "Shop Bonus";

		// Game related Actions
		public static final String GAME_DOWNLOAD = "Game Download";
		public static final String GAME_SESSION = "Game Session";
		public static final String FAVOURIZED = "Favourized";
		public static final String UNFAVOURIZED = "Unfavourized";
		public static final String HIGH_ROLLER = "High Roller";
		public static final String OUT_OF_TWISTS = "Out Of Twist";
		public static final String GAME_ICONS = "Game Icons";

		// Shop related Actions
		public static final String SHOP = "Shop";
		public static final String PURCHASE = "Purchase";
		public static final String PURCHASE_MULTIPLE_FAIL = "Purchase Multiple Fail";
		public static final String PURCHASE_CANCELLED = "Purchase Cancelled";
		public static final String PURCHASE_STARTED = "Purchase Started";
		/**
		 * Lowercase, unlike PURCHASE, and used only by getEcommercePurchase, so the same purchase
		 * data can yield two events that differ in action.
		 */
		public static final String ECOMMERCE_PURCHASE = "purchase";
		public static final String LOBBY_RESUME = "Lobby Resume";

		// Promotion related Actions
		public static final String PROMOTION_BANNER = "Banner Promotion";
		public static final String PROMOTION_POPUP = "PopUp Promotion";

		// Challenge related Actions
		public static final String CHALLENGE = "Challenge";
		public static final String REWARD = "Reward";

		// Responsible Gaming Actions
		public static final String RESPONSIBLE = "Responsible Gaming";

		// RaceAction
		public static final String RULES = "Rules";
		public static final String INGAME = "InGame";

		public static final String GTC = "General Terms Conditions";
		public static final String DPP = "Data Privacy Policy";
		public static final String MP = "Marketing Policy";
	}

	/**
	 * Values for the label field; several also serve as dimension values, e.g. ACTIVATED or
	 * DEACTIVATED under CustomDimensions.ACTIVE and STARTED or FINISHED under GAME_SESSION_STATE.
	 */
	public static final class Label {
		public static final String STARTED = "Started";
		public static final String CONNECTION_LOST = "Connection lost";
		public static final String CONNECTION_REESTABLISHED = "Connection reestablished";
		public static final String SHOWN = "Shown";
		public static final String HIDE = "Hide";
		public static final String ACTIVATED = "Activated";
		public static final String DEACTIVATED = "Deactivated";
		public static final String ERROR = "Error";
		public static final String SUCCESSFUL = "Successful";
		public static final String SECOND_PURCHASE = "SecondPurchase";
		public static final String THIRD_PURCHASE = "ThirdPurchase";
		public static final String FIRST_PURCHASE = "FirstPurchase";
		public static final String CANCELLED = "Cancelled";
		public static final String GTA = "GTA";
		public static final String CLAIMED = "Claimed";
		public static final String UPGRADE = "Upgrade";
		public static final String REGISTER = "Register";
		public static final String VIEWED = "Viewed";
		public static final String FINISHED_FULL = "FinishedFull";
		public static final String FINISHED_GUEST = "FinishedGuest";
		public static final String FAILED = "Failed";
		public static final String LOGIN = "Login";
		public static final String ACCEPTED = "Accepted";
		public static final String DECLINED = "Declined";
		public static final String NATIVE = "Native";
		public static final String FORCED_LOGIN = "Forced Login";
		public static final String PLAY_AS_GUEST = "Play as Guest";
		public static final String CLICK = "Click";
		public static final String MILESTONE = "Milestone";
		public static final String COMPLETED = "Completed";
		public static final String EXPIRED = "Expired";
		public static final String START = "Start";
		public static final String COLLECTED = "Collected";
		public static final String GAMBLING_STARTED = "Gambling Started";
		public static final String FINISHED = "Finished";
		public static final String POPUP = "Popup";
		/**
		 * Used only by getPurchaseSuccessful14Days, where it is both the label and the RESULT
		 * dimension.
		 */
		public static final String FOURTEENDAYS = "Successful_14days";
	}

	/**
	 * Keys of the custom dimension map. Most values are strings, but GAME_ID is an Integer in
	 * purchase events and MILESTONE_NUMBER an Integer in challenge events, while game events store
	 * GAME_ID as a string.
	 */
	public static final class CustomDimensions {

		public static final String BOOSTER_TYPE = "boosterType";
		public static final String BOOSTER = "booster";
		public static final String BOOSTER_EXPIRED_DECISION = "boosterExpiredDecision";

		public static final String MILESTONE_NUMBER = "milestoneNumber";
		public static final String CHALLENGES = "challenges";
		public static final String CHALLENGE_ID = "challengeId";
		public static final String CHALLENGE_MILESTONE_DECISION = "milestoneDecision";
		public static final String MILESTONE_TYPE = "milestoneType";

		public static final String DOWNLOAD_STATE = "DownloadState";
		public static final String HOST = "Host";
		public static final String PATH = "Path";
		public static final String NETWORK_STATUS = "NetworkStatus";
		public static final String GAME_SESSION_STATE = "GameSessionState";

		public static final String TWISTS = "Twists";
		public static final String PRICE = "Price";
		public static final String CURRENCY_CODE = "CurrencyCode";
		public static final String OUT_OF_TWISTS_PACKAGE = "outOfTwistPackage";
		public static final String BONUS_PERCENTAGE = "BonusPercentage";
		public static final String VIP_BONUS_PERCENTAGE = "VIPBonusPercentage";
		public static final String VIP_POINTS = "VIPPoints";
		public static final String WELCOME_DECISION = "WelcomeDecision";
		public static final String REGISTERED = "Registered";
		public static final String GUEST = "Guest";
		public static final String COMPLETED_STEP = "CompletedStep";
		public static final String CANCEL_STEP = "CancelStep";
		public static final String REWARD_TYPE = "typeOfReward";

		public static final String BONUS_TYPE = "BonusType";

		public static final String PROMOTION_TYPE = "PromotionType";
		public static final String PROMOTION_ID = "PromotionID";

		public static final String GAME_SHORT_NAME = "GameShortName";
		public static final String GAME_SHORT_NAME_ID = "GameShortNameID";
		public static final String GAME_ID = "GameID";
		public static final String STAKES = "Stakes";
		public static final String WINS = "Wins";
		public static final String DURATION = "Duration";
		public static final String DAY_STREAK = "DayStreak";
		public static final String RACE_TYPE = "RaceType";
		public static final String LEADERBOARD = "leaderboard";
		public static final String BROKEN_SESSION = "brokenGameSession";

		public static final String COINPACK_NAME = "CoinpackName";
		public static final String LARGE_PURCHASE = "LargePurchase";

		public static final String ERROR_REASON = "ErrorReason";
		public static final String ERROR_CODE = "ErrorCode";

		public static final String ROOM_NAME = "RoomName";
		public static final String CALLER = "Caller";

		public static final String PURCHASE_NUMBER = "PurchaseNumber";

		public static final String VISIBILITY = "Visibility";

		public static final String ACTIVE = "Active";

		public static final String FILTER = "Filter";
		public static final String ACTION = "Action";
		public static final String APP_ACTION_TYPE = "AppActionType";

		public static final String CHALLENGE_DESCRIPTION = "challengeDescription";

		public static final String RESULT = "Result";

		public static final String GUEST_ACCOUNT_UPGRADE = "guestAccountUpgrade";

		public static final String TRIGGERED_FROM = "TriggeredFrom";
		public static final String ACCEPTED = "Accepted";

		public static final String TRANSACTION_ID = "transaction_id";
		public static final String NUMBER_OF_PURCHASE = "NumberOfPurchase";
		/**
		 * The factories here always store this as the string "true", never as a Boolean; events
		 * that are not flagged simply lack the key.
		 */
		public static final String NON_INTERACTION = "nonInteraction";
	}

	public static final class AnalyticsTag {
		public static final String ACTION = "event_action";
		public static final String CATEGORY = "event_category";
		public static final String LABEL = "event_label";
		public static final String VALUE = "event_value";
	}

	/**
	 * Also used as keys inside the dimension map, by the VIP, stamps, login and level-up events.
	 */
	public static final class UserProperty {
		public static final String USER_TYPE = "UserType";
		public static final String USER_LEVEL = "UserLevel";
		public static final String USER_ID = "UserID";
		public static final String USER_VIP_LEVEL = "VipLevel";
		public static final String USER_GEO_ISO3 = "UserGeoLocation";
		public static final String USER_NEWSLETTER = "UserNewsletter";
		public static final String USER_STAMPS_REDEEMED = "stampsRedeemed";
	}

	/**
	 * Keys of the single item map that getGenericPurchaseSuccessful puts under "items"; here price
	 * and quantity are stored as numbers, not strings.
	 */
	public static final class EcommerceDimensions {
		public static final String QUANTITY = "quantity";
		public static final String SKU = "item_id";
		public static final String PRICE = "price";
		public static final String CATEGORY = "item_category";
		public static final String ITEM_NAME = "item_name";
		public static final String CURRENCY = "currency";
	}

	public static final class DeviceProperty {
		public static final String DEVICE_MODEL = "DeviceModelIdentifier";
	}

	/**
	 * Factories return a new event on each call; the static fields are instead built once when the
	 * class loads.
	 */
	public static final class PreDefinedEvents {

		// Lobby Resume Event
		public static TrackingEvent LOBBY_RESUME = new TrackingEvent(Category.APP, Action.LOBBY_RESUME, Label.VIEWED, null,
				new HashMap<String, Object>() {{
					// This and the other static events are shared by every user and are not final;
					// addCustomDimension on one changes it for all later uses, and on an event
					// built with a null map, such as LOGOUT, it creates a map that then stays.
					put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
				}});

		// Logout Event
		public static TrackingEvent LOGOUT = new TrackingEvent(Category.USER, Action.LOGOUT, null, null, null);

		// Changed Password Event
		public static TrackingEvent CHANGED_PASSWORD = new TrackingEvent(Category.USER, Action.CHANGED_PASSWORD, null, null, null);


		// Feedback Event
		public static TrackingEvent FEEDBACK = new TrackingEvent(Category.APP, Action.FEEDBACK, Label.STARTED, null, null);

		// Report Error Event
		public static TrackingEvent REPORT_ERROR = new TrackingEvent(Category.APP, Action.REPORT_ERROR, Label.STARTED, null, null);

		// Support Event
		public static TrackingEvent SUPPORT_CHAT = new TrackingEvent(Category.APP, Action.SUPPORT_CHAT, Label.STARTED, null, null);

		// LikeUs Event
		public static TrackingEvent LIKE_US = new TrackingEvent(Category.APP, Action.LIKE_US, Label.STARTED, null, new HashMap<String, Object>() {{put(CustomDimensions.NON_INTERACTION, String.valueOf(true));}});

		// Help Event
		public static TrackingEvent HELP = new TrackingEvent(Category.APP, Action.HELP, Label.STARTED, null, null);

		// Screen View Event
		public static TrackingEvent getScreenView(String stateName)
		{
			// The caller's state name becomes the action, so each screen gets its own action
			// string under the Screen category with the label Viewed.
			return new TrackingEvent(Category.SCREEN, stateName, Label.VIEWED, null, null);
		}

		// Vip Level Event
		public static TrackingEvent getVipLevelEvent(NotificationData notificationData, VIPLevel newVIPLevel) {
			String actionType;
			// Upgrade is checked before downgrade, so a notification with both flags counts as a
			// level up; one with neither flag is reported as a down warning.
			if (notificationData.isVipUpgrade()) {
				actionType = Action.VIP_LEVEL_UP;
			} else if (notificationData.isVipDowngrade()) {
				actionType = Action.VIP_LEVEL_DOWN;
			} else {
				actionType = Action.VIP_LEVEL_DOWN_WARNING;
			}
			// The new level's toString is used twice, as label and as the VipLevel dimension; a
			// null newVIPLevel throws NullPointerException here.
			return new TrackingEvent(Category.VIP, actionType, newVIPLevel.toString(), null, new HashMap<String, Object>() {{
				put(UserProperty.USER_VIP_LEVEL, newVIPLevel.toString());
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
			}});
		}

		// Bonus Claimed Event
		public static TrackingEvent getBonusClaimed(ClaimableBonus.Type bonusType, long twistCount)
		{
			HashMap<String, Object> customDimensions = new HashMap<>();
			// A null type is reported as "Unknown", giving the action "Unknown Bonus"; otherwise
			// the type's toString is followed by " Bonus" and is also the BonusType dimension.
			String actionType = bonusType != null ? bonusType.toString() : "Unknown";
			customDimensions.put(CustomDimensions.BONUS_TYPE, actionType);
			// The guard is needed because a switch on a null enum throws NullPointerException.
			if (bonusType != null) {
				switch (bonusType) {
					// These five types are flagged as non-interaction; any other type falls
					// through the switch without adding the key.
					case Compensation:
					case DOI:
					case MemberGetsMember:
					case SOI:
					case LevelUp:
						customDimensions.put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
						break;
				}
			}

			// The twist count travels as the value string, e.g. 5000 becomes "5000".
			return new TrackingEvent(Category.BONUS, actionType + " Bonus", Label.CLAIMED, Long.toString(twistCount), customDimensions);
		}

		// Daily Bonus Event
		public static TrackingEvent getDailyBonusClaimed(int twistCount, int dayStreak, double bonusPercentage) {
			// Double.toString keeps a decimal point, so a bonus percentage of 10 is stored as
			// "10.0".
			return new TrackingEvent(Category.BONUS, Action.DAILY_BONUS, Label.CLAIMED, Integer.toString(twistCount), new HashMap<String, Object>() {
				{
					put(CustomDimensions.DAY_STREAK, Integer.toString(dayStreak));
					put(CustomDimensions.BONUS_PERCENTAGE, Double.toString(bonusPercentage));
				}
			});
		}

		// Shop Bonus Event
		public static TrackingEvent getShopBonusClaimed(int twistCount)
		{
			return new TrackingEvent(Category.BONUS, Action.SHOP_BONUS, Label.CLAIMED, Integer.toString(twistCount), null);
		}

		// Stamps Redeemed Event
		public static TrackingEvent getStampsRedeemed(long numberStampsRedeemed)
		{
			// The count goes into the dimension map under a UserProperty key, not into the value
			// field.
			return new TrackingEvent(Category.USER, Action.STAMP, Label.COLLECTED, null, new HashMap<String, Object>()
			{
				{
					put(UserProperty.USER_STAMPS_REDEEMED, String.valueOf(numberStampsRedeemed));
				}
			});
		}

		// Initial Purchase Event
		public static TrackingEvent getInitialPurchase(ShopItem coinpackShopItem, int numberOfPurchases)
		{
			// Only 1 and 2 get their own labels; any other count, including 0 or 5, is labelled
			// ThirdPurchase and stored as the PurchaseNumber dimension too.
			final String purchaseNumber = numberOfPurchases == 1 ? Label.FIRST_PURCHASE : numberOfPurchases == 2 ? Label.SECOND_PURCHASE : Label.THIRD_PURCHASE;

			return new TrackingEvent(Category.PURCHASE, Action.PURCHASE, purchaseNumber, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.PURCHASE_NUMBER, purchaseNumber);
					put(CustomDimensions.COINPACK_NAME, coinpackShopItem.getName());
					// Price is stored as the object getPrice returns, not converted to a string as
					// in the successful-purchase events.
					put(CustomDimensions.PRICE, coinpackShopItem.getPrice());
					put(CustomDimensions.CURRENCY_CODE, coinpackShopItem.getCurrencyCode());
				}
			});
		}


		// Successful Purchase Event
		public static TrackingEvent getPurchaseSuccessful(ShopItem shopItem, int numberOfPurchase, IPurchaseTransaction purchaseTransaction, boolean isLargePurchase ,String appState, int gameId ) {
			// Anything that is not a coinpack is cast to BoosterShopItem, so another ShopItem
			// subtype throws ClassCastException, and a null item reaches that branch and throws
			// NullPointerException at getName.
			final boolean isCoinpack = (shopItem instanceof CoinpackShopItem);
			if( isCoinpack ) {
				final CoinpackShopItem coinpackShopItem = (CoinpackShopItem) shopItem;
				// A null price becomes 0, stored as "0.0", and a null currency becomes "EUR";
				// total credits are cast to long and serve as twist count and item id.
				return getGenericPurchaseSuccessful(Action.PURCHASE, Label.SUCCESSFUL, shopItem.getName(),
						(long) coinpackShopItem.getTotalCredits(), shopItem.getPrice() != null ? shopItem.getPrice().doubleValue() : 0, shopItem.getCurrencyCode() != null ? shopItem.getCurrencyCode() : "EUR",
						coinpackShopItem.getPercentage(), shopItem.getVIPPoints(), coinpackShopItem.getVIPBenefitPercentage(), numberOfPurchase, purchaseTransaction, isLargePurchase, false, null, appState, gameId);
			}
			else
			{
				final BoosterShopItem boosterShopItem = (BoosterShopItem) shopItem;
				// Boosters pass zero twists and percentages and set the booster flag, so the
				// generic builder stores the booster type from Booster.Type.fromValue instead of
				// the twist fields.
				return getGenericPurchaseSuccessful(Action.PURCHASE, Label.SUCCESSFUL, shopItem.getName(),
						0, shopItem.getPrice() != null ? shopItem.getPrice().doubleValue() : 0, shopItem.getCurrencyCode() != null ? shopItem.getCurrencyCode() : "EUR",
						0, shopItem.getVIPPoints(), 0, numberOfPurchase,purchaseTransaction, isLargePurchase,true, Booster.Type.fromValue(boosterShopItem.getType()),  appState, gameId);
			}
		}
        // Successful Purchase Event
        public static TrackingEvent getPurchaseSuccessful14Days(ShopItem shopItem, int numberOfPurchase, IPurchaseTransaction purchaseTransaction, boolean isLargePurchase ,String appState, int gameId ) {
            // Same branching and defaults as getPurchaseSuccessful; only the label differs,
            // FOURTEENDAYS instead of SUCCESSFUL.
            final boolean isCoinpack = (shopItem instanceof CoinpackShopItem);
            if( isCoinpack ) {
                final CoinpackShopItem coinpackShopItem = (CoinpackShopItem) shopItem;
                return getGenericPurchaseSuccessful(Action.PURCHASE, Label.FOURTEENDAYS, shopItem.getName(),
                        (long) coinpackShopItem.getTotalCredits(), shopItem.getPrice() != null ? shopItem.getPrice().doubleValue() : 0, shopItem.getCurrencyCode() != null ? shopItem.getCurrencyCode() : "EUR",
                        coinpackShopItem.getPercentage(), shopItem.getVIPPoints(), coinpackShopItem.getVIPBenefitPercentage(), numberOfPurchase, purchaseTransaction, isLargePurchase, false, null, appState, gameId);
            }
            else
            {
                final BoosterShopItem boosterShopItem = (BoosterShopItem) shopItem;
                return getGenericPurchaseSuccessful(Action.PURCHASE, Label.FOURTEENDAYS, shopItem.getName(),
                        0, shopItem.getPrice() != null ? shopItem.getPrice().doubleValue() : 0, shopItem.getCurrencyCode() != null ? shopItem.getCurrencyCode() : "EUR",
                        0, shopItem.getVIPPoints(), 0, numberOfPurchase,purchaseTransaction, isLargePurchase,true, Booster.Type.fromValue(boosterShopItem.getType()),  appState, gameId);
            }
        }

		//Ecommerce Purchase Event
		public static TrackingEvent getEcommercePurchase(ShopItem shopItem, int numberOfPurchase,IPurchaseTransaction purchaseTransaction, boolean isLargePurchase, String appState, int gameId) {
			final boolean isCoinpack = (shopItem instanceof CoinpackShopItem);
			if (isCoinpack) {
				final CoinpackShopItem coinpackShopItem = (CoinpackShopItem) shopItem;
				// A null label leaves the event name as just "purchase" and makes the RESULT
				// dimension "-".
				return getGenericPurchaseSuccessful(Action.ECOMMERCE_PURCHASE, null, shopItem.getName(),
						(long) coinpackShopItem.getTotalCredits(), shopItem.getPrice() != null ? shopItem.getPrice().doubleValue() : 0, shopItem.getCurrencyCode() != null ? shopItem.getCurrencyCode() : "EUR",
						coinpackShopItem.getPercentage(), shopItem.getVIPPoints(), coinpackShopItem.getVIPBenefitPercentage(), numberOfPurchase, purchaseTransaction, isLargePurchase, false, null, appState, gameId);
			} else {
				final BoosterShopItem boosterShopItem = (BoosterShopItem) shopItem;
				return getGenericPurchaseSuccessful(Action.ECOMMERCE_PURCHASE, null, shopItem.getName(),
						0, shopItem.getPrice() != null ? shopItem.getPrice().doubleValue() : 0, shopItem.getCurrencyCode() != null ? shopItem.getCurrencyCode() : "EUR",
						0, shopItem.getVIPPoints(), 0, numberOfPurchase, purchaseTransaction, isLargePurchase, true, Booster.Type.fromValue(boosterShopItem.getType()), appState, gameId);
			}
		}
		/**
		 * Builds every successful-purchase event: the common dimensions first, then either the
		 * booster type or the twist and percentage fields, then an optional transaction id and a
		 * one-element item list.
		 */
		private static TrackingEvent getGenericPurchaseSuccessful(String action, final String label, final String coinpackName, final long twistCount, final double price, final String currencyCode,
																  final double bonusPercentage, final int vipPoints, final int vipBonuspercentage,
																  final int numberOfPurchase, final IPurchaseTransaction purchaseTransaction, final boolean isLargePurchase,
																  final boolean isBooster, final Booster.Type boosterType, final String appState, final int gameId) {
			return new TrackingEvent(Category.PURCHASE, action, label, null, new HashMap<String, Object>() {
				{
					// A null label, as from getEcommercePurchase, is stored as "-" so the key is
					// never null.
					put(CustomDimensions.RESULT, label != null ? label : "-");
					put(CustomDimensions.COINPACK_NAME, coinpackName);
					put(CustomDimensions.LARGE_PURCHASE, Boolean.toString(isLargePurchase));
					put(CustomDimensions.PRICE, Double.toString(price));
					put(CustomDimensions.CURRENCY_CODE, currencyCode);
					put(CustomDimensions.VIP_POINTS, Integer.toString(vipPoints));
					put(CustomDimensions.NUMBER_OF_PURCHASE, String.valueOf(numberOfPurchase));
					put(CustomDimensions.BOOSTER, Boolean.toString(isBooster));
					put(CustomDimensions.TRIGGERED_FROM, appState);
					// Stored as a boxed Integer, unlike the game-session events, which store the
					// game id as a string.
					put(CustomDimensions.GAME_ID, gameId);
					// The two branches write different keys, so a booster event has BOOSTER_TYPE
					// but no TWISTS, and a coinpack event has the reverse; a null booster type is
					// stored as "-".
					if (isBooster) {
						put(CustomDimensions.BOOSTER_TYPE, boosterType != null ? boosterType.toString() : "-");
					} else {

						put(CustomDimensions.TWISTS, Long.toString(twistCount));
						put(CustomDimensions.BONUS_PERCENTAGE, Double.toString(bonusPercentage));
						put(CustomDimensions.VIP_BONUS_PERCENTAGE, Integer.toString(vipBonuspercentage));
					}

					// The key is added only when both the transaction and its id are non-null, so
					// HasCustomDimension reports whether an id was known.
					if (purchaseTransaction != null && purchaseTransaction.getTransactionId() != null) {
						put(CustomDimensions.TRANSACTION_ID, purchaseTransaction.getTransactionId());
					}
					// The list holds exactly one map, since each call reports a single item bought
					// once; the initializer blocks can read the parameters because they are final.
					ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>() {
						{
							add(new HashMap<String, Object>() {
								{
									put(TrackingEvent.EcommerceDimensions.ITEM_NAME, coinpackName);
									put(TrackingEvent.EcommerceDimensions.PRICE, price);
									put(EcommerceDimensions.CURRENCY, currencyCode);
									put(TrackingEvent.EcommerceDimensions.QUANTITY, 1L);
									// The twist count serves as the item id, so every booster
									// purchase gets the id "0".
									put(TrackingEvent.EcommerceDimensions.SKU, Long.toString(twistCount));
									// Only the first purchase is categorized as "first_purchase";
									// counts of 0, 2 or more all give "purchase".
									put(TrackingEvent.EcommerceDimensions.CATEGORY, numberOfPurchase == 1 ? "first_purchase" : "purchase");
								}
							});
						}
					};

					put("items", items);

				}});
		}
		// Multiple Purchase Fail Event
		public static TrackingEvent getMultiplePurchaseFail()
		{
			// No label, value or map, so the event name is just the action.
			return new TrackingEvent(Category.PURCHASE, Action.PURCHASE_MULTIPLE_FAIL, null, null, null);
		}

		// Purchase Cancelled Event
		public static TrackingEvent getPurchaseCancelled(final String errorCode, final String errorReason)
		{
			// The error code is both the label and a dimension, so the event name varies with each
			// code.
			return new TrackingEvent(Category.PURCHASE, Action.PURCHASE_CANCELLED, errorCode, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.ERROR_CODE, errorCode);
					put(CustomDimensions.ERROR_REASON, errorReason);
				}
			});
		}

		// Purchase Started Event
		public static TrackingEvent getPurchaseStarted(final String screenName)
		{
			return new TrackingEvent(Category.PURCHASE, Action.PURCHASE_STARTED, null, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.TRIGGERED_FROM, screenName);
				}
			});
		}
		
		// App Action Event

		public static TrackingEvent getAppAction(final String actionType)
		{
			// The action type is used both as label and as AppActionType dimension.
			return new TrackingEvent(Category.APP, Action.APP, actionType, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.APP_ACTION_TYPE, actionType);
				}
			});
		}

		// Icon Download Prompted Event

		public static TrackingEvent getIconDownloadPrompted(final String screenName, boolean downloadIcons)
		{
			// The boolean becomes Accepted or Declined, used as label and as the Accepted
			// dimension.
			final String promptResult = downloadIcons ? Label.ACCEPTED : Label.DECLINED;
			return new TrackingEvent(Category.APP, Action.GAME_ICONS, promptResult, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.TRIGGERED_FROM, screenName);
					put(CustomDimensions.ACCEPTED, promptResult);
				}
			});
		}

		public static TrackingEvent getATTResult(final String caller, final String result)
		{
			// The caller is both the label and the Caller dimension; the result appears only in
			// the map.
			return new TrackingEvent(Category.APP, Action.ATT, caller, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.RESULT, result);
					put(CustomDimensions.CALLER, caller);
				}
			});
		}

		public static TrackingEvent getChallengeInformationOpened()
		{
			// No map, so this event carries only category, action and label.
			return new TrackingEvent(Category.USER, Action.CHALLENGE, Label.CLICK, null, null);
		}

		public static TrackingEvent getChallengeNewMilestoneReached(final int milestoneNumber, final String challengeId, final MilestoneType milestoneType, final ControllerChallengeMilestoneReward.MilestoneDecision milestoneDecision)
		{
			return new TrackingEvent(Category.USER, Action.CHALLENGE, Label.MILESTONE, null, new HashMap<String, Object>()
			{
				{
					// The milestone number is stored as a boxed Integer; both toString calls below
					// throw NullPointerException when the type or the decision is null.
					put(CustomDimensions.MILESTONE_NUMBER, milestoneNumber);
					put(CustomDimensions.CHALLENGE_ID, challengeId);
					put(CustomDimensions.MILESTONE_TYPE, milestoneType.toString());
					put(CustomDimensions.CHALLENGE_MILESTONE_DECISION, milestoneDecision.toString());
					put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
				}
			});
		}

		public static TrackingEvent getChallengeCompleted(final int milestoneNumber, final String challengeId, final MilestoneType milestoneType)
		{
			// Unlike the milestone event, this one has no decision and no non-interaction flag.
			return new TrackingEvent(Category.USER, Action.CHALLENGE, Label.COMPLETED, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.MILESTONE_NUMBER, milestoneNumber);
					put(CustomDimensions.CHALLENGE_ID, challengeId);
					put(CustomDimensions.MILESTONE_TYPE, milestoneType.toString());
				}
			});
		}

		public static TrackingEvent getBoosterExpired(final String expiredDecision, final Booster.Type boosterType)
		{
			return new TrackingEvent(Category.USER, Action.BOOSTER, Label.EXPIRED, null, new HashMap<String, Object>()
			{
				{
					// A null booster type throws NullPointerException here, while a null decision
					// is stored as null.
					put(CustomDimensions.BOOSTER_TYPE, boosterType.toString());
					put(CustomDimensions.BOOSTER_EXPIRED_DECISION, expiredDecision);
				}
			});
		}

		public static TrackingEvent getBoosterActivated(final Booster.Type boosterType)
		{
			return new TrackingEvent(Category.USER, Action.BOOSTER, Label.ACTIVATED, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.BOOSTER_TYPE, boosterType.toString());
				}
			});
		}

		public static TrackingEvent getGameSessionGamblingStarted(final int gameID, final String gameName,
			final String gameNameID)
		{
			// The same Label constant fills both the label and the session-state dimension, so the
			// two always match.
			return new TrackingEvent(Category.GAME, Action.GAME_SESSION, Label.GAMBLING_STARTED, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.GAME_SESSION_STATE, Label.GAMBLING_STARTED);
					put(CustomDimensions.GAME_ID, String.valueOf(gameID));
					put(CustomDimensions.GAME_SHORT_NAME, gameName);
					put(CustomDimensions.GAME_SHORT_NAME_ID, gameNameID);
				}
			});
		}


		public static TrackingEvent getGameSessionConnection(final String localizedString, final int gameID,
			final String gameName, final String gameShortNameID)
		{
			// The localized text becomes the label, so the event name depends on the display
			// language.
			return new TrackingEvent(Category.GAME, Action.GAME_SESSION, localizedString, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.GAME_SESSION_STATE, localizedString);
					put(CustomDimensions.GAME_ID, String.valueOf(gameID));
					put(CustomDimensions.GAME_SHORT_NAME, gameName);
					put(CustomDimensions.GAME_SHORT_NAME_ID, gameShortNameID);
				}
			});
		}

		public static TrackingEvent getGameSessionStarted(final int userLevel, final int gameID,
			final String gameName, final String gameShortNameID, final Boolean hasChallenges,
			final String challengeID, final String screenName, final Boolean brokenSession, final Boolean showRaces)
		{
			// Logged before the event is built, so the log line appears even if building throws.
			Logger.log("gameSessionStarted");
			// The user level travels as the value string, e.g. level 12 becomes "12".
			return new TrackingEvent(Category.GAME, Action.GAME_SESSION, Label.STARTED, String.valueOf(userLevel), new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.GAME_SESSION_STATE, Label.STARTED);
					put(CustomDimensions.GAME_ID, String.valueOf(gameID));
					put(CustomDimensions.GAME_SHORT_NAME, gameName);
					put(CustomDimensions.GAME_SHORT_NAME_ID, gameShortNameID);
					// The Boolean parameters are read with toString, so a null for hasChallenges,
					// brokenSession or showRaces throws NullPointerException; a null challengeID
					// is stored as null.
					put(CustomDimensions.CHALLENGES, hasChallenges.toString());
					put(CustomDimensions.CHALLENGE_ID, challengeID);
					put(CustomDimensions.TRIGGERED_FROM, screenName);
					put(CustomDimensions.BROKEN_SESSION, brokenSession.toString());
					put(CustomDimensions.LEADERBOARD, showRaces.toString());
				}
			});
		}

		public static TrackingEvent getGameSessionFinished(final int userLevel, final int gameID,
			final String gameName, final String gameShortNameID, final Double stakes,
			final Double wins, final long gameDurationSeconds, final HashMap<String, Object> exitReason, final Boolean brokenSession)
		{
			return new TrackingEvent(Category.GAME, Action.GAME_SESSION, Label.FINISHED, String.valueOf(userLevel), new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.GAME_SESSION_STATE, Label.FINISHED);
					put(CustomDimensions.GAME_ID, String.valueOf(gameID));
					put(CustomDimensions.GAME_SHORT_NAME, gameName);
					put(CustomDimensions.GAME_SHORT_NAME_ID, gameShortNameID);
					// String.valueOf on a null Double gives the text "null", not an exception.
					put(CustomDimensions.STAKES, String.valueOf(stakes));
					put(CustomDimensions.WINS, String.valueOf(wins));
					put(CustomDimensions.DURATION, String.valueOf(gameDurationSeconds));
					put(CustomDimensions.BROKEN_SESSION, brokenSession.toString());
					// Added last, so any key in exitReason replaces a value set above; a null map
					// makes putAll throw NullPointerException.
					putAll(exitReason);
				}
			});
		}

		public static TrackingEvent getGameDownload(final String localizedString, final int gameID,
			final String gameName, final String gameShortNameID)
		{
			return new TrackingEvent(Category.GAME, Action.GAME_DOWNLOAD, localizedString, null, new HashMap<String, Object>()
			{
				{
					// The localized state string becomes both label and DownloadState dimension.
					put(CustomDimensions.DOWNLOAD_STATE, localizedString);
					put(CustomDimensions.GAME_ID, String.valueOf(gameID));
					put(CustomDimensions.GAME_SHORT_NAME, gameName);
					put(CustomDimensions.GAME_SHORT_NAME_ID, gameShortNameID);
					put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
				}
			});
		}

		public static TrackingEvent getForgotPassword(final String localizedString)
		{
			return new TrackingEvent(Category.USER, Action.FORGOT_PASSWORD, localizedString, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.ACTION, localizedString);
				}
			});
		}

		public static TrackingEvent getRegisterStep(final String stepCompleted)
		{
			return new TrackingEvent(Category.USER, Action.REGISTER, stepCompleted, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.COMPLETED_STEP, stepCompleted);
				}
			});
		}

		public static TrackingEvent getRegisterFinished(boolean isSuccess)
		{
			// True maps to FinishedFull, false to FinishedGuest, and neither case counts as
			// failed.
			return new TrackingEvent(Category.USER, Action.REGISTER, isSuccess ? Label.FINISHED_FULL : Label.FINISHED_GUEST, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
				}
			});
		}

		public static TrackingEvent getRegisterFailed() {
			return new TrackingEvent(Category.USER, Action.REGISTER, Label.FAILED, null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
				}
			});
		}

		public static TrackingEvent getRegisterCancelled(final String step)
		{
			return new TrackingEvent(Category.USER, Action.REGISTER, Label.CANCELLED, null, new HashMap<String, Object>()
			{
				{
					// String.valueOf turns a null step into the text "null".
					put(CustomDimensions.CANCEL_STEP, String.valueOf(step));
				}
			});
		}

		public static TrackingEvent getRateUs()
		{
			// The label is a fixed literal rather than a Label constant.
			return new TrackingEvent(Category.APP, Action.RATE_US, "NativeStoreRating", null, null);
		}

		public static TrackingEvent getLocalNotification(boolean flagEnabled, final LocalNotificationService.Channel channel)
		{
			final String flagDescription = flagEnabled ? Label.ACTIVATED : Label.DEACTIVATED;
			// The channel's name() becomes the value, or null when no channel is given.
			return new TrackingEvent(Category.NOTIFICATION, Action.LOCAL_NOTIFICATION, flagDescription, channel != null ? channel.name() : null, new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.ACTIVE, flagDescription);
				}
			});
		}

		public static TrackingEvent getPushNotification(boolean flagEnabled)
		{
			final String flagDescription = flagEnabled ? TrackingEvent.Label.ACTIVATED : TrackingEvent.Label.DEACTIVATED;
			return new TrackingEvent(Category.NOTIFICATION, Action.PUSH_NOTIFICATION, flagDescription, null,	new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.ACTIVE, flagDescription);
				}
			});
		}

		public static TrackingEvent getPushNotificationFirstStart(boolean flagEnabled)
		{
			final String flagDescription = flagEnabled ? TrackingEvent.Label.ACTIVATED : TrackingEvent.Label.DEACTIVATED;
			return new TrackingEvent(Category.NOTIFICATION, Action.PUSH_NOTIFICATION_FIRST_START, flagDescription, null,	new HashMap<String, Object>()
			{
				{
					put(CustomDimensions.ACTIVE, flagDescription);
				}
			});
		}

		public static TrackingEvent getWelcomeDecision(final String decision)
		{
			HashMap<String, Object> additionalCustomDimensions = new HashMap<String, Object>() {{
				put(CustomDimensions.WELCOME_DECISION, decision);
			}};

			// Calling equals on the constant keeps a null decision from throwing; only
			// FORCED_LOGIN is flagged as non-interaction.
			if (Label.FORCED_LOGIN.equals(decision)) {
				additionalCustomDimensions.put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
			}

			return new TrackingEvent(TrackingEvent.Category.APP, Action.WELCOME, decision, null, additionalCustomDimensions);

		}

		public static TrackingEvent getMARedirectToGTA()
		{
			return new TrackingEvent(TrackingEvent.Category.USER, Action.REDIRECT, Label.GTA, null, new HashMap<String, Object>() {{
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
			}});
		}

		public static TrackingEvent getLoginSuccess(final String authenticationType, final int userLevel, final String vipLevel)
		{
			return new TrackingEvent(TrackingEvent.Category.USER, TrackingEvent.Action.LOGIN, Label.SUCCESSFUL, null,new HashMap<String, Object>() {{
				// String.valueOf turns a null authentication type or VIP level into "null" rather
				// than throwing.
				put(UserProperty.USER_TYPE, String.valueOf(authenticationType));
				put(UserProperty.USER_LEVEL, String.valueOf(userLevel));
				put(UserProperty.USER_VIP_LEVEL, String.valueOf(vipLevel));
			}});
		}

		public static TrackingEvent getLoginFailed(final String errorReason)
		{
			return new TrackingEvent(TrackingEvent.Category.USER, TrackingEvent.Action.LOGIN, Label.FAILED, null, new HashMap<String, Object>() {{
				put(CustomDimensions.ERROR_REASON, errorReason);
			}});
		}

		public static TrackingEvent getLevelUp(final int userLevel)
		{
			// The level is both the label and the UserLevel dimension, so every level yields its
			// own event name.
			return new TrackingEvent(TrackingEvent.Category.USER, TrackingEvent.Action.LEVEL_UP, String.valueOf(userLevel), null,
				new HashMap<String, Object>() {{
					put(UserProperty.USER_LEVEL, String.valueOf(userLevel));
					put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
				}});
		}

		public static TrackingEvent getRoomEntered(final String roomShorteName)
		{
			// The label is "Entered " plus the room name, e.g. "Entered lobby"; a null name gives
			// "Entered null".
			return new TrackingEvent(TrackingEvent.Category.APP, TrackingEvent.Action.ROOM, "Entered " + roomShorteName, null, new HashMap<String, Object>() {{
				put(CustomDimensions.ROOM_NAME, roomShorteName);
			}});
		}

		public static TrackingEvent getShopFromState(final String screenName)
		{
			// The label prefixes the screen name with "Opened From ", while the raw name goes
			// under TriggeredFrom.
			return new TrackingEvent(TrackingEvent.Category.SHOP, TrackingEvent.Action.SHOP, "Opened From " + screenName, null, new HashMap<String, Object>() {{
				put(CustomDimensions.TRIGGERED_FROM, screenName);
			}});
		}

		public static TrackingEvent getBannerPromotion(final int popUpId)
		{
			return new TrackingEvent(TrackingEvent.Category.PROMOTION, TrackingEvent.Action.PROMOTION_BANNER, Label.STARTED, null, new HashMap<String, Object>() {{
				// The id is stored as a string, e.g. 7 becomes "7".
				put(CustomDimensions.PROMOTION_ID, String.valueOf(popUpId));
			}});
		}

		public static TrackingEvent getPopUpPromotion(final String actionType, final int popUpId)
		{
			return new TrackingEvent(TrackingEvent.Category.PROMOTION, TrackingEvent.Action.PROMOTION_POPUP, actionType, null, new HashMap<String, Object>() {{
				put(CustomDimensions.ACTION, actionType);
				put(CustomDimensions.PROMOTION_ID, String.valueOf(popUpId));
			}});
		}

		public static TrackingEvent getNetworkError(final String host, final String path,final String networkStatus)
		{
			// No label, so the event name is just "Network Error" and all detail sits in the map.
			return new TrackingEvent(TrackingEvent.Category.NETWORK_ERROR, TrackingEvent.Action.NETWORK_ERROR, null, null, new HashMap<String, Object>() {{
				put(CustomDimensions.NETWORK_STATUS, networkStatus);
				put(CustomDimensions.HOST, host);
				put(CustomDimensions.PATH, path);
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
			}});
		}

		public static TrackingEvent getNetworkException(final String error)
		{
			return new TrackingEvent(TrackingEvent.Category.NETWORK_ERROR, TrackingEvent.Action.NETWORK_EXCEPTION, null, null, new HashMap<String, Object>() {{
				put(CustomDimensions.ERROR_REASON, error);
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
			}});
		}

		public static TrackingEvent getMessageBoxSetupError(final String reason)
		{
			return new TrackingEvent(TrackingEvent.Category.MESSAGEBOX_SETUP_ERROR, TrackingEvent.Action.MESSAGEBOX_ERROR, null, null, new HashMap<String, Object>() {{
				put(CustomDimensions.ERROR_REASON, reason);
			}});
		}

		public static TrackingEvent getFavourized(boolean flagEnabled, final String gameShortName, final String gameShortNameID)
		{
			// The flag chooses the action itself, Favourized or Unfavourized, and the game's short
			// name is the label.
			return new TrackingEvent(TrackingEvent.Category.GAME, flagEnabled ? Action.FAVOURIZED : Action.UNFAVOURIZED, gameShortName, null, new HashMap<String, Object>() {{
				put(CustomDimensions.GAME_SHORT_NAME, gameShortName);
				put(CustomDimensions.GAME_SHORT_NAME_ID, gameShortNameID);
			}});
		}

		public static TrackingEvent getFilterClicked(final String filterID) {
			// The label is "Activated " plus the filter id, while the raw id goes under Filter.
			return new TrackingEvent(TrackingEvent.Category.APP, TrackingEvent.Action.FILTER, "Activated " + filterID, null, new HashMap<String, Object>() {{
				put(CustomDimensions.FILTER, filterID);
			}});
		}

		public static TrackingEvent getMegaBigAnimChecked(boolean flagEnabled)
		{
			final String flagDescription = flagEnabled ? TrackingEvent.Label.ACTIVATED : TrackingEvent.Label.DEACTIVATED;
			return new TrackingEvent(Category.APP, Action.MEGA_BIG_ANIM, flagDescription, null, new HashMap<String, Object>() {{
				put(CustomDimensions.ACTIVE, flagDescription);
			}});

		}

		public static TrackingEvent getMaxBetChecked(boolean flagEnabled)
		{
			final String flagDescription = flagEnabled ? TrackingEvent.Label.ACTIVATED : TrackingEvent.Label.DEACTIVATED;
			return new TrackingEvent(Category.APP, Action.MAX_BET, flagDescription, null, new HashMap<String, Object>() {{
				put(CustomDimensions.ACTIVE, flagDescription);
			}});

		}

		public static TrackingEvent getMusicChecked(boolean flagEnabled)
		{
			final String flagDescription = flagEnabled ? TrackingEvent.Label.ACTIVATED : TrackingEvent.Label.DEACTIVATED;
			return new TrackingEvent(Category.APP, Action.MUSIC, flagDescription, null, new HashMap<String, Object>() {{
				// Music and sound toggles are flagged as non-interaction, unlike the animation and
				// max-bet toggles above.
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
				put(CustomDimensions.ACTIVE, flagDescription);
			}});

		}

		public static TrackingEvent getSoundChecked(boolean flagEnabled)
		{
			final String flagDescription = flagEnabled ? TrackingEvent.Label.ACTIVATED : TrackingEvent.Label.DEACTIVATED;
			return new TrackingEvent(Category.APP, Action.SOUND, flagDescription, null, new HashMap<String, Object>() {{
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
				put(CustomDimensions.ACTIVE, flagDescription);
			}});

		}

		public static TrackingEvent getOutOfCreditsShown(final String packageSelected)
		{
			return new TrackingEvent(TrackingEvent.Category.GAME, Action.OUT_OF_TWISTS, Label.POPUP, null, new HashMap<String, Object>() {{
				put(CustomDimensions.OUT_OF_TWISTS_PACKAGE, packageSelected);
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
			}});
		}

		public static TrackingEvent getHighRollerBalanceWarning()
		{
			return new TrackingEvent(TrackingEvent.Category.GAME, Action.HIGH_ROLLER, Label.POPUP, null, new HashMap<String, Object>() {{
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
			}});
		}

		public static TrackingEvent getGuestAccountUpgradeReminder(final Boolean userDidStartUpgrade)
		{
			return new TrackingEvent(TrackingEvent.Category.USER, Action.GUEST_ACCOUNT, Label.UPGRADE, null, new HashMap<String, Object>() {{
				// The Boolean is unboxed by the conditional, so a null argument throws
				// NullPointerException.
				put(CustomDimensions.GUEST_ACCOUNT_UPGRADE, userDidStartUpgrade ? "Upgraded" : "Closed");
			}});
		}

		// Races events
		public static TrackingEvent getRacesReward(final RacesRewardNotification rewardNotification)
		{
			// Only the presence of each of the four rewards is counted, not their amounts.
			int rewardCount = 0;
			if (rewardNotification.vipPoints != null)
				rewardCount++;
			if (rewardNotification.freeSpins != null)
				rewardCount++;
			if (rewardNotification.boosterBonus != null)
				rewardCount++;
			if (rewardNotification.twistBonus != null)
				rewardCount++;

			// Several rewards are reported by their count, a single twist bonus by its reward type
			String rewardType = "";
			// E.g. VIP points plus free spins give "2"; a lone twist bonus gives its reward type;
			// a lone other reward or none leaves the empty string.
			if (rewardCount > 1)
				rewardType += rewardCount;
			else if (rewardNotification.twistBonus != null)
				rewardType = rewardNotification.twistBonus.rewardType.toString();

			// Copied into a final local because the anonymous map below can capture only
			// effectively final variables, and rewardType is reassigned above.
			final String reward = rewardType;
			return new TrackingEvent(Category.RACES, Action.REWARD, null, null, new HashMap<String, Object>() {{
				put(CustomDimensions.REWARD_TYPE, reward);
				put(CustomDimensions.NON_INTERACTION, String.valueOf(true));
			}});
		}

		public static TrackingEvent getRacesRules()
		{
			return new TrackingEvent(Category.RACES, Action.RULES, Label.CLICK, null, null);
		}

		public static TrackingEvent getRacesOverview(final Race.RaceType raceType)
		{
			// The race type's toString is both label and RaceType dimension; a null type throws
			// NullPointerException.
			return new TrackingEvent(Category.RACES, Action.OVERVIEW, raceType.toString(), null, new HashMap<String, Object>() {{
				put(CustomDimensions.RACE_TYPE, raceType.toString());
			}});
		}

		public static TrackingEvent getRacesToggle(boolean flagEnabled)
		{
			// The flag becomes Shown or Hide rather than Activated or Deactivated, used as label
			// and as the Visibility dimension.
			final String flagDescription = flagEnabled ? TrackingEvent.Label.SHOWN : TrackingEvent.Label.HIDE;
			return new TrackingEvent(Category.RACES, Action.INGAME, flagDescription, null, new HashMap<String, Object>() {{
				put(CustomDimensions.VISIBILITY, flagDescription);
			}});
		}
	}
}
