package com.rennonex.network.mobilecore.calls;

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
import com.rennonex.network.mobilecore.MobileCoreResponseCodes;
import com.rennonex.network.mobilecore.ResponseHelper;

import java.util.Hashtable;

/**
 * Call context that turns the raw body into a Hashtable, tries the expired-session handler on 401,
 * and applies automatic retries before passing the built response to the callback.
 */
public class MobileCoreCallContext extends NetworkCallContext implements IUrlRequesterCallback 
	{
		protected static LogFlags LOG = Debug.getLogFlags("MOBILECORE");
		
		private RequestRetryData _retryRequestData;
		
		public MobileCoreCallContext(INetworkResponseHandler callback, Request request, ResponseBuilder builder, IExpiredSessionHandler expiredSessionHandler, IRequestRetryHandler requestRetryHandler, RequestRetryData retryRequestData, INetworkPreAndPostCommunicationCallback commPostCallback) 
			{
				// With no retry data, the automatic retry count is 0.
				super(callback, commPostCallback, request, builder, expiredSessionHandler, requestRetryHandler, retryRequestData != null ? retryRequestData.numberOfRetries : 0, LOG);
				this._retryRequestData = retryRequestData;
			}
		
		@Override
		public void urlRequestCompleted(String data, Hashtable headers, int statusCode) 
			{
				// Normalizes the code first. Codes outside the accepted list become -2000, and 451
				// becomes 503.
				statusCode = this.getResponseCode(statusCode);
				
				/* Stays null on connection or server problems. */
				Object serializedData = null;
				
				/* Content string may be set to null when an error occured. */
				if (!ResponseHelper.isConnectionOrServerProblem(statusCode)) 
					{
						/* Will attempt to parse any json on any kind of response because data may
						 * be send back on success and error with some cases! */

						if(LOG.info)
							{
								this.logResponseCode(statusCode);
								this.logResponseHeaders(headers);
								this.logResponseContent(data);
							}
						
						/* Verify automatic expired session handler */
						if (statusCode == MobileCoreResponseCodes.ERROR_UNAUTHORIZED 
							&& this.canHandleExpiredSessions()) 
							{
								// When handling succeeds, this method returns without invoking the
								// network callback. The handler receives this context.
								NetworkInvocationResult nir = this.applyExpiredSessionHandler(this);
								
								/* Just return on ok and handler state if expired session handling succeeds. */
								if(nir.state.isOk())
									{
										return;
									}
								else
									{
										LOG.t("Expired session handler failed: " + nir.state.getCode());
									}
								
								/* Only return the 401 on request if the re-login failed. */
							}
						
						
						/* Deserialize data */
						serializedData = JSON.deserializeObject(data);
						
						/* Sometimes some data is returned that is not a hashtable but a string or list. To avoid setting all
						 * the data parse calls in the response parsers, just wrap all responses that are not a hashtable in a 
						 * hashtable.
						 * */
						if(serializedData != null && !(serializedData instanceof Hashtable)) {
							// Non-table bodies are wrapped. For example, the list [1,2] becomes
							// {"__content__": [1,2]}, and responses read it through that key.
							Hashtable wrappedData = new Hashtable();
							wrappedData.put("__content__", serializedData);
							serializedData = wrappedData;
						}
						
						/* If serialized data is still not a hashtable, something went wrong during the deserialization. */
						if(!(serializedData instanceof Hashtable)) 
							{
								// serializedData is not a Hashtable here, so the builder gets
								// non-table content together with code -1000.
								LOG.i("JSON deserialization failed for: " + data);

								/* Set status code to -1000 to identify this issue. */
								statusCode = MobileCoreResponseCodes.ERROR_DESERIALIZATION_FAILED;
							}
					}
	
				// On connection or server problems, the builder receives null content.
				if (this.responseBuilder != null)
					{
						IResponse response = this.responseBuilder.buildResponse(serializedData, headers, statusCode);

						// The response must be prepared for retry before retry() is called below.
						this.setupForRetry(response, this, this);
						
						/* If an automatic retry has to be handled, check if an automatic retry is requested for the given response code. */
						if(this.hasRemainingAutoRetries() && _retryRequestData != null && _retryRequestData.handledResponseCodes != null && _retryRequestData.handledResponseCodes.contains(statusCode) && response instanceof BasicResponse) 
							{
								// Each retry uses up one remaining attempt. If retry() does not
								// report ok, this response is delivered as the final one.
								this.decreaseRemainingAutoRetries();
									
								/* If the status of the request is ok immediately return from here. */
								if(((BasicResponse)response).retry().state.isOk()) 
									{
										return;	
									}
								}
							
							
								/* If the response handled automatic retries and no more automatic
								 * retries are remaining or the response not any code handled, final 
								 * response must be sent back.
								 * */
								this.invokePostCallback();								
								// The post-communication callback always runs before the network
								// callback.
								this.invokeNetworkCallback(response);
						}
					else 
						this.info("Missing ResponseBuilder object");
	}
	
		protected void logResponseCode(final int code)
			{
				LOG.i("=== Response code =================================================================================");
				LOG.i(String.format("received statuscode: %d\n", code));
			}

		protected void logResponseHeaders(final Hashtable headers)
			{
				LOG.i("=== Response headers ==============================================================================");
				this.logReceivedContent(String.format("%s\n", headers != null ? headers.toString() : null));
			}

		protected void logResponseContent(final String content)
			{
				LOG.i("=== Response content ==============================================================================");
				this.logReceivedContent(String.format("%s\n", content));
			}

		@Override
		protected void setupForRetry(IResponse response, NetworkCallContext callContext, IUrlRequesterCallback responseHandler)
			{
				if (response instanceof BasicResponse)
					 ((BasicResponse)response).setupForRetry(callContext, responseHandler);
			}

		/**
		 * Whitelist of accepted codes. For example, 502 gives -2000, 451 gives 503, and 10 passes
		 * through unchanged.
		 */
		protected int getResponseCode(final int statusFromRequests)
			{
				int result = MobileCoreResponseCodes.ERROR_UNKNOWN;
				
				switch (statusFromRequests)
					{
						case MobileCoreResponseCodes.OK: 
						case MobileCoreResponseCodes.CONNECTION_ERROR:
						case MobileCoreResponseCodes.ERROR_INTERNAL_SERVER_ERROR:
						case MobileCoreResponseCodes.ERROR_SERVER_UNAVAILABLE: 
						case MobileCoreResponseCodes.CREATED:
						case MobileCoreResponseCodes.ERROR_BAD_REQUEST:
						case MobileCoreResponseCodes.ERROR_UNAUTHORIZED: 
						case MobileCoreResponseCodes.ERROR_FORBIDDEN: 
						case MobileCoreResponseCodes.ERROR_NOT_FOUND:
							result = statusFromRequests;
						break;

						/* 451 is handled like a service that is not available. */
						case 451:
							result = 503;
						break;

					default:
						result = MobileCoreResponseCodes.ERROR_UNKNOWN;
						break;
					}
				
				return result;
			}
	}
