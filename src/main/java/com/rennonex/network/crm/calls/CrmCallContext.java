/*
 * Handles the completion of one CRM HTTP call, from raw text to a delivered response object. It
 * normalises the status code, logs the reply, tries the expired-session handler on Unauthorized,
 * and parses the JSON into a table, wrapping non-object results under "__content__". It then
 * builds the response through the supplied builder and attaches itself so that the response can
 * retry the request. It re-issues the request automatically while retries remain for a listed
 * status code, and otherwise runs the post-communication callback before handing the response to
 * the network callback.
 */
package com.rennonex.network.crm.calls;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.network.IExpiredSessionHandler;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IRequestRetryHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.core.util.RequestRetryData;
import com.rennonex.network.crm.CrmResponseCodes;
import com.rennonex.network.crm.ResponseHelper;

import java.util.Hashtable;

public class CrmCallContext extends NetworkCallContext implements IUrlRequesterCallback {

	/**
	 * Shared log flags for the "CRM" channel, used for both the info gate and the log calls.
	 */
	protected static final LogFlags LOG = Debug.getLogFlags("CRM");

	// region Members
	private final RequestRetryData _retryRequestData;
	// endregion

	public CrmCallContext(final INetworkResponseHandler networkCallback, final Request serverRequest,
						  final ResponseBuilder responseBuilder, final IExpiredSessionHandler sessionHandler,
						  final IRequestRetryHandler requestRetryHandler, final RequestRetryData retryData,
                          final INetworkPreAndPostCommunicationCallback preAndPostCommunicationCallback)
    {
		// The auto-retry budget is seeded from retryData.numberOfRetries, or 0 when no retry data
		// is given.
		super(networkCallback, preAndPostCommunicationCallback, serverRequest, responseBuilder, sessionHandler, requestRetryHandler,
                retryData != null ? retryData.numberOfRetries : 0, LOG);
		_retryRequestData = retryData;
	}

    @Override
    public void urlRequestCompleted(String data, Hashtable headers, int statusCode) {
		// Any code that no case of the switch matches becomes ERROR_UNKNOWN, so the checks below
		// only ever see the listed codes.
		statusCode = getResponseCode(statusCode);

		Object responseData = null;

		// For connection or server problems, logging, session handling and parsing are all
		// skipped. responseData then stays null, and the builder receives null data.
		if (!ResponseHelper.isConnectionOrServerProblem(statusCode))
		{
			if (LOG.info)
			{
				logResponseCode(statusCode);
				logResponseHeaders(headers);
				logResponseContent(data);
			}

			//Deal with "Unauthorized"
			if (statusCode == CrmResponseCodes.ERROR_UNAUTHORIZED && canHandleExpiredSessions())
			{
				// This object is passed as the callback, so a request re-issued by the handler
				// reports back to this method. On success, nothing is built or delivered for the
				// current reply.
				final NetworkInvocationResult sessionResult = applyExpiredSessionHandler(this);
				if (sessionResult.state.isOk())		//Session expiration successfully handled
				{
					return;
				}
				else
				{
					// On failure, execution falls through, and the Unauthorized reply is parsed
					// and delivered like any other.
					LOG.t("Expired session handler failed: " + sessionResult.state.getCode());
				}
			}

			responseData = JSON.deserializeObject(data);

			//In case JSONDeserializer returns primitive
			if (responseData != null && !(responseData instanceof Hashtable))
			{
				// A non-object JSON result, such as a top-level array, is wrapped so that builders
				// always receive a table. A body like [1,2] becomes {"__content__": [1,2]}.
				final Hashtable ht = new Hashtable();
				ht.put("__content__", responseData);
				responseData = ht;
			}
			//JSON deserialization fail
			if (!(responseData instanceof Hashtable))
			{
				LOG.i("JSON deserialization failed for: " + data);
				// Reached when deserialisation yields null. The builder then gets null data
				// together with ERROR_DESERIALIZATION_FAILED instead of the HTTP code.
				statusCode = CrmResponseCodes.ERROR_DESERIALIZATION_FAILED;
			}
		}

		if (responseBuilder != null)
		{
			final IResponse response = responseBuilder.buildResponse((Hashtable) responseData, headers, statusCode);
			// Must run before the retry check below, because BasicResponse.retry fails with
			// ERROR_CALLCONTEXT until the context is attached.
			setupForRetry(response, this, this);
			// An auto retry needs three things: a remaining retry, retry data, and a handled-code
			// list that contains the normalised code. For example, with numberOfRetries 2 and
			// ERROR_SERVER_UNAVAILABLE listed, two further attempts are made before that reply is
			// delivered.
			if (hasRemainingAutoRetries()
                && _retryRequestData != null 
                && _retryRequestData.handledResponseCodes != null 
                && _retryRequestData.handledResponseCodes.contains(statusCode)) 
            {

                if (response instanceof BasicResponse) {
				    // The budget is decreased before retrying, so each handled reply uses up one
				    // retry whether or not the retry starts.
				    decreaseRemainingAutoRetries();
				    final NetworkInvocationResult result = ((BasicResponse) response).retry();
				    if (result.state.isOk()) {
					    // The re-issued request reports to this object, so delivery is left to
					    // that later completion. If the retry cannot start, the current response
					    // is delivered below.
					    return;
                    }
                }
			}

			// The post-communication callback always runs before the network callback receives the
			// response.
			invokePostCallback();
			invokeNetworkCallback(response);
		} else {
			// Without a builder, nothing is delivered to the network callback, and the
			// post-communication callback is not run.
			info("Missing ResponseBuilder object");
		}
	}

	// region HTTP response logging
	protected void logResponseCode(final int statusCode)
	{
		LOG.i("=== Response code =================================================================================");
		LOG.i(String.format("received statuscode: %d\n", statusCode));
	}

	protected void logResponseHeaders(final Hashtable headers)
	{
		LOG.i("=== Response headers ==============================================================================");
		logReceivedContent(String.format("%s\n", headers != null ? headers.toString() : null));
	}

	protected void logResponseContent(final String content)
	{
		LOG.i("=== Response content ==============================================================================");
		logReceivedContent(String.format("%s\n", content));
	}
	// endregion

	@Override
    protected void setupForRetry(IResponse response, NetworkCallContext callContext, IUrlRequesterCallback urlRequesterCallback) {
		// Only BasicResponse subtypes can store retry state. Any other response type is left as it
		// is.
		if (response instanceof BasicResponse) {
			((BasicResponse) response).setupForRetry(callContext, urlRequesterCallback);
        }
	}

    /**
     * Maps the received code onto itself when it matches one of the listed CRM codes, and onto
     * ERROR_UNKNOWN otherwise.
     */
    protected int getResponseCode(final int receivedCode)
    {
        switch (receivedCode)
        {
	        case CrmResponseCodes.CONNECTION_ERROR:
                return CrmResponseCodes.CONNECTION_ERROR;
	        case CrmResponseCodes.OK:
                return CrmResponseCodes.OK;
	        case CrmResponseCodes.CREATED:
                return CrmResponseCodes.CREATED;
	        case CrmResponseCodes.ERROR_BAD_REQUEST:
                return CrmResponseCodes.ERROR_BAD_REQUEST;
	        case CrmResponseCodes.ERROR_UNAUTHORIZED:
                return CrmResponseCodes.ERROR_UNAUTHORIZED;
	        case CrmResponseCodes.ERROR_FORBIDDEN:
                return CrmResponseCodes.ERROR_FORBIDDEN;
	        case CrmResponseCodes.ERROR_NOT_FOUND:
		        return CrmResponseCodes.ERROR_NOT_FOUND;
	        case CrmResponseCodes.ERROR_UNAVAILABLE_FOR_LEGAL_REASONS:
                return CrmResponseCodes.ERROR_UNAVAILABLE_FOR_LEGAL_REASONS;
	        case CrmResponseCodes.ERROR_INTERNAL_SERVER_ERROR:
                return CrmResponseCodes.ERROR_INTERNAL_SERVER_ERROR;
	        case CrmResponseCodes.ERROR_SERVER_UNAVAILABLE:
                return CrmResponseCodes.ERROR_SERVER_UNAVAILABLE;
        }
        return CrmResponseCodes.ERROR_UNKNOWN;
    }
}
