/*
 * Reads the consent bonus amount from the response, leaving it at 0 unless status reports ok.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class ConsentBonusGetResponse extends BasicResponse
{
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
    {
		@Override
		public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int code)
		{
			return new ConsentBonusGetResponse(hashtable, headers, code);
		}   
    };
    
    public int amount;

    public ConsentBonusGetResponse(Hashtable hashtable, Hashtable headers, int code)
    {
        super(hashtable, headers, code);
        // Makes the passed table the context that getInt reads Amount from.
        setContext(hashtable);
        
        amount = 0;
        if(status.isOk())
        {
            amount = getInt("Amount");
        }
    }
}
