package com.rennonex.app.core.network;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.type.GenericObjectHelper;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.core.util.JSON;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Url requester base implementation.
 * It provides all common platform independent members and functionality.
 *
 */
public abstract class UrlRequesterBase {

	/** The default timeout duration of 20sec. */
	public static final int DEFAULT_TIMEOUT_MS = 20000;

	/** The static string for the log output TAG. */
	protected static final String LOG_TAG = "UrlRequester";
    
	/** The synchronous response builder. */
	private static final ResponseBuilder synchronousResponseBuilder =
            new ResponseBuilder<String>() {
                // Used only when no builder is given; it receives the raw body string unchanged.
                public IResponse buildResponse(String body, Hashtable headers, int statusCode) {
                    return new SynchronousRequestResponse(body, headers, statusCode);
                }
			};
    /** The default log limit as int. */
	private static final int DEFAULT_LOG_LIMIT = 2000;

    /** The listener. */
	protected IUrlRequesterListener _listener;
	/** The log limit. */
	protected int _logLimit = DEFAULT_LOG_LIMIT;
	/** The state if we should log. */
	protected boolean _logEnabled;
	/** The tracker for request errors. */
	protected UrlRequesterTracker _urlRequesterTracker;

	
	/**
	 * Creates a new url requester base object.
	 *
	 * @param isLogEnabled  true, if the call and response should be logged
	 * @param tracker  the tracker for request errors
	 */
	protected UrlRequesterBase(boolean isLogEnabled, UrlRequesterTracker tracker) {
		_logEnabled = isLogEnabled;
		_urlRequesterTracker = tracker;
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener  the new listener
	 */
	public void setListener(IUrlRequesterListener listener) {
		_listener = listener;
	}

	/**
	 * Sets the state to check if the request should be logged.
	 *
	 * @param isEnabled  state if we should log
	 */
	public void setLogEnabled(boolean isEnabled) {
		_logEnabled = isEnabled;
	}

	/**
	 * Sets the limit which will be used to split the logs into several parts.
	 * The default value is DEFAULT_LOG_LIMIT. Non-positive values are ignored.
	 *
	 * @param limit  the new log limit
	 */
	public void setLogLimit(int limit) {
		if (limit > 0) {
			_logLimit = limit;
		}
	}
    
    /**
     * Request a URL request synchronous.
     *
     * @param request  the url request object to be used
     * @param builder  the response builder used to convert the JSON-Response outcome into a specific response object model
     * @return the response object
     */
    public abstract IResponse requestSynchronous(Request request, ResponseBuilder builder);

	/**
	 * Performs a request asynchronous and retrieving result via optional callback responder.
	 *
	 * A callback can optionally be passed to be invoke once the request completes
	 * on Success and Fail
	 *
	 * @param request   the url request to be requested
	 * @param callback  the callback responder that will be invoked once the request completes (optional)
	 * @return a cancelable for the request
	 */
	public abstract ICancelable request(Request request, IUrlRequesterCallback callback);
	
	/**
	 * Checks for the existing remote target (endpoint).
	 *
	 * @param request  the request
	 * @return true, if the required URL exists
	 */
	public abstract boolean checkForExistingRemoteTarget(Request request);

	/**
	 * Creates a synchronous response.
	 *
	 * @param responseBuilder  the response builder
	 * @param body  the response body
	 * @param headers  the response headerSetings
	 * @param status  the response status
	 * @return the response
	 */
	protected IResponse createSynchronousResponse(ResponseBuilder responseBuilder, String body, Hashtable headers, int status) {
		// A caller-supplied builder receives either a deserialized Hashtable or the raw body
		// string, depending on its declared type argument.
		if (responseBuilder != null) {
			String bodyParamType = "";
			// If the type argument cannot be determined, bodyParamType stays empty and the raw
			// string is passed on.
			Type parameterizedType = GenericObjectHelper.getGenericParameterizedType(responseBuilder);
			if (parameterizedType != null) {
				bodyParamType = parameterizedType.toString();
			}
			Object deserializedObject;
			// Only a type whose string form equals that of the raw Hashtable class matches, as for
			// a builder declared as ResponseBuilder<Hashtable>. Every other type argument gets the
			// body string.
			if (bodyParamType.equals(Hashtable.class.toString())) {
				deserializedObject = JSON.deserializeObject(body);
			}
			else {
				deserializedObject = body;
			}
			return responseBuilder.buildResponse(deserializedObject, headers, status);
		}
		// Without a builder the result is always a SynchronousRequestResponse wrapping the body
		// string.
		return synchronousResponseBuilder.buildResponse(body, headers, status);
	}

	/**
	 * Logs the request using the Logger.
	 *
	 * @param request   the request to log
	 */
	protected void logRequest(Request request) {
		// The log helpers here do not consult _logEnabled, so callers decide whether to log. A
		// null request logs one warning line and nothing else.
		if (request == null) {
			logString("WARNING: Request is null!");
			return;
		}

		logString("*** Request: ******************************************************************");
		logString("    Http Method: " + (request.getMethod() != null ? request.getMethod() : "<EMPTY>"));
		logString("    URL: " + (request.getUrlString() != null ? request.getUrlString() : "<EMPTY>"));

		logString("*** Request headers: **********************************************************");

		// Header properties are a flat list of alternating name and value entries, hence the step
		// of two.
		Vector requestHeaders = request.getHeaderProperties();
		if (requestHeaders == null || requestHeaders.isEmpty()) {
			logString("    Request headers are empty!");
		}
		else {
			for (int i = 0; i  < requestHeaders.size(); i = i+2) {
				logString("    " + (String) requestHeaders.get(i) + ": " + (String) requestHeaders.get(i+1));
			}
		}

		// The body section is printed only for an exact, case-sensitive POST method. Other methods
		// log no body section at all.
		if ("POST".equals(request.getMethod())) {
			logString("*** Request body: *************************************************************");
			String requestBody = request.getBody();
			if (requestBody == null || requestBody.isEmpty()) {
				logString("    Request body is empty!");
			}
			else {
				logPrettyJson(requestBody);
			}
		}
	}

	/**
	 * Logs the response using the Logger.
	 *
	 * @param statusCode  the status code
	 * @param resultHeaders  the result headerSetings
	 * @param result   the request result
	 * @param duration  the request duration
	 * @param methodName  name of requesting method
	 */
	protected void logResponse(int statusCode, Hashtable resultHeaders, String result, long duration, String methodName) {
		// A null method name is shown as <UNKNOWN> rather than skipping the line.
		logString(String.format("*** Call %s processed in %s ms", (methodName == null ? "<UNKNOWN>" : methodName), String.valueOf(duration)));
		logString("*** Response code: ************************************************************");
		logString("    Http status: " + statusCode);

		logString("*** Response headers: *********************************************************");
		if (resultHeaders == null || resultHeaders.isEmpty()) {
			logString("    Response headers are empty!");
		}
		else {
			// Header order follows Hashtable iteration, so it can differ between runs.
			for (Object headerKey : resultHeaders.keySet()) {
				logString("    " + headerKey + ": " + resultHeaders.get(headerKey));
			}
		}

		logString("*** Response body: ************************************************************");
		if (result == null || result.isEmpty()) {
			logString("    Response body is empty!");
		}
		else {
			logPrettyJson(result);
		}
	}

	/**
	 * Logs the pretty json via platform logger.
	 *
	 * @param json the json as string
	 */
	protected abstract void logPrettyJson(String json);

	/**
	 * Logs the string using the Logger.
	 *
	 * @param logString the log string
	 */
	protected static void logString(String logString) {
		// Null strings are dropped instead of logging a literal null. Every other line is prefixed
		// with LOG_TAG.
		if (logString == null) {
			return;
		}
		Logger.log(LOG_TAG + ": " + logString);
	}

}
