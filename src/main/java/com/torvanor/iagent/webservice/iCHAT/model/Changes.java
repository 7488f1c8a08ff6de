/*
 * Turns a JSON array of chat change records into ChangeStep objects appended to changeSteps.
 * initializeData reads each object's fields in turn, and the list is never cleared, so repeated
 * calls keep adding steps.
 */
package com.torvanor.iagent.webservice.iCHAT.model;

import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Changes
{
    public final List<ChangeStep> changeSteps = new ArrayList<ChangeStep>();

    /**
     * A JSONException stops the loop and is only logged; steps parsed before the failing element
     * stay in the list, and the later elements are skipped.
     */
    public void initializeData(JSONArray array)
    {
        try
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject obj = array.getJSONObject(i);
                ChangeStep step = new ChangeStep();

                // "type" is read with the two-argument form, while every other field passes true.
                step.type = Response.getPropertyString("type", obj);
                step.chatId = Response.getPropertyString("chatId", obj, true);
                step.token = Response.getPropertyString("token", obj, true);
                step.chatstepType = Response.getPropertyInt("chatstepType", obj, true);
                step.timestamp = Response.getPropertyString("timestamp", obj, true);
                step.origin = Response.getPropertyString("origin", obj, true);
                step.nickname = Response.getPropertyString("nickname", obj, true);
                step.message = Response.getPropertyString("message", obj, true);
                step.data = Response.getPropertyString("data", obj, true);
                changeSteps.add(step);
            }
        }
        catch (JSONException e)
        {
            Logger.log("Error Parsing JSON");
        }

    }
}
