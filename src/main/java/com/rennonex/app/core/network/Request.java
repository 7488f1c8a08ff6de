/*
 * Mutable description of one HTTP call: a trimmed URL, a method that defaults to GET, an optional
 * string body, and headers held as ASCII-only names and values in one flat Vector of alternating
 * entries.
 */
package com.rennonex.app.core.network;

import java.nio.charset.Charset;
import java.util.Vector;

public class Request {

    public static final String GET = "GET";

    public static final String POST = "POST";

    public static final String PUT = "PUT";

    public static final String DELETE = "DELETE";

    public static final String HEAD = "HEAD";

    private String _url;

    private String _method;

    private Vector _headers;

    private String _body;

    private static final Charset charset = Charset.forName("US-ASCII");

    public Request(String url) {
        this(url, GET, null);
    }

    public Request(String url, String method) {
        this(url, method, null);
    }

    public Request(String url, String method, String body) {
        setUrlString(url);
        setMethod(method);
        setBody(body);
    }

    public String getUrlString() {
        return _url;
    }

    public void setUrlString(String urlString) {
        // Surrounding whitespace is trimmed, and null stays null.
        _url = urlString != null ? urlString.trim() : null;
    }

    public String getMethod() {
        return _method;
    }

    public void setMethod(String method) {
        _method = method;
    }

    public String getBody() {
        return _body;
    }

    public void setBody(String body) {
        _body = body;
    }

    public Vector getHeaderProperties() {
        return _headers;
    }

    /**
     * Null names or values are ignored, and setting an existing name replaces its value in place
     * rather than adding a duplicate pair.
     */
    public void setHeaderProperty(String name, String value) {
        if (name != null && value != null) {
            if (_headers == null) {
                _headers = new Vector();
            }
            int ind = _headers.indexOf(convertToAscii(name));
            // indexOf can land on a value that equals the name, at an odd index, so the search
            // continues until it finds an even name position; for [A, B, B, C], setting B first
            // finds 1, then 2, and replaces C.
            while (ind > 0 && ind % 2 != 0) {
                ind = _headers.indexOf(convertToAscii(name), ind + 1);
            }

            if (ind >= 0) {
                _headers.set(ind + 1, convertToAscii(value));
            } else {
                _headers.add(convertToAscii(name));
                _headers.add(convertToAscii(value));
            }
        }
    }

    // Replaces characters that cannot be represented in US-ASCII
    private String convertToAscii(String content)
    {
        if (content != null && content.length() > 0)
        {
            // US-ASCII encoding substitutes '?' for characters it cannot map, so "café" becomes
            // "caf?".
            content = charset.decode(charset.encode(content)).toString();
        }
        return content;
    }
}
