/*
 * Parses a JSON string into a typing flag and a nickname. On any failure it only logs, leaving
 * each field at its default (false or null) or at a value already set.
 */
package com.torvanor.iagent.webservice.iCHAT.model;

import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.Response;

import org.json.JSONObject;

public class ChangesStepMessage 
{
    public boolean typing;
    public String nickname;
    
    public ChangesStepMessage(String jsonData)
    {
        initializeData(jsonData);
    }
    
    public void initializeData(String jsonData)
    {
        JSONObject obj;
		try {
			obj = new JSONObject(jsonData);
            this.typing = Response.getPropertyBoolean("typing", obj);
            this.nickname = Response.getPropertyString("nickname", obj);
		} catch (Exception e) {
            Logger.log("Error Parsing JSON");
		}
    }
}
