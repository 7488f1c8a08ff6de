/*
 * Response for closing an unfinished fun session. Only the base JSON status is parsed, and the
 * private constructor makes the static builder the only way the network layer can create it.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class GameSessionsUnfinishedCloseFunResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
            return new GameSessionsUnfinishedCloseFunResponse(jsonContext, headers, responseCode);
        }
    };

    private GameSessionsUnfinishedCloseFunResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
        super(jsonContext, headers, responseCode);
    }

}
