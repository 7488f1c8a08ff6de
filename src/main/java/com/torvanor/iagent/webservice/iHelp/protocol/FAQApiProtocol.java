package com.torvanor.iagent.webservice.iHelp.protocol;

import com.torvanor.iagent.webservice.iHelp.model.FAQ;

/**
 * Callbacks for a request that loads one FAQ; onError gets an ErrorCode or an HTTP status.
 */
public interface FAQApiProtocol
{
    void onDataReady(FAQ result);
    void onError(int statusCode);
}
