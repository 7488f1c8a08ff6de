/*
 * Builds the consent bonus GET request, sending the API version and the player level and leaving
 * out the language.
 */
package com.rennonex.network.mobilecore.calls;

public class ConsentBonusGetRequest extends BasicGetRequest
{
    public ConsentBonusGetRequest(String locationApiVersion, int fpsLevel)
    {
        super("Social/GetConsentBonus", null, BasicGetRequest.getParamsString(new Object[]{
                "v", locationApiVersion,
                "playerLevel", fpsLevel}));
        setExcludeLanguage(true);
    }
}
