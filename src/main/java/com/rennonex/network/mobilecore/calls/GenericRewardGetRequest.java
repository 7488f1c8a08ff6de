/*
 * Builds the GET for one generic reward, putting the ids into the URL path and query.
 */
package com.rennonex.network.mobilecore.calls;

public class GenericRewardGetRequest extends BasicGetRequest
{
    public GenericRewardGetRequest(long referenceId, int userId, long claimableBonusId)
    {
        super("GenericReward", null, null);
        // For referenceId 42, userId 7 and claimableBonusId 3, the URL becomes the base URL
        // followed by /42/7?claimableBonusId=3.
        setUrlString(String.format("%s/%d/%d?%s=%d",
            getUrlString(), referenceId, userId, "claimableBonusId", claimableBonusId));
        setExcludeLanguage(true);
    }
}
