package com.rennonex.network.mobilecore.calls;

public class FeaturedGamesGetRequest extends BasicGetRequest
{
    private static final String METHOD_FEATURED_GAMES = "FeaturedGames";
    
    private static final String PARAM_ACTIVE_AFTER = "activeAfter";
    private static final String PARAM_ACTIVE_BEFORE = "activeBefore";

    /**
     * Request constructor
     * @param locationApiVersion LOCATION Api version
     * @param activeAfterUTC return only featured games active after the given time (in UTC).
     * @param activeBeforeUTC return only featured games active before the given time (in UTC).
     */
    public FeaturedGamesGetRequest(String locationApiVersion, String activeAfterUTC, String activeBeforeUTC)
    {
        // A null or empty bound is sent as the literal text "null" instead of being omitted. Both
        // activeAfter and activeBefore are always present in the query.
        super(METHOD_FEATURED_GAMES, "", BasicGetRequest.getParamsString(new Object[]{
                "v", locationApiVersion,
                PARAM_ACTIVE_AFTER, activeAfterUTC == null || activeAfterUTC.length() <= 0 ? "null" : activeAfterUTC,
                PARAM_ACTIVE_BEFORE, activeBeforeUTC == null || activeBeforeUTC.length() <= 0 ? "null" : activeBeforeUTC}));
    }
}
