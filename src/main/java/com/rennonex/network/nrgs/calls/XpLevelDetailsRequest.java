/*
 * Sends an unversioned XpLevelDetails GET to the social module with the token in the X-nrgs-token
 * header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class XpLevelDetailsRequest extends BasicGetRequest {
  public XpLevelDetailsRequest(String token) {
    super("XpLevelDetails", null);
    setHeaderProperty("X-nrgs-token", token);
    setApiModule(ApiModule.social);
  }
}
