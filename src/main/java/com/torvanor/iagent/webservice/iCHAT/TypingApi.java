/*
 * Sends typing-start and typing-stop notices for a chat as empty-body POSTs to
 * chats/{chatId}/typing/start or stop. Both static methods build the same headers and send a null
 * token as an empty value. They pass a null handler, so the outcome is never reported.
 */
package com.torvanor.iagent.webservice.iCHAT;

import com.torvanor.iagent.webservice.http.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

public final class TypingApi {

    /**
     * Private, so the class is used only through its static calls.
     */
    private TypingApi() {
    }

    /**
     * path: "chats/{chat-id}/typing/start"
     */
    public static void start(final String _chatId, final String _chatToken) {
        final String path = (new StringBuilder()).append("chats").append("/").append(_chatId).append("/").append("typing").append("/").append("start") //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                    .toString();

        // Starts with capacity 0 and grows as the three headers are added.
        final Map<String, String> headerMap = new HashMap<String, String>(0);

        headerMap.put("Accept", "application/json");
        headerMap.put("Content-Type", "application/json");
		if( _chatToken != null )
		{
			headerMap.put( "X-torvanor-iAGENT-chat-token", _chatToken );
		}
		else
		{
			headerMap.put( "X-torvanor-iAGENT-chat-token", "" );
		}
        ConnectionManager.newConnection(ConnectionManager.ConnectionSate.ICHAT).makePOSTRequest(path, "", headerMap, null);
    }

    /**
     * path: "chats/{chat-id}/typing/stop"
     */
    public static void stop(final String _chatId, final String _chatToken) {
        // Built the same way as in start, differing only in the last segment. For example, chat
        // abc gives chats/abc/typing/stop.
        final String path = (new StringBuilder()).append("chats").append("/").append(_chatId).append("/").append("typing").append("/").append("stop") //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
            .toString();

        final Map<String, String> headerMap = new HashMap<String, String>(0);

        headerMap.put("Accept", "application/json");
        headerMap.put("Content-Type", "application/json");
		if( _chatToken != null )
		{
			headerMap.put( "X-torvanor-iAGENT-chat-token", _chatToken );
		}
		else
		{
			headerMap.put( "X-torvanor-iAGENT-chat-token", "" );
		}
        ConnectionManager.newConnection(ConnectionManager.ConnectionSate.ICHAT).makePOSTRequest(path, "", headerMap, null);
    }
}
