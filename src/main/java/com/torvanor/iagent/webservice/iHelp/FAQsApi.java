/*
 * Searches FAQs on iHelp by order, limit, context and search text, and delivers the list to the
 * delegate. start builds the query string and issues the GET with this object's handler.
 * onDataLoaded parses the JSON array body, reusing FAQApi.parse for each element. It then calls
 * onDataReady, onError with PARSING_ERROR, or onError with the transport code.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ConnectionManager.ConnectionSate;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.FAQ;
import com.torvanor.iagent.webservice.iHelp.model.FAQs;
import com.torvanor.iagent.webservice.iHelp.protocol.FAQsApiProtocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQsApi 
{
    private final FAQsApiProtocol delegate;
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };
    
    public FAQsApi(FAQsApiProtocol delegate)
    {
        this.delegate = delegate;
    }
    
    /**
     * order and limit are appended as given. context and search go through URLEncoder, which turns
     * a space into "+", so context "My Help" appears as "context=My+Help".
     */
    public void start(String order, String limit, String context, String search) 
    {
    	String command = "faqs?order=" + order;

        try
        {
            command += "&limit=" + limit;

            command += "&context=" + URLEncoder.encode(context, "utf-8");

            command += "&search=" + URLEncoder.encode(search, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // utf-8 is always supported
        }

        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("Content-Transfer-Encoding", "gzip");
    	
    	// The agent parameter is joined with "&" after the search term.
    	ConnectionManager.newConnection(ConnectionSate.IHELP).makeGETRequest(command + "&"
                + Configuration.getAgentParameter(), httpHeader, handler);
    }

    private void onDataLoaded(Message msg)
    {
        if (msg.arg1 == ErrorCode.NO_ERROR)
        {
        	String jsonResponse = (String)msg.obj;
            FAQs faqs = parse(jsonResponse);
            
            if(faqs != null)
            {
                delegate.onDataReady(faqs);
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
     * Returns null when the body is not a JSON array.
     */
    private static FAQs parse(String jsonData)
    {
        JSONArray json = Response.parseAsArray(jsonData);
        FAQs faqs = new FAQs();
        
        if (json != null)
        {
        	for (int i = 0; i < json.length(); i++) 
			{
				// One element that is not a JSON object discards the whole list, because returning
				// null here makes onDataLoaded report PARSING_ERROR. Each element that does get
				// through is a non-null object, so FAQApi.parse never returns null here.
				try {
					
					JSONObject object = json.getJSONObject(i);
					FAQ faq = FAQApi.parse(object);
					faqs.faqs.add(faq);
					
				} catch (JSONException e) {
					return null;
				}
			}
        	
        	return faqs;
        }
        else
        {
            return null;
        }
    }
}
