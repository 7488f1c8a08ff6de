package com.torvanor.iagent.webservice.iHelp.protocol;

import com.torvanor.iagent.webservice.iHelp.model.AskQuestion;

/**
 * Callbacks for a request that loads an answer to a posted question; onError gets an ErrorCode or an HTTP status.
 */
public interface AskQuestionApiProtocol
{
    void onDataReady(AskQuestion result);
    void onError(int statusCode);
}
