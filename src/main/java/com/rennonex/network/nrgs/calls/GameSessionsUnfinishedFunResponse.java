/*
 * Parses the unfinished fun sessions reply by running the shared GameSessionsResponse parser,
 * without currency fields, once the base status is OK.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class GameSessionsUnfinishedFunResponse extends GameSessionsResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
            return new GameSessionsUnfinishedFunResponse(jsonContext, headers, responseCode);
        }
    };

    public GameSessionsUnfinishedFunResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
        super(jsonContext, headers, responseCode);

        if (status.isOk()) {
            // The false flag skips the currency code and sign for each session.
            getGameSessions(false);
        } else {
            // A failed base status is updated to DESERIALIZATION_ERROR, and sessions stays null.
            status.update(DESERIALIZATION_ERROR);
        }
    }

}
