package com.torvanor.iagent.webservice.iHelp.protocol;

import com.torvanor.iagent.webservice.iHelp.model.CONTEXT;

/**
 * Callbacks for a request that loads a context tree; onError gets an ErrorCode or an HTTP status.
 */
public interface CONTEXTApiProtocol
{
    void onDataReady(CONTEXT result);
    void onError(int statusCode);
}
