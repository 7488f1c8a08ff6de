/*
 * Reads the game bonus defaults into a key-to-value table. When the status is ok and a Data
 * element exists, each Hashtable in the Data vector contributes its Key and Value to data. The
 * static builder creates the response from the parsed body, headers and code.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Returns the game bonus configuration defaults
 * 
 *
 */
public class BonusDefaultsGetResponse extends BasicResponse
{
    /** Builder for bonus defaults responses */
    @SuppressWarnings("rawtypes")
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
    {
        @Override
        public IResponse buildResponse(final Hashtable response, final Hashtable responseHeaders, final int responseCode)
        {
            return new BonusDefaultsGetResponse(response, responseHeaders, responseCode);
        }
    };

    public Hashtable<String, Object> data;

    /**
     * Constructor.
     * 
     * @param object         Response object
     * @param responseHeaders Response headers
     * @param responseCode   Response code
     **/
    @SuppressWarnings("rawtypes")
    public BonusDefaultsGetResponse(final Hashtable object, final Hashtable responseHeaders, final int responseCode)
    {
        super(object, responseHeaders, responseCode);
        setContext(object);

        data = new Hashtable<String, Object>();
        // The null check guards getVector, so a reply without Data leaves data empty, just as a
        // failed status does.
        if (status.isOk() && !isNullIgnoreCase(DATA))
        {
            Vector dataVector = getVector(DATA);

            // Entries that are not Hashtables are skipped, and a later entry with the same Key
            // overwrites an earlier one.
            for (Object set : dataVector)
            {
                if (set instanceof Hashtable)
                {
                    @SuppressWarnings("unchecked")
                    Hashtable<String, Object> temp = (Hashtable<String, Object>)set;
                    String key = (String)temp.get(KEY);
                    Object value = temp.get(VALUE);
                    data.put(key, value);
                }
            }
        }
    }

    /**
     * These static constants are set when the class loads, so the constructor above can use them
     * even though they are declared after it.
     */
    private static final String DATA = "Data";
    private static final String KEY = "Key";
    private static final String VALUE = "Value";
}
