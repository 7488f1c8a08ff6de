/*
 * Builds the POST that claims a generic reward, sending the reference id, user id and device
 * environment as key-value pairs, without the language.
 */
package com.rennonex.network.mobilecore.calls;

public class GenericRewardClaimPostRequest extends BasicPostRequest
{
    public GenericRewardClaimPostRequest(long referenceId, int userId, String deviceEnvironment)
    {
        super("GenericReward/Claim", null, new Object[]
        {
            "ReferenceId", referenceId,
            "userId", userId,
            "DeviceEnvironment", deviceEnvironment
        });
        setExcludeLanguage(true);
    }
}
