package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.VipLevel;

import java.util.Hashtable;

/**
 * Response for a vip status request. Contains the information about the current vip status.
 */
public class VipStatusResponse extends BasicJsonResponse {

  /**
   * The Vip level of the player
   */
  public VipLevel vipLevel;

  public int points;

  public int pointsNeeded;

  public int pointsCurrentLevel;

  public int pointsActive;

  public String expireDate;

  /**
   * The builder that creates the data packageof this object
   */
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) {
      return new VipStatusResponse(content, headers, responseCode);
    }
  };

  /**
   * Parses the same keys and defaults as VipLoginResponse, so changes to one should be made to
   * both. When the status is not OK, every field keeps its default.
   */
  private VipStatusResponse(Hashtable content, Hashtable headers, int responseCode) {
    super(content, headers, responseCode);
    if (status.isOk()) {
      vipLevel = VipLevel.fromStringIgnoreCase(getStringIgnoreCase("vipLevel", null));
      points = getIntIgnoreCase("points", 0);
      pointsNeeded = getIntIgnoreCase("pointsNeeded", 0);
      pointsCurrentLevel = getIntIgnoreCase("pointsCurrentLevel", 0);
      pointsActive = getIntIgnoreCase("pointsActive", 0);
      expireDate = getStringIgnoreCase("expireDate", null);
    }
  }
}
