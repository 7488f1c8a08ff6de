package com.torvanor.iagent.webservice.iHelp.protocol;

import com.torvanor.iagent.webservice.iHelp.model.Ask;

/**
 * Callbacks for a request that loads a single answer; onError gets an ErrorCode or an HTTP status.
 */
public interface AskApiProtocol
{
    void onDataReady(Ask result);
    void onError(int statusCode);
}
