/*
 * Opens a new chat by posting the start parameters to chats and returns the assigned chatId and
 * token as a StartNewChat. The reply Message goes to handler and then onDataLoaded, which parses
 * it and calls either onDataReady or onError exactly once.
 */
package com.torvanor.iagent.webservice.iCHAT;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iCHAT.model.StartNewChat;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATApisProtocol;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StartNewChatApi
{
	
	private final ICHATApisProtocol delegate;
	
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg );
			onDataLoaded( msg );
		}
	};
	
	StartNewChatApi( ICHATApisProtocol delegate )
	{
		this.delegate = delegate;
	}
	
	public void start( JSONObject data )
	{
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put( "Content-Transfer-Encoding", "gzip" );
		headers.put( "Content-Type", "application/json" );
		
		// The caller's JSONObject is sent as the body exactly as serialised; this class adds only
		// the headers.
		ConnectionManager.newConnection( ConnectionManager.ConnectionSate.ICHAT ).makePOSTRequest( "chats", data.toString(), headers, handler );
	}
	
	private void onDataLoaded( Message msg )
	{
		if( msg.arg1 == ErrorCode.NO_ERROR )
		{
			final StartNewChat result = parse( (String) msg.obj );
			// A null parse result becomes PARSING_ERROR, so the delegate never receives a null
			// StartNewChat.
			if( result != null )
			{
				delegate.onDataReady( result );
				return;
			}
			delegate.onError( ErrorCode.PARSING_ERROR );
		}
		else
		{
			delegate.onError( msg.arg1 );
		}
	}
	
	/**
	 * Assumes msg.obj holds the reply body as a String. A JSONException while reading it makes
	 * this return null.
	 */
	private static StartNewChat parse( final String data )
	{
		try
		{
			JSONObject jsonObject = new JSONObject( data );
			StartNewChat studyNodeChange = new StartNewChat();
			studyNodeChange.chatId = Response.getPropertyString( "chatId", jsonObject );
			studyNodeChange.token = Response.getPropertyString( "token", jsonObject );
			return studyNodeChange;
		}
		catch( JSONException e )
		{
		}
		return null;
	}
	
}
