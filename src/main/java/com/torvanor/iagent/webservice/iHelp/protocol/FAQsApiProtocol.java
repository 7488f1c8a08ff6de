package com.torvanor.iagent.webservice.iHelp.protocol;

import com.torvanor.iagent.webservice.iHelp.model.FAQs;

/**
 * Callbacks for a request that loads a list of FAQs; onError gets an ErrorCode or an HTTP status.
 */
public interface FAQsApiProtocol
{
    void onDataReady(FAQs result);
    void onError(int statusCode);
}
