/*
 * Fetches one FAQ by id from iHelp with a GET and delivers the parsed question, metadata and
 * answers to the delegate. start requests "faqs/<id>", and the handler routes the reply to
 * onDataLoaded. That method maps a transport error, a parse failure (PARSING_ERROR) or a parsed
 * FAQ to the matching delegate call. The static parse(JSONObject) is package-visible, and FAQsApi
 * also uses it for each list entry.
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
import com.torvanor.iagent.webservice.iHelp.protocol.FAQApiProtocol;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAQApi 
{
    private final FAQApiProtocol delegate;
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };
    
    public FAQApi(FAQApiProtocol delegate)
    {
        this.delegate = delegate;
    }
    
    public void start(final String id) 
    {
    	final String command = "faqs/" + id + "?" + Configuration.getAgentParameter();
    	
        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("Content-Transfer-Encoding", "gzip");
    	
    	ConnectionManager.newConnection(ConnectionSate.IHELP).makeGETRequest(command, httpHeader, handler);
    }

    private void onDataLoaded(Message msg)
    {
        if (msg.arg1 == ErrorCode.NO_ERROR)
        {
        	String jsonResponse = (String)msg.obj;
        	FAQ faq = parse(jsonResponse);
        	
        	if(faq != null)
        	{
        		delegate.onDataReady(faq);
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
     * Passes the Response.parse result straight on, so a body that is not a JSON object arrives as
     * null and yields null.
     */
    private FAQ parse(String jsonData)
    {
        JSONObject json = Response.parse(jsonData);
        return parse(json);
    }
	
	/**
	 * Returns null only for a null object; for any other input it returns an FAQ.
	 */
	static FAQ parse(JSONObject jsonObject)
	{
		FAQ faq = new FAQ();
		
		if (jsonObject != null)
        {
			faq.id = Response.getPropertyString("id", jsonObject);
			faq.question = Response.getPropertyString("question", jsonObject);
			faq.context = Response.getPropertyString("context", jsonObject);
			faq.name = Response.getPropertyString("name", jsonObject);
			faq.priority = Response.getPropertyString("priority", jsonObject);

            // A missing or malformed "answers" array prints a stack trace and keeps any answers
            // added before the failure, and the FAQ is still returned.
            try
            {
                JSONArray answers = Response.getPropertyArray("answers",jsonObject);
                for(int i = 0; i < answers.length(); i++)
                {
                    faq.answers.add(answers.getString(i));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return faq;
        }
        else
        {
            return null;
        }
    }
}
