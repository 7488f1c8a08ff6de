/*
 * Wraps the reply to a fun-player registration. The static builder creates it from parsed data,
 * headers and HTTP status code. SessionRetrievalResponseBase then reads the access, refresh and
 * auto-login tokens when the status is OK.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Registers user as fun player.
 *
 */
public class RegisterFunResponse extends SessionRetrievalResponseBase {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        public IResponse buildResponse(Hashtable data, Hashtable headers, int HTTPStatusCode){
            return new RegisterFunResponse(data, headers, HTTPStatusCode);
        }
    };

    public RegisterFunResponse(Hashtable data, Hashtable headers, int HTTPStatusCode) {
        super(data, headers, HTTPStatusCode);
    }
}
