/*
 * Turns the cheat settings in AppCheatsModel into mock CRM responses. applyCheatedResponses maps
 * each cheated response to a CRM mock flag and builds its body through the three-argument
 * getResponse. It then switches the flag on or off and installs that body with its status code.
 * The three-argument getResponse picks a builder per flag, while the two-argument one hands off to
 * the library's stored mock responses, so a builder can fall back to it without looping.
 */
package com.ixledor.gta.app.models.helpers;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.rennonex.network.crm.Crm;
import com.rennonex.network.crm.debug.MockResponse;
import com.rennonex.network.crm.debug.MockResponses;

import java.util.Hashtable;

public class CrmMockResponses {

    public static void applyCheatedResponses(Crm crm, AppCheatsModel cheatsModel) {
        AppCheatsModel.CheatedResponse[] cheatedResponses = cheatsModel.getCheatedResponses();
        if(cheatedResponses != null) {
            for(AppCheatsModel.CheatedResponse cheatedResponse : cheatedResponses) {
                if(cheatedResponse != null) {
                    Crm.MockResponseFlags mockedResponseFlag = null;
                    // Crm entries keep this 400 and so mock a failing banner campaign call; only
                    // CrmBonus switches to 200.
                    int statusCode = 400; // unspecified error

                    switch(cheatedResponse) {
                        case Crm:
                            mockedResponseFlag = Crm.MockResponseFlags.BANNER_CAMPAIGN_V3;
                            break;
                        case CrmBonus:
                            mockedResponseFlag = Crm.MockResponseFlags.BONUS;
                            statusCode = 200; // ok
                            break;
                    }

                    if(mockedResponseFlag != null) {
                        MockResponse errorResponse = getResponse(mockedResponseFlag, statusCode, null);
                        // The flag follows the entry's enabled state, so a disabled cheat turns
                        // the mock off while its content is still set.
                        crm.enableMockResponseFlag(mockedResponseFlag, cheatedResponse.enabled);
                        // A null builder result is stored as empty content.
                        crm.setMockResponse(mockedResponseFlag, errorResponse != null ? errorResponse.content : "", statusCode);
                    }
                }
            }
        }
    }

    public static MockResponse getResponse(Crm.MockResponseFlags responseKey, Object meta) {
        return MockResponses.getResponse(responseKey,meta);
    }

    public static MockResponse getResponse(Crm.MockResponseFlags responseKey, int statusCode, Object meta) {
        switch(responseKey) {
            case BANNER_CAMPAIGN_V3:
                // Only a String meta is passed on as the body; any other meta counts as none.
                return getBannerCampaignGetResponse(statusCode, meta instanceof String ? (String) meta : null);
            case BONUS:
                return getBonusResponse(statusCode);
            default:
                return null;
        }
    }

    private static MockResponse getBonusResponse(int statusCode) {
        return new MockResponse("[{\n" +
                "\t\"campaign\": {\n" +
                "\t\t\"id\": 16034,\n" +
                "\t\t\"scheduledTime\": \"2021-09-12T22:00:00Z\",\n" +
                "\t\t\"endTime\": \"2022-09-13T18:00:00Z\"\n" +
                "\t},\n" +
                "\t\"actions\": [{\n" +
                "\t\t\"externalId\": null,\n" +
                "\t\t\"id\": 10241,\n" +
                "\t\t\"name\": \"dev-quest-filter\",\n" +
                "\t\t\"type\": \"QuestFilter\",\n" +
                "\t\t\"status\": \"Available\",\n" +
                "\t\t\"games\": [\n" +
                "\t\t\t11100,\n" +
                "\t\t\t149\n" +
                "\t\t]\n" +
                "\t}]\n" +
                "}]", new Hashtable<String,String>(), 200);
    }

    private static MockResponse getBannerCampaignGetResponse(int statusCode, String mockContent) {
        // Success without custom content falls back to the library's stored banner campaign
        // response. Anything else returns the given or an empty body with the given status, so a
        // 400 with null meta yields an empty 400.
        if(statusCode == 200 && mockContent == null) {
            return getResponse(Crm.MockResponseFlags.BANNER_CAMPAIGN_V3, null);
        } else {
            return new MockResponse(mockContent == null ? "" : mockContent,
                    new Hashtable<String, String>(), statusCode);
        }
    }

}
