/*
 * Holds string constants that name request headers, API versions, parameter and response keys, and
 * method path segments, with no behaviour of its own. AtPlayHelper uses USER_ID, USER_LEVEL,
 * CHALLENGES_FILTER, LEADERBOARDS_FILTER and DEBUG_ENV both as the keys it writes and as the keys
 * it reads back when merging, so changing one of those values changes both sides at once. The
 * static final fields are compile-time constants that Java inlines into the classes using them, so
 * after changing a value every class that uses it must be recompiled.
 */
package com.rennonex.network.mobilecore;

/**
 * This is a class that holds the parameters/terms used by the Mobile Core Service as well as the APIs supported by the service.
 */

public class MobileCoreParams {

    /**
     * Headers key for the content type
     */
    public static String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Header key for the app id
     */
    public static String REQU_HEADER_APPLICATION_ID = "X-Parse-Application-Id";
    /**
     * Header key for the content length
     */
    public static String HEADER_CONTENT_LENGTH = "Content-Length";
    /**
     * Header value for json content
     */
    public static String HEADER_JSON = "application/json; charset=utf-8";

    /**
     * API versions
     */
    public static final String V1_API = "V1";
    public static final String V2_API = "V2";
    public static final String V3_API = "V3";

    //**********************************
    //*** API parameters and methods ***
    //**********************************

    /* ***
     * Response types
     */
    public static final String RESPONSE_TYPE = "ResponseType";
    /**
     * Keys and values are plain strings compared with exact case, so "success" would not equal
     * RESPONSE_TYPE_SUCCESS under String.equals.
     */
    public static final String RESPONSE_TYPE_SUCCESS = "Success";
    public static final String RESPONSE_TYPE_ALREADY_CLAIMED = "AlreadyClaimed";
    /**
     * Lower-case "result", unlike most of the capitalised keys around it.
     */
    public static final String RESULT = "result";

    /* ***
     * User and player IDs
     */
    public static final String USER_ID = "userId";
    /**
     * Upper-case "ID" is a separate key from PARAM_SETTINGS_ID, which is lower-case "id".
     */
    public static final String ID = "ID";

    // ***
    // User and player attributes
    public static final String USER_LEVEL = "Level";
    /**
     * USER_LEVEL above is "Level" while this is "playerLevel"; AtPlayHelper writes the level under
     * USER_LEVEL, not under this key.
     */
    public static final String PLAYER_LEVEL = "playerLevel";
    public static final String PLAYER_ID = "playerId";

    /* ***
     * NRGS parameters for user ids
     */
    public static final String NRGS_IDS = "NrgsIds";             // Handles a list of NrgsIds
    public static final String NRGS_ID = "NrgsId";               // Handles a single NrgsId
    public static final String NRGS_ID_IDENTIFIER = "NRGSIdentifier";

    /**
     * DeviceEnvironment for product selection
     */
    public static final String DEVICE_ENVIRONMENT = "DeviceEnvironment";
    /**
     * AB Testing Parameters
     */
    public static final String AB_TESTING = "ABTesting";
    public static final String AB_TESTING_NRGS_IDS = "ABTestingNrgsIds";

    public static final String RACE_ID = "raceId";
    public static final String COUNT = "count";
    public static final String CHALLENGE_ID = "challengeId";
    /**
     * General purpose parameters used for games identification
     */
    public static final String GAME_ID = "gameId";           // ID of a game
    public static final String GAME_IDS = "gameIds";         // IDs of games

    /**
     * AMOUNT is "amount" while BONUS_AMOUNT further down is "Amount", so the two are distinct
     * keys.
     */
    public static final String AMOUNT = "amount";
    public static final String REFERENCE_ID = "ReferenceId";

    /* ***
     * Defaults for caching
     */
    public static final String CACHE_TOKEN_PARAM = "v";

    /* ***
     * Get translations
     */
    public static final String LANG = "lang";               // language parameter
    public static final String VERSION = "version";
    /**
     * The leading "$" is part of the key text itself.
     */
    public static final String TRANSLATION_FILTER = "$filter";

    // ***
    // Get Game collection
    public static final String PLATFORM = "platform";

    // ***
    // Get Settings

    public static final String PARAM_REGION = "region";
    public static final String PARAM_COUNTRY = "country";
    public static final String PARAM_SETTINGS_ID = "id";
    /**
     * "CacheToken" is separate from CACHE_TOKEN_PARAM, which is just "v".
     */
    public static final String PARAM_CACHE_TOKEN = "CacheToken";

    /* ***
     * The methods and parameter names of the telemetry request
     */
    public static final String LEADERBOARD_ID = "LeaderBoardId";
    public static final String LEADERBOARD_TYPE = "LeaderBoardType";
    public static final String MIN_BET = "MinBet";
    public static final String CREDITS = "Credits";
    public static final String TOP_RANKS = "TopRanks";
    public static final String TOP = "Top";
    // bonus win
    public static final String BADGE = "Badge";
    public static final String GAME_NAME = "GameName";
    public static final String CHALLENGE_TEMPLATE_ID = "ChallengeTemplateId";
    /**
     * REWARD ("reward") and REWARDS ("rewards") differ only by the trailing s, while REWARD_TYPE
     * and REWARD_TYPE_CODE use capitalised text.
     */
    public static final String REWARD = "reward";
    public static final String RANK = "rank";
    public static final String MILESTONE_TYPE_CODE = "MilestoneTypeCode";
    public static final String MILESTONES = "Milestones";
    public static final String COUNTER = "counter";
    public static final String VALUE = "Value";
    public static final String MILESTONE_REWARDS = "MilestoneRewards";
    public static final String REWARD_TYPE_CODE = "RewardTypeCode";
    public static final String BONUS_AMOUNT = "Amount";
    // reward data
    public static final String REWARD_TYPE = "RewardType";
    public static final String REWARDS = "rewards";
    public static final String REWARD_PACKAGE = "RewardPackage";
    public static final String KEY = "Key";
    public static final String TYPE = "Type";


    // released events data in ranking response
    public static final String TASKS = "tasks";
    /**
     * These task keys use camelCase strings, unlike the capitalised keys in the blocks above.
     */
    public static final String TASK_DETAILS = "taskDetails";
    public static final String TASK_TYPE = "taskType";

    /* ***
     * The methods and parameter names of the xp points
     */
    public static final String TIME_TO_END = "timeToEnd";
    /**
     * START_DATE and END_DATE are camelCase, while EXPIRATION_DATE below is the capitalised
     * "ExpirationDate".
     */
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String BOOSTER_DURATION_MINUTES = "BoosterDurationMinutes";
    public static final String BOOSTER_PERCENTAGE = "BoosterPercentage";
    public static final String BOOSTER_TYPE = "BoosterType";
    public static final String BOOSTER_PACKAGE = "BoosterPackage";
    public static final String BOOSTER_PACKAGE_NAME = "BoosterPackageName";
    public static final String TARGET = "Target";
    public static final String CHANNEL = "Channel";
    public static final String NAME = "Name";
    public static final String DISTRIBUTION_PERCENTAGE = "DistributionPercentage";
    public static final String CHALLENGE_TYPE = "ChallengeType";
    public static final String MINIMUM_BET_MULTIPLIER = "MinimumBetMultiplier";
    public static final String SCORING_SYSTEM = "ScoringSystem";
    public static final String ORDINAL = "Ordinal";
    public static final String DESCRIPTION = "Description";
    public static final String TWIST_BONUS = "TwistBonus";

    /* ***
     * Generic Reward parameters
     * */
    public static final String CONTENT = "__content__";
    public static final String EXPIRATION_DATE = "ExpirationDate";
    public static final String CONTENT_SET = "ContentSet";
    public static final String TWISTS = "Twists";
    public static final String VIP_POINTS = "VipPoints";
    public static final String NEW = "New";
    /**
     * Spelled "PlatForm" with a capital F, unlike PLATFORM's "platform"; because case matters, the
     * two never match each other.
     */
    public static final String PRODUCT_PLATFORM = "PlatForm";
    /**
     * Holds the same text as CampaignType.FREE_SPINS.toString(), "FreeSpins", and is separate from
     * FREE_SPINS_AMOUNT below.
     */
    public static final String FREE_SPINS = "FreeSpins";

    /* ***
     * AT Play data parameters
     * */
    public static final String DEBUG_ENV = "DebugEnv";
    /**
     * Values under this key are comma-joined lists that AtPlayHelper.getAtPlayRequestData builds
     * and mergeAtPlayRequestData combines as sets of trimmed items.
     */
    public static final String CHALLENGES_FILTER = "ChallengesFilter";
    /**
     * Has the same comma-joined form as CHALLENGES_FILTER, and AtPlayHelper merges both through
     * the same set logic.
     */
    public static final String LEADERBOARDS_FILTER = "LeaderBoardsFilter";

    /* ***
     * Twists parameters
     * */
    public static final String TWISTS_AMOUNT = "TwistsAmount";
    public static final String JACKPOT = "Jackpot";
    public static final String VIP_POINTS_AMOUNT = "VipPointsAmount";
    public static final String FREE_SPINS_AMOUNT = "FreeSpinsAmount";
    public static final String GAMES_COMMON = "GamesCommon";
    public static final String FREE_SPINS_GAMES = "FreeSpinsGames";

    /**
     * The methods and parameter names of the milestone request
     */
    public static final String MILESTONE_TYPE_SCALING_ID = "MilestoneTypeScalingId";
    public static final String CONDITIONAL_SETTINGS = "conditionalSettings";
    /**
     * TIMED holds "IsCoinPack" while TIMED_PARAM below holds "timedCoinPack", so they are
     * different keys in both wording and casing.
     */
    public static final String TIMED = "IsCoinPack";

    /**
     * Parameters for settings call
     */
    public static final String TIMED_PARAM = "timedCoinPack";
    public static final String SETTINGS = "settings";
    public static final String BONUS_TYPE = "bonusType";
    public static final String CLAIMABLE_BONUS_ID = "claimableBonusId";

    // methods
    public static final String METHOD_PRODUCTS = "Products";
    public static final String METHOD_TRANSLATIONS = "Translations";
    public static final String METHOD_GAME_COLLECTION = "GameCollection";
    public static final String METHOD_GENERIC_REWARD = "GenericReward";
    /**
     * Contains a "/" that extends METHOD_GENERIC_REWARD's text with a second segment.
     */
    public static final String METHOD_GENERIC_REWARD_CLAIM = "GenericReward/Claim";
    /**
     * Lower-case "leaderboardreward", unlike the capitalised method names around it.
     */
    public static final String METHOD_LEADERBOARD_REWARDS = "leaderboardreward";
    /**
     * Carries the "Social/" prefix, as METHOD_CONSENT_BONUS does.
     */
    public static final String METHOD_BONUS_PREVIEW = "Social/GetBonusPreview";
    public static final String METHOD_CONSENT_BONUS = "Social/GetConsentBonus";
    public static final String METHOD_SETTINGS = "Settings";
    /**
     * AtPlayHelper does not use this constant; it only builds the parameter maps.
     */
    public static final String METHOD_AT_PLAY_DATA = "AtPlayData";
}
