/*
 * Response for calls whose body is not used. It ignores the parsed body and headers and keeps only
 * the HTTP status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;

import java.util.Hashtable;

public class EmptyResponse implements IResponse
{
    private final int _responseCode;

    public EmptyResponse(Hashtable jsonBody, Hashtable headers, int responseCode) {
        _responseCode = responseCode;
    }

    @Override
    public int getResponseCode() {
        return _responseCode;
    }
}
