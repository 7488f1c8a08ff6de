package com.rennonex.app.core.network;

import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.util.ErrorState;

import java.util.Hashtable;

/**
 * Holds the state of one request across retries: its handlers, the once-only pre and post flags,
 * the auto retry budget and logging.
 */
public abstract class NetworkCallContext
{
	/**
	 * 10 lies outside the HTTP status range, so a connection failure never collides with a server
	 * code.
	 */
	public static final int CONNECTION_ERROR = 10;

	public static final int HTTP_OK = 200;
	public static final int HTTP_CREATED = 201;
	public static final int HTTP_ACCEPTED = 202;
	public static final int HTTP_NO_CONTENT = 204;
	public static final int HTTP_RESET_CONTENT = 205;
	public static final int HTTP_PARTIAL_CONTENT = 206;
	public static final int HTTP_MULTI_STATUS = 207;
	public static final int HTTP_ALREADY_REPORTED = 208;

	public static final int HTTP_MOVED_PERMANENTLY = 301;
	public static final int HTTP_REDIRECTION = 300;

	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_NOT_FOUND = 404;
	public static final int HTTP_UNAVAILABLE_FOR_LEGAL_REASONS = 451;
	public static final int HTTP_TOO_MANY_REQUESTS = 429;

	public static final int HTTP_INTERNAL_SERVER_ERROR = 500;
	public static final int HTTP_SERVER_UNAVAILABLE = 503;

	/**
	 * An error code identifying a fatal error on the client side
	 */
	protected static final int CALLCONTEXT_ERROR = 1;
	
	/**
	 * 10 * 1024 = 10240 characters is the default cap for logged messages.
	 */
	protected static final int MAX_LOG_LENGTH = 10*1024;
	
	private int _remainingAutoRetries;
	private boolean _preCallbackCalled;
	private boolean _postCallbackCalled;
	private IExpiredSessionHandler _expiredSessionHandler;
	private IRequestRetryHandler _requestRetryHandler;
	private INetworkResponseHandler _responseHandler;
	private INetworkPreAndPostCommunicationCallback _prePostCallback;
	private LogFlags _logger;
	private boolean _logEnabled;
	private int _logLimit;
	private Request _request;

	protected ResponseBuilder responseBuilder;
	
	public NetworkCallContext(INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback prePostCallback, Request request, ResponseBuilder responseBuilder, IExpiredSessionHandler expiredSessionHandler, IRequestRetryHandler requestRetryHandler, int remainingAutoRetries, LogFlags logger)
	{
		this.responseBuilder = responseBuilder;
		_request = request;
		_expiredSessionHandler = expiredSessionHandler;
		_requestRetryHandler = requestRetryHandler;
		_responseHandler = responseHandler;
		_prePostCallback = prePostCallback;
		_logger = logger;			
		_logLimit = MAX_LOG_LENGTH;
		_remainingAutoRetries = remainingAutoRetries;
	}

	public void setLogEnabled(boolean enabled)
	{
		_logEnabled = enabled;
	}

	public void setLogLimit(int logThreshold)
	{
		// Zero or negative values are ignored and the previous limit stays.
		if (logThreshold > 0)
		{
			_logLimit = logThreshold;
		}
	}

	protected void verbose(String message)
	{
		if (_logEnabled && _logger != null && message != null)
		{
			_logger.v(getLogMessage(message));
		}
	}

	protected void trace(String message)
	{
		if (_logEnabled && _logger != null && message != null)
		{
			_logger.t(getLogMessage(message));
		}
	}

	protected void info(String message)
	{
		if (_logEnabled && _logger != null && message != null)
		{
			_logger.i(getLogMessage(message));
		}
	}

	protected void logReceivedContent(String message)
	{
		if (_logEnabled && _logger != null)
		{
			// Logs the text "null" so that a missing body still shows up in the log.
			if(message == null)
			{
				message = "null";
			}
			info(getLogMessage(message));
		}
	}

	private String getLogMessage(String message)
	{
		if (message.length() > _logLimit)
		{
			// For example, with the default limit a 15000-character message keeps its first 10240
			// characters.
			message = message.substring(0, _logLimit);
		}
		return message;
	}
	
	/**
	 * Checks whether an expired session handler has been set up.
	 * 
	 * @return True, if available, false otherwise
	 */
	protected boolean canHandleExpiredSessions()
	{
		return _expiredSessionHandler != null ? true : false;
	}
	
	/**
	 * Applies available handlers for an expired session situation.
	 * 
	 * @param callback The optional callback to be invoked
	 * 
	 * @return A NetworkInvocationResult object
	 */
	protected NetworkInvocationResult applyExpiredSessionHandler(IUrlRequesterCallback callback)
	{
		if(_expiredSessionHandler != null)
		{
			return _expiredSessionHandler.handleExpiredSession(this, callback);
		}
		// Without a handler the result carries CALLCONTEXT_ERROR (1), a client-side error.
		return new NetworkInvocationResult(new ErrorState(CALLCONTEXT_ERROR));
	}
	
	/**
	 * Generates the requested response object using the
	 * available and set-up ResponseBuilder object and
	 * immediately invokes the final callback with it.
	 * 
	 * @param resultData The raw content returned by the current network call
	 * @param resultHeaders A Hashtable with the content headers returned by the current network call
	 * @param resultCode An integer value representing the result code as returned by the current network call
	 * @param callback Optional callback to be invoked when the request is complete
	 */
	protected void buildResponseAndInvokeCallback(Object resultData, Hashtable resultHeaders, int resultCode, IUrlRequesterCallback callback)
	{
		// The order matters: retry data is set up first, then the post callback runs, then the
		// response handler. Without a builder none of these run, not even the post callback.
		if(responseBuilder != null)
		{
			IResponse response = responseBuilder.buildResponse(resultData, resultHeaders, resultCode);
			setupForRetry(response, this, callback);
			
			invokePostCallback();
			
			invokeNetworkCallback(response);
	    }
		else
		{
			info("Missing ResponseBuilder object");
		}
	}
	
	/**
	 * Generates an empty-content response object using the
	 * ResponseBuilder object of the given context and 
	 * immediately invokes the final callback with it.
	 * 
	 * @param resultCode An integer value representing the result code as returned by the current network call
	 * @param callContext A context object which contains all relevant information about the currently ongoing request call 
	 * @param callback Optional callback to be invoked when the request is complete
	 */
	protected void buildEmptyOriginalResponseAndInvokeCallback(int resultCode, NetworkCallContext callContext, IUrlRequesterCallback callback)
	{
		if(callContext != null)
		{
			// Uses the builder and callbacks of the given context, not this one. Its
			// responseBuilder must be non-null, since it is not checked here.
			IResponse response = callContext.responseBuilder.buildResponse(null, null, resultCode);
			setupForRetry(response, callContext, callback);
			
			callContext.invokePostCallback();
			
			callContext.invokeNetworkCallback(response);
	    }
		else
		{
			info("Missing NetworkCallContext object");
		}
	}
	
	/**
	 * Performs a request retry in case both a
	 *  request retry handler and a callback
	 *  have been set up.
	 * 
	 * @param userCallback The user callback
	 * 
	 * @return A NetworkInvocationResult object
	 */
	public NetworkInvocationResult invokeRequestRetry(IUrlRequesterCallback userCallback)
	{
		// A retry needs both a handler and a callback. The flags are reset so that the retry fires
		// its own pre and post callbacks.
		if(_requestRetryHandler != null && userCallback != null)
		{
			resetPrePostCallback();
			return _requestRetryHandler.retry(null, _request, this, userCallback);
		}
		return new NetworkInvocationResult(new ErrorState(CALLCONTEXT_ERROR));
	}
	
	/**
	 * Removes the expired session handler of the given context and retries its request using its request retry handler (if available).
	 * 
	 * @param requestCallbackResult The request result string
	 * @param callContext A context object which contains all relevant information about the currently ongoing request call 
	 * @param userCallback The user callback
	 * 
	 * @return A NetworkInvocationResult object
	 */
	protected NetworkInvocationResult invokeHandlerRemovalAndRequestRetry(String requestCallbackResult, NetworkCallContext callContext, IUrlRequesterCallback userCallback)
	{
		if(callContext != null)
		{
			// The handler is cleared first, so the retried call reports that it cannot handle
			// expired sessions.
			callContext._expiredSessionHandler = null;
		}
		if(callContext != null && callContext._requestRetryHandler != null)
		{
			// Unlike invokeRequestRetry, this does not reset the flags, so pre and post callbacks
			// that already ran are not repeated.
			return callContext._requestRetryHandler.retry(requestCallbackResult, callContext._request, callContext, userCallback);
		}
		return new NetworkInvocationResult(new ErrorState(CALLCONTEXT_ERROR));
	}
	
	/**
	 * Resets all pre and post callback flags
	 */
	protected void resetPrePostCallback()
	{
		_preCallbackCalled = false;
		_postCallbackCalled = false;
	}
	
	/**
	 * Invokes pre callback, once only
	 */
	public void invokePreCallback()
	{
		if(_prePostCallback != null && _preCallbackCalled == false)
		{
			// The flag is set before the call, so a reentrant call cannot fire the callback twice.
			_preCallbackCalled = true;
			_prePostCallback.preCommunicationCallback();
		}
	}
	
	/**
	 * Invokes post callback, once only
	 */
	public void invokePostCallback()
	{
		if(_prePostCallback != null && _postCallbackCalled == false)
		{
			_postCallbackCalled = true;
			_prePostCallback.postCommunicationCallback();
		}
	}
	
	/**
	 * Invokes the current network callback with the retrieved response object
	 * 
	 * @param response The response object to be attached to the network callback
	 */
	public void invokeNetworkCallback(IResponse response)
	{
		if(_responseHandler != null)
		{
			_responseHandler.onNetworkResponseReceived(response);
	    }
	}
	
	/**
	 * Decrements the remaining auto retry counter by one
	 */
	protected void decreaseRemainingAutoRetries()
	{
		// There is no lower bound. For example, starting at 2, hasRemainingAutoRetries gives true,
		// true, then false after two decrements.
		_remainingAutoRetries--;
	}

	/**
	 * Returns the info whether at least one remaining auto retry is present
	 * 
	 * @return A boolean representing whether at least one remaining auto retry is present
	 */
	protected boolean hasRemainingAutoRetries()
	{
		return _remainingAutoRetries > 0 ? true : false;
	}

	/**
	 * This method will set up the current object with all data
	 * required to be able to eventually retry the request.
	 * 
	 * @param response The currently available response object
     * @param callContext A context object which contains all relevant information about the currently ongoing request call
	 * @param userCallback A user callback object, which will be linked to the set up request
	 */
	protected abstract void setupForRetry(IResponse response, NetworkCallContext callContext, IUrlRequesterCallback userCallback);
}
