/*
 * Reacts to an expired session by queueing two recovery calls: a session renew marked ALWAYS, then
 * a login marked ON_INVALID_SESSION, which the call context drops once a call is answered with OK.
 * The queue is handed to a new NrgsExpiredSessionCallContext, which sends the renew call at once.
 * Subclasses choose which login is queued through getHandledLoginType. The login request is built
 * from the LoginInfoProvider and SessionData that Nrgs returns when the session expires.
 */
package com.rennonex.network.nrgs;

import com.rennonex.app.core.network.IExpiredSessionHandler;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.network.nrgs.calls.AuthAnonymousLoginRequest;
import com.rennonex.network.nrgs.calls.AuthAnonymousLoginResponse;
import com.rennonex.network.nrgs.calls.AuthAutologinRequest;
import com.rennonex.network.nrgs.calls.AuthAutologinResponse;
import com.rennonex.network.nrgs.calls.AuthLoginRequest;
import com.rennonex.network.nrgs.calls.AuthLoginResponse;
import com.rennonex.network.nrgs.calls.AuthRenewRequest;
import com.rennonex.network.nrgs.calls.AuthRenewResponse;
import com.rennonex.network.nrgs.types.SessionData;

import java.util.Vector;

public abstract class NrgsExpiredSessionHandlerBase implements IExpiredSessionHandler
{
    /**
     * When null, handleExpiredSession queues nothing and returns an ERROR_UNKNOWN result.
     */
    private Nrgs _nrgs;

    public enum LoginType
    {
        COMMON_LOGIN,
        AUTO_LOGIN,
        ANONYMOUS_LOGIN
    }

    public NrgsExpiredSessionHandlerBase(Nrgs nrgs)
    {
        _nrgs = nrgs;
    }

    /**
     * The result returned is the one from sending the renew call; the original request is retried
     * later by the call context, not here.
     */
    @Override
    public NetworkInvocationResult handleExpiredSession(NetworkCallContext originalCallContext, IUrlRequesterCallback originalUrlRequesterCallback)
    {
        final LoginType handledType = getHandledLoginType();

        if (_nrgs != null)
        {
            LoginInfoProvider loginInfoProvider = _nrgs.getLoginInfoProvider();
            SessionData sessionData = _nrgs.getSessionData();
            Vector<ExpiredHandlerQueueEntry> requestDetails = new Vector<ExpiredHandlerQueueEntry>();

            // always try to renew the session
            requestDetails.add(new ExpiredHandlerQueueEntry(ExpiredHandlerQueueType.ALWAYS,
                                                            new NrgsExpiredSessionCallContext.SessionRetrievalCall(new AuthRenewRequest(), AuthRenewResponse.builder)));

            // A null login type from the subclass is treated as COMMON_LOGIN, the nickname and
            // password login.
            switch (handledType == null ? LoginType.COMMON_LOGIN : handledType)
            {
                case ANONYMOUS_LOGIN:
                    requestDetails.add(new ExpiredHandlerQueueEntry(ExpiredHandlerQueueType.ON_INVALID_SESSION,
                    		new NrgsExpiredSessionCallContext.SessionRetrievalCall(new AuthAnonymousLoginRequest(loginInfoProvider.deviceID), AuthAnonymousLoginResponse.builder)));
                    break;
                // The auto login token is read from the current SessionData now, not when the call
                // is finally sent.
                case AUTO_LOGIN:
                    requestDetails.add(new ExpiredHandlerQueueEntry(ExpiredHandlerQueueType.ON_INVALID_SESSION,
                    		new NrgsExpiredSessionCallContext.SessionRetrievalCall(new AuthAutologinRequest(sessionData.autoLoginToken), AuthAutologinResponse.builder)));
                    break;
                // Nickname, password, device data and the autoLogin flag are likewise read from
                // the LoginInfoProvider at this point.
                default:
                    requestDetails.add(new ExpiredHandlerQueueEntry(ExpiredHandlerQueueType.ON_INVALID_SESSION,
                    		new NrgsExpiredSessionCallContext.SessionRetrievalCall(new AuthLoginRequest(loginInfoProvider.nickname, loginInfoProvider.password, loginInfoProvider.deviceID, loginInfoProvider.deviceDescription, loginInfoProvider.autoLogin), AuthLoginResponse.builder)));
                    break;
            }

            return new NrgsExpiredSessionCallContext(originalCallContext, originalUrlRequesterCallback, requestDetails, _nrgs).invokeSessionRenew();
        }

        return new NetworkInvocationResult(new ErrorState(NrgsResponseCodes.ERROR_UNKNOWN));
    }

    /**
     * Called on every expired session; the answer decides which login follows the renew call.
     */
    protected abstract LoginType getHandledLoginType();

    /**
     * ALWAYS entries stay in the queue after an OK answer; ON_INVALID_SESSION entries are then
     * removed by the call context.
     */
    public enum ExpiredHandlerQueueType
    {
        ALWAYS,
        ON_INVALID_SESSION
    }

    /**
     * As an inner class, each entry keeps a reference to the handler that created it.
     */
    public class ExpiredHandlerQueueEntry
    {
        public ExpiredHandlerQueueType entryType;
        public NrgsExpiredSessionCallContext.SessionRetrievalCall call;

        public ExpiredHandlerQueueEntry(ExpiredHandlerQueueType type, NrgsExpiredSessionCallContext.SessionRetrievalCall call)
        {
            entryType = type;
            this.call = call;
        }
    }
}
