/*
 * Fetches the pending changes of one chat and returns them to an ICHATApisProtocol delegate. start
 * sends a GET whose reply Message reaches handler and then onDataLoaded, which parses the body and
 * calls either onDataReady or onError exactly once per reply.
 */
package com.torvanor.iagent.webservice.iCHAT;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iCHAT.model.Changes;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATApisProtocol;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetChatChangesApi
{
	private final ICHATApisProtocol delegate;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so
	 * replies are handled on that thread.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			super.handleMessage( msg );
			onDataLoaded( msg );
			}
	};
	
	GetChatChangesApi( ICHATApisProtocol delegate )
	{
		this.delegate = delegate;
	}
	
	public void start( String chatId, String chatToken )
	{
		String path = "chats/" + chatId + "/changes";
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put( "Accept", "application/json" );
		// A null token is still sent, as an empty header value.
		if( chatToken != null )
		{
			headers.put( "X-torvanor-iAGENT-chat-token", chatToken );
		}
		else
		{
			headers.put( "X-torvanor-iAGENT-chat-token", "" );
		}
		
		ConnectionManager.newConnection( ConnectionManager.ConnectionSate.ICHAT ).makeGETRequest( path, headers, handler );
	}
	
	private void onDataLoaded( Message msg )
	{
		if( msg.arg1 == ErrorCode.NO_ERROR )
		{
			// Assumes msg.obj holds the reply body as a String.
			final Changes result = parse( (String) msg.obj );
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
	
	private static Changes parse( String data )
	{
		Changes studyNodeChange = new Changes();
		// An empty body returns a Changes on which initializeData was never called, so the
		// delegate still gets onDataReady rather than an error.
		if( data.isEmpty() )
		{
			return studyNodeChange;
		}
		try
		{
			JSONObject jsonObject = new JSONObject( data );
			JSONArray array = Response.getPropertyArray( "changes", jsonObject );
			studyNodeChange.initializeData( array );
			return studyNodeChange;
		}
		catch( JSONException e )
		{
		}
		// Reached after a JSONException, which onDataLoaded reports as PARSING_ERROR.
		return null;
	}
	
}
