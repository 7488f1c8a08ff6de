package com.torvanor.iagent.webservice.iMail.protocol;

/**
 * Callbacks for a request whose reply carries no data; onError gets an ErrorCode or an HTTP status.
 */
public interface ApiProtocol
{
    void onDataReady();
    void onError(int statusCode);
}
