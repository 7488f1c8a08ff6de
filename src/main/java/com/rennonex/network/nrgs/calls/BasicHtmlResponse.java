package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.type.TypedHashtableWithPublicModifiers;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.core.util.JSON;
import com.rennonex.network.nrgs.NrgsResponseCodes;

import java.util.Hashtable;

/**
 * Response of an NRGS call (IRequest) which will return HTML
 */
public class BasicHtmlResponse implements IResponse {

    private static final LogFlags LOG = Debug.getLogFlags("NRGS");

    /**
     * Takes the raw string body instead of a parsed Hashtable like the JSON responses do.
     */
    static final ResponseBuilder builder = new ResponseBuilder<String>() {
        @Override
        public IResponse buildResponse(final String _content, final Hashtable _headers, final int responseCode) {
            return new BasicHtmlResponse(_content, _headers, responseCode);
        }
    };

    private ErrorState state = new ErrorState();
    private final String _responseContent;
    private final int _responseCode;
    private final TypedHashtableWithPublicModifiers _responseHeaders;

    private IUrlRequesterCallback _urlRequesterCallback;
    private NetworkCallContext _callContext;

    BasicHtmlResponse(final String _content, final Hashtable _headers, final int responseCode) {
        _responseContent = _content;
        _responseCode = responseCode;
        // Wrapped so header lookups can ignore case. The shorter constructors pass null here.
        _responseHeaders = new TypedHashtableWithPublicModifiers(_headers);

        // The request id is looked up only when trace logging is on.
        if (LOG.trace) {
            final String requestId = getRequestId();
            Debug.log("[" + this.getClass().getSimpleName() + "] - " + "REQUEST ID: " + (requestId != null ? requestId : "not found"));
        }
    }

    BasicHtmlResponse(final String _content, final int responseCode) {
        this(_content, null, responseCode);
    }

    BasicHtmlResponse(final int responseCode) {
        // With no content given, the body is an empty string rather than null.
        this("", null, responseCode);
    }


    /**
     * @return the response content as string
     */
    public String getContent() {
        return _responseContent;
    }

    /**
     * Retrieves an optional message that can be parsed from the response content.
     *
     * @return the message if available, the raw response content otherwise.
     */
    public String getMessage() {
        final String content = getContent();
        // Content that does not deserialize to a JSON object falls back to the raw text below.
        Object deserializedContent = JSON.deserializeObject(content);
        if (deserializedContent instanceof Hashtable) {
            final TypedHashtable contentHashtable = new TypedHashtable((Hashtable) deserializedContent);
            final String strVal = contentHashtable.getStringIgnoreCase("message", null);
            if (strVal != null) {
                // message successfully extracted
                return strVal;
            }
        }
        // Also reached when the object has no message field.
        return content;
    }

    public Hashtable getResponseHeaders() {
        return _responseHeaders.getCurrentContext();
    }

    public String getRequestId() {
        // The header name is matched case-insensitively. The result is null when the header is
        // absent.
        return _responseHeaders.getStringIgnoreCase("X-nrgs-requestId", null);
    }

    @Override
    public int getResponseCode() {
        return _responseCode;
    }


    // internals

    ErrorState getErrorState() {
        return state;
    }


   /**
    * Setup this BasicHtmlResponse for a retry by saving the {@link NetworkCallContext} of the
    * original call for later use in the {@link #retry()} method call
    *
    * @param _callContext  call context useful when the caller need to retry the request
    * @param _urlRequesterCallback the callback used to perform the request
    */
    void setupForRetry(final NetworkCallContext _callContext, final IUrlRequesterCallback _urlRequesterCallback) {
        // Both must be set before retry() can resend the call. Until then, retry() only reports an
        // error.
        this._callContext = _callContext;
        this._urlRequesterCallback = _urlRequesterCallback;
    }

    // API for retry

    /**
    * Retry a request that has been failed previously
    *
    * @return the invocation result of the retried request, or a result with an error state
    * if the response was not set up for a retry
    */
    public NetworkInvocationResult retry() {
        // Read once into a local so the null check and the resend use the same context.
        final NetworkCallContext callContext = _callContext;
        if (callContext == null) {
            // A response not set up for retry gives an error state with code 1004 instead of
            // throwing.
            return new NetworkInvocationResult(new ErrorState(NrgsResponseCodes.ERROR_CALLCONTEXT));
        }

        // otherwise we retry the request...
        return callContext.invokeRequestRetry(this._urlRequesterCallback);
    }
}
