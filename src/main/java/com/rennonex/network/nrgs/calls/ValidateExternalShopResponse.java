package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Response for validation of a shop request
 */
public class ValidateExternalShopResponse extends BasicJsonResponse {

  /**
   * The builder that creates the data packageof this object
   */
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    // The network layer builds this response from the parsed content, headers and HTTP code.
    @Override
    public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) {
      return new ValidateExternalShopResponse(content, headers, responseCode);
    }
  };

  /**
   * No fields are parsed; only the status from BasicJsonResponse applies.
   */
  public ValidateExternalShopResponse(Hashtable content, Hashtable headers, int responseCode) {
    super(content, headers, responseCode);
  }
}
