/*
 * Keeps a user's profile, balances, level and XP progress, consent records, bet limits and
 * assorted flags as typed entries in the Model base class, each stored under one of the string
 * keys declared below. The constructor registers those keys with the class of value each holds, a
 * few through addPersistent and the rest through add. Every setter opens a transaction, sets one
 * or more keys and commits it, so multi-key updates such as setUserId, setUserXPInfo and logout
 * land in one commit. Getters read back through get, many with a fallback used when nothing is
 * stored. A few methods derive values instead: the XP percentage, whether the last recorded
 * response codes were 200, and which boosters are still running.
 */
package com.rennonex.app.mvc.components.user.models;

import com.ixledor.gta.app.VIPStatus;
import com.rennonex.app.mvc.components.interfaces.user.models.LastPlayedGame;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.interfaces.user.models.TransactionsFun;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.model.Transaction;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * All state lives in the Model base class; this class declares no mutable fields of its own, only
 * key constants and three instance-level defaults.
 */
public class UserModel extends Model {
	
	/**
	 * Passed to the Model constructor as the key of this whole model.
	 */
	public static final String MODEL_KEY = "User";
	
    /**
     * Key strings under which values are stored; the accessors below read and write through these,
     * so changing a string changes the key the value is kept under, not just the constant.
     */
    public static final String USER_ID = "userId";
    public static final String NICKNAME = "nickname";
    public static final String EMAIL = "email";
    public static final String STATE = "state";
    public static final String STATE_REASON = "stateReason";
    public static final String LANGUAGE_CODE = "languageCode";
    public static final String HAS_CONFIRMED_EMAIL = "hasConfirmedEmail";
    public static final String DOCUMENT_STATE = "documentState";
    public static final String IS_SECURITY_ANSWER_SET = "isSecurityAnswerSet";
    public static final String IS_BIRTHDAY_PROVIDED = "isBirthDayProvided";
    public static final String IS_RECEIVING_NEWSLETTER = "isReceivingNewsletter";
    public static final String IS_UNAVAILABLE_FOR_LEGAL_REASONS = "isUnavailableForLegalReasons";
    public static final String IS_REAL_MONEY_PLAYER = "isRealMoneyPlayer";
    public static final String REAL_MONEY = "realMoney";
    public static final String FUN_MONEY = "funMoney";
    public static final String BONUS_MONEY = "bonusMoney";
    public static final String TOTAL_MONEY = "totalMoney";
    public static final String CURRENCY_CODE = "currencyCode";
    public static final String CURRENCY_NAME = "currencyName";
    public static final String CURRENCY_SYMBOL = "currencySymbol";
    public static final String LEVEL_POINTS = "levelPoints";
    public static final String LAST_LOGIN_SUCCESS = "lastLoginSuccess";    
    public static final String LEVEL_NAME = "levelName";
    public static final String LEVEL = "level";
    public static final String FROM_POINTS = "fromPoints";
    public static final String POINTS_FACTOR = "pointsFactor";
    public static final String BONUS_MONEY_AWARD = "bonusMoneyAward";
    public static final String FIRSTNAME = "firstName";
    public static final String LASTNAME = "lastName";
    public static final String BIRTHDAY = "birthday";
    public static final String COUNTRY = "country";
    public static final String MIN_AGE_TO_REGISTER = "minAgeToRegister";
    public static final String MIN_AGE_NO_PARENTAL_CONSENT = "minAgeNoParentalConsent";
    public static final String COUNTRY_ISO3_CODE = "countryIso3Code";
    public static final String ZIP_CODE = "zipCode";
    public static final String CITY = "city";
    public static final String STREET = "street";
    public static final String PHONENUMBER = "phoneNumber";
    public static final String PHONECALL_CODE = "phoneCallCode"; 
    public static final String COUNTRY_CODE = "countryCode";
    public static final String COUNTRY_NAME = "countryName";
    public static final String PHONEPREFIX = "phonePrefix";
    public static final String PARENT_CONSENT = "parentConsent";
    public static final String NOTIFICATIONS = "notifications";
    public static final String TRANSACTIONS = "transactions";
    public static final String LAST_PLAYED_GAMES = "lastPlayedGames";
    public static final String AUTOLOGIN_TOKEN = "autoLoginToken";
    public static final String CURRENT_LEVEL_MAX_XP = "currentLevelMaxXP";
    public static final String NEXT_LEVEL_MAX_XP = "nextLevelMaxXP";
    public static final String XP = "experiencePoints";
    public static final String VIP_STATUS = "vipStatus";
    /**
     * Private, so only setVipStatusResponseCode and wasVipStatusSuccessfull read or write this
     * key.
     */
    private static final String LAST_VIP_STATUS_RESPONSE_CODE = "lastVipStatusResponseCode";
    public static final String LEVEL_UP_BONUS = "levelUpBonus";
    public static final String SECURITY_QUESTION = "securityQuestion";
    public static final String IS_MALE = "isMale";
    public static final String IS_RECEIVING_NEWSLETTER_SMS = "isReceivingNewsletterSms";
    public static final String IS_RECEIVING_NEWSLETTER_SNAIL_MAIL = "isReceivingNewsletterSnailMail";
	public static final String IS_GUEST_USER = "isGuestUser";
	public static final String DOWNLOAD_HINT_LIST = "downloadHintList";
	public static final String UPGRADED_GUEST_USER = "updatedGuestUser";
	public static final String FIRST_SESSION = "firstSession";
	public static final String NUM_DEPOSITS = "numDeposits";
	public static final String NUM_PURCHASES = "numPurchases";
	public static final String CLOSED_GAME_ID = "lastPlayedGameId";
	public static final String LAST_GAME_ID = "lastPlayedGameName";
	public static final String MAX_BET_VALUE = "maxBetValue";
	public static final String MIN_BET_VALUE = "minBetValue";
	public static final String DEFAULT_BET_VALUE = "defaultBetValue";
	public static final String NEXT_LEVEL_MAX_BET_VALUE = "nextLevelMaxBetValue";
	public static final String NEXT_LEVEL_MIN_BET_VALUE = "nextLevelMinBetValue";
	public static final String NEXT_LEVEL_DEFAULT_BET_VALUE = "nextLevelDefaultBetValue";
	public static final String REWARD_FACTOR = "rewardFactor";
	public static final String REGISTRATION_DATE = "registrationDate";
	public static final String TIMED_BONUS_CLAIM_COUNT = "timedBonusClaimCount";
	public static final String SHOP_BONUS_CLAIM_COUNT = "shopBonusClaimCount";
	/**
	 * Private; written by setXpLevelDetailsResponseCode and read by wasXpLevelDetailsSuccessful.
	 */
	private static final String LAST_XP_LEVEL_DETAILS_RESPONSE_CODE = "lastXpDetailResponseCode";
	/**
	 * Private; written by setLastPlayedGamesResponseCode and read by wasLastPlayedGamesSuccessful.
	 */
	private static final String LAST_LAST_PLAYED_GAMES_RESPONSE_CODE = "lastLastPlayedGamesResponseCode";
	public static final String GTC_CONSENT = "gtcConsent";
	public static final String DPP_CONSENT = "dppConsent";
	public static final String MP_CONSENT = "mpConsent";
	public static final String BOOSTERS = "boosters";

    /**
     * Instance constants rather than static ones; getMinAgeToRegister and
     * getMinAgeNoParentalConsent fall back to these two when no value is stored.
     */
    public final int DEFAULT_MIN_AGE_TO_REGISTER = 21;
    public final int DEFAULT_MIN_AGE_NO_PARENTAL_CONSENT = 21;
    /**
     * Returned by getLevel when no level is stored, and written back by logout(true); setUserId
     * resets the level to 0 instead of to this value.
     */
    public final int DEFAULT_LEVEL = 1;

    /**
     * Registers the value keys with the class stored under them; setters elsewhere pass values of
     * these classes, such as a boxed Integer for the int bet values.
     */
    public UserModel(IoHandler inIoHandler) {
    	super(MODEL_KEY, inIoHandler);
    	
    	// Nickname, auto-login token and the two bonus claim counters go through addPersistent,
    	// while most keys below go through add.
    	addPersistent(NICKNAME, String.class);
    	addPersistent(AUTOLOGIN_TOKEN, String.class);

	    addPersistent(TIMED_BONUS_CLAIM_COUNT, Integer.class);
	    addPersistent(SHOP_BONUS_CLAIM_COUNT, Integer.class);
	    
        add(USER_ID, String.class);
        add(EMAIL, String.class);
        add(STATE, String.class);
        add(STATE_REASON, String.class);
        add(LANGUAGE_CODE, String.class);
        add(HAS_CONFIRMED_EMAIL, Boolean.class);
        add(DOCUMENT_STATE, String.class);
        add(IS_SECURITY_ANSWER_SET, Boolean.class);
        add(IS_BIRTHDAY_PROVIDED, Boolean.class);
        add(IS_REAL_MONEY_PLAYER, Boolean.class);
        add(IS_RECEIVING_NEWSLETTER, Boolean.class);
        add(IS_UNAVAILABLE_FOR_LEGAL_REASONS, Boolean.class);
        add(REAL_MONEY, Double.class);
        add(FUN_MONEY, Long.class);
        add(BONUS_MONEY, Double.class);        
        add(TOTAL_MONEY, Double.class);
        add(CURRENCY_CODE, String.class);
        add(CURRENCY_NAME, String.class);
        add(CURRENCY_SYMBOL, String.class);    
        add(LEVEL_POINTS, Integer.class);
        add(XP, Double.class);
        add(LAST_LOGIN_SUCCESS, String.class);        
        add(LEVEL_NAME, String.class); 
        add(LEVEL, Integer.class);
        add(FROM_POINTS, Long.class);
        add(POINTS_FACTOR, Double.class);
        add(BONUS_MONEY_AWARD, Double.class);
        add(FIRSTNAME, String.class);
        add(LASTNAME, String.class);
        add(BIRTHDAY, String.class);
        add(COUNTRY, String.class);
        add(MIN_AGE_TO_REGISTER, Integer.class);
        add(MIN_AGE_NO_PARENTAL_CONSENT, Integer.class);
        add(PHONECALL_CODE, Integer.class);
        add(COUNTRY_CODE, String.class);
        add(COUNTRY_NAME, String.class);
        add(COUNTRY_ISO3_CODE, String.class);
        add(ZIP_CODE, String.class);
        add(CITY, String.class);
        add(STREET, String.class);
        add(PHONENUMBER, String.class);
        add(PHONEPREFIX, Integer.class);
        add(PARENT_CONSENT, Boolean.class);
        // The three list keys hold plain arrays; their setters replace the whole array rather than
        // adding to it.
        add(NOTIFICATIONS, NotificationData[].class);
        add(TRANSACTIONS, TransactionsFun[].class);
        add(LAST_PLAYED_GAMES, LastPlayedGame[].class);
        add(CURRENT_LEVEL_MAX_XP, Double.class);
        add(NEXT_LEVEL_MAX_XP, Double.class);
        add(VIP_STATUS, VIPStatus.class);
        add(LAST_VIP_STATUS_RESPONSE_CODE, Integer.class);
        add(LEVEL_UP_BONUS, Long.class);
        add(SECURITY_QUESTION, String.class);
        add(IS_MALE, Boolean.class);
        add(IS_RECEIVING_NEWSLETTER_SMS, Boolean.class);
        add(IS_RECEIVING_NEWSLETTER_SNAIL_MAIL, Boolean.class);
        add(IS_GUEST_USER, Boolean.class);
        // An Integer array that addGameIdToDownloadHintList grows by one element per call.
        add(DOWNLOAD_HINT_LIST, Integer[].class);
        add(UPGRADED_GUEST_USER, Boolean.class);
        add(FIRST_SESSION, Boolean.class);
        add(NUM_DEPOSITS, Integer.class);
        add(NUM_PURCHASES, Integer.class);
        add(CLOSED_GAME_ID, Integer.class);
        // The last game id and the three current bet values are registered with addPersistent,
        // unlike the closed game id and the next-level bet values around them.
        addPersistent(LAST_GAME_ID, Integer.class);
        addPersistent(MAX_BET_VALUE, Integer.class);
        addPersistent(MIN_BET_VALUE, Integer.class);
        addPersistent(DEFAULT_BET_VALUE, Integer.class);
        add(REWARD_FACTOR, Long.class);
        add(NEXT_LEVEL_MAX_BET_VALUE, Integer.class);
        add(NEXT_LEVEL_MIN_BET_VALUE, Integer.class);
        add(NEXT_LEVEL_DEFAULT_BET_VALUE, Integer.class);
        add(REGISTRATION_DATE, String.class);
        add(LAST_XP_LEVEL_DETAILS_RESPONSE_CODE, Integer.class);
        add(GTC_CONSENT, ConsentData.class);
        add(DPP_CONSENT, ConsentData.class);
        add(MP_CONSENT, ConsentData.class);
        add(LAST_LAST_PLAYED_GAMES_RESPONSE_CODE, Integer.class);
        // Registered with the raw Collection class; setBoosters stores a Collection of Booster and
        // getActiveBoosters filters it.
        add(BOOSTERS, Collection.class);
    }
    
    public String getUniqueId() {
    	// Delegates to the base class overload, passing null as its argument.
    	return getUniqueId(null);
    }    


    // region guest user stuff
    /**
     * @return A boolean telling whether the model defines the current user as guest or not.
     * If the model does not have any information about that yet, we assume false until proved otherwise.
     */
	public boolean isGuestUser() {
		// The stored Boolean is checked before the cast, because unboxing a null Boolean to
		// boolean would throw a NullPointerException; a missing flag therefore reads as false.
		if (this.get(IS_GUEST_USER) != null) {
			return (Boolean) this.get(IS_GUEST_USER);
		}
		return false;
	}
	
	/**
	 * Sets whether the user is guest or not guest user.
	 * If the value is null, it's never set.
	 * @param value Boolean or null value.
	 */
	public void setIsGuestUser(Boolean value) {
		// A null argument is ignored, so the stored flag keeps its previous value and cannot be
		// cleared through this method.
		if (value != null) {
			this.beginTransaction()
				.set(IS_GUEST_USER, value)
				.commit();
		}
	}
	// endregion
	// region notifications stuff
	/**
	 * Sets the list of notifications.
	 * @param inNotificationDataList List of notifications or null object.
	 */
	public void setNotificationsList(NotificationData[] inNotificationDataList) {
		// Unlike setTransactionsFunList and setLastPlayedGamesList there is no null check, so a
		// null argument is written through to the model as is.
		this.beginTransaction()
			.set(NOTIFICATIONS, inNotificationDataList)
			.commit();
	}
	
	/**
	 * 
	 * @return List of notifications saved in model. Can be null if not set.
	 */
	public NotificationData[] getNotificationsList() {
		return this.<NotificationData[]>get(NOTIFICATIONS);
	}
	// endregion
    // region transactions stuff
    /**
     * Sets the list of transactions.
     * If the value is null, it's not set.
     * @param inTransactionsFunList List of transactions or null object.
     */
    public void setTransactionsFunList(TransactionsFun[] inTransactionsFunList) {
        // A null list is skipped and whatever transactions were stored before stay in place.
        if (inTransactionsFunList != null) {
            this.beginTransaction()
                .set(TRANSACTIONS, inTransactionsFunList)
                .commit();
        }
    }
    
    /**
     * 
     * @return List of transactions saved in model. Can be null if not set.
     */
    public TransactionsFun[] getTransactionsFunList() {
        return this.<TransactionsFun[]>get(TRANSACTIONS);
    }
    // endregion
	// region games stuff
	/**
	 * Sets the list of last played games.
	 * If the value is null, it's not set.
	 * @param inLastPlayedGamesList List of last played games or null object.
	 */
	public void setLastPlayedGamesList(LastPlayedGame[] inLastPlayedGamesList) {
		// A null list is skipped, leaving the previously stored games untouched.
		if (inLastPlayedGamesList != null) {
			this.beginTransaction()
				.set(LAST_PLAYED_GAMES, inLastPlayedGamesList)
				.commit();
		}
	}
	
	/**
	 * 
	 * @return List of last played games saved in model. Can be null if not set.
	 */
	public LastPlayedGame[] getLastPlayedGamesList() {
		return this.<LastPlayedGame[]>get(LAST_PLAYED_GAMES);
	}
	// endregion
	// region getters and setters
	
    public String getNickname() {
        return this.<String>get(NICKNAME);
    }

    public void setNickname(String nickname) {
    	this.beginTransaction()
    		.set(NICKNAME, nickname)
    		.commit();
    }

    /**
     * Helper method converting a comma-separated string to a vector.
     * @param string Comma-separated String.
     * @return Vector of the non-empty elements.
     */
    private Vector<String> getVectorFromCommaSeparatedString(String string) {
	    // Null and empty input both give a new empty vector, never null.
	    if (string == null || string.isEmpty()) {
	        return new Vector<String>();
	    }
	    else {
	        // split already drops trailing empty strings and the loop drops the remaining empty
	        // ones, so "a,,b," becomes [a, b]; whitespace is kept, so "a, b" becomes [a, " b"].
	        String[] stringArray = string.split(",");
	        Vector<String> vector = new Vector<String>();
	        for (String element : stringArray) {
	            if (element != null && !element.isEmpty()) {
	                vector.add(element);
	            }
	        }
	        return vector;
	    }
    }

    /**
     * Creates a comma-separated String from a Vector of String values.
     * @param vector Vector of String values.
     * @return Comma-separated String.
     */
    private String getCommaSeparatedStringFromVector(Vector<String> vector) {
	    // Null and empty vectors both give an empty string, never null.
	    if (vector == null || vector.isEmpty()) {
	        return "";
	    }
	    else {
	        StringBuffer buffer = new StringBuffer();
	        // A comma is appended after each non-empty element except the one at the last index,
	        // so [a, "", b] gives "a,b".
	        for (int i = 0; i < vector.size(); ++i) {
	            String element = vector.get(i);
	            if (element != null && !element.isEmpty()) {
	                buffer.append(element);
	                if (i != vector.size() - 1) {
	                    buffer.append(",");
	                }
	            }
	        }
	        return buffer.toString();
	    }
    }

    public int getTimedBonusClaimCount() {
	    // A missing counter reads as 0; intValue unboxes the Integer returned by get.
	    return this.get(TIMED_BONUS_CLAIM_COUNT, 0).intValue();
    }

    public void setTimedBonusClaimCount(int count) {
	    // The int is autoboxed to the Integer class this key was registered with.
	    this.beginTransaction().set(TIMED_BONUS_CLAIM_COUNT, count).commit();
    }

    public int getShopBonusClaimCount() {
	    // Same fallback as the timed counter: 0 when nothing is stored.
	    return this.get(SHOP_BONUS_CLAIM_COUNT, 0).intValue();
    }

    public void setShopBonusClaimCount(int count) {
	    this.beginTransaction().set(SHOP_BONUS_CLAIM_COUNT, count).commit();
    }

    public String getEmail() {
    	return this.<String>get(EMAIL);
    }
    
    public void setEmail(String inEmail) {
    	this.beginTransaction()
	    	.set(EMAIL, inEmail)
	    	.commit();
    }

    public String getAutologinToken() {
    	return this.<String>get(AUTOLOGIN_TOKEN);
    }
    
    public void setAutologinToken(String inAutologinToken) {
    	this.beginTransaction()
	    	.set(AUTOLOGIN_TOKEN, inAutologinToken)
	    	.commit();
    }
    
    public String getState() {
    	return this.<String>get(STATE);
    }
    
    public void setState(String inState) {
    	this.beginTransaction()
	    	.set(STATE, inState)
	    	.commit();
    }
    
    public String getUserId() {
    	return this.<String>get(USER_ID);
    }
    
    public void setUserId(String inUserId) {
    	// One transaction gathers the optional resets and the new id so they commit together.
    	Transaction t = this.beginTransaction();
    	// Level and XP are zeroed when the id is cleared or changes; for example a stored "42"
    	// replaced by "7" sets LEVEL to 0 and XP to 0.0, while setting "42" again leaves both as
    	// they were. Zeroing the level lets setLevel then accept any positive level for the new
    	// user.
    	if(inUserId == null || !inUserId.equals(this.<String>get(USER_ID))) {
    		t.set(LEVEL, 0);
    		t.set(XP, 0.0);
    	}
    	// The id is written last in the same transaction, so observers of the commit never see a
    	// new id alongside the old user's level or XP.
    	t.set(USER_ID, inUserId).commit();
    }

    public String getLanguageCode() {
    	return this.<String>get(LANGUAGE_CODE);
    }
    
    public void setLanguageCode(String inCode) {
    	this.beginTransaction()
	    	.set(LANGUAGE_CODE, inCode)
	    	.commit();
    }

    public String getStateReason() {
    	return this.<String>get(STATE_REASON);
    }
    
    public void setStateReason(String inStateReason) {
    	this.beginTransaction()
	    	.set(STATE_REASON, inStateReason)
	    	.commit();
    }
    
    public Boolean getHasConfirmedEmail() {
    	return this.<Boolean>get(HAS_CONFIRMED_EMAIL);
    }
    
    public void setHasConfirmedEmail(Boolean inHasConfirmedEmail) {
    	this.beginTransaction()
	    	.set(HAS_CONFIRMED_EMAIL, inHasConfirmedEmail)
	    	.commit();
    }
    
    public String getDocumentState() {
    	return this.<String>get(DOCUMENT_STATE);
    }
    
    public void setDocumentState(String inDocumentState) {
    	this.beginTransaction()
	    	.set(DOCUMENT_STATE, inDocumentState)
	    	.commit();
    }
    
    public Boolean isSecurityAnswerSet() {
    	return this.<Boolean>get(IS_SECURITY_ANSWER_SET);
    }
    
    public void setIsSecurityAnswerSet(Boolean inIsSecurityAnswerSet) {
    	this.beginTransaction()
	    	.set(IS_SECURITY_ANSWER_SET, inIsSecurityAnswerSet)
	    	.commit();
    }
    
    public Boolean isBirthDayProvided() {
    	return this.<Boolean>get(IS_BIRTHDAY_PROVIDED);
    }
    
    public void setIsBirthDayProvided(Boolean inIsBirthDayProvided) {
    	this.beginTransaction()
	    	.set(IS_BIRTHDAY_PROVIDED, inIsBirthDayProvided)
	    	.commit();
    }
    
    public Boolean isReceivingNewsLetter() {
    	return this.<Boolean>get(IS_RECEIVING_NEWSLETTER);
    }
    
    public void setIsReceivingNewsletter(Boolean inIsReceivingNewsletter) {
    	this.beginTransaction()
	    	.set(IS_RECEIVING_NEWSLETTER, inIsReceivingNewsletter)
	    	.commit();
    }
    
    public boolean isUnavailableForLegalReasons() {
	    // A missing flag reads as false, which lets the method return a primitive boolean.
	    return this.get(IS_UNAVAILABLE_FOR_LEGAL_REASONS, false);
    }
    
    public void setIsUnavailableForLegalReasons(Boolean inIsUnavailableForLegalReasons) {
    	this.beginTransaction()
	    	.set(IS_UNAVAILABLE_FOR_LEGAL_REASONS, inIsUnavailableForLegalReasons)
	    	.commit();
    }

    public Boolean isRealMoneyPlayer() {
    	return this.<Boolean>get(IS_REAL_MONEY_PLAYER);
    }
    
    public void setIsRealMoneyPlayer(Boolean inIsRealMoneyPlayer) {
    	this.beginTransaction()
	    	.set(IS_REAL_MONEY_PLAYER, inIsRealMoneyPlayer)
	    	.commit();
    }
    
    public void setRealMoney(Double inRealMoney) {
    	this.beginTransaction()
	    	.set(REAL_MONEY, inRealMoney)
	    	.commit();
    }
    
    public long getFunMoney() {
	    // A missing balance reads as 0 rather than null, so callers never unbox a null.
	    return this.get(FUN_MONEY, 0L);
    }
    
    public void setFunMoney(Long inFunMoney) {
    	this.beginTransaction()
	    	.set(FUN_MONEY, inFunMoney)
	    	.commit();
    }
    
    public double getBonusMoney() {
	    // Falls back to 0.0 when no bonus balance is stored.
	    return this.get(BONUS_MONEY, 0.0);
    }
    
    public void setBonusMoney(Double inBonusMoney) {
    	this.beginTransaction()
	    	.set(BONUS_MONEY, inBonusMoney)
	    	.commit();
    }
    
    public double getTotalMoney() {
	    // Falls back to 0.0 when no total is stored.
	    return this.get(TOTAL_MONEY, 0.0);
    }
    
    public void setTotalMoney(Double inTotalMoney) {
    	this.beginTransaction()
	    	.set(TOTAL_MONEY, inTotalMoney)
	    	.commit();
    }

    public String getCurrencyCode() {
	    return this.<String>get(CURRENCY_CODE);
    }
    
    public void setCurrencyCode(String inMewCurrencyCode) {
    	this.beginTransaction()
	    	.set(CURRENCY_CODE, inMewCurrencyCode)
	    	.commit();
    }
    
    public String getCurrencyName() {
	    return this.<String>get(CURRENCY_NAME);
    }
    
    public void setCurrencyName(String inMewCurrencyName) {
    	this.beginTransaction()
	    	.set(CURRENCY_NAME, inMewCurrencyName)
	    	.commit();
    }
    
    public String getCurrencySymbol() {
	    return this.<String>get(CURRENCY_SYMBOL);
    }
    
    public void setCurrencySymbol(String inMewCurrencySymbol) {
    	this.beginTransaction()
	    	.set(CURRENCY_SYMBOL, inMewCurrencySymbol)
	    	.commit();
    }
    
    public Integer getLevelPoints() {
	    return this.<Integer>get(LEVEL_POINTS);
    }
    
    public void setLevelPoints(Integer inNewLevelPoints) {
    	this.beginTransaction()
	    	.set(LEVEL_POINTS, inNewLevelPoints)
	    	.commit();
    }

    public String getLastLoginSuccess() {
	    return this.<String>get(LAST_LOGIN_SUCCESS);
    }
    
    public void setLastLoginSuccess(String inNewLastLoginSuccess) {
    	this.beginTransaction()
	    	.set(LAST_LOGIN_SUCCESS, inNewLastLoginSuccess)
	    	.commit();
    }
    
    public String getLevelName() {
	    return this.<String>get(LEVEL_NAME);
    }
    
    public void setLevelName(String inMewLevelName) {
    	this.beginTransaction()
	    	.set(LEVEL_NAME, inMewLevelName)
	    	.commit();
    }
    
    public int getLevel() {
        // Returns DEFAULT_LEVEL, which is 1, when no level is stored.
        return this.get(LEVEL, DEFAULT_LEVEL);
    }
    
    public boolean setLevel(Integer inNewLevel) {
        // The level only ever rises through this method: with 3 stored, setLevel(5) writes 5 and
        // returns true, while setLevel(3), setLevel(2) or setLevel(null) change nothing and return
        // false.
        if (inNewLevel != null) {
            // Compares against 0 rather than DEFAULT_LEVEL when nothing is stored, so on an empty
            // model setLevel(1) succeeds even though getLevel already reported 1.
            if (this.get(LEVEL, 0) < inNewLevel) {
                this.beginTransaction().set(LEVEL, inNewLevel).commit();
                return true;
            }
        }
        
        return false;
    }
    
    public long getFromPoints() {
	    // The stored Long is unboxed to long, so if get yields null the call throws a
	    // NullPointerException; the value must be set before this is read.
	    return this.<Long>get(FROM_POINTS);
    }
    
    public void setFromPoints(Long inNewFromPoints) {
    	this.beginTransaction()
	    	.set(FROM_POINTS, inNewFromPoints)
	    	.commit();
    }
    
    public double getPointsFactor() {
	    // Unboxes to double with no fallback, so a value must be stored first or a
	    // NullPointerException follows.
	    return this.<Double>get(POINTS_FACTOR);
    }
    
    public void setPointsFactor(Double inNewPointsFactor) {
    	this.beginTransaction()
	    	.set(POINTS_FACTOR, inNewPointsFactor)
	    	.commit();
    }

    public double getBonusMoneyAward() {
	    // Unboxes to double with no fallback, like getPointsFactor.
	    return this.<Double>get(BONUS_MONEY_AWARD);
    }
    
    public void setBonusMoneyAward(Double inNewBonusMoneyAward) {
    	this.beginTransaction()
	    	.set(BONUS_MONEY_AWARD, inNewBonusMoneyAward)
	    	.commit();
    }
    
    public String getFirstname() {
	    return this.<String>get(FIRSTNAME);
    }
    
    public void setFirstname(String inNewFirstname) {
    	this.beginTransaction()
	    	.set(FIRSTNAME, inNewFirstname)
	    	.commit();
    }
    
    public String getLastname() {
	    return this.<String>get(LASTNAME);
    }
    
    public void setLastname(String inNewLastname) {
    	this.beginTransaction()
	    	.set(LASTNAME, inNewLastname)
	    	.commit();
    }
    
    public String getBirthday() {
	    return this.<String>get(BIRTHDAY);
    }
    
    public void setBirthday(String inNewBirthday) {
    	this.beginTransaction()
	    	.set(BIRTHDAY, inNewBirthday)
	    	.commit();
    }
    
    public String getCountry() {
        return this.<String>get(COUNTRY);
    }

    public void setCountry(String inCountry) {
    	this.beginTransaction()
	    	.set(COUNTRY, inCountry)
	    	.commit();
    }

    public int getMinAgeToRegister() {
	    // Falls back to DEFAULT_MIN_AGE_TO_REGISTER, 21, when no age is stored.
	    return this.get(MIN_AGE_TO_REGISTER, DEFAULT_MIN_AGE_TO_REGISTER);
    }
    
    public void setMinAgeToRegister(Integer inMinAgeToRegister) {
    	this.beginTransaction()
	    	.set(MIN_AGE_TO_REGISTER, inMinAgeToRegister)
	    	.commit();
    }
    
    public int getMinAgeNoParentalConsent() {
	    // Falls back to DEFAULT_MIN_AGE_NO_PARENTAL_CONSENT, 21, when no age is stored.
	    return this.get(MIN_AGE_NO_PARENTAL_CONSENT, DEFAULT_MIN_AGE_NO_PARENTAL_CONSENT);
    }
    
    public void setMinAgeNoParentalConsent(Integer inMinAgeNoParentalConsent) {
    	this.beginTransaction()
	    	.set(MIN_AGE_NO_PARENTAL_CONSENT, inMinAgeNoParentalConsent)
	    	.commit();
    }

    public String getCountryCode() {
        return this.<String>get(COUNTRY_CODE);
    }

    public void setCountryCode(String inCountryCode) {
        this.beginTransaction()
	        .set(COUNTRY_CODE, inCountryCode)
	        .commit();
    }

    public String getCountryName() {
        return this.<String>get(COUNTRY_NAME);
    }
    
    public void setCountryName(String inNewCountryName) {
    	this.beginTransaction()
	    	.set(COUNTRY_NAME, inNewCountryName)
	    	.commit();
    }

    public String getCountryISO3code () {
	    return this.<String>get(COUNTRY_ISO3_CODE);
    }
    
    public void setCountryISO3code (String inNewCountryIso3Code) {
    	this.beginTransaction()
	    	.set(COUNTRY_ISO3_CODE, inNewCountryIso3Code)
	    	.commit();
    }

    public Integer getPhoneCallCode() {
        return this.<Integer>get(PHONECALL_CODE);
    }

    public void setPhoneCallCode(Integer inPhoneCallCode) {
        this.beginTransaction()
	        .set(PHONECALL_CODE, inPhoneCallCode)
	        .commit();
    }
    
    public String getZipCode() {
	    return this.<String>get(ZIP_CODE);
    }
    
    public void setZipCode(String inNewZipCode) {
    	this.beginTransaction()
	    	.set(ZIP_CODE, inNewZipCode)
	    	.commit();
    }
    
    public String getCity() {
	    return this.<String>get(CITY);
    }
    
    public void setCity(String inNewCity) {
    	this.beginTransaction()
	    	.set(CITY, inNewCity)
	    	.commit();
    }
    
    public String getStreet() {
	    return this.<String>get(STREET);
    }
    
    public void setStreet(String inNewStreet) {
    	this.beginTransaction()
	    	.set(STREET, inNewStreet)
	    	.commit();
    }
    
    public String getPhoneNumber() {
	    return this.<String>get(PHONENUMBER);
    }
    
    public void setPhoneNumber(String inNewPhoneNumber) {
    	this.beginTransaction()
	    	.set(PHONENUMBER, inNewPhoneNumber)
	    	.commit();
    }
    
    public Integer getPhonePrefix() {
	    return this.<Integer>get(PHONEPREFIX);
    }
    
    public void setPhonePrefix(Integer inNewPhonePrefix) {
    	this.beginTransaction()
	    	.set(PHONEPREFIX, inNewPhonePrefix)
	    	.commit();
    }
    
    public Boolean getParentConsent() {
	    return this.<Boolean>get(PARENT_CONSENT);
    }
    
    public void setParentConsent(Boolean inNewParentConsent) {
    	this.beginTransaction()
	    	.set(PARENT_CONSENT, inNewParentConsent)
	    	.commit();
    }
    
    public void logout(boolean wholeUserModel) {
        // The user id and auto-login token are cleared on every logout, whichever way the flag is
        // set.
        Transaction t = this.beginTransaction()
        	.set(USER_ID, null)
        	.set(AUTOLOGIN_TOKEN, null);

        // With wholeUserModel true, nickname, progress, VIP status, bet values, newsletter flag,
        // consents and boosters are reset too; other keys such as email and balances are left as
        // they are.
        if (wholeUserModel) {
            t.set(NICKNAME, null);
	        // The level goes back to DEFAULT_LEVEL, 1, not 0, so after logout(true) a later
	        // setLevel(1) returns false because 1 is not greater than 1.
	        t.set(LEVEL, DEFAULT_LEVEL);
	        t.set(XP, 0.0);
            t.set(VIP_STATUS, null);
	        t.set(CURRENT_LEVEL_MAX_XP, 0.0);
	        t.set(DEFAULT_BET_VALUE, 0);
	        t.set(MIN_BET_VALUE, 0);
	        t.set(MAX_BET_VALUE, 0);
	        t.set(NEXT_LEVEL_MAX_XP, 0.0);
	        t.set(NEXT_LEVEL_DEFAULT_BET_VALUE, 0);
	        t.set(NEXT_LEVEL_MIN_BET_VALUE, 0);
	        t.set(NEXT_LEVEL_MAX_BET_VALUE, 0);
	        t.set(REWARD_FACTOR, 0);
	        t.set(IS_RECEIVING_NEWSLETTER, null);
	        t.set(GTC_CONSENT, null);
	        t.set(DPP_CONSENT, null);
	        t.set(MP_CONSENT, null);
	        t.set(BOOSTERS, null);
	    }

        // All resets are committed at once, so the model is never observed half logged out.
        t.commit();
    }

    public boolean setUserXPInfo(Double userXP, Double userMaxXP) {
        // Both values are required; if either is null nothing is written and false is returned, so
        // XP and its maximum are always updated as a pair.
        if (userXP != null && userMaxXP != null) {
	        this.beginTransaction()
	            .set(XP, userXP)
		        .set(CURRENT_LEVEL_MAX_XP, userMaxXP)
	            .commit();
            return true;
        } else {
            return false;
        }
    }

	public double getExperiencePoints() {
		// Falls back to 0.0 when no XP is stored.
		return this.get(XP, 0.0);
	}

	public int getXPPercentage() {
		double userXP = this.getExperiencePoints();
		// Also falls back to 0.0, which the guard below turns into a 0 percentage.
		double userMaxXP = this.getCurrentLevelMaxXP();

		// Guards against dividing by zero when no maximum is known or it is 0.
		if (userMaxXP > 0) {
			// Divides XP by one percent of the maximum and truncates: 250 XP of 1000 gives 250 /
			// 10 = 25, and 333 of 1000 gives 33.3, cast to 33; XP above the maximum gives a value
			// above 100.
			return (int) (userXP/(userMaxXP/100));
		}
		return 0;
	}

    public void setVipStatus(VIPStatus vipStatus) {
        this.beginTransaction().set(VIP_STATUS, vipStatus).commit();
    }

    public VIPStatus getVipStatus() {
        // Passes an explicit null fallback, so a missing status reads as null.
        return this.get(VIP_STATUS, null);
    }

    public void setVipStatusResponseCode(int responseCode) {
        // The int code is autoboxed and stored under the private response-code key.
        this.beginTransaction().set(LAST_VIP_STATUS_RESPONSE_CODE, responseCode).commit();
    }

    public boolean wasVipStatusSuccessfull() {
        // No recorded code counts as success because the fallback is 200; a stored 500 or 404
        // makes this false.
        return this.get(LAST_VIP_STATUS_RESPONSE_CODE, 200) == 200;
    }

    public void setNextLevelMaxXP(Double nexMaxXp) {
        // A null maximum is ignored and the previously stored value stays.
        if (nexMaxXp != null) {
            this.beginTransaction().set(NEXT_LEVEL_MAX_XP, nexMaxXp).commit();
        }
    }

    public void setLevelUpBonus(Long bonusAmount) {
        this.beginTransaction().set(LEVEL_UP_BONUS, bonusAmount).commit();
    }

    public void setSecurityQuestion(String securityQuestion) {
        this.beginTransaction().set(SECURITY_QUESTION, securityQuestion).commit();
    }

    public String getSecurityQuestion() {
        return this.<String>get(SECURITY_QUESTION);
    }
    
    public double getCurrentLevelMaxXP() {
	    return this.get(CURRENT_LEVEL_MAX_XP, 0.0);
    }

    public double getNextLevelMaxXP() {
	    return this.get(NEXT_LEVEL_MAX_XP, 0.0);
    }
    
    public long getLevelUpBonus() {
	    // Falls back to 0 when no bonus is stored.
	    return this.get(LEVEL_UP_BONUS, 0L);
    }

    public void setIsMale(Boolean isMale) {
	    this.beginTransaction().set(IS_MALE, isMale).commit();
    }

    public Boolean isMale() {
	    return this.<Boolean>get(IS_MALE);
    }

	public void setIsReceivingNewsletterSms(Boolean isReceivingNewsletterSms) {
		this.beginTransaction().set(IS_RECEIVING_NEWSLETTER_SMS, isReceivingNewsletterSms).commit();
	}

	public Boolean isReceivingNewsletterSms() {
		return this.<Boolean>get(IS_RECEIVING_NEWSLETTER_SMS);
	}

	public void setIsReceivingNewsletterSnailMail(Boolean isReceivingNewsletterSnailMail) {
		this.beginTransaction().set(IS_RECEIVING_NEWSLETTER_SNAIL_MAIL, isReceivingNewsletterSnailMail).commit();
	}

	public Boolean isReceivingNewsletterSnailMail() {
		return this.<Boolean>get(IS_RECEIVING_NEWSLETTER_SNAIL_MAIL);
	}

	public void setRegistrationDate(String registrationDate) {
		this.beginTransaction().set(REGISTRATION_DATE, registrationDate).commit();
	}

	public String getRegistrationDate() {
		return this.<String>get(REGISTRATION_DATE);
	}

	/**
	 * A missing flag reads as false rather than null.
	 */
	public Boolean isUpgradedGuestUser() { return this.get(UPGRADED_GUEST_USER, false); }

	public void setUpgradedGuestUser(Boolean updatedGuestUser) {
		this.beginTransaction().set(UPGRADED_GUEST_USER, updatedGuestUser).commit();
	}

	public Boolean isFirstSession() {
		// A missing flag reads as false rather than null.
		return this.get(FIRST_SESSION, false);
	}

	public void setFirstSession(Boolean firstSession) {
		this.beginTransaction().set(FIRST_SESSION, firstSession).commit();
	}

	public void setNumDeposits(int numDeposits) {
		this.beginTransaction().set(NUM_DEPOSITS, numDeposits).commit();
	}

	public void setNumPurchases(int numPurchases) {
		this.beginTransaction().set(NUM_PURCHASES, numPurchases).commit();
	}

	public int getNumDeposits() {
		// Falls back to 0 when no count is stored.
		return this.get(NUM_DEPOSITS, 0);
	}

	public int getNumPurchases() {
		// Falls back to 0 when no count is stored.
		return this.get(NUM_PURCHASES, 0);
	}

	public void setClosedGameId(int gameId) {
		this.beginTransaction().set(CLOSED_GAME_ID, gameId).commit();
	}

	public void setPersistentGameId(int gameId) {
		this.beginTransaction().set(LAST_GAME_ID, gameId).commit();
	}

	public Integer getClosedGameId() {
		// Returns -1 when no closed game id has been stored.
		return this.<Integer>get(CLOSED_GAME_ID, -1);
	}

	public Integer getPersistentGameId() {
		// Returns -1 when no game id has been stored under LAST_GAME_ID.
		return this.<Integer>get(LAST_GAME_ID, -1);
	}

	/**
	 * Appends one id to the stored list without checking for duplicates, so adding 5 twice to [3]
	 * gives [3, 5, 5].
	 */
	public void addGameIdToDownloadHintList(int gameId) {
		Integer[] newDownloadHintList;
		Integer[] downloadHintList = this.getDownloadHintList();

		// With no list stored yet, the result is a one-element array holding the id.
		if (downloadHintList == null) {
			newDownloadHintList = new Integer[]{gameId};
		} else {
			int size = downloadHintList.length;
			// A new array one longer than the old is built and the old elements copied in, so [3,
			// 5] plus 7 becomes [3, 5, 7]; the stored array itself is not modified.
			newDownloadHintList = new Integer[size + 1];
			System.arraycopy(downloadHintList, 0, newDownloadHintList, 0, downloadHintList.length);
			newDownloadHintList[size] = gameId;
		}
		// The grown array replaces the old one under the key in a single commit.
		this.beginTransaction().set(DOWNLOAD_HINT_LIST, newDownloadHintList).commit();
	}

	public Integer[] getDownloadHintList() {
		return this.<Integer[]>get(DOWNLOAD_HINT_LIST);
	}

	public void setMaxBetValue(int maxBetValue) {
		this.beginTransaction().set(MAX_BET_VALUE, maxBetValue).commit();
	}

	public Integer getMaxBetValue() {
		// Falls back to 1000 when nothing is stored, while the min and default bet getters below
		// have no fallback and can return null.
		return this.get(MAX_BET_VALUE, 1000);
	}

	public void setMinBetValue(int minBetValue) {
		this.beginTransaction().set(MIN_BET_VALUE, minBetValue).commit();
	}

	public Integer getMinBetValue() {
		// No fallback, so this returns null when no minimum bet is stored.
		return this.<Integer>get(MIN_BET_VALUE);
	}

	public void setDefaultBetValue(int defaultBetValue) {
		this.beginTransaction().set(DEFAULT_BET_VALUE, defaultBetValue).commit();
	}

	public Integer getDefaultBetValue() {
		return this.<Integer>get(DEFAULT_BET_VALUE);
	}

	public void setXpLevelDetailsResponseCode(int xpLevelDetailsResponseCode) {
		this.beginTransaction().set(LAST_XP_LEVEL_DETAILS_RESPONSE_CODE, xpLevelDetailsResponseCode).commit();
	}

	public boolean wasXpLevelDetailsSuccessful() {
		// No recorded code counts as success; any stored code other than 200 makes this false.
		return this.get(LAST_XP_LEVEL_DETAILS_RESPONSE_CODE, 200) == 200;
	}

	public void setLastPlayedGamesResponseCode(int lastPlayedGamesResponseCode) {
		this.beginTransaction().set(LAST_LAST_PLAYED_GAMES_RESPONSE_CODE, lastPlayedGamesResponseCode).commit();
	}

	public boolean wasLastPlayedGamesSuccessful() {
		// Same rule as the other response checks: success unless a code other than 200 was stored.
		return this.get(LAST_LAST_PLAYED_GAMES_RESPONSE_CODE, 200) == 200;
	}

	public void setRewardFactor(Long rewardFactor) {
		this.beginTransaction().set(REWARD_FACTOR, rewardFactor).commit();
	}

	public Long getRewardFactor() {
		// No fallback, so null is returned when no reward factor is stored.
		return this.get(REWARD_FACTOR);
	}

	public void setNextLevelMaxBetValue(int nextLevelMaxBetValue) {
		this.beginTransaction().set(NEXT_LEVEL_MAX_BET_VALUE, nextLevelMaxBetValue).commit();
	}

	public Integer getNextLevelMaxBetValue() {
		return this.get(NEXT_LEVEL_MAX_BET_VALUE);
	}

	public void setNextLevelMinBetValue(int nextLevelMinBetValue) {
		this.beginTransaction().set(NEXT_LEVEL_MIN_BET_VALUE, nextLevelMinBetValue).commit();
	}

	public Integer getNextLevelMinBetValue() {
		return this.get(NEXT_LEVEL_MIN_BET_VALUE);
	}

	public void setNextLevelDefaultBetValue(int nextLevelDefaultBetValue) {
		this.beginTransaction().set(NEXT_LEVEL_DEFAULT_BET_VALUE, nextLevelDefaultBetValue).commit();
	}

	public Integer getNextLevelDefaultBetValue() {
		return this.get(NEXT_LEVEL_DEFAULT_BET_VALUE);
	}

	public boolean isXPDataAvailable() {
		// True only when XP, the current level maximum and the level are all present; any one
		// missing makes it false.
		return (this.get(XP) != null) &&(this.get(CURRENT_LEVEL_MAX_XP) != null) && (this.get(LEVEL) != null);
	}

	public ConsentData getGTCConsentData() { return this.get(GTC_CONSENT); }

	public void setGTCConsentData(ConsentData gtcConsentData) {
		this.beginTransaction().set(GTC_CONSENT, gtcConsentData).commit();
	}

	public ConsentData getDPPConsentData() { return this.get(DPP_CONSENT); }

	public void setDPPConsentData(ConsentData dppConsentData) {
		this.beginTransaction().set(DPP_CONSENT, dppConsentData).commit();
	}

	public ConsentData getMPConsentData() { return this.get(MP_CONSENT); }

	public void setMPConsentData(ConsentData mpConsentData) {
		this.beginTransaction().set(MP_CONSENT, mpConsentData).commit();
	}

	public void setBoosters(Collection<Booster> boosters) {
		this.beginTransaction().set(BOOSTERS, boosters).commit();
	}

	public List<Booster> getActiveBoosters(final long currentTimeMillis) {
		// The null fallback means a missing booster collection reaches Functional.filter as null.
		final Collection<Booster> boostersCollection = this.get(BOOSTERS, null);
		// Builds a list of the boosters the processor accepts; the caller supplies the current
		// time so the filter does not read a clock itself.
		return Functional.filter(boostersCollection, new Processor<Boolean, Booster>() {
			@Override
			public Boolean process(Booster booster) {
				// Null entries are dropped, and a booster is active only while its end time is
				// strictly after the given time: with now at 5000, an end time of 5001 is kept and
				// 5000 is dropped.
				return booster != null && booster.getEndTime() > currentTimeMillis;
			}
		});
	}
}
