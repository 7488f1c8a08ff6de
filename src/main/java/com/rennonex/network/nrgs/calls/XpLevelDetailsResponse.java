/*
 * Reads a player's XP level details: the level, XP values, bet limits for the current and next
 * level, and reward numbers. On OK status each value is copied by case-insensitive key. Bet
 * settings come from nested tables through getBetSettings, which swaps the lookup context and then
 * restores it. A non-OK status is turned into DESERIALIZATION_ERROR.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.BetSettings;

import java.util.Hashtable;

public class XpLevelDetailsResponse extends BasicJsonResponse {

  /**
   * The builder that creates the data packageof this object
   */
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) {
      return new XpLevelDetailsResponse(content, headers, responseCode);
    }
  };

  public Integer currentLevel;

  public Double currentLevelXP;

  public Double currentLevelMaxXP;

  public Double nextLevelMaxXP;

  public BetSettings currentLevelBetSettings;

  public BetSettings nextLevelBetSettings;

  public Long levelUpBonus;

  public Long rewardFactor;

  public Long nexlLevelRewardFactor;

  public XpLevelDetailsResponse(Hashtable content, Hashtable headers, int responseCode) {
    super(content, headers, responseCode);
    if (status.isOk()) {
      currentLevel = getIntegerIgnoreCase("currentLevel", null);
      currentLevelXP = getDoubleIgnoreCase("currentLevelXP", null);
      currentLevelMaxXP = getDoubleIgnoreCase("currentLevelMaxXP", null);
      nextLevelMaxXP = getDoubleIgnoreCase("nextLevelMaxXP", null);
      // Bet settings stay null when their key is absent or null.
      if (!isNullIgnoreCase("currentLevelBetSettings")) {
        currentLevelBetSettings = getBetSettings(getHashtableIgnoreCase("currentLevelBetSettings"));
      }
      if (!isNullIgnoreCase("nextLevelBetSettings")) {
        nextLevelBetSettings = getBetSettings(getHashtableIgnoreCase("nextLevelBetSettings"));
      }
      // levelUpBonus is null when it is absent, while both reward factors fall back to 0.
      levelUpBonus = getLongIgnoreCase("levelUpBonus", null);
      rewardFactor = getLongIgnoreCase("rewardFactor", 0l);
      // Read from the nextLevelRewardFactor key.
      nexlLevelRewardFactor = getLongIgnoreCase("nextLevelRewardFactor", 0l);
    } else {
      status.update(DESERIALIZATION_ERROR);
    }
  }

  /**
   * Returns null and sets DESERIALIZATION_ERROR when the status is already bad or data is not a
   * Hashtable. Otherwise it saves the current context and reads minBet, maxBet and defaultBet from
   * data, each null when missing. It then restores the context so the caller's later top-level
   * reads still work.
   */
  private BetSettings getBetSettings(Object data) {
    BetSettings betSettings = null;
    if (status.isOk() && data instanceof Hashtable) {
      Hashtable store = getContext();
      setContext((Hashtable) data);
      betSettings = new BetSettings();
      betSettings.minBet = getIntegerIgnoreCase("minBet", null);
      betSettings.maxBet = getIntegerIgnoreCase("maxBet", null);
      betSettings.defaultBet = getIntegerIgnoreCase("defaultBet", null);
      setContext(store);
    } else {
      status.update(DESERIALIZATION_ERROR);
    }
    return betSettings;
  }

}
