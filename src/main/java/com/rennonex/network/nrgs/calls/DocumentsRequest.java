/*
 * Builds a GET to the v1 documents endpoint, optionally filtered by category through the docType
 * query parameter, with the token in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.DocumentCategory;

public class DocumentsRequest extends BasicGetRequest {

    public static final String PARAM_DATE = "docType";


    public DocumentsRequest(DocumentCategory category, String token) {
        super("documents", "v1");

        // A null category requests the list with no filter at all.
        if (category != null) {
            setUrlString(String.format("%s?%s=%s", getUrlString(), PARAM_DATE, category.toString()));
        }

        setHeaderProperty("X-nrgs-token", token);
    }
}
