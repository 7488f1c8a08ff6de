/*
 * Posts a question as JSON to the iHelp ask endpoint and delivers the parsed answer, standard
 * question and FAQ list to the delegate. start sends the body through ConnectionManager with this
 * object's handler, and the reply Message reaches onDataLoaded. There, transport errors go on
 * unchanged, an unparseable body becomes PARSING_ERROR, and otherwise onDataReady receives the
 * result.
 */
package com.torvanor.iagent.webservice.iHelp;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ConnectionManager.ConnectionSate;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.http.Response;
import com.torvanor.iagent.webservice.iHelp.model.AskQuestion;
import com.torvanor.iagent.webservice.iHelp.protocol.AskQuestionApiProtocol;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskQuestionApi 
{

    private final AskQuestionApiProtocol delegate;
    /**
     * Binds to the Looper of the thread that constructs this object, so replies are handled on
     * that thread.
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

    public AskQuestionApi(AskQuestionApiProtocol delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Returns null only when the body is not a JSON object. A missing or malformed "faqs" array is
     * logged, and the answer is still returned with whatever entries were added before the
     * failure.
     */
    private static AskQuestion parse(String jsonData)
    {
        JSONObject json = Response.parse(jsonData);
        AskQuestion ask = new AskQuestion();

        if (json != null)
        {
            ask.emotion = Response.getPropertyString("emotion", json);
            ask.response = Response.getPropertyString("response", json);
            ask.standardQuestion = Response.getPropertyString("standardQuestion", json);

            try
            {
                JSONArray questions = Response.getPropertyArray("faqs",json);
                // Each element is read as a string, so ["Reset password?","Change email?"] adds
                // two entries in that order.
                for(int i = 0; i < questions.length(); i++)
                {
                    ask.faqs.add(questions.getString(i));
                }
            } catch (Exception e)
            {
                Logger.log("Wrong Json Format");
            }

            return ask;
        }
        else
        {
            return null;
        }
    }

    private void onDataLoaded(Message msg)
    {
        if (msg.arg1 == ErrorCode.NO_ERROR)
        {
            String jsonResponse = (String)msg.obj;
            AskQuestion ask = parse(jsonResponse);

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
     * The body comes from a one-entry map, so the question "hello" is sent as {"text":"hello"}.
     */
    public void start(String question)
    {
        final String command = "ask/?" + Configuration.getAgentParameter();

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("text",question);

        HashMap<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put("Content-Type", "application/json");
        httpHeader.put("Content-Transfer-Encoding", "gzip");

        ConnectionManager.newConnection(ConnectionSate.IHELP).makePOSTRequest(command, new JSONObject(params).toString(),
                httpHeader, handler);
    }
}
