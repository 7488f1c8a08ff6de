/*
 * Reports a named event with its parameters to iHelp as a POST whose data travels in the query
 * string, with a null body. start assembles the URL and hands it to ConnectionManager with this
 * object's handler. onDataLoaded tells the delegate only whether the call succeeded.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ConnectionManager.ConnectionSate;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.iMail.protocol.ApiProtocol;

import java.util.HashMap;
import java.util.Map;

public class EventsApi
{
    private final ApiProtocol delegate;
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public EventsApi(ApiProtocol delegate)
    {
        this.delegate = delegate;
    }

    public void start(String eventName, HashMap<String,String> parameters)
    {
        String command = "events/"+eventName+"?";

        // Each key and value is escaped with Uri.encode and followed by "&". For example,
        // eventName "open" with {screen: "main menu"} gives "events/open?screen=main%20menu&". The
        // order follows HashMap iteration, so parameter order is not fixed.
        for(Map.Entry<String,String> entry: parameters.entrySet())
        {
            command+= Uri.encode(entry.getKey())+"="+Uri.encode(entry.getValue())+"&";
        }

        Logger.log(command);

        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("Content-Type", "application/json");
        httpHeader.put("Content-Transfer-Encoding", "gzip");

        // The agent parameter is appended after the collected parameters.
        ConnectionManager.newConnection(ConnectionSate.IHELP).makePOSTRequest(command+"&" + Configuration.getAgentParameter(), null,
                httpHeader, handler);
    }

    private void onDataLoaded(Message msg)
    {
        if (msg.arg1 == ErrorCode.NO_ERROR)
        {
            delegate.onDataReady();
        }
        else
        {
            delegate.onError(msg.arg1);
        }
    }
}
