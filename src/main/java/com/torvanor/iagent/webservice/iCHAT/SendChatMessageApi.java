/*
 * Posts one chat message and reports only failures to the ICHATApisProtocol delegate. start sends
 * a JSON body, and the reply reaches onDataLoaded through a wrapper handler. A successful send
 * produces no callback.
 */
package com.torvanor.iagent.webservice.iCHAT;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATApisProtocol;

import java.util.HashMap;

import org.json.JSONObject;

public class SendChatMessageApi
{
	
    final ICHATApisProtocol delegate;
    /**
     * Built with the no-argument constructor, so this object must be created on a thread that has
     * a Looper.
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

    public SendChatMessageApi( ICHATApisProtocol delegate )
    {
        this.delegate = delegate;
    }

    public void start( String chatId, String chatToken, String message )
    {
        String path = "chats/" + chatId + "/messages";

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put( "Accept", "application/json" );
        headers.put( "Content-Type", "application/json" );
		if( chatToken != null )
		{
			headers.put( "X-torvanor-iAGENT-chat-token", chatToken );
		}
		else
		{
			headers.put( "X-torvanor-iAGENT-chat-token", "" );
		}
        try
        {
            JSONObject obj = new JSONObject();
            obj.put( "message", message );
            // Every message carries the same request id, 1.
            obj.put( "reqid", 1 );

            // The wrapper calls handler.handleMessage directly, so onDataLoaded runs in the
            // wrapper's own dispatch.
            ConnectionManager.newConnection( ConnectionManager.ConnectionSate.ICHAT ).makePOSTRequest( path, obj.toString(), headers, new Handler()
            {
                @Override
                public void handleMessage( Message msg )
                {
                    handler.handleMessage( msg );
                }
            } );
        }
        catch( Exception e )
        {
            // An exception while building or sending the request is only printed, so the delegate
            // gets no error in that case.
            e.printStackTrace();
        }
    }

    private void onDataLoaded( Message msg )
    {
        // Any non-zero arg1 counts as an error code.
        if( msg.arg1 != 0 )
        {
            delegate.onError( msg.arg1 );
        }
    }
}
