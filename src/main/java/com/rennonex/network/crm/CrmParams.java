/*
 * String names shared by CRM requests and responses: platform values, HTTP header names and
 * values, parameter names, field and category names, numbered text and banner keys, and relative
 * method paths. Every member is a final constant except REQU_HEADER_APPLICATION_ID, which is a
 * plain static that any code can reassign. Such a change is then seen by every later reader. All
 * matching against these values is by exact, case-sensitive string.
 */
package com.rennonex.network.crm;

public class CrmParams {
	public static final String ANDROID = "android";

	public static final String IOS = "ios";
	public static final String PARAM_PLATFORM = "platform";
	public static final String REQU_HEADER_AUTHORIZATION = "Authorization";
	/**
	 * The value includes the trailing space, so a header value is built by direct concatenation,
	 * e.g. "Bearer " + "abc" gives "Bearer abc".
	 */
	public static final String REQU_HEADER_AUTHORIZATION_VALUE_PREFIX = "Bearer ";

	/**
	 * Unlike its neighbours this is not final, so a runtime assignment changes the header name for
	 * the whole process.
	 */
	public static String REQU_HEADER_APPLICATION_ID = "X-Parse-Application-Id";
	/**
	 * A full Content-Type value with charset, not just a media type.
	 */
	public static final String HEADER_JSON = "application/json; charset=utf-8";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";


	/**
	 * Holds "id", while CAMPAIGN_ID below holds "Name"; the two are not interchangeable.
	 */
	public static final String CRM_CAMPAIGN_ID = "id";
	public static final String PARAM_COUNTRY = "country";
	public static final String PARAM_PLAYER_ID = "playerID";
	public static final String PARAM_CLIENT = "client";
	public static final String PARAM_LANGUAGE = "lang";


	public static final String CATEGORY = "category";
	public static final String ACTIONS = "actions";
	public static final String ACTION = "action";
	public static final String CONTENT = "__content__";
	public static final String BANNER = "banner";
	public static final String BANNER_PLACEHOLDERS = "bannerPlaceholders";
	public static final String LOCATIONS = "locations";
	public static final String CAMPAIGN = "campaign";

	/**
	 * Casing differs between values: some are upper case such as "BONUS" or "LAUNCH", some dotted
	 * lower case such as "app.lobby.popup", and some Pascal case such as "CoinPack".
	 */
	public static final String BONUS = "BONUS";
	public static final String APP_BANNER = "App Default Banner";
	public static final String UNIFIED_BANNER = "Unified Banner";
	public static final String APP_FIRST_PURCHASE = "app.firstpurchase";
	public static final String APP_LOBBY_TEASER = "app.lobby.teaser";
	public static final String APP_LOBBY_POPUP = "app.lobby.popup";
	public static final String ACTION_URL = "ActionUrl1";
	public static final String ACTION_URL2 = "ActionUrl2";
	public static final String ASSIGNED_VOUCHER_CODE = "AssignedVoucherCode";
	/**
	 * The constant's name does not match its value, which is the field name "Name".
	 */
	public static final String CAMPAIGN_ID = "Name";
	public static final String TYPE = "type";
	public static final String COINPACK = "CoinPack";
	public static final String AMOUNT = "Amount";
	public static final String PERCENTAGE = "Percentage";
	public static final String DEPOSIT_BONUS = "DepositBonus";
	public static final String TIMED_COINPACK = "TimedCoinPack";
	public static final String MAX_BET_CLAIMABLE_BONUS = "MaxBetClaimableBonus";
	public static final String VOUCHER = "Voucher";
	public static final String FREE_SPINS = "FreeSpins";
	public static final String LAUNCH = "LAUNCH";
	public static final String OPEN = "OPEN";
	public static final String LIST = "LIST";
	public static final String SHOWMORE = "SHOWMORE";
	public static final String OPENURL = "OPENURL";
	public static final String INFO_MAIL = "InfoMail";
	public static final String TIER = "Tier";
	public static final String DURATION = "Duration";
	public static final String QUEST_FILTER = "QuestFilter";
	public static final String GAMES = "Games";
	public static final String LINES = "Lines";
	public static final String LEVEL_SCALEABLE_CLAIMABLE_BONUS = "LevelScaleableClaimableBonus";

	public static final String FIXED_CLAIMABLE_BONUS = "FixedClaimableBonus";



	//v3 api result-keys

	public static final String TEXTLINE1 = "TextLine1";
	public static final String TEXTLINE2 =  "TextLine2";
	public static final String TEXTLINE3 =  "TextLine3";
	public static final String TEXTLINE4 =  "TextLine4";
	public static final String TEXTLINE5 =  "TextLine5";
	public static final String TEXTLINE6 =  "TextLine6";
	public static final String TEXTLINE7 =  "TextLine7";
	public static final String TEXTLINE8 =  "TextLine8";
	public static final String TEXTLINE9 =  "TextLine9";
	public static final String TEXTLINE10 = "TextLine10";
	public static final String TEXTLINE11 = "TextLine11";
	public static final String TEXTLINE12 = "TextLine12";
	public static final String TEXTLINE13 = "TextLine13";
	public static final String TEXTLINE14 = "TextLine14";
	public static final String TEXTLINE15 = "TextLine15";
	public static final String TEXTLINE16 = "TextLine16";
	public static final String TEXTLINE17 = "TextLine17";
	public static final String TEXTLINE18 = "TextLine18";
	public static final String TEXTLINE19 = "TextLine19";
	public static final String TEXTLINE20 = "TextLine20";

	/**
	 * The literal word "EMPTY", not an empty string.
	 */
	public static final String EMPTY = "EMPTY";

	public static final String V3_API = "v3";
	/**
	 * The BannerUrl keys run from 1 to 10, while the TextLine keys above run from 1 to 20.
	 */
	public static final String BANNER_URL1 = "BannerUrl1";
	public static final String BANNER_URL2 = "BannerUrl2";
	public static final String BANNER_URL3 = "BannerUrl3";
	public static final String BANNER_URL4 = "BannerUrl4";
	public static final String BANNER_URL5 = "BannerUrl5";
	public static final String BANNER_URL6 = "BannerUrl6";
	public static final String BANNER_URL7 = "BannerUrl7";
	public static final String BANNER_URL8 = "BannerUrl8";
	public static final String BANNER_URL9 = "BannerUrl9";
	public static final String BANNER_URL10 = "BannerUrl10";


	public static final String END_TIME = "endTime";
	public static final String SCHEDULED_TIME = "scheduledTime";


	/**
	 * Both paths share the "bonus/" prefix and have no leading slash.
	 */
	public static final String METHOD_BONUS = "bonus/get";
	public static final String METHOD_BANNER_CAMPAIGN = "bonus/banners";

}
