/*
 * Reads an optional limits array and a currentLimit amount from a limits query reply, and converts
 * each array entry through LimitsResponse.getLimit.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

public class LimitsGetResponse extends LimitsResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new LimitsGetResponse(data, headers, status);
		}
	};
	public Vector limits;
	public Double currentLimit; 
	
	public LimitsGetResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);
		
		if(this.status.isOk()) 
		{
			// A missing array leaves limits null rather than empty.
			Vector limitArray = getVectorIgnoreCase("limits", null);
			if (null != limitArray)
			{
				int limitCount = limitArray.size();
				limits = new Vector();
				for(int i = 0; i < limitCount; ++i)
				{
					// An entry that is not a table becomes a null element here, because getLimit
					// returns null without flagging the status.
					limits.add(getLimit(limitArray.get(i)));
				}
			}
			
			currentLimit = getDoubleIgnoreCase("currentLimit", null);
		}
	}
}
