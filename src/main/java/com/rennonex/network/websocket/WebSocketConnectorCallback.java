/*
 * Turns connector events into listener events and parses each message into an IWebSocketMessage.
 * State changes pass straight through when a listener is set. onMessage logs the payload, then
 * obtains a Hashtable by JSON-deserializing a String or by taking a Hashtable as it is. It hands
 * that Hashtable to the parser and passes the parser's result to the listener.
 */
package com.rennonex.network.websocket;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.network.websocket.IWebSocketMessageParser;
import com.rennonex.app.core.util.JSON;

import java.util.Hashtable;

public class WebSocketConnectorCallback implements IWebSocketConnectorCallback
{
    private static LogFlags LOG = Debug.getLogFlags("WEBSOCKET");
    /**
     * Longest message text written to the log; a 3000-character message logs only its first 2048
     * characters.
     */
    private static final int MAX_LOG_LENGTH = 2048;
    private final IWebSocketMessageParser _parser;
    private final IWebSocketListener _listener;


    public WebSocketConnectorCallback(IWebSocketMessageParser parser, IWebSocketListener listener)
    {
        _listener = listener;
        _parser = parser;
    }

    @Override
    public void onConnected()
    {
        if(_listener != null)
        {
            _listener.onConnected();
        }
    }

    @Override
    public void onError(String message)
    {
        if(_listener != null)
        {
            _listener.onError(message);
        }
    }

    @Override
    public void onDisconnected()
    {
        if(_listener != null)
        {
            _listener.onDisconnected();
        }
    }


    @Override
    public void onMessage(Object message)
    {
        // Logging happens even without a listener.
        logReceivedMessage(message.toString());

        if(_listener != null)
        {
            Hashtable msg = null;

            if ( message instanceof  String ) {
                msg = deserialize((String) message);
            } else if ( message instanceof  Hashtable ) {
                msg = (Hashtable) message;
            }

            // Payloads that are neither a String nor a Hashtable, and Strings that don't
            // deserialize to one, are dropped here. A null result from the parser, as
            // NrgsWebSocketMessageParser gives for an unknown type, still goes to the listener.
            if(msg != null)
            {
                _listener.onMessage(_parser.parse(msg));
            }
        }
    }


    private void logReceivedMessage(String message)
    {
        LOG.i("=== WebSocket message =========================================================================");

        if(message == null) {
            LOG.i("null");
        }
        else if(message.length() > MAX_LOG_LENGTH)
        {
            LOG.i(message.substring(0, MAX_LOG_LENGTH));
        }
        else
        {
            LOG.i(message);
        }
    }


    private Hashtable deserialize(String message)
    {
        Hashtable msg = null;

        // Any result that is not a Hashtable is logged and yields null.
        Object json = JSON.deserializeObject(message);
        if(json instanceof Hashtable)
        {
            msg = (Hashtable)json;
        }
        else
        {
            LOG.i("JSON deserialization failed for: " + message);
        }

        return msg;
    }
}
