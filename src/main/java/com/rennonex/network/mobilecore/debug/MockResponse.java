/*
 * Holds a canned response body string, its headers and its HTTP status code, stored exactly as
 * given.
 */
package com.rennonex.network.mobilecore.debug;

import java.util.Hashtable;

public class MockResponse {
    public String content;
    public int code;
    public Hashtable headers;

    public MockResponse(String content, Hashtable headers, int code) {
        this.content = content;
        this.code = code;
        this.headers = headers;
    }
}
