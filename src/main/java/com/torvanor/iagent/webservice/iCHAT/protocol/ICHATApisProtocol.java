/*
 * Callbacks for chat web calls: overloads of onDataReady carry a StartNewChat, a batch of changes,
 * a status code or nothing, and onError carries a status code.
 */
package com.torvanor.iagent.webservice.iCHAT.protocol;

import com.torvanor.iagent.webservice.iCHAT.model.Changes;
import com.torvanor.iagent.webservice.iCHAT.model.StartNewChat;

public interface ICHATApisProtocol
{
    void onDataReady(StartNewChat result);
    void onDataReady(Changes changes);
    void onDataReady(int statusCode);
    void onError(int statusCode);
	void onDataReady();
}
