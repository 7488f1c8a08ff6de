/*
 * Parses either a currency list into currencies or a single currency into currencyInfo. The
 * "currencies" key is checked first and "currency" second; with neither present, the status
 * becomes DESERIALIZATION_ERROR. Each entry is converted by ResponseHelper.getCurrencyInfo, which
 * is given this response.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.CurrencyInfo;

import java.util.Hashtable;
import java.util.Vector;

public class CurrenciesResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new CurrenciesResponse(hashtable, headers, statusCode);
        }
    };

    @SuppressWarnings({ "rawtypes", "unchecked" })
	public CurrenciesResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);
        
    	if (status.isOk()) {
    		if (! isNullIgnoreCase("currencies")) {
    			currencies = new Vector<CurrencyInfo>();
    			Vector currencyList= getVectorIgnoreCase("currencies", new Vector());
    			// The loop stops at the first entry that turns the status not OK; entries already
    			// added stay in the list, and null results are skipped.
    			for (int i=0; i<currencyList.size() && status.isOk(); i++) {
    				CurrencyInfo ci = ResponseHelper.getCurrencyInfo(this, currencyList.get(i));
    				if (ci != null && status.isOk())
    					currencies.add(ci);
    			}
    		}
     		else 
        		if(! isNullIgnoreCase("currency"))
           			currencyInfo = ResponseHelper.getCurrencyInfo(this, getHashtableIgnoreCase("currency", null));
     		else status.update(DESERIALIZATION_ERROR);
    	}
    }
    
    /**
     * Only one of currencyInfo and currencies is filled for a given response; the other stays
     * null.
     */
    public CurrencyInfo currencyInfo;
    @SuppressWarnings("rawtypes")
    public Vector currencies;
}
