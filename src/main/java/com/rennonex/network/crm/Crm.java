package com.rennonex.network.crm;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IRequestRetryHandler;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.core.util.RequestRetryConfigContainer;
import com.rennonex.app.core.util.RequestRetryData;
import com.rennonex.network.crm.calls.BannerCampaignV3GetRequest;
import com.rennonex.network.crm.calls.BannerCampaignV3GetResponse;
import com.rennonex.network.crm.calls.BonusGetRequest;
import com.rennonex.network.crm.calls.BonusGetResponse;
import com.rennonex.network.crm.calls.CrmCallContext;
import com.rennonex.network.crm.debug.MockResponse;
import com.rennonex.network.crm.debug.MockResponses;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client for the CRM service. It joins request paths to the service URL, picks retry settings per
 * request class and, in debug mode, can answer with mocked responses instead of the network.
 */
public class Crm {
	public static final String CRM_LOG_CATEGORY = "CRM";
	/** quick log flag access */
	public static LogFlags LOG = Debug.getLogFlags(CRM_LOG_CATEGORY);

	/**
	 * Ordinals index _mockResponsesFlags, and ALL sets every bit from 0 to values().length, so a
	 * new entry is covered by ALL automatically.
	 */
	public enum MockResponseFlags {
		ALL,
		BANNER_CAMPAIGN_V3,
		BONUS
	}

	private RequestRetryConfigContainer _requestRetryConfig;

	/* Default RequestRetryData if no one is defined */
	private RequestRetryData _defaultRequestRetryData;

	private Hashtable _mockResponses;
	private BitSet _mockResponsesFlags;
	private String _serviceUrl;
	private final UrlRequesterBase _urlRequester;
	private boolean _debug;

	private final String _language;
	private final String _client;

	public Crm(String serviceUrl, String language, String client, UrlRequesterBase urlRequester) {
		_serviceUrl = serviceUrl;
		_urlRequester = urlRequester;
		_language = language;
		_client = client;
	}

	/**
	 * Starts the BannerCampaignV3Get request, or delivers the mocked response if mocking is enabled for it.
	 *
	 * This call is retry-able.
	 *
	 * @param callbackHandler - callback for the start of the communication, gives access to the requests
	 * @return NetworkInvocationResult that holds information about the invocation.
	 * The HTTP status is not part of it.
	 */
	public NetworkInvocationResult bannerCampaignV3(String playerId, int campaignId, String country, INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback callbackHandler) {

		// A mocked call never reaches the network. Its handler is called synchronously, before
		// this method returns.
		if (isMockResultEnabled(MockResponseFlags.BANNER_CAMPAIGN_V3)) {
			return mockResult(MockResponseFlags.BANNER_CAMPAIGN_V3, BannerCampaignV3GetResponse.builder, responseHandler, callbackHandler, null);
		}

		Request request = new BannerCampaignV3GetRequest(playerId, campaignId, _client, _language, country);
		return buildUrlAndTransmit(request, BannerCampaignV3GetResponse.builder, responseHandler, callbackHandler);

	}

	/**
	 * Starts the BonusGet request, or delivers the mocked response if mocking is enabled for it.
	 *
	 * This call is retry-able.
	 *
	 * @param callbackHandler - callback for the start of the communication, gives access to the requests
	 * @return NetworkInvocationResult that holds information about the invocation.
	 * The HTTP status is not part of it.
	 */
	public NetworkInvocationResult bonus(String playerId, int campaignId, String country, INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback callbackHandler) {

		if (isMockResultEnabled(MockResponseFlags.BONUS)) {
			return mockResult(MockResponseFlags.BONUS, BonusGetResponse.builder, responseHandler, callbackHandler, null);
		}

		Request request = new BonusGetRequest(playerId, campaignId, _client, _language, country);
		return buildUrlAndTransmit(request, BonusGetResponse.builder, responseHandler, callbackHandler);

	}

	/**
	 * Joins the service URL and the request's relative path with a slash, e.g. "base" and
	 * "bonus/get" give "base/bonus/get". A null path or null service URL returns
	 * ERROR_SERVICEURL_NULL without sending.
	 */
	private NetworkInvocationResult buildUrlAndTransmit(Request request, ResponseBuilder responseBuilder, INetworkResponseHandler responseHandler, INetworkPreAndPostCommunicationCallback callbackHandler) {
		String urlString = request.getUrlString();
		if (urlString == null) {
			return new NetworkInvocationResult(new ErrorState(CrmResponseCodes.ERROR_SERVICEURL_NULL));
		}

		if (_serviceUrl == null) {
			return new NetworkInvocationResult(new ErrorState(CrmResponseCodes.ERROR_SERVICEURL_NULL));
		}

		// The request is changed in place, so a Request object must pass through here only once or
		// the prefix repeats.
		request.setUrlString(String.format("%s/%s", _serviceUrl, urlString));

		// Retry data for the request's class wins, and the default is the fallback. config stays
		// null if neither is set.
		RequestRetryData config = null;
		if (_requestRetryConfig != null) {
			config = _requestRetryConfig.getRequestRetryData(request.getClass());
		}

		if (config == null) {
			config = _defaultRequestRetryData;
		}

		CrmCallContext callContext = new CrmCallContext(responseHandler, request, responseBuilder, null, getRequestRetryHandler(), config, callbackHandler);

		// The call context serves both as context and as the requester's completion callback.
		return transmit(request, callContext, callContext);

	}

	/**
	 * Shared by first sends and retries. The pre-communication callback fires before the request
	 * is handed to the requester. The result carries the cancelable and an empty ErrorState.
	 */
	private NetworkInvocationResult transmit(Request request, NetworkCallContext networkCallContext, IUrlRequesterCallback callback) {
		if (networkCallContext != null) {
			if (LOG.trace) {
				logRequest(request);
			}
			networkCallContext.invokePreCallback();
			ICancelable cancelable = _urlRequester.request(request, callback);
			return new NetworkInvocationResult(new ErrorState(), cancelable);
		} else {
			return new NetworkInvocationResult(new ErrorState(CrmResponseCodes.ERROR_CALLCONTEXT));
		}
	}
	/**
	 * Returns the handler for the retry
	 *
	 * @return an instance of an IRequestRetryHandler that can later be passed to a {@link NetworkCallContext}
	 */
	private IRequestRetryHandler getRequestRetryHandler() {
		// Retries go straight to transmit with the existing context, so the URL is not built a
		// second time.
		return new IRequestRetryHandler() {
			@Override
			public NetworkInvocationResult retry(String correlationId, Request req, NetworkCallContext nct, IUrlRequesterCallback urlRequestCompletionHandler) {

				if (req == null) {
					return new NetworkInvocationResult(new ErrorState(CrmResponseCodes.ERROR_REQUEST_OBJECT_NULL));
				}
				return transmit(req, nct, urlRequestCompletionHandler);
			}
		};
	}

	/**
	 * Logs a CRM HTTP request with its method, URL, headers and body.
	 */
	private void logRequest(Request request) {
		Debug.log(String.format("%s Request: => %s", request.getMethod(), request.getUrlString()));
		Vector header = request.getHeaderProperties();
		if (header != null) {
			Debug.log("Header:");
			// The header vector alternates name and value: index 0 is a name, 1 its value, 2 the
			// next name.
			for (int index = 0; index < header.size(); index += 2) {
				Debug.log(String.format("    %s = %s", header.get(index), header.get(index + 1)));
			}
		}
		String requestData = request.getBody();
		if (requestData != null) {
			// data might be too large - log only first 2000 characters
			if (requestData.length() > 2000) {
				Debug.log("Content:\n" + requestData.substring(0, 2000));
			} else {
				Debug.log("Content:\n" + requestData);
			}
		}
		Debug.log("");
	}

	/**
	 * Looks first for a response set through setMockResponse, then for a MockResponses default. If
	 * neither exists, no handler is called, yet a success result is still returned.
	 */
	NetworkInvocationResult mockResult(MockResponseFlags flag, ResponseBuilder builder, INetworkResponseHandler responseHandler,
			INetworkPreAndPostCommunicationCallback callbackHandler, Object instanceOfResponseObject) {

		MockResponse response = null;
		// priority setMockResponse
		if (_mockResponses != null) {
			response = (MockResponse) _mockResponses.get(flag);
		}
		if (response == null) {
			response = MockResponses.getResponse(flag, instanceOfResponseObject);
		}
		if (response != null) {
			// No request, retry handler or retry data is given, so a mock is delivered once,
			// straight to urlRequestCompleted.
			CrmCallContext cc = new CrmCallContext(responseHandler, null, builder, null, null, null, callbackHandler);
			cc.urlRequestCompleted(response.content, response.headers, response.code);
		}

		return new NetworkInvocationResult(new ErrorState());
	}

	boolean isMockResultEnabled(MockResponseFlags flag) {
		// Needs both enableDebug(true) and this flag's own bit.
		return _debug && _mockResponsesFlags != null && _mockResponsesFlags.get(flag.ordinal());
	}

	private void checkForAndCreateResponseFlagMember() {
		if (_mockResponsesFlags == null) {
			// One bit per MockResponseFlags value, ALL included.
			_mockResponsesFlags = new BitSet(MockResponseFlags.values().length);
		}
	}

	/**
	 * Enables or disables a mock response for all or a specific method. The responses can be set over
	 * {@link #setMockResponse(MockResponseFlags, String, int) setMockResponse(...)}.
	 * The mocked response for a method is sent back synchronously to the caller. Mocked responses
	 * can be disabled by calling this method with flag = MockResponseFlags.ALL and enabled == false.
	 *
	 * @param flag    the mocked method as a MockResponseFlag
	 * @param enabled true sets/enables or false resets/disables
	 */

	public void enableMockResponseFlag(MockResponseFlags flag, boolean enabled) {
		checkForAndCreateResponseFlagMember();

		switch (flag) {
			case ALL:
				// Sets the range [0, length), i.e. bits 0 to 2 for three values, so ALL also
				// switches every single flag.
				_mockResponsesFlags.set(0, MockResponseFlags.values().length, enabled);
				break;
			default:
				_mockResponsesFlags.set(flag.ordinal(), enabled);
				break;
		}
	}

	/**
	 * Sets a mocked response for a request type. It is returned instead of making an actual HTTP request
	 * once debug is enabled via {@link #enableDebug(boolean)} and the flag is enabled via
	 * {@link #enableMockResponseFlag(MockResponseFlags, boolean)}.
	 *
	 * @param flag:     Specifies which requests type shall be mocked, to prevent, that different request getting the same response.
	 * @param response: The mocked response as JSON String.
	 * @param code:     The http response code.
	 */

	public void setMockResponse(MockResponseFlags flag, String response, int code) {
		// A null response or flag is ignored. A second call for the same flag replaces the earlier
		// mock, and mocked headers are always empty.
		if (response != null && flag != null) {
			if (_mockResponses == null) {
				_mockResponses = new Hashtable();
			}
			_mockResponses.put(flag, new MockResponse(response, new Hashtable(), code));
		}
	}

	/**
	 * this can be used to set the webserver endpoint of CRM.
	 */
	public void setServiceUrl(String url) {
		// Takes effect for later requests only. A request that was already built keeps its old
		// prefix.
		_serviceUrl = url;
	}

	public void enableDebug(boolean enabled) {
		_debug = enabled;
	}

	public void setRequestRetryConfig(RequestRetryConfigContainer config) {
		_requestRetryConfig = config;
	}

	public void setDefaultRequestRetryData(RequestRetryData data) {
		_defaultRequestRetryData = data;
	}
}
