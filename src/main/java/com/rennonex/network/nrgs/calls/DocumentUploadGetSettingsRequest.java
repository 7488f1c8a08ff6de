/*
 * Builds a GET call to the v1 documentUpload endpoint, sending the caller's token in the
 * X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class DocumentUploadGetSettingsRequest extends BasicGetRequest {

    public DocumentUploadGetSettingsRequest(String token) {
        super("documentUpload", "v1");
        setHeaderProperty("X-nrgs-token", token);
    }
}
