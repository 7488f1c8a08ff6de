/*
 * Splits one parsed combined response into typed inner responses. The constructor reads the user
 * id, then goes through each AtPlayDataCall, finds its section in the parsed table by the call's
 * response key, and passes that section to the builder registered in RESPONSE_TABLE. Each result
 * is stored in innerResponses under its call, built with an empty second table and the OK code.
 */
package com.rennonex.network.mobilecore.types;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.network.mobilecore.MobileCoreResponseCodes;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.calls.ChallengeGamesDetailsGetResponse;
import com.rennonex.network.mobilecore.calls.ChallengeTasksDetailsGetResponse;
import com.rennonex.network.mobilecore.calls.ChallengesGetResponse;
import com.rennonex.network.mobilecore.calls.ChallengesV2GetResponse;
import com.rennonex.network.mobilecore.calls.LeaderboardGetResponse;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AtPlayResponse {
    public Integer userId;

    public Hashtable<AtPlayDataCall, IResponse> innerResponses;

    /**
     * Only calls listed here can produce inner responses; any other AtPlayDataCall value is
     * skipped by the constructor.
     */
    private static final Hashtable<AtPlayDataCall, ResponseBuilder> RESPONSE_TABLE = new Hashtable<AtPlayDataCall, ResponseBuilder>() {{
        put(AtPlayDataCall.Challenges, ChallengesGetResponse.builder);
        put(AtPlayDataCall.ChallengesV2, ChallengesV2GetResponse.builder);
        put(AtPlayDataCall.ChallengeTasksDetails, ChallengeTasksDetailsGetResponse.builder);
        put(AtPlayDataCall.ChallengeGamesDetails, ChallengeGamesDetailsGetResponse.builder);
        put(AtPlayDataCall.LeaderBoard, LeaderboardGetResponse.builder);
    }};

    public AtPlayResponse(Hashtable parsedResponse) {
        TypedHashtable typedHashtable = new TypedHashtable(parsedResponse);
        userId = typedHashtable.getIntegerIgnoreCase("userId", null);

        innerResponses = new Hashtable<>();
        for (AtPlayDataCall c : AtPlayDataCall.values()) {
            ResponseBuilder responseBuilder = RESPONSE_TABLE.get(c);
            String responseKey = c.getResponseKey();
            // With a null parsedResponse every call is skipped, so innerResponses stays empty
            // rather than null.
            if (responseBuilder == null || parsedResponse == null) {
                continue;
            }

            Object data = parsedResponse.get(responseKey);
            if (data == null) {
                continue;
            }

            Hashtable dataTable = null;
            // A map section is copied into a new Hashtable, and a list section is wrapped as a
            // Vector under the "__content__" key, so builders always receive a table; a section of
            // any other type is skipped.
            if (data instanceof Map) {
                dataTable = new Hashtable((Map) data);
            } else if (data instanceof List) {
                dataTable = new Hashtable();
                dataTable.put("__content__", new Vector((List) data));
            }

            if (dataTable == null) {
                continue;
            }

            innerResponses.put(c, responseBuilder.buildResponse(dataTable, new Hashtable(), MobileCoreResponseCodes.OK));
        }
    }
}
