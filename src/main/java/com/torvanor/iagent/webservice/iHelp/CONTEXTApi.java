/*
 * Loads a context by path from iHelp with a GET and builds a tree of CONTEXT objects from the
 * nested JSON. start requests "contexts/<path>" with the agent parameter. The handler passes the
 * reply to onDataLoaded, which parses it and hands the root to the delegate, or reports
 * PARSING_ERROR or the transport code. Parsing walks the "subcontexts" arrays recursively, one
 * level per call.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ConnectionManager.ConnectionSate;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.CONTEXT;
import com.torvanor.iagent.webservice.iHelp.protocol.CONTEXTApiProtocol;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CONTEXTApi 
{
    private final CONTEXTApiProtocol delegate;
    /**
     * Binds to the Looper of the constructing thread, where onDataLoaded then runs.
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
    
    public CONTEXTApi(CONTEXTApiProtocol delegate)
    {
        this.delegate = delegate;
    }
    
    /**
     * The path is inserted as given, so "billing" gives "contexts/billing?" followed by the agent
     * parameter.
     */
    public void start(final String path) 
    {
    	final String command = "contexts/" + path + "?" + Configuration.getAgentParameter();
    	
        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("Content-Transfer-Encoding", "gzip");
    	
    	ConnectionManager.newConnection(ConnectionSate.IHELP).makeGETRequest(command, httpHeader, handler);
    }

    private void onDataLoaded(Message msg)
    {
        if (msg.arg1 == ErrorCode.NO_ERROR)
        {
        	String jsonResponse = (String)msg.obj;
        	CONTEXT context = parse(jsonResponse);
        	
        	if(context!=null)
        	{
        		delegate.onDataReady(context);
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
     * Returns null when the body is not a JSON object or when the root node fails to parse.
     */
    private static CONTEXT parse(String jsonData)
    {
        JSONObject json = Response.parse(jsonData);
        if (json != null)
        {
        	return parse(json);
        }
        else
        {
            return null;
        }
    }
	
	/**
	 * Any JSONException in a node makes that node null. A missing "subcontexts" key throws in
	 * getJSONArray, so even a leaf must carry an empty array.
	 */
	private static CONTEXT parse(JSONObject jsonObject)
	{
        try
        {
            CONTEXT context = new CONTEXT();
            
            context.contextName = Response.getPropertyString("contextname", jsonObject);
            context.displayName = Response.getPropertyString("displayname", jsonObject, true);

            JSONArray subcontexts = jsonObject.getJSONArray("subcontexts");

            context.subContexts = new ArrayList<CONTEXT>();

            for (int i = 0; i < subcontexts.length(); i++) 
            {
                JSONObject subcontextjson = subcontexts.getJSONObject(i);
                // The recursive call catches its own errors, so a malformed child is added as a
                // null entry while the parent still succeeds.
                context.subContexts.add(parse(subcontextjson));
            }

            return context;
        }
        catch (JSONException e)
        {
            return null;
        }
    }
}
