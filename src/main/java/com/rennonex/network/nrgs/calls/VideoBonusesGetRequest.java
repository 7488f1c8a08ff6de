/*
 * Sends an unversioned videobonuses GET to the social module, with the token in the X-nrgs-token
 * header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class VideoBonusesGetRequest extends BasicGetRequest {
  public VideoBonusesGetRequest(String token) {
    super("videobonuses", null);
    setHeaderProperty("X-nrgs-token", token);
    setApiModule(ApiModule.social);
  }
}
