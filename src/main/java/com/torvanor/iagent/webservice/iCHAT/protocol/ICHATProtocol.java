/*
 * Callbacks through which chat code updates the screen: messages, the typing indicator, errors,
 * and chat start and end.
 */
package com.torvanor.iagent.webservice.iCHAT.protocol;

public interface ICHATProtocol
{
    void addInfoMsg(String msg);
    void addReceivedMsg(String msg, long timestamp);
    void addTypingMsg();
    void removeTypingMsg();
    void showError(int statusCode);
    void chatInitialized();
    void chatEnded();
}
