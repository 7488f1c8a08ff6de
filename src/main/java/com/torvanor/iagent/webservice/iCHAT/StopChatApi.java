/*
 * Asks the server to end a chat by posting an empty body to the chat's stop path. Because a null
 * handler is passed, no reply or error comes back.
 */
package com.torvanor.iagent.webservice.iCHAT;

import com.torvanor.iagent.webservice.http.ConnectionManager;

import java.util.HashMap;

public class StopChatApi
{
	
	public void start( String chatId, String chatToken )
	{
		String path = "chats/" + chatId + "/stop";
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put( "Accept", "application/json" );
		if( chatToken != null )
		{
			headers.put( "X-torvanor-iAGENT-chat-token", chatToken );
		}
		else
		{
			headers.put( "X-torvanor-iAGENT-chat-token", "" );
		}
		
		ConnectionManager.newConnection( ConnectionManager.ConnectionSate.ICHAT ).makePOSTRequest( path, "", headers, null );
	}
}
