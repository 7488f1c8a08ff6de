/*
 * Reads the VIP status returned by a VIP login: the level, the point counters and the expiry date.
 * Fields are filled only when the base class reports OK status. Otherwise the counters stay 0, and
 * the level and the date stay null.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.VipLevel;

import java.util.Hashtable;

/**
 * Response of a vip login request. Contains the vip users status data.
 */
public class VipLoginResponse extends BasicJsonResponse {

  /**
   * The builder that creates the data packageof this object
   */
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) {
      return new VipLoginResponse(content, headers, responseCode);
    }
  };

  public VipLevel vipLevel;

  public int points;

  public int pointsNeeded;

  public int pointsCurrentLevel;

  public int pointsActive;

  public String expireDate;

  private VipLoginResponse(Hashtable content, Hashtable headers, int responseCode) {
    super(content, headers, responseCode);
    if (status.isOk()) {
      // The raw level string, or null when it is missing, goes to VipLevel.fromStringIgnoreCase.
      vipLevel = VipLevel.fromStringIgnoreCase(getStringIgnoreCase("vipLevel", null));
      // Missing counters read as 0, so a 0 here may mean the key was absent rather than that the
      // player has zero points.
      points = getIntIgnoreCase("points", 0);
      pointsNeeded = getIntIgnoreCase("pointsNeeded", 0);
      pointsCurrentLevel = getIntIgnoreCase("pointsCurrentLevel", 0);
      pointsActive = getIntIgnoreCase("pointsActive", 0);
      expireDate = getStringIgnoreCase("expireDate", null);
    }
  }
}
