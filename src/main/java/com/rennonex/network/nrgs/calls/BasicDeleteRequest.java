/*
 * Base for DELETE calls that can carry a JSON body. The short constructors chain to the full one.
 * Params may be a ready JSON string, or an Object array of alternating keys and values that is
 * turned into a Hashtable and serialized.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.util.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

class BasicDeleteRequest extends BasicRequest {

    protected BasicDeleteRequest(String resourcePath, String apiVersion) {
        // The default params are an empty string, which is not null, so an empty body is still
        // sent with JSON headers and Content-Length 0.
        this(resourcePath, apiVersion, null, "");
    }

    protected BasicDeleteRequest(String resourcePath, String apiVersion, Object params) {
        this(resourcePath, apiVersion, null, params);
    }

    protected BasicDeleteRequest(String resourcePath, String apiVersion, String contentType, Object params) {
        super(resourcePath, apiVersion, "DELETE");

        if (params != null) {
            String paramsAsJson = null;
            if (params instanceof String) {
                paramsAsJson = (String) params;
            } else if (params instanceof Object[]) {
                final Hashtable paramsHt = HashtableHelper.newHT((Object[]) params);
                paramsAsJson = JSON.serialize(paramsHt);
            }
            // Params of any other type leave paramsAsJson null, so no body or content headers are
            // set.
            if (paramsAsJson != null) {
                this.setBody(paramsAsJson);
                // Falls back to JSON in UTF-8 when the caller gives no content type.
                contentType  = (contentType != null ? contentType : "application/json; charset=utf-8");
                this.setHeaderProperty("Content-Type", contentType);
                // Length counts UTF-8 bytes, not chars; for example, the one-char string "ü" gives
                // 2.
                this.setHeaderProperty("Content-Length", String.valueOf(paramsAsJson.getBytes(StandardCharsets.UTF_8).length));
            }
        }
    }
}
