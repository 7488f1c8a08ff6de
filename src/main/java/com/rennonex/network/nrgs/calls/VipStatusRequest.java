package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

/**
 * Requests the information about the current vip state
 */
public class VipStatusRequest extends BasicGetRequest {

  /**
   * Passes no version and sets only the vip API module.
   */
  public VipStatusRequest() {
    super("Vip/Status", null);
    setApiModule(ApiModule.vip);
  }
}
