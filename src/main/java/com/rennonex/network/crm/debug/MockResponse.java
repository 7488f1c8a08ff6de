package com.rennonex.network.crm.debug;

import java.util.Hashtable;

/**
 * Canned response holding a body, headers and a status code
 */
public class MockResponse {

    public final String content;
    public final int code;
    /**
     * Raw Hashtable: the reference is final, but its entries can still be changed.
     */
    public final Hashtable headers;

    public MockResponse(String content, Hashtable headers, int code)
    {
        this.content = content;
        this.code = code;
        this.headers = headers;
    }
}
