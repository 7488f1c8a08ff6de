/*
 * Drives the recovery of an expired session as a chain of asynchronous calls. Each queued session
 * retrieval request is sent with this context as its receiver, and urlRequestCompleted decides
 * from the answer whether to send the next queued request, retry the original request, or give the
 * original caller an empty response carrying the error code. The queue is shared with the handler
 * that built it and is consumed from its head, and invokeSessionRenew must be called once to start
 * the chain. Pre and post callbacks are passed through to the original call context.
 */
package com.rennonex.network.nrgs;

import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.util.JSON;
import com.rennonex.network.nrgs.calls.AuthAutologinResponse;
import com.rennonex.network.nrgs.calls.AuthLoginResponse;
import com.rennonex.network.nrgs.calls.BasicRequest;
import com.rennonex.network.nrgs.calls.NrgsCallContext;
import com.rennonex.network.nrgs.calls.ResponseHelper;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A call context that runs the queued session retrieval calls after an expired session.
 * Which login is used (anonymous, autologin or nickname and password) depends on the
 * NrgsExpiredSessionHandlerBase implementation used.
 * After the session retrieval calls were handled the original url request is sent again.
 */
class NrgsExpiredSessionCallContext extends NrgsCallContext
{
    /**
     * The response builder that is used for the current session retrieval call.
     */
    private ResponseBuilder _currentResponseBuilder;

    /**
     * the original callback provider to call once everything here finished
     */
    private NetworkCallContext _originalCallContext;

    /**
     * the original url requester callback to pass to a recursive urlRequests.
     */
    private IUrlRequesterCallback _originalUrlRequesterCallback;

    /**
     * the session retrieval request details
     */
    private Vector<NrgsExpiredSessionHandlerBase.ExpiredHandlerQueueEntry> _sessionRetrievalCalls;

    /**
     * The queue passed in is not copied: entries are removed from it as calls are sent, so it is
     * emptied in place.
     */
    NrgsExpiredSessionCallContext(NetworkCallContext originalCallContext,
                                  IUrlRequesterCallback originalUrlRequesterCallback,
                                  Vector<NrgsExpiredSessionHandlerBase.ExpiredHandlerQueueEntry> requestDetails,
                                  Nrgs nrgs) {
        super(null, null, null, null, null, null, null, nrgs);
        _originalCallContext = originalCallContext;
        _originalUrlRequesterCallback = originalUrlRequesterCallback;
        _sessionRetrievalCalls = requestDetails;
        setLogEnabled(LOG.trace);
    }

    /**
     * Receives the answer to whichever queued call was sent last. A connection or server problem
     * ends the chain at once. An OK answer holding a JSON object updates the state, then either
     * continues the chain or retries the original request. Any other code moves on to the next
     * queued call, and when none remain the original caller gets an empty response with that code.
     */
    @Override
    public void urlRequestCompleted(String data, Hashtable responseHeaderData, int responseCode)
    {
        // From here on the code returned by getResponseCode is the one checked, and the one handed
        // to the original caller on failure.
        responseCode = getResponseCode(responseCode);
        if (!ResponseHelper.isConnectionOrServerProblem(responseCode))
        {
            if(LOG.info) {
                logResponseCode(responseCode);
                logResponseHeaders(responseHeaderData);
                logResponseContent(data);
            }

            if (responseCode == NrgsResponseCodes.OK)
            {
                // try to deserialize this data
                Object dataObject = JSON.deserializeObject(data);
                // Only a JSON object counts as success; any other deserialized value falls through
                // to the failure path with ERROR_DESERIALIZATION_FAILED (1000).
                if (dataObject instanceof Hashtable)
                {
                    // The builder of the queued call that was sent parses the answer. The login
                    // response builder is the fallback when none is set, which is the case after
                    // invokeSessionRenew found nothing to send.
                    ResponseBuilder builder = _currentResponseBuilder != null ? _currentResponseBuilder : AuthLoginResponse.builder;
                    this.updateInternalState(builder.buildResponse(dataObject, responseHeaderData, responseCode));

                    // remove conditional retrieval calls
                    removeConditionalExpiredSessionHandlers();
                    // Example with the queue the handler builds, [renew (ALWAYS), login
                    // (ON_INVALID_SESSION)]: the renew entry was removed when it was sent, so a
                    // 200 for it drops the login entry, leaves the queue empty and retries the
                    // original request.
                    if (hasSessionRetrievalCalls())
                    {
                        // do the next call
                        invokeSessionRenew();
                    }
                    else
                    {
                        // do the initial call again
                        NetworkInvocationResult invocationResult = invokeHandlerRemovalAndRequestRetry(null, _originalCallContext, _originalUrlRequesterCallback);
                        // The post callback runs here only when the retry was accepted; otherwise
                        // this branch invokes nothing more.
                        if (invocationResult.state.isOk())
                        {
                            invokePostCallback();
                        }
                    }

                    // Returning skips the empty error response below, which is meant only for
                    // failures.
                    return;
                }
                else
                {
                    LOG.t("JSON deserialization failed for: " + data);
                    // Reassigning makes the shared failure call below report the deserialization
                    // failure instead of 200.
                    responseCode = NrgsResponseCodes.ERROR_DESERIALIZATION_FAILED;
                }
            }
            else
            {
                // A non-OK answer, such as a 401 for the renew call, is not final while entries
                // remain: the next one, in the handler's queue the login, is sent instead.
                if (hasSessionRetrievalCalls())
                {
                    invokeSessionRenew();
                    return;
                } else if (_currentResponseBuilder == AuthAutologinResponse.builder) {
                    // if the autoLogin failed, run the failed auto login handler
                    Runnable startScreen = getNrgs().getFailedAutoLoginHandler();
                    // The failed auto login handler is optional and runs only when the last call
                    // sent was the auto login; the original caller is still answered below.
                    if (startScreen != null) {
                        startScreen.run();
                    }
                }
            }
        }

        // Reached for a connection or server problem, for failed deserialization, and for a non-OK
        // answer with nothing left to try.
        buildEmptyOriginalResponseAndInvokeCallback(responseCode, _originalCallContext, _originalUrlRequesterCallback);
    }

    /**
     * removes all conditional session renewals.
     */
    private void removeConditionalExpiredSessionHandlers()
    {
        if (_sessionRetrievalCalls != null)
        {
            Iterator<NrgsExpiredSessionHandlerBase.ExpiredHandlerQueueEntry> iterator = _sessionRetrievalCalls.iterator();

            while (iterator.hasNext())
            {
                NrgsExpiredSessionHandlerBase.ExpiredHandlerQueueEntry entry = iterator.next();
                // Only ON_INVALID_SESSION entries are dropped; ALWAYS entries stay. Removing
                // through the iterator avoids the ConcurrentModificationException that
                // Vector.remove would raise during iteration.
                if (entry.entryType == NrgsExpiredSessionHandlerBase.ExpiredHandlerQueueType.ON_INVALID_SESSION)
                {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * False for a null queue as well as for an empty one.
     */
    private boolean hasSessionRetrievalCalls()
    {
        return _sessionRetrievalCalls != null && _sessionRetrievalCalls.size() > 0;
    }


    /**
     * Sends the head of the queue with this context as receiver and keeps its response builder for
     * urlRequestCompleted. With a null or empty queue, or a null head entry, it clears the builder
     * and returns null without sending anything.
     */
    NetworkInvocationResult invokeSessionRenew()
    {
        if (hasSessionRetrievalCalls())
        {
            // Removing the entry before sending it means no queued call is sent twice, even when
            // its answer leads back into this method.
            NrgsExpiredSessionHandlerBase.ExpiredHandlerQueueEntry entry = _sessionRetrievalCalls.remove(0);
            if (entry != null)
            {
                _currentResponseBuilder = entry.call.responseBuilder;
                return getNrgs().buildUrlAndTransmitContext(entry.call.request, this);
            }
        }

        // no more renewals -> retry initial request - done in urlRequestCompleted()
        _currentResponseBuilder = null;
        return null;
    }

    /**
     * Both callbacks are passed through to the original context; with no original context they do
     * nothing.
     */
    @Override
    public void invokePreCallback()
    {
        if (_originalCallContext != null)
        {
            _originalCallContext.invokePreCallback();
        }
    }

    @Override
    public void invokePostCallback()
    {
        if (_originalCallContext != null)
        {
            _originalCallContext.invokePostCallback();
        }
    }

    /**
     * Pairs a request with the builder that parses its answer; urlRequestCompleted uses this
     * builder for the call sent most recently.
     */
    static class SessionRetrievalCall
    {
        public BasicRequest request;
        public ResponseBuilder responseBuilder;

        SessionRetrievalCall(BasicRequest request, ResponseBuilder responseBuilder)
        {
            this.request = request;
            this.responseBuilder = responseBuilder;
        }
    }
}
