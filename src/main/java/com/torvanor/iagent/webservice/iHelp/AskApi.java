/*
 * Fetches an iHelp "ask" reply with a GET and hands the parsed emotion and response to the
 * delegate. start builds the request and passes this object's handler to ConnectionManager. The
 * reply comes back as a Message to handleMessage, which routes it through onDataLoaded. That
 * method passes a transport error code on unchanged, turns an unparseable body into PARSING_ERROR,
 * and otherwise delivers the Ask.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ConnectionManager.ConnectionSate;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.Ask;
import com.torvanor.iagent.webservice.iHelp.protocol.AskApiProtocol;

import java.util.HashMap;

import org.json.JSONObject;

public class AskApi 
{
    private final AskApiProtocol delegate;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this AskApi; that thread needs a Looper, and replies are handled on it.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };
    
    public AskApi(AskApiProtocol delegate)
    {
        this.delegate = delegate;
    }
    
    public void start() 
    {
    	final String command = "ask?" + Configuration.getAgentParameter();
        
        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("Content-Transfer-Encoding", "gzip");
    	
    	ConnectionManager.newConnection(ConnectionSate.IHELP).makeGETRequest(command, httpHeader, handler);
    }

    /**
     * Reads the status from arg1 and, on success, takes the body from obj as a String.
     */
    private void onDataLoaded(Message msg)
    {
        if (msg.arg1 == ErrorCode.NO_ERROR)
        {
        	String jsonResponse = (String)msg.obj;
        	Ask ask = parse(jsonResponse);
        	
        	if(ask!=null)
        	{
        		delegate.onDataReady(ask);
        	}
        	else
            {
                this.delegate.onError(ErrorCode.PARSING_ERROR);
            }
        }
        else
        {
        	this.delegate.onError(msg.arg1);
        }
    }

    /**
     * Returns null only when Response.parse yields null, which onDataLoaded reports as
     * PARSING_ERROR.
     */
    private static Ask parse(String jsonData)
    {
        JSONObject json = Response.parse(jsonData);
        Ask ask = new Ask();
        
        if (json != null)
        {
            ask.emotion = Response.getPropertyString("emotion", json);
            ask.response = Response.getPropertyString("response", json);
            return ask;
        }
        else
        {
            return null;
        }
    }
}
