/*
 * Wraps the generic reward call and leaves all field parsing to GenericReward.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.GenericReward;

import java.util.Hashtable;

public class GenericRewardGetResponse extends BasicResponse
{
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
    {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode)
        {
            return new GenericRewardGetResponse(hashtable, headers, statusCode);
        }
    };

    /**
     * Null unless status reports ok; when set, it comes from GenericReward.createFromResponse,
     * which is given this response to read from.
     */
    public GenericReward genericReward;

    public GenericRewardGetResponse(Hashtable hashtable, Hashtable headers, int statusCode)
    {
        super(hashtable, headers, statusCode);

        if (status.isOk())
        {
            genericReward = GenericReward.createFromResponse(this);
        }
    }
}
