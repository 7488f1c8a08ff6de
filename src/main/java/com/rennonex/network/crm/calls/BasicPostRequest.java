/*
 * Base for POST calls: it builds the URL from an endpoint and a sub-endpoint and, when a body is
 * given, sets the body together with its Content-Type and Content-Length headers.
 */
package com.rennonex.network.crm.calls;

import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.util.JSON;

import java.nio.charset.StandardCharsets;

public class BasicPostRequest extends Request {
    protected BasicPostRequest(String endpoint, String subEndpoint) {
        this(endpoint, subEndpoint, null);
    }

    protected BasicPostRequest(String endpoint, String subEndpoint, Object bodyData) {
        this(endpoint, subEndpoint, null, bodyData);
    }

    /**
     * A String value is sent as-is. An Object[] value is treated as alternating key/value pairs,
     * turned into a table and serialised to JSON. Any other type leaves the request without a body
     * or body headers.
     */
    protected BasicPostRequest(String endpoint, String subEndpoint, String mimeType, Object value) {
        super(String.format("%s%s", endpoint, subEndpoint), "POST");

        if (value != null) {
            String body = null;

            if (value instanceof String) {
                body = (String) value;
            } else if (value instanceof Object[]) {
                Object[] pairs = (Object[]) value;
                body = JSON.serialize(HashtableHelper.newHT(pairs));
            }

            if (body != null) {
                setBody(body);
                // Without an explicit MIME type, the body is labelled as UTF-8 JSON.
                setHeaderProperty("Content-Type", mimeType == null ? "application/json; charset=utf-8" : mimeType);
                // The length is counted in UTF-8 bytes, not characters, so a body "é" has length 2
                // even though it is one char.
                setHeaderProperty("Content-Length", String.valueOf(body.getBytes(StandardCharsets.UTF_8).length));
            }
        }
    }
}
