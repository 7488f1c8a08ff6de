/*
 * Builds a v1 POST that closes an unfinished fun session. It puts the session id in the path,
 * sends the session token header and routes the call to the game_sessions API module.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class GameSessionsUnfinishedCloseFunRequest extends BasicPostRequest {
    public GameSessionsUnfinishedCloseFunRequest(long sessionId, String sessionToken) {
        super("gameSessions/unfinished/" + sessionId + "/closeFun", "v1");
        setHeaderProperty("X-nrgs-token", sessionToken);
        setApiModule(ApiModule.game_sessions);
    }

}
