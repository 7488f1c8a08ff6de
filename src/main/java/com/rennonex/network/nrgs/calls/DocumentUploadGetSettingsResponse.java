/*
 * Turns the JSON reply of the upload settings call into typed fields. The base class parses the
 * status first, and only when it is OK are the file limits and accepted content types read.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

public class DocumentUploadGetSettingsResponse extends BasicJsonResponse {

  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
      return new DocumentUploadGetSettingsResponse(jsonContext, headers, responseCode);
    }
  };

  public Integer maxFiles;
  public Long maxFileSize;
    public Vector contentTypes;

  public DocumentUploadGetSettingsResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
    super(jsonContext, headers, responseCode);

    // On a failed status all three fields stay null, so callers must check status before reading
    // them.
    if (this.status.isOk() == false) {
      return;
    }

    this.maxFiles = getIntegerIgnoreCase("maxFiles", null);
    this.maxFileSize = getLongIgnoreCase("maxFileSize", null);
    Vector contentTypesTmp = getVectorIgnoreCase("contentTypes", null);
    if (contentTypesTmp != null) {
        contentTypes = new Vector();
        for (int i = 0; i < contentTypesTmp.size(); i++) {
            Object currObj = contentTypesTmp.get(i);
            // Entries that are not strings are dropped, so a list of ["application/pdf", 5] yields
            // one content type. An absent key leaves contentTypes null rather than empty.
            if (currObj != null && currObj instanceof String) {
                String cntType = (String) currObj;
                contentTypes.add(cntType);
            }
        }
    }

  }
}
