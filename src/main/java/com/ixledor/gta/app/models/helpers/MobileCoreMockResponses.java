/*
 * Applies the debug cheats from AppCheatsModel to MobileCore as mock responses and builds their
 * bodies. applyCheatedResponses maps each cheated response to one or more MobileCore mock flags.
 * createAndSetMockResponse asks the three-argument getResponse for content, then enables or
 * disables the flag and stores the content and status on MobileCore. The three-argument
 * getResponse dispatches to per-flag builders, some of which fall back on success to the
 * two-argument getResponse. That overload reads the library's stored mock responses and is a
 * separate method, so the fallback does not recurse.
 */
package com.ixledor.gta.app.models.helpers;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.debug.MockResponse;
import com.rennonex.network.mobilecore.debug.MockResponses;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;
import java.util.Hashtable;

public class MobileCoreMockResponses {

    public static void applyCheatedResponses(MobileCore mobileCore, AppCheatsModel cheatsModel) {
        AppCheatsModel.CheatedResponse[] cheatedResponses = cheatsModel.getCheatedResponses();
        if(cheatedResponses != null) {
            for(AppCheatsModel.CheatedResponse cheatedResponse : cheatedResponses) {
                if(cheatedResponse != null) {
                    // Stays null for responses with no single flag, so the shared error step below
                    // is skipped for them.
                    MobileCore.MockResponseFlags mockedResponseFlag = null;

                    switch(cheatedResponse) {
                        case AppNews:
                            mockedResponseFlag = MobileCore.MockResponseFlags.TRANSLATIONS;
                            break;
                        case AtPlayData:
                            mockedResponseFlag = MobileCore.MockResponseFlags.AT_PLAY_DATA;
                            break;
                        case RacesGet:
                            mockedResponseFlag = MobileCore.MockResponseFlags.RACES;
                            break;
                        case LeaderboardNotification:
                            mockedResponseFlag = MobileCore.MockResponseFlags.USER_NOTIFICATION;
                            break;
                        case LeaderboardHaulOfHades:
                            // Mocks the race list, race score and user score together, all with
                            // status 200, and leaves the flag null so no error mock follows.
                            createAndSetMockResponse(mobileCore, cheatedResponse, MobileCore.MockResponseFlags.RACES, 200);
                            createAndSetMockResponse(mobileCore, cheatedResponse, MobileCore.MockResponseFlags.RACE_SCORE, 200);
                            createAndSetMockResponse(mobileCore, cheatedResponse, MobileCore.MockResponseFlags.USER_SCORE, 200);
                            break;
                        case GenericRewardClaim:
                            mockedResponseFlag = MobileCore.MockResponseFlags.GENERIC_REWARD_CLAIM;
                            break;
                    }

                    // Single-flag cheats are all mocked as failures; their error bodies come from
                    // the builders below.
                    if(mockedResponseFlag != null) {
                        createAndSetMockResponse(mobileCore, cheatedResponse, mockedResponseFlag, 400); // unspecified error
                    }
                }
            }
        }
    }

    private static void createAndSetMockResponse(MobileCore mobileCore, AppCheatsModel.CheatedResponse cheatedResponse, MobileCore.MockResponseFlags mockedResponseFlag, int statusCode) {
        // Builders only look at the status code; meta is always null here.
        MockResponse errorResponse = getResponse(mockedResponseFlag, statusCode, null);
        mobileCore.enableMockResponseFlag(mockedResponseFlag, cheatedResponse.enabled);
        // A flag with no builder, or a null result, is stored with empty content but still carries
        // the status code. For example, AT_PLAY_DATA has no builder, so its 400 mock has an empty
        // body.
        mobileCore.setMockResponse(mockedResponseFlag, errorResponse != null ? errorResponse.content : "", statusCode);
    }

    public static MockResponse getResponse(MobileCore.MockResponseFlags responseKey, Object meta) {
        return MockResponses.getResponse(responseKey,meta);
    }

    public static MockResponse getResponse(MobileCore.MockResponseFlags responseKey, int statusCode, Object meta) {
        switch(responseKey) {
            case APP_SETTINGS:
                return getAppSettingsGetResponse(statusCode);
            case GAMES:
                return getGamesResponse(statusCode);
            case TRANSLATIONS:
                return getTranslationsResponse(statusCode);
            case USER_NOTIFICATION:
                return getNotificationResponse(statusCode);
            case RACES:
                return getRacesResponse(statusCode);
            case RACE_SCORE:
                return getRaceScoreResponse(statusCode);
            case USER_SCORE:
                return getUserScoreResponse(statusCode);
            case GENERIC_REWARD_CLAIM:
                return getGenericRewardClaimResponse(statusCode);
            // Flags without a builder give null, which createAndSetMockResponse turns into empty
            // content.
            default:
                return null;
        }
    }

    private static MockResponse getGenericRewardClaimResponse(int statusCode) {
        // On 200 this reads the library's stored claim response; any other status gets an empty
        // JSON object body.
        if(statusCode == 200) {
            return MobileCoreMockResponses.getResponse(MobileCore.MockResponseFlags.GENERIC_REWARD_CLAIM, null);
        } else {
            return new MockResponse("{}",new Hashtable<String,String>(), statusCode);
        }
    }

    /**
     * Formats an epoch-milliseconds time with the pattern yyyy-MM-dd'T'HH:mm:ss followed by a
     * literal Z, as used for the race start and end times.
     */
    public static String constructDateAndTimeString(long timeStampMillis)
    {
        Date date = new Date( timeStampMillis );
        return DateTimeUtil.getFormattedDateAndTimeString( date, "yyyy-MM-dd'T'HH:mm:ss'Z'" );
    }

    private static MockResponse getNotificationResponse(int statusCode) {

        // Same split as the claim response: the stored library body on 200, an empty JSON object
        // otherwise.
        if(statusCode == 200) {
            return MobileCoreMockResponses.getResponse(MobileCore.MockResponseFlags.USER_NOTIFICATION, null);
        } else {
            return new MockResponse("{}",new Hashtable<String,String>(), statusCode);
        }
    }
    /**
     * Unlike the notification and claim builders, the failure body here is an empty string rather
     * than an empty JSON object.
     */
    private static MockResponse getGamesResponse(int statusCode) {
        if(statusCode == 200) {
            return MobileCoreMockResponses.getResponse(MobileCore.MockResponseFlags.GAMES, null);
        } else {
            return new MockResponse("",new Hashtable<String,String>(), statusCode);
        }
    }
    /**
     * Same pattern as getGamesResponse: the library body on 200, an empty string otherwise.
     */
    private static MockResponse getAppSettingsGetResponse(int statusCode) {
        if(statusCode == 200) {
            return MobileCoreMockResponses.getResponse(MobileCore.MockResponseFlags.APP_SETTINGS, null);
        } else {
            return new MockResponse("",new Hashtable<String,String>(), statusCode);
        }
    }
    /**
     * Also used for the AppNews cheat, whose 400 mock therefore has an empty body.
     */
    private static MockResponse getTranslationsResponse(int statusCode) {
        if(statusCode == 200) {
            return MobileCoreMockResponses.getResponse(MobileCore.MockResponseFlags.TRANSLATIONS, null);
        } else {
            return new MockResponse("",new Hashtable<String,String>(), statusCode);
        }
    }
    private static MockResponse getRacesResponse(int statusCode) {
        // The race is set relative to now, starting 45 000 ms later and ending 110 000 ms later,
        // so it lasts 65 s. For example, at 12:00:00 it starts at 12:00:45 and ends at 12:01:50.
        final long currentTime = new Date().getTime();
        final String startTimeStringDateAndTime = constructDateAndTimeString( currentTime + 45 * 1000 );
        final String endTimeStringDateAndTime = constructDateAndTimeString( currentTime + 110 * 1000);

        String mockContent = "[\n" +
                "  {\n" +
                "    \"id\": 9999,\n" +
                "    \"startTime\": \"" + startTimeStringDateAndTime + "\",\n" +
                "    \"endTime\": \"" + endTimeStringDateAndTime + "\",\n" +
                "    \"allGamesIncluded\": false,\n" +
                "    \"raceType\": \"STANDARD_RACE\",\n" +
                "    \"rewardFunMoney1\": 3,\n" +
                "    \"rewardFunMoney2\": 2,\n" +
                "    \"rewardFunMoney3\": 1,\n" +
                "    \"rewardFreespins1\": null,\n" +
                "    \"rewardFreespins2\": null,\n" +
                "    \"rewardFreespins3\": null,\n" +
                "    \"rewardFreespinsGameId1\": null,\n" +
                "    \"rewardFreespinsGameId2\": null,\n" +
                "    \"rewardFreespinsGameId3\": null,\n" +
                "    \"games\": [\n" +
                "      1225\n" +
                "    ]\n" +
                "  }]";

        // The body is the same for every status and only the status code varies, so the RacesGet
        // cheat delivers this race list with a 400.
        return new MockResponse(mockContent, new Hashtable<String,String>(), statusCode);
    }

    private static MockResponse getRaceScoreResponse(int statusCode) {
        // This calls the two-argument overload, so the status code travels as its meta object
        // rather than as a status.
        return MockResponses.getResponse(MobileCore.MockResponseFlags.RACE_SCORE, statusCode);
    }
    private static MockResponse getUserScoreResponse(int statusCode) {
        // Fixed user score body, returned unchanged with whatever status is passed.
        String mockContent = "{\n" +
                "  \"userId\": 1,\n" +
                "  \"raceId\": 3,\n" +
                "  \"score\": 43,\n" +
                "  \"userName\": \"N/A\",\n" +
                "  \"rank\": 1234567,\n" +
                "  \"userIdBefore\": 0,\n" +
                "  \"userIdAfter\": 0,\n" +
                "  \"userScoreBefore\": 6543,\n" +
                "  \"userScoreAfter\": 456789,\n" +
                "  \"userNameBefore\": \"Samp****er Alpha\",\n" +
                "  \"userNameAfter\": \"Sample Player Beta\"\n" +
                "}";
        return new MockResponse(mockContent, new Hashtable<String,String>(), statusCode);
    }
}
