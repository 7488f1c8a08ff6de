/*
 * Turns a user state reply into typed public fields describing the player's account. The static
 * builder creates it from the parsed content table, headers and HTTP code. The constructor lets
 * the base class judge the status and, only when that status is OK, copies each value by
 * case-insensitive key. Scalar fields are null when a key is absent. The balance, currency, geo-IP
 * country and statistics objects are built through ResponseHelper only when their key holds a
 * non-null value.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.BalanceInfo;
import com.rennonex.network.nrgs.types.CountryInfo;
import com.rennonex.network.nrgs.types.CurrencyInfo;
import com.rennonex.network.nrgs.types.PlayerStatistics;
import com.rennonex.network.nrgs.types.UserStateCategory;

import java.util.Hashtable;

/**
 * Response for user state requests.
 */
public class UserStateResponse extends BasicJsonResponse {

  /**
   * The builder that creates the data packageof this object
   */
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    // Hands the raw reply to the constructor so callers get a typed response through the shared
    // ResponseBuilder type.
    @Override
    public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) {
      return new UserStateResponse(content, headers, responseCode);
    }
  };

  /**
   * The network-unique id for this user
   */
  public String userId;

  /**
   * The users nickname
   */
  public String nickName;

  public BalanceInfo balanceInfo;

  public CurrencyInfo currencyInfo;

  public UserStateCategory state;

  public CountryInfo geoIpCountryInfo;

  public String languageCode;

  public String lastLoginSuccess;

  public Boolean isRealMoneyPlayer;

  public Boolean hasConfirmedEmail;

  public Boolean hasAcceptedGtc;

  public String documentState;

  public Boolean hasPersonalIdentityVerified;

  public String stateReason;

  public Boolean isSecurityAnswerSet;

  public PlayerStatistics playerStatistics;

  public Integer levelPoints;

  public Boolean isBirthDayProvided;

  /**
   * Every field stays null when the base class reports a failed status, so callers should check
   * the status before reading any of them.
   */
  public UserStateResponse(Hashtable content, Hashtable headers, int responseCode) {
    super(content, headers, responseCode);
    if (status.isOk()) {
      nickName = getStringIgnoreCase("nickname", null);
      isRealMoneyPlayer = getBooleanIgnoreCase("isRealMoneyPlayer", null);
      levelPoints = getIntegerIgnoreCase("levelPoints", null);
      lastLoginSuccess = getStringIgnoreCase("lastLoginSuccess", null);
      languageCode = getStringIgnoreCase("languageCode", null);
      hasConfirmedEmail = getBooleanIgnoreCase("hasConfirmedEmail", null);
      hasAcceptedGtc = getBooleanIgnoreCase("hasAcceptedGtc", null);
      documentState = getStringIgnoreCase("documentState", null);
      hasPersonalIdentityVerified = getBooleanIgnoreCase("hasPersonalIdentityVerified", null);
      stateReason = getStringIgnoreCase("stateReason", null);
      isSecurityAnswerSet = getBooleanIgnoreCase("isSecurityAnswerSet", null);
      // The raw "state" string, or null when it is absent, is mapped to a category by
      // UserStateCategory.fromString.
      state = UserStateCategory.fromString(getStringIgnoreCase("state", null));
      isBirthDayProvided = getBooleanIgnoreCase("isBirthDayProvided", null);
      userId = getStringIgnoreCase("userId", null);
      // Each nested object is parsed only when its key holds a non-null value; otherwise the field
      // stays null. ResponseHelper receives this response together with the nested table.
      if (!isNullIgnoreCase("balance")) {
        balanceInfo = ResponseHelper.getBalanceInfo(this, getHashtableIgnoreCase("balance"));
      }
      if (!isNullIgnoreCase("currency")) {
        currencyInfo = ResponseHelper.getCurrencyInfo(this, getHashtableIgnoreCase("currency"));
      }
      if (!isNullIgnoreCase("geoIpCountry")) {
        geoIpCountryInfo = ResponseHelper.getCountryInfo(this, getHashtableIgnoreCase("geoIpCountry"));
      }
      if (!isNullIgnoreCase("playerStatistics")) {
        playerStatistics = ResponseHelper.getPlayerStatistics(this, getHashtableIgnoreCase("playerStatistics"));
      }
    }
  }
}
