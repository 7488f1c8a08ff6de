/*
 * Maps the claim call's ResponseType to a ClaimResult, comparing without regard to case.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.ClaimResult;

import java.util.Hashtable;

public class GenericRewardClaimPostResponse extends BasicResponse
{
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
    {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode)
        {
            return new GenericRewardClaimPostResponse(hashtable, headers, statusCode);
        }
    };

    /**
     * Stays ERROR when status is not ok, when ResponseType is missing, or when it holds any value
     * other than Success or AlreadyClaimed.
     */
    public ClaimResult result = ClaimResult.ERROR;

    /**
     * Private, so instances come only from builder.
     */
    private GenericRewardClaimPostResponse(Hashtable hashtable, Hashtable headers, int statusCode)
    {
        super(hashtable, headers, statusCode);

        if (status.isOk())
        {
            String responseType = getStringIgnoreCase("ResponseType", null);
            // Calling equalsIgnoreCase on the literal means a null responseType simply compares
            // false.
            if("Success".equalsIgnoreCase(responseType))
            {
                result = ClaimResult.SUCCESS;
            }
            else if("AlreadyClaimed".equalsIgnoreCase(responseType))
            {
                result = ClaimResult.ALREADY_CLAIMED;
            }
        }
    }
}
