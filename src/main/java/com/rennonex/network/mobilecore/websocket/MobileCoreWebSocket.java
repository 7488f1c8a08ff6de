package com.rennonex.network.mobilecore.websocket;

import com.rennonex.app.core.util.JSON;
import com.rennonex.network.mobilecore.AtPlayHelper;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.types.ChallengeFilter;
import com.rennonex.network.mobilecore.types.LeaderBoardsFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Constants and methods related to the Mobile Core WebSocket.
 */
public class MobileCoreWebSocket {

    public static String SOCKET_SEND_METHOD = "RecieveEventV1";

    /**
     * The player id is sent as the single query argument "userId". A null id is stored as is,
     * since HashMap accepts null values.
     */
    public static Map<String, String> getConnectionParams(String playerId) {
        Map<String, String> queryArgs = new HashMap<>();
        queryArgs.put("userId", playerId);
        return queryArgs;
    }

    /**
     * Builds the parameter {@link Map} for at-play-dataQuery requests over web socket connection.
     * @param atPlayDataCalls the list of data load calls to generate a query for
     * @param socketConnectionId the socket connection Id
     * @param userId user Id
     * @param challengeFilters the list of challenge filters
     * @param leaderboardFilters the list of leaderboard filters
     * @param userSessionToken the session Token
     * @return the parameter for web socket request
     */
    public static Map<String, Object> getAtPlaySocketRequestData(final List<AtPlayDataCall> atPlayDataCalls,
                                                                 final String socketConnectionId, final Integer userId,
                                                                 final List<ChallengeFilter> challengeFilters,
                                                                 final List<LeaderBoardsFilter> leaderboardFilters,
                                                                 final String userSessionToken) {
        // Builds the AtPlay payload first, then wraps it for the socket with the overload below.
        return getAtPlaySocketRequestData(AtPlayHelper.getAtPlayRequestData(atPlayDataCalls, socketConnectionId,
                userId, challengeFilters, leaderboardFilters, userSessionToken));
    }


    /**
     * Builds the final parameter {@link Map} object for AtPlay requests over web socket connection.
     * @param atPlayRequestData the AtPlay request data, serialized as the event data
     * @return the parameter for web socket request
     */
    public static Map<String, Object> getAtPlaySocketRequestData(final Map<String, Object> atPlayRequestData) {
        Map<String, Object> socketRequestData = new HashMap<>();
        // EventData carries the payload as a JSON string, not a nested object, so the receiver
        // parses it a second time after the outer request.
        socketRequestData.put("EventData", JSON.serialize(atPlayRequestData));
        // EventType is always 22 for every AtPlay request built here.
        socketRequestData.put("EventType", 22);
        return socketRequestData;
    }
}
