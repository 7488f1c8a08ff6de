/*
 * Reads an XP update pushed over the websocket into primitive fields for the level, XP values and
 * bet limits. Fields are read only when the base class reports OK status. Unlike the HTTP
 * responses, the getters here take no default value.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.websocket.BasicJsonWebSocketMessage;

import java.util.Hashtable;

public class XpWebSocketMessage extends BasicJsonWebSocketMessage {

  public int currentLevel;

  public double currentLevelXp;

  public double currentLevelMaxXp;

  public double nextLevelMaxXp;

  public int defaultBet;

  public int minBet;

  public int maxBet;

  public XpWebSocketMessage(Hashtable content) {
    super(content);
    if (status.isOk()) {
      currentLevel = getIntIgnoreCase("currentLevel");
      currentLevelXp = getDoubleIgnoreCase("currentLevelXP");
      currentLevelMaxXp = getDoubleIgnoreCase("currentLevelMaxXP");
      nextLevelMaxXp = getDoubleIgnoreCase("nextLevelMaxXP");
      defaultBet = getIntIgnoreCase("defaultBet");
      minBet = getIntIgnoreCase("minBet");
      maxBet = getIntIgnoreCase("maxBet");
    }
  }
}
