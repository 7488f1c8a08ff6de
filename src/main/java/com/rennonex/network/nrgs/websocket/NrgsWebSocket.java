/*
 * Builds the single-entry URL parameter map that carries the player id, which a connector then
 * encodes into its query string.
 */
package com.rennonex.network.nrgs.websocket;

import java.util.HashMap;
import java.util.Map;

public class NrgsWebSocket
{
    public static Map<String, String> getConnectionParams(String playerId) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("playerId", playerId);
        return urlParams;
    }
}
