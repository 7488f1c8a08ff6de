/*
 * Parses one of three reply shapes: a country list into countries, a single country into country,
 * or a region list into countryRegions. The constructor checks those keys in that order and uses
 * the first one that is not null; if none is present, the status becomes DESERIALIZATION_ERROR.
 * getListInfo walks a list and chooses the element parser from the class passed in: ResponseHelper
 * for countries and getCountryRegionsInfo for regions.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.CountryInfo;
import com.rennonex.network.nrgs.types.RegionInfo;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Vector;

public class CountriesResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new CountriesResponse(hashtable, headers, statusCode);
        }
    };

    @SuppressWarnings("rawtypes")
	public CountriesResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);
        
    	if (status.isOk()) {
    		// Only one branch runs; a body holding both "countries" and "country", for example,
    		// fills only countries.
    		if (! isNullIgnoreCase("countries"))
    			countries= getListInfo(getVectorIgnoreCase("countries", new Vector<CountryInfo>()), CountryInfo.class);      				
     		else 
        		if(! isNullIgnoreCase("country"))
           			country = ResponseHelper.getCountryInfo(this, getHashtableIgnoreCase("country", null));
     		else 
        		if (! isNullIgnoreCase("countryRegions"))
        			countryRegions= getListInfo(getVectorIgnoreCase("countryRegions", new Vector<CountryInfo>()), RegionInfo.class);      				
        		else status.update(DESERIALIZATION_ERROR);
    	}
    }
    
    /**
     * At most one of country, countries and countryRegions is set for a response; the others stay
     * null.
     */
    public CountryInfo country;
    @SuppressWarnings("rawtypes")
    public Vector countries;
    @SuppressWarnings("rawtypes")
    public Vector countryRegions;

    /**
     * Returns a new vector built from the parsed elements. The loop stops at the first element
     * that turns the status not OK, and the elements before it are kept.
     */
    @SuppressWarnings("rawtypes")
	private Vector getListInfo(Vector countryList, Type type) {
    
    	Vector<Object> returnList = new Vector<Object>();
    	Object object = null;
		for (int i=0; i<countryList.size() && status.isOk(); i++) {
			// The type is compared with equals against the Class objects, so only
			// CountryInfo.class and RegionInfo.class produce items; any other type yields an empty
			// list.
			if (type.equals(CountryInfo.class)) object = ResponseHelper.getCountryInfo(this, countryList.get(i));
			else if (type.equals(RegionInfo.class))object = getCountryRegionsInfo(countryList.get(i));
			else object = null;
			if (object != null && status.isOk()) 
				returnList.add(object);
		}
		return returnList;
	}
    
    @SuppressWarnings("rawtypes")
	private RegionInfo getCountryRegionsInfo(Object json) {
    	
    	RegionInfo rigonInfo= null;
        // A null or non-object element records DESERIALIZATION_ERROR and returns null, which ends
        // the loop in getListInfo.
        if (status.isOk() && json != null && json instanceof Hashtable) {
        	// Points the getters at this element's table, so regionCode and name are read from the
        	// region itself.
        	setContext((Hashtable)json);
        	rigonInfo = new RegionInfo();
        	rigonInfo.code = this.getStringIgnoreCase("regionCode", null);
        	rigonInfo.name = this.getStringIgnoreCase("name", null);
        	
        }
        else status.update(DESERIALIZATION_ERROR); 
    	
    	
    	return rigonInfo;
    }
}
