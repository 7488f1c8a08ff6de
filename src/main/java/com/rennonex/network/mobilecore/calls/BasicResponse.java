package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.network.mobilecore.MobileCoreResponseCodes;

import java.util.Hashtable;

/**
 * Basic response class
 * 
 * Responses returned from the mycore interface consist of an hashtable with zero, one or more elements in it.
 * Derived types should perform additional parsing of subelements
 * and provide them as code-ready objects.
 * 
 */
public class BasicResponse extends TypedHashtable implements IResponse
{

    private static final String MESSAGE = "Message";

    public String message;
    /** Response code of this transaction. **/
    public int responseCode;
    /** HTTP response headers. **/
    public Hashtable responseHeaders;

    /** Builder for generic mycore responses - all work on the Hashtable<?, ?> response object **/
    @SuppressWarnings("rawtypes")
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>(){
        @Override
        public IResponse buildResponse(final Hashtable response, final Hashtable responseHeaders, final int responseCode)
        {
            return new BasicResponse(response, responseHeaders, responseCode);
        }
    };

    /** Retry properties **/
    private NetworkCallContext _callContext;
    private IUrlRequesterCallback _urlRequesterCallback;

    /**
     * Constructor. Response must be in JSON format.
     * @param object Response hashtable
     * @param responseHeaders Hashtable of response headers
     * @param responseCode HTTP response code
     */
    public BasicResponse(final Hashtable<?, ?> object, final Hashtable responseHeaders, final int responseCode)
    {
        super(object);
        this.responseCode = responseCode;
        this.responseHeaders = responseHeaders;
        // Read case-insensitively from "Message". Null when absent.
        this.message = getStringIgnoreCase(MESSAGE, null);
    }

    public BasicResponse(final Hashtable<?, ?> object, final int responseCode)
    {
        this(object, null, responseCode);
    }

    /**
     * The error code becomes the response code, with an empty body.
     */
    public BasicResponse( final int errorCode)
    {
        this(new Hashtable(), null, errorCode);
    }

    /**
     * Get the error state of this response.
     * @return error state
     */
    ErrorState getErrorState()
    {
        return status;
    }

    @Override
    public int getResponseCode()
    {
        return responseCode;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Set up the response for retries. Only for use by the network layers.
     * @param callContext context of the original call
     * @param urlRequesterCallback callback of the original call
     */
    void setupForRetry(NetworkCallContext callContext, IUrlRequesterCallback urlRequesterCallback)
    {
        _callContext = callContext;
        _urlRequesterCallback = urlRequesterCallback;
    }

    /**
     * Returns an error result with code -1003 when setupForRetry was never called. Otherwise it
     * reissues through the stored call context, using the stored callback.
     */
    public NetworkInvocationResult retry()
    {
        NetworkInvocationResult retryResult;

        if (_callContext == null)
        {
            ErrorState retryError = new ErrorState(MobileCoreResponseCodes.ERROR_CALLCONTEXT);
            retryResult = new NetworkInvocationResult(retryError);
        }
        else
        {
            retryResult = _callContext.invokeRequestRetry(_urlRequesterCallback);
        }

        return retryResult;
    }
}
