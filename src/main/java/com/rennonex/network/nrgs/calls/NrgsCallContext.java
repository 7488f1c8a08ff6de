/*
 * Drives the handling of one finished NRGS URL request. It normalizes the response code, drops the
 * body on connection or server problems, logs, and tries a session renewal on an unauthorized
 * reply. It then parses the body into a Hashtable when the builder expects one, builds the
 * response, feeds it to the shared Nrgs object, and either retransmits or invokes the post and
 * network callbacks. Each early return happens because a new request was issued with this context
 * passed as its callback. The auto-retry count kept by the base class is seeded from the retry
 * data and falls with each automatic retransmit.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IRequestRetryHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.type.GenericObjectHelper;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.core.util.RequestRetryData;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.NrgsExpiredSessionHandlerBase;
import com.rennonex.network.nrgs.NrgsResponseCodes;

import java.lang.reflect.Type;
import java.util.Hashtable;

public class NrgsCallContext extends NetworkCallContext implements IUrlRequesterCallback
{  
  /**
   * Logging flags for the NRGS channel: trace turns on the base class's logging in the
   * constructor, and info gates the dumps of code, headers and body.
   */
  protected static LogFlags LOG = Debug.getLogFlags("NRGS");
  
  private Nrgs _nrgs;
  private RequestRetryData _retryRequestData;
  
  
  public NrgsCallContext(INetworkResponseHandler networkHandler, Request request, ResponseBuilder responseBuilder,
                         NrgsExpiredSessionHandlerBase expiredSessionHandler,
                         IRequestRetryHandler serviceLayerRequestRetryHandler,
                         RequestRetryData retryRequestData,
                         INetworkPreAndPostCommunicationCallback transmissionCallback, Nrgs nrgs)
  {
    // Without retry data the auto-retry count is 0, so only a session renewal can cause a resend.
    super(networkHandler, transmissionCallback, request, responseBuilder, expiredSessionHandler,
          serviceLayerRequestRetryHandler, (retryRequestData != null) ? retryRequestData.numberOfRetries : 0, LOG);
    
    _nrgs = nrgs;
    _retryRequestData = retryRequestData;
    
    setLogEnabled(LOG.trace);
  }
  
  /**
   * An ok state means the expired-session handler issued a new call, so the current response must
   * be dropped; a failure is only logged and returned.
   */
  public NetworkInvocationResult renewSessionAndTransmit()
  {
    NetworkInvocationResult invocation = applyExpiredSessionHandler(this);
    
    if (!invocation.state.isOk())
    {
      LOG.t("Expired session handler failed with code " + invocation.state.getCode());
    }
    
    // if OK leave method, new call issued
    return invocation;
  }
  
  @Override
  public void urlRequestCompleted(String responseBodyStr, Hashtable headers, int responseCode)
  {
  	Object responseBody = responseBodyStr;
    
  	// The code is normalized first, so every later check sees only a listed code or ERROR_UNKNOWN.
  	responseCode = getResponseCode(responseCode);

    // For these codes the builder gets null content and nothing is logged.
    if (ResponseHelper.isConnectionOrServerProblem(responseCode))
    {
    	responseBody = null;
    	responseBodyStr = null;
    }
    else
    {
      if (LOG.info)
      {
        logResponseCode(responseCode);
        logResponseHeaders(headers);
        logResponseContent(responseBodyStr);
      }

      // If renewal is not possible or fails, the unauthorized response is built and delivered like
      // any other.
      if ((responseCode == NrgsResponseCodes.ERROR_UNAUTHORIZED) && canHandleExpiredSessions())
      {
        NetworkInvocationResult invocation = renewSessionAndTransmit();

        if (invocation.state.isOk())
          return; // forget about this request, new one is coming!
      }

      Type parameterizedType = GenericObjectHelper.getGenericParameterizedType(responseBuilder);

      // Only builders whose type argument reads as Hashtable get a parsed body; any other builder,
      // such as one on String, gets the raw text.
      if ((parameterizedType != null) && parameterizedType.toString().equals(Hashtable.class.toString()))
      {
        // An empty body becomes an empty table instead of going to the JSON parser.
        if (responseBodyStr != null && responseBodyStr.length() == 0)
          responseBody = new Hashtable();
        else
          responseBody = JSON.deserializeObject(responseBodyStr);

        // JSON that is not an object, such as a bare array or number, is wrapped: on OK or CREATED
        // it goes under "__content__", and for other codes the raw text goes under "message".
        if ((responseBody != null) && !(responseBody instanceof Hashtable))
        {
          Hashtable newResponseBodyHashtable = new Hashtable();

          if (responseCode == NrgsResponseCodes.OK || responseCode == NrgsResponseCodes.CREATED)
          {
            newResponseBodyHashtable.put("__content__", responseBody);
          }
          else
          {
            LOG.i("JSON deserialization failed for: " + responseBodyStr);
            newResponseBodyHashtable.put("message", responseBodyStr);
          }

          responseBody = newResponseBodyHashtable;
        }
      }
    }
    
    if (responseBuilder != null)
    {
      IResponse networkResponse = responseBuilder.buildResponse(responseBody, headers, responseCode);

      // The shared Nrgs state sees every built response, including ones about to be retried.
      updateInternalState(networkResponse);
      
      // prepare the response so that the request can be sent again
      setupForRetry(networkResponse, this, this);

	    // automatic retry for the configured response codes
	    if (hasRemainingAutoRetries() && (_retryRequestData != null) &&
	        (_retryRequestData.handledResponseCodes != null) && 
	        _retryRequestData.handledResponseCodes.contains(responseCode))
	    {
	      // Only JSON and HTML responses can retransmit; each attempt consumes one auto retry, and
	      // if the retransmit does not start, the current response goes on to the callbacks.
	      if (networkResponse instanceof BasicJsonResponse)
	      {
	        decreaseRemainingAutoRetries();
	        
	        // issue a retransmit
	        NetworkInvocationResult invocation = ((BasicJsonResponse)networkResponse).retry();
	
	        if (invocation.state.isOk())
	          return;  // forget about this request, new one is coming!
	      }
	      
	      // handling for HTML-Responses
        if (networkResponse instanceof BasicHtmlResponse)
        {
          decreaseRemainingAutoRetries();
                    
          // issue a retransmit
          NetworkInvocationResult invocation = ((BasicHtmlResponse)networkResponse).retry();
  
          if (invocation.state.isOk())
            return;  // forget about this request, new one is coming!
        }		      
	    }    
      
      // invoke registered callbacks
      invokePostCallback();
      // The post callback runs before the network callback receives the response.
      invokeNetworkCallback(networkResponse);
    }
    else
      info("Missing ResponseBuilder object");
  }
  
  /**
   * Responses of any other type get no retry setup.
   */
  @Override
  protected void setupForRetry(IResponse responseObject, NetworkCallContext callFromHandler, IUrlRequesterCallback retryCallback)
  {
    if (responseObject instanceof BasicJsonResponse)
      ((BasicJsonResponse)responseObject).setupForRetry(callFromHandler, retryCallback);
    else if (responseObject instanceof BasicHtmlResponse)
    {
      ((BasicHtmlResponse)responseObject).setupForRetry(callFromHandler, retryCallback);
    }
  }  
  
  protected Nrgs getNrgs()
  {
  	return _nrgs;
  }
  
  public void setNrgs(Nrgs nrgs)
  {
  	_nrgs = nrgs;
  }
  
  /**
   * Does nothing until an Nrgs object is supplied through the constructor or setNrgs.
   */
  protected void updateInternalState(IResponse response)
  {
  	if (_nrgs != null)
  		_nrgs.updateInternalState(response);
  }
  
  protected void logResponseCode(int responseCode)
  {
    LOG.i("=== IResponse code =================================================================================");

    LOG.i(String.format("received statuscode: %d\n", responseCode));
  }
  
  protected void logResponseHeaders(Hashtable headers)
  {
    LOG.i("=== IResponse headers ==============================================================================");
    
    // Null headers are logged as the text null.
    logReceivedContent(String.format("%s\n", headers != null ? headers.toString() : null));
  }
  
  protected void logResponseContent(String responseBodyStr)
  {
    LOG.i("=== IResponse content ==============================================================================");
    
    logReceivedContent(String.format("%s\n", responseBodyStr));
  }  
  
  // known response codes are passed through, all others are mapped to 2000
  protected int getResponseCode(int responseCode)
	{
	  // A code keeps its value only if it is listed here, so an unlisted code can never reach the
	  // unauthorized check and can match a retry list only as ERROR_UNKNOWN.
	  switch (responseCode)
	  {
      case NrgsResponseCodes.CONNECTION_ERROR:
      case NrgsResponseCodes.NO_CONTENT:
      case NrgsResponseCodes.ERROR_TOO_MANY_REQUESTS:
      case NrgsResponseCodes.ERROR_UNAVAILABLE_FOR_LEGAL_REASONS:
      case NrgsResponseCodes.ERROR_INTERNAL_SERVER_ERROR:
      case NrgsResponseCodes.ERROR_SERVER_UNAVAILABLE:
      case NrgsResponseCodes.OK:
      case NrgsResponseCodes.CREATED:
      case NrgsResponseCodes.ERROR_BAD_REQUEST:
      case NrgsResponseCodes.ERROR_UNAUTHORIZED:
      case NrgsResponseCodes.ERROR_FORBIDDEN:
      case NrgsResponseCodes.ERROR_NOT_FOUND:
        break;
        
      default:
      	responseCode = NrgsResponseCodes.ERROR_UNKNOWN;
        break;
	  }
	  
	  return responseCode;
	}


}
