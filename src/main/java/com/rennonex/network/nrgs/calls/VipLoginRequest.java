/*
 * Posts an unversioned Vip/Login call to the vip module without setting a token header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

/**
 * Request login into vip program
 */
public class VipLoginRequest extends BasicPostRequest {

  public VipLoginRequest() {
    super("Vip/Login", null);
    setApiModule(ApiModule.vip);
  }
}
