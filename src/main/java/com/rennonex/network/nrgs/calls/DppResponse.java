/*
 * Wraps the HTML returned by the dpp call. The constructor is private, so instances come only from
 * the static builder, which receives the page content, headers and HTTP code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class DppResponse extends BasicHtmlResponse {

  public static final ResponseBuilder builder = new ResponseBuilder<String>() {
    @Override
    public IResponse buildResponse(String htmlContent, Hashtable headers, int responseCode) {
      return new DppResponse(htmlContent, headers, responseCode);
    }
  };

  private DppResponse(String htmlContent, Hashtable headers, int responseCode) {
    super(htmlContent, headers, responseCode);
  }
}
