/*
 * Holds developer cheat and test switches in one Model keyed by the string constants below, with
 * typed setters and getters over the base class's get and set. Most setters write through
 * beginTransaction().set(...).commit(), and most boolean getters pass a default that applies while
 * a key is unset. Cheated network responses are tracked by the CheatedResponse enum, whose
 * constants carry their own enabled flag. The array of them is kept under one key and mirrored as
 * a bitmask in a Long, so getCheatedResponses can rebuild the state when the array key is empty.
 */
package com.ixledor.gta.app.models;

import com.ixledor.gta.network.NetworkEnvironment;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

/**
 * Model for all cheatable things, e,g network response..
 */
public class AppCheatsModel extends Model{

    public final static String MODEL_KEY = "AppCheatsModel";
    public static final String MIN_VERSION_REQUIRED = "minAppVersion";
    public static final String MAX_VERSION_AVAILABLE = "maxAppVersion";
    public final static String CHEAT_STATES = "cheatStates";
    public final static String NETWORK_ENVIRONMENTS = "networkEnvironments";
    public final static String CHEATED_NETWORK_RESPONSES = "cheatMockedNetworkResponses";
    /**
     * Bit i of this Long is set when the CheatedResponse with ordinal i is enabled; it is written
     * only by setPersistentCheatResponses and read only by getPersistentCheatResponses.
     */
    private final static String CHEATED_NETWORK_RESPONSES_PERSISTENT = "cheatMockedNetworkResponsesPersisted";
    public final static String ANALYTICS_TESTCASES = "cheatAnalytics";
    public final static String VIP_TEST_MSGS = "vipTestMessages";
    public final static String GAME_LAUNCH_MODE = "gameLaunchMode";

    private static final String SHOW_DAILY_BONUS = "showDailyBonus";
    private static final String HIDE_REGISTRATION_BUTTON = "showRegistrationButton";
    private static final String SHOW_GAMES_IN_TEST = "showGamesInTest";
    private static final String FAKE_FEATURED_GAMES = "fakeFeaturedGames";
    public static final String SHOW_CHEAT_BUTTONS = "showCheatButtons";
    public static final String SHOW_DEBUG_OVERLAY = "showDebugOverlay";
    private static final String MOCK_MAX_RACE_REWARDS = "mockMaxRaceRewards";
    private static final String LANGUAGE = "language";
    private static final String COUNTRY = "country";
    private static final String AUTO_START_GAME = "autoStartGame";
    private static final String FAIL_FIREBASE_REMOTE_CONFIG = "failFireBaseRemoteConfig";
    private static final String FAIL_UNITY_CONNECTION = "failUnityConnection";
    private static final String USER_BASED_STAGING_CHALLENGES = "userBasedStagingChallenges";
    private static final String USER_BASED_STAGING_RACES = "userBasedStagingRaces";
    private static final String DISABLE_GAME_DEBUG_OVERLAY = "gameDebugOverlay";
    private static final String GAME_ICON_VIEW_MODE = "gameIconViewMode";
    private static final String INCREASE_IMAGE_RESOLUTION = "increaseImageResolution";
    private static final String IGNORE_TIMED_COINPACKS = "ignoreTimedCoinpacks";
    public static final String EMPTY_CHALLENGE_BONUS_VALUES = "emptyChallengeBonusValues";
    public static final String GAME_CHEAT_BUTTON_VISIBLE = "cheatButtonVisible";
    private static final String SHOW_DAILY_BONUS_AFTER_NEXT_LOGIN = "showDailyBonusAfterNextLogin";
    public static final String FAIL_MOBILECORE_WEBSOCKET = "failMobilecoreWebsocket";
    private static final String SIMULATED_CLIENT_UPDATE = "simulatedClientUpdate";
    private static final String CHALLENGE_WITH_STUCK_MILESTONE_2 = "challengeWithStuckMilestone2";

    /**
     * Registers every key with its value type, using addPersistent for the subset meant to be
     * stored persistently, then seeds the environment and analytics lists so their getters return
     * fixed arrays from construction on.
     */
    public AppCheatsModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);

        // Add all keys to store in Ios
        add(CHEAT_STATES, String[].class);
        add(NETWORK_ENVIRONMENTS, String[].class);
        add(GAME_CHEAT_BUTTON_VISIBLE, Boolean.class);
        addPersistent(SHOW_DAILY_BONUS, Boolean.class);
        addPersistent(SHOW_GAMES_IN_TEST, Boolean.class);
        addPersistent(MIN_VERSION_REQUIRED, Integer.class);
        addPersistent(MAX_VERSION_AVAILABLE, Integer.class);
        add(GAME_ICON_VIEW_MODE, GameIconViewStates.class);
        add(ANALYTICS_TESTCASES, String[].class);
        addPersistent(FAKE_FEATURED_GAMES, Boolean.class);
        add(SHOW_CHEAT_BUTTONS, Boolean.class);
        add(LANGUAGE, String.class);
        add(COUNTRY, String.class);
        add(SHOW_DEBUG_OVERLAY, Boolean.class);
        add(AUTO_START_GAME, Boolean.class);
        add(GAME_LAUNCH_MODE, GameLaunchModeOverride.class);
        addPersistent(IGNORE_TIMED_COINPACKS, Boolean.class);
        addPersistent(USER_BASED_STAGING_CHALLENGES, Boolean.class);
        addPersistent(USER_BASED_STAGING_RACES, Boolean.class);
        addPersistent(DISABLE_GAME_DEBUG_OVERLAY, Boolean.class);
        add(HIDE_REGISTRATION_BUTTON, Boolean.class);
        addPersistent(MOCK_MAX_RACE_REWARDS, Boolean.class);
        addPersistent(FAIL_FIREBASE_REMOTE_CONFIG, Boolean.class);
        addPersistent(FAIL_UNITY_CONNECTION, Boolean.class);
        addPersistent(FAIL_MOBILECORE_WEBSOCKET, Boolean.class);
        addPersistent(INCREASE_IMAGE_RESOLUTION, Boolean.class);
        addPersistent(EMPTY_CHALLENGE_BONUS_VALUES, Boolean.class);
        add(SHOW_DAILY_BONUS_AFTER_NEXT_LOGIN, Boolean.class);
        addPersistent(SIMULATED_CLIENT_UPDATE, Boolean.class);

        set(AppCheatsModel.NETWORK_ENVIRONMENTS, new String[]{
            NetworkEnvironment.DEV.toString(),
            NetworkEnvironment.STAGING.toString(),
            NetworkEnvironment.BETA.toString(),
            NetworkEnvironment.PRODUCTION.toString()});

        set(AppCheatsModel.ANALYTICS_TESTCASES, new String[]{"Purchase", "Game Events", "4.19 - New Economy", "Marketing Trackers"});
        // The response array itself goes under a plain add key; its enabled bits are mirrored into
        // the Long below, which getCheatedResponses falls back to when this key holds nothing.
        add(CHEATED_NETWORK_RESPONSES, CheatedResponse[].class);
        addPersistent(CHEATED_NETWORK_RESPONSES_PERSISTENT, Long.class);
        add(VIP_TEST_MSGS, NotificationData[].class);

        add(CHALLENGE_WITH_STUCK_MILESTONE_2, Boolean.class);
    }

    public void setGameIconViewMode(GameIconViewStates viewMode) {
        beginTransaction().set(GAME_ICON_VIEW_MODE, viewMode).commit();
    }

    public GameIconViewStates getGameIconViewMode() {
        // Unset reads as STANDARD, so isGameIconCheatEnabled stays false until BIG or SMALL is
        // stored.
        return get(GAME_ICON_VIEW_MODE, GameIconViewStates.STANDARD);
    }

    public boolean isGameIconCheatEnabled() {
        return getGameIconViewMode() != GameIconViewStates.STANDARD;
    }

    public void setGameLaunchModeOverride(GameLaunchModeOverride gameLaunchModeOverride) {
        beginTransaction().set(GAME_LAUNCH_MODE, gameLaunchModeOverride).commit();
    }

    public GameLaunchModeOverride getGameLaunchMode() {
        // Unset reads as MOBILE_CORE, the first constant of GameLaunchModeOverride.
        return get(GAME_LAUNCH_MODE, GameLaunchModeOverride.MOBILE_CORE);
    }

    public void setCheatsStates(List<String> newStates) {
        // Sorts the caller's list in place before storing it as an array, so the caller sees the
        // new order and the list must be modifiable; an unmodifiable list makes Collections.sort
        // throw UnsupportedOperationException. Unlike most setters here it calls set directly
        // without a transaction.
        Collections.sort(newStates);
        set(AppCheatsModel.CHEAT_STATES, newStates.toArray(new String[newStates.size()]));
    }
    public String[] getCheatsStates() {
        return (String[]) get(CHEAT_STATES);
    }

    public Integer getMinVersionRequired() {
        return (Integer) get(MIN_VERSION_REQUIRED);
    }

    public Integer getMaxVersionAvailable() {
        return (Integer) get(MAX_VERSION_AVAILABLE);
    }

    public void setShowDailyBonus(boolean showDailyBonus) {
        beginTransaction().set(SHOW_DAILY_BONUS, showDailyBonus).commit();
    }

    public boolean showDailyBonus() {
        // Unset reads as false, as for most flags below; isGameCheatButtonVisible and
        // getAutoStartGame are the two that default to true instead.
        return get(SHOW_DAILY_BONUS,false);
    }

    public void setShowDailyBonusAfterNextLogin(boolean showDailyBonusAfterNextLogin) {
        beginTransaction().set(SHOW_DAILY_BONUS_AFTER_NEXT_LOGIN, showDailyBonusAfterNextLogin).commit();
    }

    public boolean showDailyBonusAfterNextLogin() {
        return get(SHOW_DAILY_BONUS_AFTER_NEXT_LOGIN,false);
    }

    public void setChallengeStuckWithMilestone2(boolean shouldBeStuck) {
        beginTransaction().set(CHALLENGE_WITH_STUCK_MILESTONE_2, shouldBeStuck).commit();
    }

    public boolean getChallengeWithStuckMilestone2() {
        return get(CHALLENGE_WITH_STUCK_MILESTONE_2,false);
    }

    public void setShowGamesInTest(boolean showGamesInTest) {
        beginTransaction().set(SHOW_GAMES_IN_TEST, showGamesInTest).commit();
    }

    public boolean showGamesInTest() {
        return get(SHOW_GAMES_IN_TEST,false);
    }

    /**
     * Takes an Integer, so null can be stored; getMinVersionRequired and getMaxVersionAvailable
     * cast the raw stored value and pass no default.
     */
    public void setMinVersionRequired(Integer minimalAppVersion) {
        beginTransaction().set(MIN_VERSION_REQUIRED, minimalAppVersion).commit();
    }
    public void setMaxVersionAvailable(Integer maximalAppVersion) {
        beginTransaction().set(MAX_VERSION_AVAILABLE, maximalAppVersion).commit();
    }

    /**
     * Returns the four environment names seeded in the constructor, in DEV, STAGING, BETA,
     * PRODUCTION order, unless the key has been set since.
     */
    public final String[] getCheatableNetworkEnvironments() {
        return (String[]) get(NETWORK_ENVIRONMENTS);
    }
    public final String[] getCheatableAnalyticsCalls() {
        return (String[]) get(ANALYTICS_TESTCASES);
    }

    public void setVIPTestMessages(NotificationData[] msgs, AppConfigModel appCfgModel){
        // Messages are stored only when a config model is given and reports VIP support; otherwise
        // the call does nothing and any earlier messages stay as they were.
        if (appCfgModel != null && appCfgModel.hasVipSupport()){
            set(VIP_TEST_MSGS, msgs);
        }
    }

    public NotificationData[] getVIPTestMessages(){
        return (NotificationData[]) get(VIP_TEST_MSGS);
    }

    public enum GameLaunchModeOverride {
        MOBILE_CORE,
        MAIN_ACTIVITY,
        GAME_ACTIVITY
    }

    //Cheats related to the GI-Games
    public enum GameIconViewStates {
        STANDARD,
        BIG,
        SMALL
    }

    public void setGameCheatButtonVisible(boolean cheatsGameButtonVisible) {
        beginTransaction().set(GAME_CHEAT_BUTTON_VISIBLE, cheatsGameButtonVisible).commit();
    }

    public boolean isGameCheatButtonVisible() {
        // Defaults to true, so the button counts as visible until it is explicitly hidden.
        return get(GAME_CHEAT_BUTTON_VISIBLE, true);
    }

    /**
     * Static helper that pushes fixed values into the given DailyBonusModel: ten ascending int
     * amounts, a five-entry table mapping keys "1" to "5" onto 10.0 to 50.0, and a random int from
     * 1 to 5, since nextInt(5) yields 0 to 4 and one is added. Only the random argument differs
     * between calls.
     */
    public static void mockDailyBonusValues(DailyBonusModel dailyBonusModel) {
        Hashtable<String, Double> fortuneWheelValues = new Hashtable<>();
        fortuneWheelValues.put("1", 10d);
        fortuneWheelValues.put("2", 20d);
        fortuneWheelValues.put("3", 30d);
        fortuneWheelValues.put("4", 40d);
        fortuneWheelValues.put("5", 50d);
        dailyBonusModel.setValues(
                new int[]{200, 400, 800, 1000, 1400, 5000, 10000, 15000, 20000, 40000},
                8,
                new Random().nextInt(5)+1,
                fortuneWheelValues,
                220L);
    }

    /**
     * Returns true as soon as one response in the current array has enabled set; a null array or
     * an array with every entry disabled gives false.
     */
    @SuppressWarnings("all")
    public boolean isAnyCheatedResponseActive() {
        // Get cheatable network responses, return false if none are defined
        CheatedResponse[] cheatedResponses = getCheatedResponses();
        if (cheatedResponses != null) {
            // Iterate over all, and see if there are any marked true
            for (CheatedResponse response : cheatedResponses) {
                if (response.enabled) {
                    return true;
                }
            }
        }
        return false;
    }

    public CheatedResponse[] getCheatedResponses() {
        // The array key is checked first; when it holds null, the array is rebuilt from the
        // persisted bitmask, which itself yields null if no bit is set.
        CheatedResponse[] responses = get(CHEATED_NETWORK_RESPONSES, null);
        if (responses == null) {
            responses = getPersistentCheatResponses();
        }
        return responses;
    }

    /**
     * Stores the array, then writes its bitmask, so both views agree after the call; passing null
     * stores null and a mask of 0.
     */
    public void setCheatedResponses(CheatedResponse[] cheatedResponses) {
        beginTransaction().set(CHEATED_NETWORK_RESPONSES, cheatedResponses).commit();
        setPersistentCheatResponses(cheatedResponses);
    }

    /**
     * Rebuilds a full array with one slot per enum constant, indexed by ordinal, and sets each
     * constant's enabled field from its bit. For a stored value of 5 (binary 101), AppNews (bit 0)
     * and Login (bit 2) come back enabled and every other constant disabled. A stored 0 returns
     * null instead of an all-disabled array.
     */
    private CheatedResponse[] getPersistentCheatResponses() {
        CheatedResponse[] persistentCheatedResponses = null;
        long persistentValues = get(CHEATED_NETWORK_RESPONSES_PERSISTENT, 0L);
        if (persistentValues > 0) {
            int size = CheatedResponse.values().length;
            persistentCheatedResponses = new CheatedResponse[size];
            for (int i = 0; i < size; ++i) {
                CheatedResponse cheatedResponse = CheatedResponse.values()[i];
                // This assigns the field on the shared enum constant, so the change is visible
                // wherever that constant is used, not only in the returned array.
                cheatedResponse.enabled = (persistentValues & (1L << i)) > 0;
                persistentCheatedResponses[i] = cheatedResponse;
            }
        }
        return persistentCheatedResponses;
    }

    /**
     * ORs in bit ordinal() for each enabled constant; with AppNews and Login enabled the value is
     * 1 | 4 = 5. The enum has 36 constants, so all their bits fit in a long.
     */
    private void setPersistentCheatResponses(CheatedResponse[] cheatedResponses) {
        long persistentValue = 0;
        if (cheatedResponses != null) {
            for (CheatedResponse cheatedResponse : cheatedResponses) {
                if (cheatedResponse.enabled) {
                    persistentValue |= (1L << cheatedResponse.ordinal());
                }
            }
        }
        beginTransaction().set(CHEATED_NETWORK_RESPONSES_PERSISTENT, persistentValue).commit();
    }

    /**
     * Copies the enabled flag of the given constant onto the matching entry of the current array
     * and saves the result through setCheatedResponses, which also refreshes the bitmask. Nothing
     * is written when no array exists or the constant is not in it.
     */
    public void updatedCheatedResponse(CheatedResponse cheatedResponse) {
        CheatedResponse[] cheatedResponseClone = getCheatedResponses();
        // Iterate over all, get the same and set the new value;
        boolean dirty = false;
        if (cheatedResponseClone != null) {
            // The copy holds the same enum constants as the array read above, so enabled values
            // assigned in the loop show up in it as well.
            CheatedResponse[] cheatedResponsesClone = Arrays.copyOf(cheatedResponseClone, cheatedResponseClone.length);
            // Is only as long as the enum!
            for (CheatedResponse response : cheatedResponseClone) {
                if (response.equals(cheatedResponse)) {
                    // Enum constants are singletons, so the matched entry is the argument itself
                    // and this keeps the value the caller already set on the constant; the effect
                    // of the method is the dirty flag and the save that follows.
                    response.enabled = cheatedResponse.enabled;
                    dirty = true;
                }
            }
            if (dirty){
                setCheatedResponses(cheatedResponsesClone);
            }
        }
    }

    /**
     * Reads the enabled field of the matching constant in the current array; returns false when no
     * array exists, including when the bitmask is 0, or when the constant is absent.
     */
    public boolean isCheatedResponseEnabled(CheatedResponse cheatedResponse) {
        CheatedResponse[] cheatedResponses = getCheatedResponses();
        if (cheatedResponses != null) {
            for (CheatedResponse response : cheatedResponses) {
                if (response.equals(cheatedResponse)) {
                    return response.enabled;
                }
            }
        }
        return false;
    }

    /**
     * Each constant carries a mutable enabled flag, so the flag is held once per constant rather
     * than per array. Its ordinal is the bit position in the persisted Long, so reordering or
     * inserting constants changes which stored bits map to which response.
     */
    public enum CheatedResponse {
        AppNews,
        AtPlayData,
        Login,
        AutoLogin,
        AutoLoginGuest,
        Register,
        RegisterGuest,
        DailyBonusValues,
        DailyBonusClaim,
        TimedBonusValues,
        TimedBonusClaim,
        XpDetails,
        Jackpots,
        Crm,
        VipLogin,
        VipStatus,
        LeaderboardNotification,
        LeaderboardHaulOfHades,
        NewsletterGet,
        NewsletterSet,
        ConsentGet,
        ConsentSet,
        PaymentStats,
        Coinpacks,
        TimedCoinpacks,
        FreeSpinsPacks,
        PlayerBoosters,
        ShopBoosters,
        RacesGet,
        ShopBonusValues,
        ShopBonusClaim,
        StampCard,
        VideoBonuses,
        ClaimableBonusClaim,
        GenericRewardClaim,
        CrmBonus;

        public boolean enabled;

        /**
         * Matches the exact, case-sensitive constant name and returns null for null or unknown
         * text, where valueOf would throw instead.
         */
        public static CheatedResponse fromString(String status) {
            if (status != null) {
                for (CheatedResponse cheatedResponse : CheatedResponse.values()) {
                    if (status.equals(cheatedResponse.name())) {
                        return cheatedResponse;
                    }
                }
            }
            return null;
        }
    }


    public void setFakeFeaturedGames(boolean fakeFeaturedGames) {
        beginTransaction().set(FAKE_FEATURED_GAMES, fakeFeaturedGames).commit();
    }
    public boolean shouldFakeFeaturedGames() {
        return get(FAKE_FEATURED_GAMES,false);
    }

    public void setShowCheatButtons(boolean showCheatButtons) {
        beginTransaction().set(SHOW_CHEAT_BUTTONS, showCheatButtons).commit();
    }

    public boolean showCheatButtons() {
        // Unset reads as false, like the two-argument get calls on the other flags.
        return get(SHOW_CHEAT_BUTTONS, false);
    }


    public void setCheatedLanguage(String language, String country) {
        // Both values are set in one transaction; getCheatedLanguage and getCheatedCountry return
        // them raw with no default.
        beginTransaction().set(LANGUAGE, language).set(COUNTRY, country).commit();
    }

    public String getCheatedLanguage() {
        return (String) get(LANGUAGE);
    }

    public String getCheatedCountry() {
        return (String) get(COUNTRY);
    }

    public void setEmptyBonusValues(boolean useEmptyBonusValues) {
        beginTransaction().set(EMPTY_CHALLENGE_BONUS_VALUES, useEmptyBonusValues).commit();
    }

    public boolean getEmptyBonusValues() {
        return get(EMPTY_CHALLENGE_BONUS_VALUES, false);
    }

    public void setShowDebugOverlay(boolean showDebugOverlay) {
        beginTransaction().set(SHOW_DEBUG_OVERLAY, showDebugOverlay).commit();
    }

    public boolean shouldShowDebugOverlay() {
        return get(SHOW_DEBUG_OVERLAY, false);
    }


    public void setUserBasedStagingChallenges(boolean send) {
        beginTransaction().set(USER_BASED_STAGING_CHALLENGES, send).commit();
    }

    public void setUserBasedStagingRaces(boolean send) {
        beginTransaction().set(USER_BASED_STAGING_RACES, send).commit();
    }

    public boolean getUserBasedStagingChallenges() {
        return get(USER_BASED_STAGING_CHALLENGES, false);
    }

    public boolean getUserBasedStagingRaces() {
        return get(USER_BASED_STAGING_RACES, false);
    }


    public void setDisableGameDebugOverlay(boolean disable) {
        beginTransaction().set(DISABLE_GAME_DEBUG_OVERLAY, disable).commit();
    }

    public boolean getDisableGameDebugOverlay() {
        return get(DISABLE_GAME_DEBUG_OVERLAY, false);
    }

    public void setHideRegistrationButton(boolean disable) {
        beginTransaction().set(HIDE_REGISTRATION_BUTTON, disable).commit();
    }

    public boolean getHideRegistrationButton() {
        return get(HIDE_REGISTRATION_BUTTON, false);
    }

    public void setMockMaxRaceRewards(boolean disable) {
        beginTransaction().set(MOCK_MAX_RACE_REWARDS, disable).commit();
    }

    public boolean getMockMaxRaceRewards() {
        return get(MOCK_MAX_RACE_REWARDS, false);
    }

    public void setAutoStartGame(boolean disable) {
        beginTransaction().set(AUTO_START_GAME, disable).commit();
    }

    public boolean getAutoStartGame() {
        // Defaults to true, unlike the fail and mock flags around it.
        return get(AUTO_START_GAME, true);
    }

    public void setFailFirebaseRemoteConfig(boolean disable) {
        beginTransaction().set(FAIL_FIREBASE_REMOTE_CONFIG, disable).commit();
    }

    public boolean getFailFirebaseRemoteConfig() {
        return get(FAIL_FIREBASE_REMOTE_CONFIG, false);
    }

    public void setFailUnityConnection(boolean disable) {
        beginTransaction().set(FAIL_UNITY_CONNECTION, disable).commit();
    }

    public boolean getFailUnityConnection() {
        return get(FAIL_UNITY_CONNECTION, false);
    }

    public void setFailMobileCoreWebsocket(boolean disable) {
        beginTransaction().set(FAIL_MOBILECORE_WEBSOCKET, disable).commit();
    }

    public boolean getFailMobilecoreWebsocket() {
        return get(FAIL_MOBILECORE_WEBSOCKET, false);
    }

    public void setIncreaseImageResolution(boolean disable) {
        beginTransaction().set(INCREASE_IMAGE_RESOLUTION, disable).commit();
    }

    public boolean getIncreaseImageResolution() {
        return get(INCREASE_IMAGE_RESOLUTION, false);
    }

    public void setIgnoreTimedCoinpacks(boolean orly) {
        beginTransaction().set(IGNORE_TIMED_COINPACKS, orly).commit();
    }

    public boolean ignoreTimedCoinpacks() {
        return get(IGNORE_TIMED_COINPACKS, false);
    }

    public boolean getClientUpdateSimulated() {
        return get(SIMULATED_CLIENT_UPDATE, false);
    }

    public void setClientUpdateSimulated(boolean value) {
        beginTransaction().set(SIMULATED_CLIENT_UPDATE, value).commit();
    }

}
