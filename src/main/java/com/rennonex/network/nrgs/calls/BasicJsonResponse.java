/*
 * Wraps a parsed JSON response body as a typed hashtable and keeps the HTTP status code and
 * headers beside it. The constructor reads the message, error message and error code from the body
 * once. Subclasses then read their own fields from the same table, guarded by the inherited
 * status. Callers get the message, error code, request id and a converted response code through
 * accessors. After setupForRetry has stored a call context and callback, retry can send the failed
 * request again.
 */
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
import com.rennonex.network.nrgs.NrgsResponseCodes;

import java.util.Hashtable;

/**
 * Concrete response class for holding after-service information from a request to an NRGS data structure.
 */
public class BasicJsonResponse extends TypedHashtable implements IResponse {

	private static final LogFlags LOG = Debug.getLogFlags("NRGS");

	/**
	 * Raw status code as passed in; getResponseCode converts it before handing it out.
	 */
	private final int _responseCode;

	/* package */ final static ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse (final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
			// Builds the plain response type for calls that need no fields beyond the shared ones.
			return new BasicJsonResponse(responseContext, responseHeaders, responseCode);
		}
	};
	
	private final TypedHashtableWithPublicModifiers _responseHeaders;
	private final String _message;
	private final String _errorMessage;
	private final String _errorCode;
	
	/**
	 * Both stay null until setupForRetry runs, and retry depends on the context being set.
	 */
	private NetworkCallContext _callContext;
	private IUrlRequesterCallback _urlRequesterCallback;

	BasicJsonResponse (final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
		super(responseContext);
		_responseCode = responseCode;
		_responseHeaders = new TypedHashtableWithPublicModifiers(responseHeaders);
		_message = getStringIgnoreCase("message", null);
		_errorMessage = getStringIgnoreCase("errorMessage", null);
		final String errorCode = getStringIgnoreCase("errorCode", null);
		// Falls back to the "code" key, so a body with only {"code": "X"} yields error code X;
		// "errorCode" wins when both keys exist.
		_errorCode = errorCode != null ? errorCode : getStringIgnoreCase("code", null);
		if(LOG.trace) {
			final String id = getRequestId();
			Debug.log('[' + getClass().getSimpleName() + "] - REQUEST ID: " + (id != null ? id : "not found"));				
		}
	}

	BasicJsonResponse (final Hashtable responseContext, final int responseCode) {
		this(responseContext, null, responseCode);
	}
	
	BasicJsonResponse (final int responseCode) {
		this(new Hashtable(), null, responseCode);
	}

	protected void setContext(
		final Hashtable context) {
		super.setContext(context);
	}

	protected Hashtable getContext() {
		return super.getContext();
	}
	
	public String getMessage() {
		// Prefers "message" over "errorMessage" and returns null when the body has neither.
		if (_message != null) {
			return _message;
		} else if (_errorMessage != null) {
			return _errorMessage;
		} else {
			return null;
		}
	}
	
	public String getErrorCode() { return _errorCode; }
	
	public Hashtable getResponseHeaders() {
		return _responseHeaders.getCurrentContext();
	}

	public String getRequestId() {
		return _responseHeaders.getStringIgnoreCase("X-nrgs-requestId", null);
	}

	public int getResponseCode() {
		// The result comes from ResponseHelper, which is given both the raw code and the current
		// parse status.
		return ResponseHelper.getConvertedResponseCode(_responseCode, status);
	}
	
	/* package */ ErrorState getErrorState () {
		return status;
	}
	
	/**
	 * Setup context for retry callbacks.
	 */
	/* package */ void setupForRetry(final NetworkCallContext context, final IUrlRequesterCallback callback) {
		_callContext = context;
		_urlRequesterCallback = callback;
	}
	
	/**
	 * This call initiates the previously caught failed request once again.
	 */
	public NetworkInvocationResult retry () {
		// Without a prior setupForRetry there is nothing to resend, so this returns an error
		// result carrying ERROR_CALLCONTEXT instead.
		if (_callContext != null) {
			return _callContext.invokeRequestRetry(_urlRequesterCallback);
		} else {
			return new NetworkInvocationResult(new ErrorState(NrgsResponseCodes.ERROR_CALLCONTEXT));
		}
	}

};
