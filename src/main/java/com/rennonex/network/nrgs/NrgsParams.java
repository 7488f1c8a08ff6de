/*
 * Holds the string literals used to talk to a REST service: request path segments (the METHOD_
 * group and the V1_API/V2_API version segments), JSON field names, capitalised enum-like values,
 * HTTP header names and auth error codes. Every member is an interface field, so each is
 * implicitly public, static and final. All but the last are String literals, which makes them
 * compile-time constants that javac copies into each class that reads them, so a changed value
 * only takes effect in classes that are recompiled. Many constants share one value, so renaming a
 * string means finding every alias that holds it. The interface has no methods, state or required
 * call order.
 */
package com.rennonex.network.nrgs;

/**
 * NrgsAPI's parameter keys.
 */
public interface NrgsParams {
    /**
     * Endpoint path segments begin here. None of them starts or ends with a slash, so whatever
     * joins them to a base URL must add the separators. METHOD_AUTH_AUTOLOGIN holds the same value
     * as the AUTOLOGIN key further down, but the two are separate constants and change
     * independently.
     */
    String METHOD_AUTH_LOGOUT = "logout";
    String METHOD_AUTH_RENEW = "renew";
    String METHOD_AUTH_AUTOLOGIN = "autologin";
    /**
     * anonymouslogin here and anonymous/login at METHOD_ANONYMOUSLOGIN are different path strings,
     * so using one constant in place of the other targets a different path.
     */
    String METHOD_AUTH_ANONYMOUS_LOGIN = "anonymouslogin";
    String METHOD_AUTH_LOGIN_MOBILE = "loginMobile";

    String METHOD_CHANGE_EMAIL = "changeEmail";
    String METHOD_PLAYER_CUSTOM_DATA = "player/customData";
    String METHOD_PLAYER_BALANCE_FUN = "player/balance/fun";
    /**
     * Unlike most paths, this one, METHOD_CHANGEPASSWORD and METHOD_INIT_RESET_PASSWORD carry
     * their version segment (v1 or v3) inside the literal. Putting V1_API in front of them as well
     * would give a doubled segment, for example v1/v1/players/me/account/close.
     */
    String METHOD_PLAYERS_ME_ACCOUNT_CLOSE = "v1/players/me/account/close";
    String METHOD_PERSONALSETTINGS = "personalSettingsGT";
    String METHOD_PERSONALSETTINGS_BIRTHDAY = "personalSettings/birthday";
    String METHOD_PERSONAL_SETTINGS_SECURITY_QUESTION = "personalSettings/securityQuestion";
    String METHOD_CONFIRM_EMAIL = "confirmEmail";
    String METHOD_CHANGEPASSWORD = "v1/players/me/password";
    String METHOD_INIT_RESET_PASSWORD = "v3/players/initiateResetPassword";
    String METHOD_DEPOSIT_GET = "paymentTypes/deposit";
    String METHOD_DEPOSIT_SET = "deposit";
    String METHOD_NICKNAMEAVAILABLE = "nicknameavailable";
    String METHOD_REGISTERFUN = "registerFun";
    String METHOD_REGISTERMOBILE = "registerMobile";
    String METHOD_ANONYMOUSSTATUS = "anonymous/status";
    String METHOD_ANONYMOUSLOGIN = "anonymous/login";
    String METHOD_ANONYMOUSREGISTER = "anonymous/register";
    String METHOD_ANONYMOUSUPGRADE = "anonymous/upgrade";
    String METHOD_STAMPCARD_GET = "stampcard";
    String METHOD_IBAN = "accounts/bank/iban";

    String METHOD_CLAIM = "claim";
    /**
     * The claimableBonuses sub-paths nest under the same base as this constant, and the
     * CLAIMABLE_BONUSES key further down holds that same base string, claimableBonuses.
     */
    String METHOD_CLAIMABLE_BONUSES = "claimableBonuses";
    String METHOD_CLAIMABLE_BONUSES_AVAILABLE = "claimableBonuses/availability";
    String METHOD_CLAIMABLE_BONUSES_CLAIM = "claimableBonuses/claim";
    String METHOD_CLOSE_ACCOUNT = "closeAccount";
    String METHOD_CLOSE_FUN = "closeFun";
    String METHOD_CONSENT = "consent/consent";
    String METHOD_COUNTRIES = "countries";
    String METHOD_CRM_BONUSES = "crmBonuses";
    String METHOD_CURRENCIES = "currencies";
    String METHOD_GTC = "gtc";
    String METHOD_INVITED_PLAYERS = "invitedPlayers";
    String METHOD_INVITATIONS_EMAILS = "invitationsEmails/emails";
    String METHOD_INVITATION_TOKEN = "invitationToken";
    String METHOD_JWT_AUTHENTICATION_TOKEN = "jwtAuthenticationToken";
    String METHOD_LATEST_WINNERS = "latestWinners";
    String METHOD_LANGUAGES = "languages";
    String METHOD_SECURITY_QUESTIONS = "securityQuestions";
    String METHOD_USERSTATE = "userstate";
    String METHOD_PAYMENT_STATISTICS = "paymentStatistics";
    String METHOD_PAYMENTTYPES_PURCHASE = "paymentTypes/purchase";
    String METHOD_PAYMENT_TYPE_PAYOUT = "paymentTypes/payout";
    String METHOD_PAYOUT = "payout";
    String METHOD_ACCOUNT = "accounts/bank/account";
    String METHOD_ACCOUNTS_PAYOUT = "accounts/payout";
    String METHOD_GEOIP = "geoip";
    String METHOD_LIMITS = "limits";
    String METHOD_TRANSACTIONS_CASH = "transactions/cash";
    String METHOD_TRANSACTIONS_FUN = "transactions/fun";
    String METHOD_TRANSACTIONS_PURCHASES = "transactions/purchases";
    /**
     * The unfinished game-session paths add one more level under gameSessions/unfinished, while
     * the cash and fun variants above sit directly under gameSessions.
     */
    String METHOD_GAME_SESSIONS_CASH = "gameSessions/cash";
    String METHOD_GAME_SESSIONS_FUN = "gameSessions/fun";
    String METHOD_GAME_SESSIONS_UNFINISHED = "gameSessions/unfinished";
    String METHOD_GAME_SESSIONS_UNFINISHED_CASH = "gameSessions/unfinished/cash";
    String METHOD_GAME_SESSIONS_UNFINISHED_FUN = "gameSessions/unfinished/fun";
    String METHOD_ACTIVITIES = "activities";
    String METHOD_MARKETING_SETTINGS = "marketingSettings";
    String METHOD_DAILY_BONUS_COLLECT = "dailyBonus/collect";
    String METHOD_DAILY_BONUS_VALUES = "dailyBonus/values";
    String METHOD_DOCUMENTS = "documents";
    String METHOD_DOCUMENTS_PER_COUNTRY = "documentsPerCountry";
    String METHOD_DOCUMENT_UPLOAD = "documentUpload";
    String METHOD_VAT_PROOF = "vatProof";
    String METHOD_SHOP_BONUS_COLLECT = "shopBonus/collect";
    String METHOD_SHOP_BONUS_VALUES = "shopBonus/values";
    String METHOD_COINPACKS = "shop/coinpacks";
    String METHOD_TIMED_COINPACKS = "shop/timedCoinpacks";
    String METHOD_TIME_BONUS_COLLECT = "timeBonus/collect";
    String METHOD_TIME_BONUS_VALUES = "timeBonus/values";
    String METHOD_FAVOURITE_GAMES_GET = "favouriteGames";
    /**
     * These two paths are capitalised (Vip/Login, Vip/Status), unlike the others. Paths are
     * matched case-sensitively by many servers, so lowercasing them is not a neutral edit.
     */
    String METHOD_VIP_LOGIN = "Vip/Login";
    String METHOD_VIP_STATUS = "Vip/Status";
    String METHOD_GAMES = "games";
    /**
     * This is a format pattern rather than a finished path. For example,
     * String.format(METHOD_GAMES_SETTINGS, 42) yields games/42/settings. %d needs an integral
     * argument; passing a String throws IllegalFormatConversionException.
     */
    String METHOD_GAMES_SETTINGS = "games/%d/settings";
    String METHOD_GAMES_STARTURLS = "games/starturls";
    String METHOD_PLAYER_LEVELS = "playerLevels";
    /**
     * This constant has no METHOD_ prefix although it sits among the path constants, so a search
     * on that prefix misses it.
     */
    String PLAYER_STATISTICS = "playerStatistics";
    String METHOD_BONUS_CAMPAIGNS = "bonusCampaigns";
    String METHOD_RECOMMENDED_GAMES = "recommendedGames";
    String METHOD_LAST_PLAYED_GAMES = "lastPlayedGames";
    String METHOD_MOST_PLAYED_GAMES = "mostPlayedGames";
    String METHOD_NOTIFICATIONS = "notifications";
    String METHOD_NOTIFICATIONS_COUNT = "notifications/count";
    String METHOD_REDEEM_VOUCHER = "redeemVoucher";
    String METHOD_RESPONSIBLE_GAMING_BLOCK_PERIOD = "responsibleGamingBlockPeriod";
    String METHOD_STARTGAME = "startGame";
    /**
     * The value already fixes the fun segment (jackpots/fun), while the separate JACKPOTS key
     * holds only jackpots.
     */
    String METHOD_JACKPOTS = "jackpots/fun";
    String METHOD_PURCHASE = "purchase";
    String METHOD_XP_LEVEL_DETAILS = "XpLevelDetails";
    String METHOD_DPP = "dpp";
    String METHOD_HEALTH_CHECK = "healthCheck";
    String METHOD_VALIDATE_EXTERNAL_SHOP_PURCHASE = "validateExternalShopPurchase";

    /**
     * players/boosters and shop/boosters are distinct paths. The player path has neither a version
     * segment nor the me segment used by the v1/players/me paths above.
     */
    String METHOD_PLAYERS_BOOSTERS = "players/boosters";
    String METHOD_BOOSTERS = "shop/boosters";
    String METHOD_MP = "mp";

    /**
     * These are bare version segments without slashes. Paths that already embed a version, such as
     * v3/players/initiateResetPassword, should not be joined with them.
     */
    String V1_API = "v1";
    String V2_API = "v2";

    /**
     * JSON field names and values begin here. Most values are camelCase keys, but capitalised ones
     * such as Cancelled and Completed and hyphenated ones such as fun-money-app also occur.
     * String.equals is case-sensitive, so each value has to be copied exactly.
     */
    String ACCESS_TOKEN = "accessToken";
    String ACCEPTED = "accepted";
    String ACCOUNT_HOLDER = "accountHolder";
    String ACCOUNT_NUMBER = "accountNumber";
    /**
     * ACT_USER_ID and USER_ID both hold userId. They are independent constants, so editing one
     * leaves the other unchanged.
     */
    String ACT_USER_ID = "userId";
    String ACTION = "action";
    String ACTIVATION_DATE = "activationDate";
    String ACTIVE = "active";
    String ACTIVE_FROM_DATE = "activeFromDate";
    /**
     * ACTIVITIES equals METHOD_ACTIVITIES, just as COUNTRIES, CURRENCIES, LANGUAGES,
     * LAST_PLAYED_GAMES and others equal their METHOD_ twins. The same string therefore appears as
     * both a path and a key, and each constant must be edited separately.
     */
    String ACTIVITIES = "activities";
    String STREAK_DAYS_COUNTER = "streakDaysCounter";
    String ADDICTION_TEST_REQUIRED = "AddictionTestRequired";
    /**
     * ALL_TIME, DAY, WEEK and MONTH hold capitalised words (AllTime, Day, Week, Month), so
     * "Day".equals("day") returns false. Matching lowercase text against them would need
     * equalsIgnoreCase.
     */
    String ALL_TIME = "AllTime";
    String ALREADY_LOGGED_IN = "wasAlreadyLoggedIn";
    String ALREADY_USED_ANOTHER_VOUCHER_FOR_THIS_PROMOTION = "AlreadyUsedAnotherVoucherForThisPromotion";
    String AMOUNT = "amount";
    String AMOUNT_CONVERTED = "amountConverted";
    String AMOUNT_INCREMENT_PER_SEC = "amountIncrementPerSec";
    String AMOUNT_TO_PAYOUT = "amountToPayOut";
    String AMOUNT_TO_WAGER = "amountToWager";
    String AMOUNT_WAGERED = "amountWagered";
    String AMOUNT_WON = "amountWon";
    String ANONYMOUS = "anonymous";
    String ANONYMOUS_ACCOUNT_STATUS = "anonymousAccountStatus";
    String AUTOLOGIN = "autologin";
    String AVAILABILITY_NEXT_BONUS = "availabilityNextBonus";
    String AVAILABLE = "available";
    String AVAILABLE_TYPES = "availableClaimableBonusTypes";
    String AWARDED_BONUS_AMOUNT = "awardedBonusAmount";
    String BALANCE = "balance";
    String BANK_CODE = "bankCode";
    String BANK_COUNTRY = "bankCountry";
    String BANK_NAME = "bankName";
    String BANNED = "banned";
    String BASIC_DATA = "basicData";
    String BIC = "bic";
    String BIRTHDAY = "birthday";
    String BLOCKED = "blocked";
    String BLOCK_STATUS = "blockStatus";
    String BODY_TEXT = "bodytext";
    String BONUS = "bonus";
    String BONUS_AMOUNT = "bonusAmount";
    String BONUS_GAMBLE_VALUES = "bonusGambleValues";
    String BONUS_IDS = "bonusIds";
    String BONUS_MONEY = "bonusMoney";
    String BONUS_MONEY_AWARD = "bonusMoneyAward";
    String BONUS_MONEY_AWARDED = "bonusMoneyAwarded";
    String BONUS_MONEY_BEFORE = "bonusMoneyBefore";
    String BONUS_MONEY_LEFT = "bonusMoneyLeft";
    String BONUS_STATE = "bonusState";
    String BONUS_TYPE = "bonusType";
    String BONUS_VALUE = "bonusValue";
    String BOOSTER_PERCENTAGE = "boosterPercentage";
    String BOOSTER_TYPE_ID = "boosterTypeId";
    String BOOSTERS = "boosters";
    String BRANDID = "brandid";
    String CAMPAIGN_ID = "campaignId";
    String CAMPAIGN_ACTION_ID = "campaignActionId";
    String CAMPAIGNS = "campaigns";
    String CANCELLED = "Cancelled";
    String CANCELLED_CAMPAIGN = "CancelledCampaign";
    String CASINOMAXSTAKE = "CasinoMaxStake";
    String CAPTCHA = "catpcha";
    String CITY = "city";
    String CLAIMED_BONUS_IDS = "claimedBonusIds";
    String CLAIMABLE_BONUSES = "claimableBonuses";
    String CLAIMABLE_BONUS_ID = "claimableBonusId";
    String CLIENT_TECH = "clientTech";
    String CLIENT_TYPE = "clientType";
    String COINPACKS = "coinpacks";
    String COLLECTIBLE = "collectible";
    String COLLECTED_STAMPS = "collectedStamps";
    String COMPLETED = "Completed";
    String CODE = "code";
    String CONFIRM_EMAIL_PAGEURL = "confirmEmailPageUrl";
    String CONTENT = "__content__";
    String CONTENT_TYPES = "contentTypes";
    String CONSENT_DATE_UTC = "consentDateUtc";
    String CONSENT_LATEST_VERSION = "consentLatestVersion";
    String CONSENT_TYPE = "consentType";
    String CONSENT_VERSION = "consentVersion";
    String CONVERSION_STEP_SIZE = "conversionStepSize";
    String COUNT = "count";
    String COUNTRY = "country";
    String COUNTRY_REGIONS = "countryRegions";
    String COUNTRY_CODE = "countryCode";
    String COUNTRIES = "countries";
    String CREATED_DATE = "createdDate";
    String CRM_CAMPAIGN_ID = "crmCampaignId";
    String CURRENCY = "currency";
    String CURRENCY_SYMBOL = "currencySymbol";
    String CURRENCY_CODE = "currencyCode";
    String CURRENCY_SIGN = "currencySign";
    String CURRENCIES = "currencies";
    String CURRENT = "current";
    String CURRENT_LEVEL = "currentLevel";
    String CURRENT_LEVEL_BET_SETTINGS = "currentLevelBetSettings";
    String CURRENT_LEVEL_MAX_XP = "currentLevelMaxXP";
    String CURRENT_LEVEL_XP = "currentLevelXP";
    String CURRENT_LIMIT = "currentLimit";
    String CURRENT_PASSWORD = "currentPassword";
    String CUSTOMER_ACTION_ID = "CustomerActionId";
    String DAY = "Day";
    String DATA_PRIVACY_POLICY = "DataPrivacyPolicy";
    String DATA_PRIVACY_POLICY_ACCEPT = "dataPrivacyPolicyAccept";
    String DATE = "date";
    String DATE_OF_BIRTH = "dateOfBirth";
    String DEACTIVATED = "Deactivated";
    String DEFAULT_BET = "defaultBet";
    /**
     * DEPOSIT is the capitalised Deposit, while METHOD_DEPOSIT_SET is the lowercase deposit.
     * equals tells them apart, so the two constants cannot stand in for each other.
     */
    String DEPOSIT = "Deposit";
    String DEPOSITCOMPANY = "DepositCompany";
    String DEPOSIT_AMOUNT_MULTIPLIER = "depositAmountMultiplier";
    String DEPOSIT_ID = "depositId";
    String DESCRIPTION = "description";
    String DESKTOP = "desktop";
    String DOCUMENTMISSING = "DocumentMissing";
    String DOCUMENTS = "documents";
    String DOCUMENT_STATE = "documentState";
    String DOCUMENT_TYPES = "documentTypes";
    String DOC_TYPE = "docType";
    String DOWN = "Down";
    String DURATION_SECONDS = "durationSeconds";
    String DURATION_IN_MINUTES = "durationInMinutes";
    String EMAIL = "email";
    String EMAILS = "emails";
    String END_TIME = "endTime";
    String ENTITY_ID = "entityId";
    String ERRORS = "errors";
    String ERROR_CODE = "errorCode";
    String ERROR_MESSAGE = "errorMessage";
    String EVENT_TYPE = "eventType";
    String EXP = "exp";
    String EXPIRATION_DATE = "expirationDate";
    String EXPIRATION_DATE_ACTIVE = "expirationDateActive";
    String EXPIRATION_DATE_INACTIVE = "expirationDateInactive";
    String EXPIRED = "Expired";
    String EXPIRED_AT = "expireAt";
    String EXPIRE_DATE = "expireDate";
    String EXPIRE_DATE_UTC = "expireDateUtc";
    String EXPIRY_DATE = "expiryDate";
    String EXTERNAL_PARTICIPANT_ID = "externalParticipantId";
    String EXTERNAL_SESSION_ID = "externalSessionId";
    String FEE = "fee";
    String FILES = "files";
    /**
     * The value, isFirstAcceptance, differs from the constant name, so searching by value is the
     * reliable way to trace where this key is matched.
     */
    String FIRST_ACCEPT = "isFirstAcceptance";
    String FIRST_NEWSLETTER_SUB = "FirstNewsletterSubscription";
    String FIRSTNAME = "firstName";
    String FIXED = "fixed";
    String FLASH = "flash";
    String FRAUD = "fraud";
    String FREE = "Free";
    String FREESPINS_PACKAGE_ID = "freeSpinsPackageId";
    String FROM_POINTS = "fromPoints";
    String FUN = "Fun";
    String FUN_MONEY = "funMoney";
    String FUN_MONEY_APP = "fun-money-app";
    String FUN_MONEY_BEFORE = "funMoneyBefore";
    String FUN_MONEY_COUNTRY = "fun-money-country";
    String FUN_MONEY_PLAYER = "fun-money-player";
    String FUN_ONLY = "funOnly";
    /**
     * FAVOURITE_GAMES holds favouriteGameIds, not favouriteGames, which is the path in
     * METHOD_FAVOURITE_GAMES_GET. FAVOURITE_GAMES_ID and GAME_ID both hold gameId.
     */
    String FAVOURITE_GAMES = "favouriteGameIds";
    String FAVOURITE_GAMES_ID = "gameId";
    String GAME = "Game";
    String GAMES = "games";
    String GAME_CREDITS = "GameCredits";
    String GAME_ID = "gameId";
    String GAMBLINGADDICTION = "GamblingAddiction";
    String GAMESTART_URL = "gameStartUrl";
    String GAME_IDS = "gameIds";
    String GAME_MODE = "gameMode";
    String GAME_OF_CHANCE_RESTRICTED_FUN_ONLY = "gameOfChanceRestrictedFunOnly";
    String GEO_IP_COUNTRY = "geoIpCountry";
    String HAS_ACCEPTED_GTC = "hasAcceptedGtc";
    String HISTORICAL = "historical";
    String HREF = "href";
    String ID = "id";
    String IDENTITY_VERIFIED = "hasPersonalIdentityVerified";
    String HAS_CONFIRMED_EMAIL = "hasConfirmedEmail";
    String HAS_PROOF_OF_ADDRESS = "hasProofOfAddress";
    String IN = "In";
    String INPAY = "Inpay";
    String INVITED_PLAYERS = "invitedPlayers";
    String HAS_ACCEPTED_LATEST_VERSION = "hasAcceptedLatestVersion";
    String IBAN = "iban";
    String ISO3 = "iso3";
    String IS_AVAILABLE = "isAvailable";
    String IS_BIRTHDAY_PROVIDED = "isBirthDayProvided";
    String IS_BONUS_AWARDED = "isBonusAwarded";
    String IS_BONUS_PLAYER = "isBonusPlayer";
    String IS_CANCELLED_UPPON_PAYOUT = "isCancelledUponPayout";
    String IS_DATABASE_CONNECTION_AVAILABLE = "isDatabaseConnectionAvailable";
    String IS_DISCONNECTED = "isDisconnected";
    String IS_ENABLED = "isEnabled";
    String IS_FUN_PLAYES = "isFunPlayer";
    String IS_MALE = "isMale";
    String IS_OPEN_IN_POPUP = "isOpenInPopup";
    String IS_PAYING_PLAYER_WITH_NO_REVENUE = "isPayingPlayerWithNoRevenue";
    String IS_PAYING_PLAYER_WITH_REVENUE = "isPayingPlayerWithRevenue";
    String IS_REAL_MONEY_PLAYER = "isRealMoneyPlayer";
    String IS_SECURITY_ANSWER_SET = "isSecurityAnswerSet";
    String IS_VGC_ACTIVE = "isVgcActive";
    String IS_VGC_HIGH_ROLLER = "isVgcHighRoller";
    String IS_VGC_LIFE_TIME = "isVgcLifeTime";
    String IS_VIRTUAL_GOODS_PLAYER = "isVirtualGoodsPlayer";
    String IS_WINNER = "isWinner";
    String ITEM = "item";
    String ITEMS = "items";
    String ITEM_ID = "itemId";
    String JACKPOTS = "jackpots";
    String JACKPOT_TYPES = "jackpotTypes";
    String KEY = "key";
    String LANGUAGES = "languages";
    String LANGUAGE_CODE = "languageCode";
    String LASTNAME = "lastName";
    /**
     * LASTNAME_FIRST_LETTER and LAST_NAME_FIRST_LETTER (a few lines down) both hold
     * lastNameFirstLetter.
     */
    String LASTNAME_FIRST_LETTER = "lastNameFirstLetter";
    String LAST_DEPOSIT_AMOUNT = "lastDepositAmount";
    String LAST_KNOWN_CONSENT = "lastKnownConsent";
    String LAST_LOGIN_SUCCESS = "lastLoginSuccess";
    String LAST_NAME_FIRST_LETTER = "lastNameFirstLetter";
    String LAST_PLAYED_GAMES = "lastPlayedGames";
    String LATEST_WINNERS = "latestWinners";
    String LAST_PURCHASED_COINPACK_ID = "lastPurchasedCoinpackId";
    String LAST_PURCHASED_ITEM_ID = "lastPurchasedItemId";
    String LAST_START_DATE = "lastStartDate";
    String LAST_USED_DATE = "lastUsedDate";
    String LAST_USED_PAYMENT_TYPE_ID = "lastUsedPaymentTypeId";
    String LANGUAGE = "language";
    String LEVEL = "level";
    String LEVELS = "levels";
    /**
     * Several LEVEL_ constants alias generic keys. LEVEL_BONUS_AWARD equals BONUS_MONEY_AWARD,
     * LEVEL_FROM_POINTS equals FROM_POINTS, LEVEL_NAME equals NAME and LEVEL_POINTS_FACTOR equals
     * POINTS_FACTOR. LEVEL_POINTS (levelPoints) is the only one with a value of its own.
     */
    String LEVEL_BONUS_AWARD = "bonusMoneyAward";
    String LEVEL_FROM_POINTS = "fromPoints";
    String LEVEL_NAME = "name";
    String LEVEL_POINTS = "levelPoints";
    String LEVEL_POINTS_FACTOR = "pointsFactor";
    String LEVEL_UPS = "levelUps";
    String LEVEL_UP_BONUS = "levelUpBonus";
    String LIMIT = "limit";
    String LIMITS = "limits";
    String LINK = "link";
    String LIVESESSIONTIME = "LiveSessionTime";
    String LIVESTAKE = "LiveStake";
    String LONG_DESCRIPTION = "longDescription";
    String MANUAL_ASSESSMENT_REQUIRED = "ManualAssessmentRequired";
    String MAX_BET = "maxBet";
    String MARKETING_PROFILING = "MarketingProfiling";
    String MARKETING_PROFILING_ACCEPT = "marketingProfilingAccept";
    String MAX = "max";
    String MAX_BONUS = "maxBonus";
    String MAX_FILES = "maxFiles";
    String MAX_FILE_SIZE = "maxFileSize";
    String MAX_WINNABLE_AMOUNT = "maxWinnableAmount";
    String MESSAGE = "message";
    String MESSAGE_TYPE = "messageType";
    /**
     * These two constants carry the METHOD_ prefix but sit in the key section. videobonuses is all
     * lowercase, unlike the camelCase path values above.
     */
    String METHOD_VIDEO_BONUSES = "videobonuses";
    String METHOD_VALUES = "values";
    String MIN_AGE_NO_PARENTAL_CONSENT = "minAgeNoParentalConsent";
    String MIN_AGE_TO_REGISTER = "minAgeToRegister";
    String MIN_BET = "minBet";
    String MIN_DEPOSIT_AMOUNT = "minDepositAmount";
    String MONTH = "Month";
    String MOST_PLAYED_GAMES = "mostPlayedGames";
    String NAME = "name";
    String NAVIGATION = "navigation";
    String NEW = "New";
    String NEWSLETTER = "newsletter";
    String NEWSLETTER_SNAIL_MAIL = "newsletterSnailMail";
    String NEWSLETTER_SMS = "newsletterSMS";
    String NEW_BALANCE = "newBalance";
    String NEXT_BONUS_VALUE = "nextBonusValue";
    String NEXT_LEVEL_BET_SETTINGS = "nextLevelBetSettings";
    String NEXT_LEVEL_MAX_XP = "nextLevelMaxXP";
    String NEXT_LEVEL_REWARD_FACTOR = "nextLevelRewardFactor";
    /**
     * The timed-bonus wait has two keys. This one names no unit, while the next one's value says
     * milliseconds, and NEXT_VIDEO_SECONDS names seconds in its value. The unit can be read from
     * the key string only where the key includes it.
     */
    String NEXT_TIMED_BONUS_AVAILABLE_IN = "nextTimedBonusAvailableIn";
    String NEXT_TIMED_BONUS_AVAILABLE_IN_MILLISECONDS = "nextTimedBonusAvailableInMilliseconds";
    String NEXT_SHOP_BONUS_AVAILABLE_IN_MILLISECONDS = "nextShopBonusAvailableInMilliseconds";
    String NEXT_VIDEO_SECONDS = "nextVideoAvailableInSeconds";
    String NICKNAME = "nickname";
    String NICKNAME_MASKED = "nicknameMasked";
    String NICKNAME_OR_EMAIL = "nicknameOrEmail";
    String NON_MEMBER = "nonMember";
    String NOT_BLOCKED = "notBlocked";
    String NOTIFICATIONS = "notifications";
    /**
     * The NOTIFICATION_ keys repeat the values of the generic COUNT, DATE, ID, MESSAGE and TYPE
     * constants; only the constant names differ.
     */
    String NOTIFICATION_COUNT = "count";
    String NOTIFICATION_DATE = "date";
    String NOTIFICATION_ID = "id";
    String NOTIFICATION_MESSAGE = "message";
    String NOTIFICATION_TYPE = "type";
    String NO_REVENUE_ALLOWED = "noRevenueAllowed";
    /**
     * The name says ads while the value is numVideosAvailable. Any JSON lookup matches the value,
     * not the constant name.
     */
    String NUM_ADS_AVAILABLE = "numVideosAvailable";
    String NUMBER_OF_DEPOSITS = "numberOfDeposits";
    String NUMBER_OF_PURCHASES = "numberOfPurchases";
    String OPERATOR_SWITCH = "OperatorSwitch";
    String OUT = "Out";
    String PACKAGE_ID = "packageId";
    String PARENTAL_CONSENT = "parentalConsent";
    /**
     * The value is participationIndex, although the constant name ends in ID.
     */
    String PARTICIPATION_ID = "participationIndex";
    String PASSWORD = "password";
    String NEWPASSWORD = "newPassword";
    String REPEAT_PASSWORD = "repeatPassword";
    String PAYMENT_TYPES = "paymentTypes";
    String PAYMENT_ACCOUNTS = "paymentAccounts";
    String PAYMENT_TYPE = "paymentType";
    String PAYMENT_TYPE_ID = "paymentTypeId";
    String PLAY_MODE = "playMode";
    String PAID_DATE = "paidDate";
    String PARAMS = "params";
    String PARAMETERS = "parameters";
    String PAY_IN_MAX_MONEY = "payInMaxMoney";
    String PAY_IN_MIN_MONEY = "payInMinMoney";
    String PAYOUT_DESCRIPTION = "payoutDescription";
    String PENDING = "Pending";
    String PERCENTAGE = "percentage";
    String PERIOD = "period";
    String PHONECALL_CODE = "phoneCallCode";
    String PHONENUMBER = "phoneNumber";
    String PHONEPREFIX = "phonePrefix";
    String PLAYER_BOOSTERS = "playerBoosters";
    String PLAYER_CURRENCY_CODE = "playerCurrencyCode";
    String PLAYER_ID = "playerId";
    String PLAYER_MODE = "playerMode";
    String PLAYER_PAYMENT_ACCOUNT_ID = "playerPaymentAccountId";
    String PLAYER_SEGMENT = "playerSegment";
    String POINTS = "points";
    String POINTS_ACTIVE = "pointsActive";
    String POINTS_CURRENT_LEVEL = "pointsCurrentLevel";
    String POINTS_FACTOR = "pointsFactor";
    String POINTS_NEEDED = "pointsNeeded";
    String POTENTIAL_BONUS_LOST_AMOUNT = "potentialBonusLostAmount";
    String PRICE = "price";
    String PROMOTION_PERCENTAGE = "promotionPercentage";
    String PURCHASE_ID = "purchaseId";
    String RANK = "rank";
    String RANKED_GAME_IDS = "rankedGameIds";
    String REAL_MONEY = "realMoney";
    String REAL_MONEY_BEFORE = "realMoneyBefore";
    String RECEIPT = "receipt";
    String RECEIPT_CHECK = "receiptCheck";
    String RECEIVE_EMAIL = "receiveEmail";
    String REFRESH_TOKEN = "refreshToken";
    String REFERENCE_ID = "referenceId";
    String REGIONS = "regions";
    String REGION_CODE = "regionCode";
    String REGISTRATION_DATE = "registrationDate";
    String REGISTRATION_STATUS = "registrationStatus";
    String REPLAY_AVAILABLE = "replayAvailable";
    String REPLAY_SESSION_ID = "replaySessionId";
    String REQUIRED_STAMPS = "requiredStamps";

    String REWARDED = "Rewarded";
    String REWARD_FACTOR = "rewardFactor";
    String ROUND = "Round";
    String ROUNDS = "Rounds";
    String ROUNDS_AMOUNT = "roundsAmount";
    String ROUNDS_LEFT = "roundsLeft";
    String ROUNDS_PLAYED = "roundsPlayed";
    String ROUNDS_TOTAL = "roundsTotal";
    String SECURITY_ANSWER = "securityAnswer";
    String SECURITY_QUESTION = "securityQuestion";
    String SECURITY_QUESTIONS = "securityQuestions";
    String SECURITY_QUESTION_TAG = "securityQuestionTag";
    String SCHEDULED_TIME = "scheduledTime";
    String SELFEXCLUSION = "SelfExclusion";
    String SELFEXCLUSIONEXTENSION = "SelfExclusionExtension";
    String SESSION = "Session";
    /**
     * SESSION_COUNT holds countPlayed. SESSION_ID and SESSION_STATE repeat the generic id and
     * state values, while SESSION itself is the capitalised Session and differs from the sessions
     * key.
     */
    String SESSION_COUNT = "countPlayed";
    String SESSION_DETAIL_TARGET = "sessionDetailsTarget";
    String SESSION_DETAIL_TYPE = "sessionDetailsType";
    String SESSIONS = "sessions";
    String SESSIONTIME = "SessionTime";
    String SESSION_FINISH_DATE = "finishDate";
    String SESSION_GAME = "game";
    String SESSION_GAME_NAME = "gameName";
    String SESSION_ID = "id";
    String SESSION_PARTICIPANTS = "participants";
    String SESSION_RESULT = "result";
    String SESSION_REVIEW_TARGET = "reviewTarget";
    String SESSION_REVIEW_TYPE = "reviewType";
    String SESSION_START_DATE = "startDate";
    String SESSION_STATE = "state";
    String SESSION_TOTAL_STAKE = "totalStake";
    String SESSION_TOTAL_WIN = "totalWin";
    String SESSION_TYPE = "sessionType";
    String SET = "set";
    String SHORT_DESCRIPTION = "shortDescription";
    String SITE_URL = "siteUrl";
    String SKRILL1TAP = "Skrill1Tap";
    String SKRILLOBT = "SkrillObt";
    String SOFORTUW = "SofortUw";
    String SORT_ORDER = "sortOrder";
    String STAKE = "Stake";
    String STAKE_MONEY_TYPE = "stakeMoneyType";
    String START_DATE_UTC = "startDateUtc";
    String STATE = "state";
    String STATE_REASON = "stateReason";
    String STOP = "stop";
    String STREET = "street";
    String STRENGTH_CHANGE = "strengthChange";
    String STREAK_DAYS_VALUES = "streakDaysValues";
    String SUGGESTED_NICKNAMES = "suggestedNicknames";
    String SUGGEST_ALTERNATIVES = "suggestAlternatives";
    String SYMBOL = "symbol";
    String TAG = "tag";
    String TAGS = "tags";
    String TEAM_INDEX = "teamIndex";
    String TERMS_ACCEPT = "termsAccept";
    String TIER = "tier";
    String TIME_BOOSTERS = "timeBoosters";
    String TIME_REMAINING_IN_SECONDS = "timeRemainingInSeconds";
    String TIME_TO_END_IN_SECONDS = "timeToEndInSeconds";
    String TIME_TO_SCHEDULED_IN_SECONDS = "timeToScheduledInSeconds";
    String TIMED_BONUS_VALUE = "timedBonusValue";
    String TIMED_BONUS_BASE_VALUE = "timedBonusBaseValue";
    String TIMED_BONUS_INTERVAL = "timedBonusInterval";
    String TIMED_BONUS_INTERVAL_IN_MINUTES = "timedBonusIntervalInMinutes";
    String SHOP_BONUS_INTERVAL_IN_MINUTES = "shopBonusIntervalInMinutes";
    String SHOP_BONUS_VALUE = "shopBonusValue";
    String TIMED_COINPACKS = "timedCoinpacks";
    String TOKEN = "token";
    String TOP = "top";
    String TOTAL_MONEY = "totalMoney";
    String TOTAL_MONEY_BEFORE = "totalMoneyBefore";
    String TOTAL_POINTS = "totalPoints";
    String TRANSACTIONS = "transactions";
    String TRANSACTION_ID = "transactionId";
    String TRANSACTION_TYPE_ID = "transactionTypeId";
    String TRANSACTION_TYPE_NAME = "transactionTypeName";
    String TRIGGER_DATE = "triggerDate";
    String TWISTS = "twists";
    String TYPE = "type";
    String TYPE_ID = "typeId";
    String TYPE_NAME = "typeName";
    /**
     * This value uses a dotted form and shares no common prefix with VoucherCodeAlreadyUsed or
     * VoucherCodeExpired below.
     */
    String UNKNOWN_VOUCHER_CODE = "Gutschein.Unknown";
    String UP = "Up";
    String URL = "url";
    String USER = "user";
    String USER_BALANCE_AFTER_VOUCHER = "userBalanceAfterVoucher";
    String USER_BALANCE_BEFORE_VOUCHER = "userBalanceBeforeVoucher";
    String USER_ID = "userId";
    String USER_LANGUAGE = "userLanguage";
    String USER_MESSAGE = "userMessage";
    String VALUE = "value";
    String VAT_CLAIMS = "availableVatClaims";
    String VAT_CODE_ADDRESS = "countryCodeFromAddress";
    String VAT_CODE_IP = "countryCodeFromIp";
    String VAT_CODE_PHONE = "countryCodeFromPhone";
    String VAT_COUNTRY_STATUS = "vatCountryStatus";
    String VAT_PROOF_DETERMINED = "vatProofDetermined";
    String VIDEO_BONUS_LOBBY = "videoBonusLobby";
    String VIP_BENEFIT_PERCENTAGE = "vipBenefitPercentage";
    String VIP_LEVEL = "vipLevel";
    String VOUCHER_CODE_ALREADY_USED = "VoucherCodeAlreadyUsed";
    String VOUCHER_CODE_EXPIRED = "VoucherCodeExpired";
    String VOUCHER_VALUE = "voucherValue";
    String WAGERING_CAP = "wageringCap";
    String WAGERING_TYPE = "wageringType";
    String WAITING = "waiting";
    String WAIT_BECAUSE_TOO_MANY_RETRIES = "WaitBecauseTooManyRetries";
    String WALLETPAYMENT = "WalletPayment";
    String WAS_ACCEPTED = "wasAccepted";
    String WEEK = "Week";
    String WINNING_INDEX = "winningIndex";
    String WINNING_TWISTS = "winningTwists";
    String WIN_IN_PLAYER_CURRENCY = "winInPlayerCurrency";
    String WIN_IN_PROVIDED_CURRENCY = "winInProvidedCurrency";
    String WIN_MINIMUM = "winMinimum";
    String WIN_TIME_STAMP = "winTimeStamp";
    String WON_AMOUNT = "wonAmount";
    String XP_BOOSTERS = "xpBoosters";
    String ZIP = "zip";
    /**
     * These four are lowercase single words. TECH holds tech, which is not the same as the
     * CLIENT_TECH key clientTech.
     */
    String HTML5 = "html5";
    String APPLICATION = "application";
    String TECH = "tech";
    String JAVA = "java";

    // param for cookie based communication
    String COOKIE_KEY_INVITATION_TOKEN = "X-gt-invitation";

    // REST REQUEST headers
    String REQU_HEADER_COOKIE = "Cookie";
    /**
     * Under the HTTP standard, header names are case-insensitive, so the mixed casing here and in
     * X-nrgs-token does not matter to a standard HTTP stack. A plain HashMap keyed by these names,
     * by contrast, compares them case-sensitively.
     */
    String REQU_HEADER_DEVICE_ALIAS = "x-nrgs-devicealias";
    String REQU_HEADER_DEVICE_DETAILS = "x-nrgs-devicedetails";
    String REQU_HEADER_AUTHORIZATION = "Authorization";
    /**
     * The trailing space is part of the value. "Bearer " + "abc" gives the header value Bearer
     * abc, and trimming the prefix would run the scheme and token together.
     */
    String REQU_HEADER_AUTHORIZATION_VALUE_PREFIX = "Bearer ";
    String REQU_HEADER_NRGS_TOKEN = "X-nrgs-token";         // header of the NRGS member session between Play:/Lobby-Client
    /**
     * This holds the same value as RESP_HEADER_JWT, so the request and response constants name one
     * header. They are still separate constants that change independently.
     */
    String REQU_HEADER_JWT = "x-nrgs-auth-token-jwt";

    // REST RESPONSE headers
    String RESP_HEADER_COOKIE = "Set-Cookie";
    String RESP_HEADER_JWT = "x-nrgs-auth-token-jwt";
    String RESP_HEADER_REQUEST_ID = "X-nrgs-requestId";

    /**
     * The auth error codes are lowercase kebab-case, for example session-expired. Comparing them
     * with equals against camelCase or capitalised spellings returns false.
     */
    String AUTH_ERROR_NOT_ALLOWED = "login-not-allowed";
    String AUTH_ERROR_EXPIRED = "session-expired";
    String AUTH_ERROR_BAD_CREDENTIALS = "bad-credentials-provided";
    String AUTH_ERROR_COUNTRY_BLOCKED = "country-is-blocked";
    String AUTH_ERROR_IP_BLOCKED = "player-ip-is-blocked";
    String AUTH_ERROR_REGISTER_PENDING = "player-registration-pending";
    String AUTH_ERROR_REGISTER_NOT_ALLOWED = "login-not-registered";
    String AUTH_ERROR_AUTOLOGIN_EXPIRED = "autologin-expired";
    String AUTH_ERROR_AUTOLOGIN_NOT_ALLOWED = "autologin-not-allowed";
    String AUTH_ERROR_INVALID_STATE = "invalid-player-state";
    String AUTH_ERROR_REVOKED = "session-revoked";
    /**
     * GTC_NOT_ACCEPTED and EMAIL_NOT_CONFIRMED use the same kebab-case style but lack the
     * AUTH_ERROR_ prefix, so a search on that prefix misses them.
     */
    String GTC_NOT_ACCEPTED = "gtc-not-accepted";
    String EMAIL_NOT_CONFIRMED = "email-not-confirmed";
    /**
     * AUTO_LOGIN_TOKEN is a camelCase key, unlike the kebab-case codes around it.
     */
    String AUTO_LOGIN_TOKEN = "autoLoginToken";
    /**
     * application-embedded and mobile-device are kebab-case like the error codes. The separate
     * DESKTOP key holds desktop.
     */
    String APPLICATION_EMBEDDED = "application-embedded";
    String MOBILE_DEVICE = "mobile-device";
    /**
     * This holds null rather than a string, so it is not a compile-time constant and cannot be
     * used as a switch case label. Calling a method on it throws NullPointerException, and string
     * concatenation turns it into the text null.
     */
    String DESKTOP_DEVICE_PLACEHOLDER_UNUSED = null;
}
