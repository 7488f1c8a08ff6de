/*
 * Posts an evaluation (type flag, question number, score and comment) to iHelp and tells the
 * delegate only whether it succeeded. start sends the JSON body through ConnectionManager with
 * this object's handler. onDataLoaded reads the status from the reply Message, and the response
 * body is never read.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ConnectionManager.ConnectionSate;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.iMail.protocol.ApiProtocol;

import java.util.HashMap;

import org.json.JSONObject;

public class EvaluateApi 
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
    
    public EvaluateApi(ApiProtocol delegate)
    {
        this.delegate = delegate;
    }
    
    public void start(boolean type, String questionNumber, int evaluation, String comment)
    {
    	final String command = "evaluate?" + Configuration.getAgentParameter();

        // Every value is sent as a string: type true and evaluation 4 become "true" and "4" in the
        // JSON body.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("type",type+"");
        params.put("questionNumber",questionNumber);
        params.put("evaluation",evaluation+"");
        params.put("comment",comment);

        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("Content-Type", "application/json");
        httpHeader.put("Content-Transfer-Encoding", "gzip");
        
        ConnectionManager.newConnection(ConnectionSate.IHELP).makePOSTRequest(command, new JSONObject(params).toString(), 
        		httpHeader, handler);
    }

    /**
     * NO_ERROR leads to the no-argument onDataReady; any other arg1 goes to onError unchanged.
     */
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
