/*
 * Holds the app's configuration as a typed key-value model registered under MODEL_KEY and reads it
 * back through typed accessors. The constructor first registers every key with its value type,
 * then installs converters for the three keys whose raw stored form differs from their model type,
 * and finally seeds a few defaults. Getters read either through a cast on get(key) or through
 * get(key, default); setters write one key per beginTransaction().set(...).commit() call.
 * Comma-separated integer lists are parsed on first read and the result is cached under a
 * companion key. The nested enums turn stored strings into feature switches, app types and ad
 * providers, ignoring case.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.core.math.RandomHelper;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.model.IModelBuilder;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.model.ModelDeserializer;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.network.websocket.signalr.SignalRTransport;
import com.rennonex.videoads.UnityVideoAdsServeridFormat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppConfigModel extends Model 
 {

	/**
	 * Registration, converter setup and default seeding run in that order. Each key must be listed
	 * here with the type its stored value is read as by the getters further down.
	 */
	public AppConfigModel(IoHandler ioHandler)
	{
		super(MODEL_KEY, ioHandler);


		// Keys registered with add but given no default below, such as ASSET_URL, stay unset until
		// a value is loaded; getters for them either return what get yields or supply their own
		// fallback through get(key, default).
		add(ASSET_URL, String.class);
		add(ASSET_URL_GAME_CLIENTS, String.class);
		add(BIG_WIN_FACTOR, Integer.class);
		add(MEGA_WIN_FACTOR, Integer.class);	
		add(MIN_VERSION_REQUIRED, Integer.class);
		add(MAX_VERSION_AVAILABLE, Integer.class);
		add(MIN_VERSION_REQUIRED_HUAWEI, Integer.class);
		add(MAX_VERSION_AVAILABLE_HUAWEI, Integer.class);
		add(MIN_VERSION_REQUIRED_GALAXY, Integer.class);
		add(MAX_VERSION_AVAILABLE_GALAXY, Integer.class);
		add(NEXT_LEVEL_BONUS_MAX, Integer.class);
		add(MAINTENANCE_MODE, Integer.class);
		add(FAVORITE_SUPPORT, Boolean.class);
		add(VIP_SUPPORT, Boolean.class);
		add(REGISTRATION_BONUS_VALUE, Long.class);
		add(ANONYMOUS_REGISTRATION_BONUS_VALUE, Long.class);
		add(GUEST_UPGRADE_BONUS_VALUE, Long.class);
		add(RACES_SUPPORTED, String.class);
		add(LEADERBOARDS_POLL_INTERVAL, Integer.class);
		add(LEADERBOARDS_MAX_RANK_TO_FETCH_BONUS, Integer.class);
		add(FREESPINS_SUPPORTED, Boolean.class);
		add(MOBILECORE_WEBSOCKET_SUPPORTED, String.class);
		add(CHALLENGES_SUPPORTED, String.class);
		add(VIDEO_ADS_SUPPORTED, String.class);
		add(VIDEO_ADS_PROVIDER, String.class);
		add(MOBILE_CORE_SIGNALR_CONNECTION_TYPE, String.class);
	    add(UNITY_ADS_SERVERID_FORMAT, String.class);
		add(APP_TAG, Game.GameTag.class);

		add(CHALLENGES_MIN_FETCH_DELAY_IN_MS, Integer.class);
		add(CHALLENGES_MAX_FETCH_DELAY_IN_MS, Integer.class);
		add(RACES_MIN_FETCH_DELAY_IN_MS, Integer.class);
		add(RACES_MAX_FETCH_DELAY_IN_MS, Integer.class);
		add(RACE_DAILY_VISIBLE, Boolean.class);
        add(RACE_FLASH_VISIBLE, Boolean.class);
        add(RACE_SPECIAL_VISIBLE, Boolean.class);
        add(RACE_WEEKLY_VISIBLE, Boolean.class);

		add(UPCOMING_RACES_DISPLAYED_LOW, Integer.class);
		add(EXPIRED_RACES_DISPLAYED_LOW, Integer.class);
        add(UPCOMING_RACES_DISPLAYED_DEFAULT, Integer.class);
        add(EXPIRED_RACES_DISPLAYED_DEFAULT, Integer.class);

		add(CHAT_BUTTON_VISIBLE, Boolean.class);

		add(API_CACHE_SUPPORTED, String.class);
		add(BOOSTERS_SUPPORTED, String.class);

        add(UPGRADE_ACCOUNT_REMINDER_LEVELS, String.class);
        // Each *_DESERIALIZED key stores the parsed List<Integer> for the matching comma-separated
        // String key just above it, so the string is split only once (see
        // getDeserializedCommaSeparatedList).
        add(UPGRADE_ACCOUNT_REMINDER_LEVELS_DESERIALIZED, List.class);
        add(NOTIFICATION_REMINDER_TIMED_BONUS_CLAIMS, String.class);
        add(NOTIFICATION_REMINDER_TIMED_BONUS_CLAIMS_DESERIALIZED, List.class);
        add(NOTIFICATION_REMINDER_SHOP_BONUS_CLAIMS, String.class);
        add(NOTIFICATION_REMINDER_SHOP_BONUS_CLAIMS_DESERIALIZED, List.class);
        add(MOBILECORE_WEBSOCKET_ALWAYSON, Boolean.class);
        add(MOBILECORE_RACES_VIACDN, Boolean.class);
        add(SHOW_GAME_IN_MAIN_ACTIVITY, Boolean.class);
        add(LEVELUP_BONUS_GROUP, String.class);
		add(SHOW_REGISTER_BUTTON, Boolean.class);
        add(SHOW_ADMOB_GDPR_CONSENT, Boolean.class);
        add(SHOW_GOOGLE_USER_CONSENT, Boolean.class);
        add(RATE_THE_APP_LATER_DURATION_IN_MINUTES, Long.class);
        add(RATE_THE_APP_TRIGGERS_ENABLED, String.class);
        add(RATE_THE_APP_MILESTONE_THRESHOLD, Integer.class);
        add(RATE_THE_APP_GAME_SESSION_WIN_FACTOR, Double.class);
        add(RATE_THE_APP_GAME_STARTS_THRESHOLD, Integer.class);
        add(HIGH_ROLLER_MINIMUM_BALANCE, Long.class);
        add(ROOMS_SUPPORTED, Boolean.class);

        // STORE_INFO, APP_TYPE and APP_TAG are declared with non-String types, so each gets a
        // converter registered further down that turns the raw deserialized value into that type.
        add(STORE_INFO, StoreInfo.class);
		add(APP_TYPE, AppType.class); 
		// Only this key and APP_VERSION_CHECKED are registered through addPersistent instead of
		// add.
		addPersistent(CURRENTLY_ACTIVE_THEME, String.class);
		add(DYNAMIC_THEMES_IDENTIFIER, String.class);
		add(DYNAMIC_THEMES_BASE_URL, String.class);
		add(DYNAMIC_THEME_CONFIG_KEY, String.class);
		add(DYNAMIC_THEME_PLATFORM, String.class);
		add(SOCIAL_PROMOTIONS, String.class);
		add(ACTIVE_SALE_THRESHOLD, Integer.class);
        add(BRANCH_LINK_MODIFIER, String.class);

		add(ENABLE_MAXBET_FORWARD_TO_GAME_CLIENT, Boolean.class);
		addPersistent(APP_VERSION_CHECKED, Integer.class);
        add(WEBVIEW_HTML_TEMPLATE_PHONE, String.class);
        add(WEBVIEW_HTML_TEMPLATE_TABLET, String.class);

        add(PROMO_APP_PKG_NAME, String.class);
        add(PROMO_APP_STORE_ID, String.class);
		add(INGAME_TRACKING, Boolean.class);
        add(CONSENT_START, Integer.class);
        add(CONSENT_PURCHASE, Integer.class);
        add(CONSENT_LEADERBOARD, Integer.class);
        add(CONSENT_CHALLENGE, Integer.class);
        add(ICON_DOWNLOAD_CONFIRMATION_DIALOG, Boolean.class);
        add(GAME_DOWNLOAD_CONFIRMATION_DIALOG, Boolean.class);
        add(TRACKING_CONSENT_SUPPORT, Boolean.class);

		// One ModelDeserializer carries all three converters; each converter's build receives the
		// raw value for its key and returns the object to store.
		ModelDeserializer deserializer = new ModelDeserializer();
		// Expects a Hashtable keyed by the store-info field names. Entries missing from the table
		// become null fields because Hashtable.get returns null for absent keys. Any input that is
		// not a Hashtable yields null, so getStoreInfo then returns null.
		deserializer.registerDeserializer(STORE_INFO, new BaseBuilder() 
		{
			@Override
			public Object build(Object deserializedObject) 
			{
				if (deserializedObject instanceof Hashtable)
				{
                    Hashtable storeInfo = (Hashtable) deserializedObject;
					return new StoreInfo(
					        (String)storeInfo.get(PACKAGE_NAME), (String)storeInfo.get(IOS_BUNDLE_ID),
					        (String)storeInfo.get(IOS_STORE_ID), (String)storeInfo.get(FIREBASE_LINK_ID),
					        (String)storeInfo.get(COIN_PREFIX), (String)storeInfo.get(BOOSTER_PREFIX));
				}
				return null;
			}	
		});
		// A String is matched case-insensitively against each AppType's string form, so
		// "gtahuawei" becomes GTAHUAWEI. An unmatched string, or a non-String value, becomes null.
		deserializer.registerDeserializer(APP_TYPE, new BaseBuilder() 
		{
			@Override
			public Object build(Object deserializedObject) 
			{
				if (deserializedObject instanceof String)
				{
					return AppType.fromString(((String)deserializedObject));
				}
				return null;
			}	
		});
		// A String is handed to Game.GameTag.fromStringIgnoreCase; any other value type becomes
		// null.
		deserializer.registerDeserializer(APP_TAG, new BaseBuilder()
		{
			@Override
			public Object build(Object deserializedObject)
			{
				if (deserializedObject instanceof String)
				{
					return Game.GameTag.fromStringIgnoreCase((( String) deserializedObject));
				}
				return null;
			}
		});
		
		// The default values seeded below go in after the converters are installed. The Integer
		// getters that cast and unbox, such as getBigWinFactor and getMinVersionRequired, depend
		// on those seeded values being present.
		setDeserializer(deserializer);
		

		set(BIG_WIN_FACTOR, 1);
		set(MEGA_WIN_FACTOR, 2);
		set(MIN_VERSION_REQUIRED, 0);
		set(MAX_VERSION_AVAILABLE, 0);
		set(MIN_VERSION_REQUIRED_HUAWEI, 0);
		set(MAX_VERSION_AVAILABLE_HUAWEI, 0);
		set(MIN_VERSION_REQUIRED_GALAXY, 0);
		set(MAX_VERSION_AVAILABLE_GALAXY, 0);
		set(NEXT_LEVEL_BONUS_MAX, 0);
		set(MAINTENANCE_MODE, 0);
		set(REGISTRATION_BONUS_VALUE, 30_000);
		set(ANONYMOUS_REGISTRATION_BONUS_VALUE, 10_000);
		set(GUEST_UPGRADE_BONUS_VALUE, 8000);
		set(DYNAMIC_THEMES_BASE_URL, "illegal url");
		set(DYNAMIC_THEME_CONFIG_KEY, null);
		
		set(UPCOMING_RACES_DISPLAYED_LOW, 1);
        set(EXPIRED_RACES_DISPLAYED_LOW, 2);
        set(UPCOMING_RACES_DISPLAYED_DEFAULT, 4);
        set(EXPIRED_RACES_DISPLAYED_DEFAULT, 4);
	}

	/**
	 * Keeps only the text after the last dot of the store package name, e.g. "a.b.c" gives "c". A
	 * name without a dot gives lastIndexOf -1, so substring(0) returns the whole name. Returns
	 * null when store info or its package name is absent.
	 */
	public String getAppVariation()
    {
        StoreInfo storeInfo = getStoreInfo();
        if (storeInfo != null && storeInfo.packageName != null)
        {
            // e.g.: "com.gtaverde" -> return "verde"
            return storeInfo.packageName.substring(storeInfo.packageName.lastIndexOf(".")+1);
        }
        return null;
    }
	
	/**
	 * Both an asset URL of at least two characters and a non-null app type are required. For
	 * example, "/" fails the length check and "ab" passes it.
	 */
	public boolean isInitialized() 
	{
		String url = getAssetUrl();
		AppType type = getAppType();
		return (url != null && url.length() > 1 && type != null);
	}

	public String getAssetUrl()
    {
        return (String)get(ASSET_URL);
	}

	public String getAssetUrlGameClients()
	{
		return (String)get(ASSET_URL_GAME_CLIENTS);
	}

	/**
	 * This getter and those down to getMaxVersionAvailableGalaxy unbox the stored Integer directly
	 * with no fallback. They rely on the constructor having seeded each of these keys (1 and 2 for
	 * the win factors, 0 for each version bound).
	 */
	public int getBigWinFactor()
    {
        return ((Integer)get(BIG_WIN_FACTOR)).intValue();
	}

	public int getMegaWinFactor()
    {
        return ((Integer)get(MEGA_WIN_FACTOR)).intValue();
	}
	
	public int getMinVersionRequired()
    {
        return ((Integer)get(MIN_VERSION_REQUIRED)).intValue();
	}
	
	public int getMaxVersionAvailable()
    {
        return ((Integer)get(MAX_VERSION_AVAILABLE)).intValue();
	}
	
	public int getMinVersionRequiredHuawei()
	{
		return ((Integer)get(MIN_VERSION_REQUIRED_HUAWEI)).intValue();
	}

    public int getMinVersionRequiredGalaxy() {
        return ((Integer) get(MIN_VERSION_REQUIRED_GALAXY)).intValue();
    }

    public int getMaxVersionAvailableHuawei()
	{
		return ((Integer)get(MAX_VERSION_AVAILABLE_HUAWEI)).intValue();
	}

    public int getMaxVersionAvailableGalaxy() {
        return ((Integer) get(MAX_VERSION_AVAILABLE_GALAXY)).intValue();
    }


    /**
     * The four race display limits are seeded to 1, 2, 4 and 4 in the constructor, which is what
     * lets these getters unbox without a fallback.
     */
    public int getUpcomingRacesLimitLow() {
        return ((Integer) get(UPCOMING_RACES_DISPLAYED_LOW)).intValue();
    }

    public int getExpiredRacesLimitLow() {
        return ((Integer) get(EXPIRED_RACES_DISPLAYED_LOW)).intValue();
    }

    public int getUpcomingRacesLimitDefault() {
        return ((Integer) get(UPCOMING_RACES_DISPLAYED_DEFAULT)).intValue();
    }

    public int getExpiredRacesLimitDefault() {
        return ((Integer) get(EXPIRED_RACES_DISPLAYED_DEFAULT)).intValue();
    }
	
	/**
	 * Falls back to GTA when no app type is stored.
	 */
	public AppType getAppType()
    {
        return get(APP_TYPE, AppType.GTA);
	}
	
	/**
	 * Returns the raw integer value rather than a boolean; the constructor seeds it to 0.
	 */
	public int isMaintenanceModeActive() 
	{
		return (Integer)get(MAINTENANCE_MODE);
	}
	
	public int getNextLevelBonusMax() 
	{
		return (Integer)get(NEXT_LEVEL_BONUS_MAX);
	}

	public boolean showFavicon()
    {
        return get(FAVORITE_SUPPORT, true);
	}

	public boolean hasVipSupport()
	{
		return get(VIP_SUPPORT, false);
	}

	public long getRegistrationBonusValue()
	{
		return (Long)get(REGISTRATION_BONUS_VALUE);
	}

	public long getAnonymousRegistrationBonusValue()
	{
		return (Long)get(ANONYMOUS_REGISTRATION_BONUS_VALUE);
	}

	public long getGuestUpgradeBonusValue()
	{
		return (Long)get(GUEST_UPGRADE_BONUS_VALUE);
	}

	/**
	 * Null when no store info was loaded, or when the loaded value was not a Hashtable and its
	 * converter returned null.
	 */
	public StoreInfo getStoreInfo()
	{
		return get(STORE_INFO, null);
	}

	public Game.GameTag getAppTag() {
		return  (Game.GameTag) get(APP_TAG, null);
	}

	public String getCurrentlyActiveTheme() {
		return get(CURRENTLY_ACTIVE_THEME, null);
	}

	/**
	 * The active theme key is one of the two registered through addPersistent. The new value is
	 * committed in its own transaction.
	 */
	public void setCurrentlyActiveTheme(String currentlyActiveTheme) {
		beginTransaction().set(CURRENTLY_ACTIVE_THEME, currentlyActiveTheme).commit();
	}

	public String getDynamicThemes()
    {
        return (String) get(DYNAMIC_THEMES_IDENTIFIER);
	}

	public String getDynamicThemesBaseUrl()
    {
        return (String) get(DYNAMIC_THEMES_BASE_URL);
	}

	public String getDynamicThemeConfigKey()
    {
        return get(DYNAMIC_THEME_CONFIG_KEY, null);
	}

	public String getDynamicThemePlatform()
    {
        return get(DYNAMIC_THEME_PLATFORM, null);
	}

	public String getSocialPromotions() 
	{
		return get(SOCIAL_PROMOTIONS, null);
	}
	
	public String getBranchLinkModifier()
	{
        return get(BRANCH_LINK_MODIFIER, null);
	}

	/**
	 * Reads the second addPersistent key and returns 0 when nothing has been stored yet.
	 */
	public int getCheckedAppVersion()
	{
        return get(APP_VERSION_CHECKED, 0);
	}

	/**
	 * Overwrites the minimum version taken from the loaded config with the given number.
	 */
	public void setMinVersionRequired(int minVersionRequired)
    {
        beginTransaction().set(MIN_VERSION_REQUIRED, minVersionRequired).commit();
	}

	public void setMaxVersionAvailable(int maxVersionAvailable)
    {
        beginTransaction().set(MAX_VERSION_AVAILABLE, maxVersionAvailable).commit();
	}

	public void setCheckedAppVersion(int appVersionChecked)
	{
        beginTransaction().set(APP_VERSION_CHECKED, appVersionChecked).commit();
	}

	public boolean isMaxbetForwardToGameClientEnabled()
	{
        return get(ENABLE_MAXBET_FORWARD_TO_GAME_CLIENT, true);
	}

	/**
	 * Falls back to 20,000,000 when the key is unset.
	 */
	public long getHighRollerMinimumBalance() { return get(HIGH_ROLLER_MINIMUM_BALANCE, 20_000_000); }

	public boolean getFreeSpinsSupported() {
		return get(FREESPINS_SUPPORTED, true);
	}

	/**
	 * Races are reported as TEMPORARY_OFF whenever all four race-type visibility flags are false,
	 * no matter what RACES_SUPPORTED holds. Otherwise the stored string is parsed, with "off" used
	 * when it is unset. For example, daily visible and races_supported "ON" give ON. A string that
	 * matches no FeatureSupport value gives null.
	 */
	public FeatureSupport getRacesSupport() {
		if (!isAnyRaceTypeActive()) {
			return FeatureSupport.TEMPORARY_OFF;
		}

		return FeatureSupport.fromStringIgnoreCase(get(RACES_SUPPORTED, FeatureSupport.OFF.value()));
	}

	public int getRandomRaceUpdateDelay() {
		return getRandomUpdateDelay(RACES_MIN_FETCH_DELAY_IN_MS, RACES_MAX_FETCH_DELAY_IN_MS);
	}

	public int getLeaderboardPollIntervalSeconds() {
		return get(LEADERBOARDS_POLL_INTERVAL, 20);
	}

	public int getLeaderboardMaxRankToFetchBonus() {
		return get(LEADERBOARDS_MAX_RANK_TO_FETCH_BONUS, 120);
	}

    public FeatureSupport getBoostersSupport() {
        return FeatureSupport.fromStringIgnoreCase(get(BOOSTERS_SUPPORTED, FeatureSupport.OFF.value()));
    }

    public FeatureSupport getChallengesSupport() {
		return FeatureSupport.fromStringIgnoreCase(get(CHALLENGES_SUPPORTED, FeatureSupport.OFF.value()));
	}

	public int getRandomChallengesUpdateDelay() {
		return getRandomUpdateDelay(CHALLENGES_MIN_FETCH_DELAY_IN_MS, CHALLENGES_MAX_FETCH_DELAY_IN_MS);
	}

	/**
	 * Both bounds are read with defaults of 5000 and 10,000 ms and then ordered, so reversed
	 * config values still work: min 8000 and max 3000 become minimum 3000 and maximum 8000, a span
	 * of 5000. When the bounds are equal, for example 4000 and 4000, the result is 4000 and no
	 * random number is drawn.
	 */
	private int getRandomUpdateDelay(String minKey, String maxKey) {
		int minDelay = get(minKey, 5000);
		int maxDelay = get(maxKey, 10_000);

		int result;

		int minimum = Math.min(minDelay, maxDelay);
		int maximum = Math.max(minDelay, maxDelay);
		// equal delay min-max
		if (minimum == maximum) {
			result = minimum;
		} else {
			// The result is the minimum plus RandomHelper.nextInt of the span between the bounds,
			// and the outer Math.abs turns a negative sum into a positive one.
			result = Math.abs(minimum + RandomHelper.nextInt(Math.abs(maximum - minimum)));
		}

		return result;
	}

	/**
	 * Unlike the FeatureSupport parsers, an unknown or null provider string maps to OFF rather
	 * than null (see VideoProvider.fromStringIgnoreCase).
	 */
	public VideoProvider getVideoAdsProvider() {
		return VideoProvider.fromStringIgnoreCase(get(VIDEO_ADS_PROVIDER, VideoProvider.OFF.value()));
	}

	public boolean getDailyRaceVisible() {
		return get(RACE_DAILY_VISIBLE, true);
	}

	public boolean getFlashRaceVisible() {
		return get(RACE_FLASH_VISIBLE, true);
	}

	public boolean getSpecialRaceVisible() {
		return get(RACE_SPECIAL_VISIBLE, true);
	}

	public boolean getWeeklyRaceVisible() {
		return get(RACE_WEEKLY_VISIBLE, true);
	}

	/**
	 * Each flag defaults to true when unset, so this returns false only when all four race-type
	 * flags are explicitly stored as false.
	 */
	public boolean isAnyRaceTypeActive() {
		return getDailyRaceVisible() || getFlashRaceVisible() || getSpecialRaceVisible() || getWeeklyRaceVisible();
	}

	public boolean getChatButtonVisible() {
		return get(CHAT_BUTTON_VISIBLE, true);
	}

	public List<Integer> getUpgradeAccountReminderLevels() {
        return getDeserializedCommaSeparatedList(
                UPGRADE_ACCOUNT_REMINDER_LEVELS_DESERIALIZED, UPGRADE_ACCOUNT_REMINDER_LEVELS);
	}

    /**
     * The first call parses the comma-separated string and stores the resulting list under
     * deserializedKey. Every later call returns that stored list, even if the source string has
     * changed since.
     */
    private List<Integer> getDeserializedCommaSeparatedList(String deserializedKey, String property) {
        List<Integer> reminderLevels = get(deserializedKey, null);
        // Return deserialized (cached) version if availbable
        if (reminderLevels != null) {
            return reminderLevels;
        }

        // Integer.parseInt does not trim, so entries that are non-numeric or padded with spaces
        // are silently dropped. For example, "5,10,x, 20" yields [5, 10]. An empty entry from
        // "5,,10" fails to parse the same way, and split already discards trailing empty entries.
        String commaSeparatedLevels = get(property, null);
        // The list is created even when the property is unset. That empty list is cached like any
        // other, so an unset property gives an empty, non-null result on every call.
        reminderLevels = new ArrayList<>();
        if (commaSeparatedLevels != null) {
            for (String levelStr : commaSeparatedLevels.split(",")) { //NON-NLS
                try {
                    int level = Integer.parseInt(levelStr);
                    reminderLevels.add(level);
                } catch (NumberFormatException e) {
                    // currently ignoring
                }
            }
        }

        // store for later usage
        beginTransaction().set(deserializedKey, reminderLevels).commit();

        return reminderLevels;
    }

    public List<Integer> getNotificationReminderTimedBonusClaims() {
        return getDeserializedCommaSeparatedList(
                NOTIFICATION_REMINDER_TIMED_BONUS_CLAIMS_DESERIALIZED, NOTIFICATION_REMINDER_TIMED_BONUS_CLAIMS);
	}

	public List<Integer> getNotificationReminderShopBonusClaims() {
        return getDeserializedCommaSeparatedList(
                NOTIFICATION_REMINDER_SHOP_BONUS_CLAIMS_DESERIALIZED, NOTIFICATION_REMINDER_SHOP_BONUS_CLAIMS);
	}

    /**
     * API cache support and the mobile-core websocket below both default to "on" when unset. An
     * unrecognized stored string yields null.
     */
    public FeatureSupport getApiCacheSupport() {
		return FeatureSupport.fromStringIgnoreCase(get(API_CACHE_SUPPORTED, FeatureSupport.ON.value()));
	}

	public FeatureSupport getMobilecoreWebsocketSupport() {
		return FeatureSupport.fromStringIgnoreCase(get(MOBILECORE_WEBSOCKET_SUPPORTED, FeatureSupport.ON.value()));
	}

	public boolean getMobileCoreWebsocketAlwaysOn() {
		return get(MOBILECORE_WEBSOCKET_ALWAYSON, false);
 	}

	public boolean getMobileCoreRacesViaCdn() {
		return get(MOBILECORE_RACES_VIACDN, true);
	}

	public boolean isRoomsSupportEnabled() {
		return get(ROOMS_SUPPORTED, true);
	}

	/**
	 * Defaults to Integer.MAX_VALUE when unset.
	 */
	public int getActiveSaleThreshold() {
        return get(ACTIVE_SALE_THRESHOLD, Integer.MAX_VALUE);
	}

	/**
	 * The phone template key is used only when the device type equals PHONE. Any other type,
	 * including null, selects the tablet key. The stored value is a resource key resolved through
	 * resources.getString.
	 */
	public String getWebViewHtmlTemplate(DeviceInformation.DeviceType deviceType, IResources resources) {
        if (resources != null) {
            boolean isPhone = DeviceInformation.DeviceType.PHONE.equals(deviceType);
            String resourceKey = get(isPhone ? WEBVIEW_HTML_TEMPLATE_PHONE : WEBVIEW_HTML_TEMPLATE_TABLET, null);

            if (resourceKey != null)
            {
                // The placeholder below is returned when resources is null or no template key is
                // configured for the chosen device type.
                return resources.getString(resourceKey);
            }
        }
        // fallback html template
        return "[TEXT]"; //NON-NLS
	}

	public String getPromoAppPkgName() {
        return (String) get(PROMO_APP_PKG_NAME);
	}
    public String getPromoAppStoreId() {
        return (String) get(PROMO_APP_STORE_ID);
    }

	public boolean getShowGameInMainActivity() {
		return get(SHOW_GAME_IN_MAIN_ACTIVITY, false);
	}

    public boolean getShowRegisterButton() {
        return get(SHOW_REGISTER_BUTTON, false);
    }

    public boolean getShowAdmobGdprConsent() {
        return get(SHOW_ADMOB_GDPR_CONSENT, false);
    }

    public boolean getShowGoogleUserConsent() {
        return get(SHOW_GOOGLE_USER_CONSENT, false);
    }

	/**
	 * Falls back to the group "a" when none is stored.
	 */
	public String getLevelupBonusGroup() {
		return get(LEVELUP_BONUS_GROUP, "a");
	}

	/**
	 * Like the other setters here, this writes and commits a single key in its own transaction.
	 */
	public void setShowGameInMainActivity(boolean shown) {
		beginTransaction().set(SHOW_GAME_IN_MAIN_ACTIVITY, shown).commit();
	}

    public void setShowAdmobGdprConsent(boolean consent) {
        beginTransaction().set(SHOW_ADMOB_GDPR_CONSENT, consent).commit();
    }

    public void setShowGoogleUserConsent(boolean consent) {
        beginTransaction().set(SHOW_GOOGLE_USER_CONSENT, consent).commit();
    }
	
	public void setShowRegisterButton(boolean shown) {
        beginTransaction().set(SHOW_REGISTER_BUTTON, shown).commit();
    }

	public void setLevelupBonusGroup(String group) {
		beginTransaction().set(LEVELUP_BONUS_GROUP, group).commit();
	}

	public boolean isInGameTrackingEnabled() {
        return get(INGAME_TRACKING, false);
    }

	/**
	 * All four consent getters fall back to 1 when their key is unset.
	 */
	public int getConsentStart() {
		return get(CONSENT_START, 1);
	}

	public int getConsentPurchase() {
		return get(CONSENT_PURCHASE, 1);
	}

	public int getConsentChallenge() {
		return get(CONSENT_CHALLENGE, 1);
	}

	public int getConsentLeaderboard() {
		return get(CONSENT_LEADERBOARD, 1);
	}

	/**
	 * The default of 30 days is 30 × 24 × 60 = 43,200 minutes.
	 */
	public long getRateTheAppLaterDurationInMinutes() {
		return get(RATE_THE_APP_LATER_DURATION_IN_MINUTES, TimeUnit.DAYS.toMinutes(30));
	}

	/**
	 * Automatic rate-the-app triggering defaults to "on"; an unrecognized stored string yields
	 * null.
	 */
	public FeatureSupport getRateTheAppAutomaticTriggeringSupport() {
		return FeatureSupport.fromStringIgnoreCase(get(RATE_THE_APP_TRIGGERS_ENABLED, FeatureSupport.ON.value()));
	}

	public int getRateTheAppMilestoneThreshold() {
		return get(RATE_THE_APP_MILESTONE_THRESHOLD, 2);
	}

	public int getRateTheAppGameStartsThreshold() {
		return get(RATE_THE_APP_GAME_STARTS_THRESHOLD, 3);
	}

	public double getRateTheAppGameSessionWinFactor() {
		return get(RATE_THE_APP_GAME_SESSION_WIN_FACTOR, 1.2d);
	}

	/**
	 * The stored name is upper-cased and looked up with valueOf, so the default "longpolling"
	 * becomes LONGPOLLING. Catching Throwable means that both an unknown name
	 * (IllegalArgumentException from valueOf) and a stored null (a failure on toUpperCase) fall
	 * back to LONGPOLLING.
	 */
	public SignalRTransport getMobileCoreSignalRConnectionType() {
		String con = get(MOBILE_CORE_SIGNALR_CONNECTION_TYPE, "longpolling");
		try {
		    return SignalRTransport.valueOf(con.toUpperCase());
		} catch (Throwable ignored) {
			return SignalRTransport.LONGPOLLING;
		}
	}

	/**
	 * Uses "userid" when the key is unset and leaves the mapping to
	 * UnityVideoAdsServeridFormat.fromStringIgnoreCase.
	 */
	public UnityVideoAdsServeridFormat getUnityAdsServeridFormat() {
		return UnityVideoAdsServeridFormat.fromStringIgnoreCase(get(UNITY_ADS_SERVERID_FORMAT, "userid"));
	}

	public boolean showIconDownloadConfirmation() {
		return get(ICON_DOWNLOAD_CONFIRMATION_DIALOG, false);
	}

	public boolean showGameDownloadConfirmation() {
		return get(GAME_DOWNLOAD_CONFIRMATION_DIALOG, false);
	}

	public boolean showTrackingConsentDialog() {
		return get(TRACKING_CONSENT_SUPPORT, false);
	}

	 /**
	  * A plain holder for store identifiers, filled by the STORE_INFO converter from the loaded
	  * Hashtable. Its fields are public and mutable, and any of them may be null when the source
	  * table lacked that entry.
	  */
	 public static class StoreInfo 
	 {
		public StoreInfo(String packageName, String iosBundleId, String iosStoreId, String firebaseLinkId, String iapCoinPrefix, String iapBoosterPrefix) {
			this.packageName = packageName;
			this.iosBundleId = iosBundleId;
			this.iosStoreId = iosStoreId;
			this.firebaseLinkId = firebaseLinkId;
			this.iapCoinPrefix = iapCoinPrefix;
            this.iapBoosterPrefix = iapBoosterPrefix;
        }

        public String packageName;
		public String iosBundleId;
		public String iosStoreId;
        public String firebaseLinkId;
		public String iapCoinPrefix;
        public String iapBoosterPrefix;
    }

	/**
	 * Each constant carries the string matched by fromString. For MARKENAPP that string is "MA",
	 * so "ma" resolves to MARKENAPP while "MARKENAPP" resolves to null.
	 */
	public enum AppType
	{
		GTA("GTA"),
		SGA("SGA"),
		GTAHUAWEI("GTAHUAWEI"),
        GTAGALAXY("GTAGALAXY"),
        MARKENAPP("MA");

		private final String _name;

		AppType(String name)
		{
			_name = name;
		}
		
		@Override
		public String toString()
		{
			return _name;
		}
		
		/**
		 * Scans the constants in order and compares the input case-insensitively with each
		 * toString. A null or unmatched name returns null.
		 */
		public static AppType fromString(String name)
		{
			if (name != null)
			{
				AppType[] types = values();
				for (AppType type : types)
				{
					if (name.equalsIgnoreCase(type.toString()))
					{
						return type;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Three states for server-toggled features. TEMPORARY_OFF is what getRacesSupport returns when
	 * no race type is visible.
	 */
	public enum FeatureSupport 
	{
		OFF("off"),
		TEMPORARY_OFF("temporary_off"),
		ON("on");


		private final String value;

		FeatureSupport(final String value ) {
			this.value = value;
		}

		public String value() {
			return this.value;
		}

		/**
		 * Compares case-insensitively with each constant's value, so "On" gives ON. A null or
		 * unmatched string returns null, so callers can receive null rather than OFF.
		 */
		public static FeatureSupport fromStringIgnoreCase(String v) {
			if(v != null) {
				for(FeatureSupport fs : FeatureSupport.values()) {
					if(v.equalsIgnoreCase(fs.value())) {
						return fs;
					}
				}
			}
			return null;
		}
	}

	public enum VideoProvider
	{
		OFF("off"),
		FYBER("fyber");
		private final String value;

		VideoProvider(final String value ) {
			this.value = value;
		}

		public String value() {
			return this.value;
		}

		/**
		 * Any null or unmatched string falls back to OFF.
		 */
		public static VideoProvider fromStringIgnoreCase(String v) {
			if (v != null) {
				final VideoProvider[] values = values();
				for(VideoProvider provider : values) {
					if(v.equalsIgnoreCase(provider.value())) {
						return provider;
					}
				}
			}
			return OFF;
		}
	}

	/**
	 * Supplies a null error state for all three converters, so each anonymous subclass in the
	 * constructor only has to implement build.
	 */
	private abstract static class BaseBuilder implements IModelBuilder
	{
		@Override
		public ErrorState getErrorState()
		{
			return null;
		}
	}

	/**
	 * These strings are the keys under which values are registered, read and written in the model;
	 * the getters and the constructor refer to them only through these constants.
	 */
	private static final String ASSET_URL = "asset_url";
	private static final String ASSET_URL_GAME_CLIENTS = "asset_url_game_clients";
	private static final String BIG_WIN_FACTOR = "big_win_factor";
	private static final String MEGA_WIN_FACTOR = "mega_win_factor";
	private static final String MIN_VERSION_REQUIRED = "min_version_required";
	private static final String MAX_VERSION_AVAILABLE = "max_version_available";
	private static final String MIN_VERSION_REQUIRED_HUAWEI = "min_version_required_huawei";
	private static final String MAX_VERSION_AVAILABLE_HUAWEI = "max_version_available_huawei";
	private static final String MIN_VERSION_REQUIRED_GALAXY = "min_version_required_galaxy";
    private static final String MAX_VERSION_AVAILABLE_GALAXY = "max_version_available_galaxy";
	private static final String NEXT_LEVEL_BONUS_MAX = "next_level_bonus_max";
	private static final String MAINTENANCE_MODE = "maintenance_mode";
	private static final String REGISTRATION_BONUS_VALUE = "registration_bonus_value";
	private static final String ANONYMOUS_REGISTRATION_BONUS_VALUE = "anonymous_registration_bonus_value";
	private static final String GUEST_UPGRADE_BONUS_VALUE = "guest_upgrade_bonus_value";
	private static final String APP_TYPE = "app_type";
	private static final String APP_TAG = "app_tag";
	private static final String CURRENTLY_ACTIVE_THEME = "active_theme";
	private static final String DYNAMIC_THEMES_IDENTIFIER = "dynamic_themes";
	private static final String DYNAMIC_THEMES_BASE_URL = "theme_base_url";
	private static final String DYNAMIC_THEME_CONFIG_KEY = "dynamic_theme_config_key";
	protected static final String MOBILE_CORE_SIGNALR_CONNECTION_TYPE = "mobile_core_signalr_connection_type";
	private static final String STORE_INFO = "store_info";
	private static final String SOCIAL_PROMOTIONS = "social_promotions";

	private static final String APP_VERSION_CHECKED = "appVersionChecked";
    private static final String WEBVIEW_HTML_TEMPLATE_PHONE = "webview_html_template_phone";
    private static final String WEBVIEW_HTML_TEMPLATE_TABLET = "webview_html_template_tablet";

    private static final String RACES_MIN_FETCH_DELAY_IN_MS = "races_min_fetch_delay_in_ms";
    private static final String RACES_MAX_FETCH_DELAY_IN_MS = "races_max_fetch_delay_in_ms";
    private static final String RACES_SUPPORTED = "races_supported";
    private static final String ROOMS_SUPPORTED = "rooms_supported";
	private static final String DYNAMIC_THEME_PLATFORM = "dynamic_theme_platform_folder";

	private static final String LEADERBOARDS_POLL_INTERVAL = "leaderboards_poll_interval";
	private static final String LEADERBOARDS_MAX_RANK_TO_FETCH_BONUS = "leaderboards_max_rank_to_fetch_bonus";

	private static final String CHALLENGES_MIN_FETCH_DELAY_IN_MS = "challenges_min_fetch_delay_in_ms";
	private static final String CHALLENGES_MAX_FETCH_DELAY_IN_MS = "challenges_max_fetch_delay_in_ms";

	private static final String CHALLENGES_SUPPORTED = "challenges_supported";
	private static final String FREESPINS_SUPPORTED = "freespins_supported";
	private static final String FAVORITE_SUPPORT = "favorite_support";
	private static final String VIP_SUPPORT = "vip_support";
    private static final String MOBILECORE_WEBSOCKET_SUPPORTED = "mobilecore_websocket_supported";
    private static final String API_CACHE_SUPPORTED = "api_cache_supported";
    private static final String BOOSTERS_SUPPORTED = "boosters_supported";
	public static final String MODEL_KEY = "AppConfig";
	private static final String ACTIVE_SALE_THRESHOLD = "active_sale_threshold";

	private static final String VIDEO_ADS_SUPPORTED = "unity_video_supported";
	protected static final String VIDEO_ADS_PROVIDER = "video_ad_provider";
    private static final String RACE_SPECIAL_VISIBLE = "race_special_visible";
    private static final String RACE_FLASH_VISIBLE = "race_flash_visible";
    private static final String RACE_DAILY_VISIBLE = "race_daily_visible";
    private static final String RACE_WEEKLY_VISIBLE = "race_weekly_visible";

	private static final String CHAT_BUTTON_VISIBLE = "chat_button_visible";

    private static final String UPGRADE_ACCOUNT_REMINDER_LEVELS = "upgrade_account_reminder_levels";
    /**
     * Companion cache key; it holds the parsed list produced from the string stored under
     * UPGRADE_ACCOUNT_REMINDER_LEVELS.
     */
    private static final String UPGRADE_ACCOUNT_REMINDER_LEVELS_DESERIALIZED =
            "upgrade_account_reminder_levels_deserialized";
    private static final String NOTIFICATION_REMINDER_TIMED_BONUS_CLAIMS = "notification_reminder_timed_bonus_claims";
    private static final String NOTIFICATION_REMINDER_TIMED_BONUS_CLAIMS_DESERIALIZED =
        "notification_reminder_timed_bonus_claims_deserialized";
    private static final String NOTIFICATION_REMINDER_SHOP_BONUS_CLAIMS = "notification_reminder_shop_bonus_claims";
    private static final String NOTIFICATION_REMINDER_SHOP_BONUS_CLAIMS_DESERIALIZED =
        "notification_reminder_shop_bonus_claims_deserialized";
    private static final String MOBILECORE_WEBSOCKET_ALWAYSON = "mobilecore_websocket_alwayson";
    private static final String MOBILECORE_RACES_VIACDN = "mobilecore_races_viacdn";
    /**
     * This key and the three after it are public, and their setters above each commit a single
     * change.
     */
    public static final String SHOW_GAME_IN_MAIN_ACTIVITY = "show_game_in_main_activity";
    public static final String SHOW_REGISTER_BUTTON = "show_register_button";
    public static final String SHOW_GOOGLE_USER_CONSENT = "show_google_user_consent";
	public static final String SHOW_ADMOB_GDPR_CONSENT = "show_admob_gdpr_consent";
    private static final String ENABLE_MAXBET_FORWARD_TO_GAME_CLIENT = "enable_maxbet_forward_to_game_client";
    public static final String LEVELUP_BONUS_GROUP = "levelup_bonus_group";

	private static final String UPCOMING_RACES_DISPLAYED_LOW = "upcoming_races_displayed_low";
    private static final String EXPIRED_RACES_DISPLAYED_LOW = "expired_races_displayed_low";
	private static final String UPCOMING_RACES_DISPLAYED_DEFAULT = "upcoming_races_displayed_default";
    private static final String EXPIRED_RACES_DISPLAYED_DEFAULT = "expired_races_displayed_default";

    /**
     * This and the four field-name keys below name entries inside the store-info Hashtable rather
     * than top-level model keys.
     */
    private static final String COIN_PREFIX = "iap_coin_prefix";
    private static final String BOOSTER_PREFIX = "iap_booster_prefix";

    private static final String BRANCH_LINK_MODIFIER = "branch_link";
    private static final String PACKAGE_NAME = "package_name";
    private static final String IOS_BUNDLE_ID = "ios_bundle_id";
    private static final String IOS_STORE_ID = "ios_store_id";
    private static final String FIREBASE_LINK_ID = "firebase_link_id";

    private static final String PROMO_APP_PKG_NAME = "promo_app_package_name";
    private static final String PROMO_APP_STORE_ID = "promo_app_store_id";

	private static final String INGAME_TRACKING = "ingame_tracking";

    private static final String RATE_THE_APP_LATER_DURATION_IN_MINUTES = "rate_the_app_later_duration_in_minutes";
    private static final String RATE_THE_APP_TRIGGERS_ENABLED = "rate_the_app_triggers_enabled";;
    private static final String RATE_THE_APP_MILESTONE_THRESHOLD = "rate_the_app_milestone_threshold";
    private static final String RATE_THE_APP_GAME_SESSION_WIN_FACTOR = "rate_the_app_game_session_win_factor";
    private static final String RATE_THE_APP_GAME_STARTS_THRESHOLD = "rate_the_app_game_starts_threshold";

	private static final String CONSENT_START = "consent_start";
	private static final String CONSENT_PURCHASE = "consent_purchase";
	private static final String CONSENT_LEADERBOARD = "consent_leaderboard";
	private static final String CONSENT_CHALLENGE = "consent_challenge";
    private static final String HIGH_ROLLER_MINIMUM_BALANCE = "high_roller_minimum_balance";

	private static final String UNITY_ADS_SERVERID_FORMAT = "unity_ads_serverid_format";

	private static final String ICON_DOWNLOAD_CONFIRMATION_DIALOG = "icon_download_confirmation_dialog";
	private static final String GAME_DOWNLOAD_CONFIRMATION_DIALOG = "game_download_confirmation_dialog";
	private static final String TRACKING_CONSENT_SUPPORT = "tracking_consent_support";
}
