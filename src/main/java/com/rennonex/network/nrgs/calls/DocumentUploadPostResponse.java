/*
 * Response for the document upload POST. All parsing, status included, is left to
 * BasicJsonResponse, and the static builder lets the network layer create it from the parsed JSON
 * body, headers and HTTP code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class DocumentUploadPostResponse extends BasicJsonResponse {

  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
      return new DocumentUploadPostResponse(jsonContext, headers, responseCode);
    }
  };


  public DocumentUploadPostResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
    super(jsonContext, headers, responseCode);
  }

}
