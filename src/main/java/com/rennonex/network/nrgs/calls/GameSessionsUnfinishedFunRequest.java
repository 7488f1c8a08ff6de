/*
 * Builds a v1 GET listing unfinished fun game sessions, sending the session token and routing the
 * call to the game_sessions API module.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class GameSessionsUnfinishedFunRequest extends BasicGetRequest {
    public GameSessionsUnfinishedFunRequest(String sessionToken) {
        super("gameSessions/unfinished/fun", "v1");
        setHeaderProperty("X-nrgs-token", sessionToken);
        setApiModule(ApiModule.game_sessions);
    }
}
