/*
 * Wraps a parsed reply table with its HTTP status code and headers, and exposes typed lookups
 * through TypedHashtable. After the call context attaches itself through setupForRetry, the
 * response can re-issue its own request.
 */
package com.rennonex.network.crm.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.NetworkCallContext;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.network.crm.CrmResponseCodes;

import java.util.Hashtable;

public class BasicResponse extends TypedHashtable implements IResponse {
    /**
     * Default factory for calls whose reply needs no extra parsing.
     */
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode) {
            return new BasicResponse(data, headers, responseCode);
        }
    };

    public final int responseCode;
    /**
     * May be null, because two of the constructors pass no headers.
     */
    public final Hashtable responseHeaders;
    public String message;

    /**
     * Both stay null until setupForRetry runs. Until then, retry cannot re-issue the request.
     */
    private NetworkCallContext _callContext;
    private IUrlRequesterCallback _urlRequesterCallback;

    public BasicResponse(int responseCode) {
        this(new Hashtable(), null, responseCode);
    }

    public BasicResponse(Hashtable data, int responseCode) {
        this(data, null, responseCode);
    }

    public BasicResponse(Hashtable data, Hashtable headers, int responseCode) {
        super(data);

        this.responseCode = responseCode;
        this.responseHeaders = headers;
    }

    ErrorState getErrorState() {
        return status;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Package-private: CrmCallContext calls this on every response it builds, right after building
     * it.
     */
    void setupForRetry(NetworkCallContext callContext, IUrlRequesterCallback urlRequesterCallback) {
        _callContext = callContext;
        _urlRequesterCallback = urlRequesterCallback;
    }

    /**
     * Re-issues the original request through the stored call context, with the stored callback
     * receiving the new reply.
     */
    public NetworkInvocationResult retry() {
        if (_callContext != null) {
            return _callContext.invokeRequestRetry(_urlRequesterCallback);
        } else {
            // Reached when setupForRetry never ran. In that case it reports an ERROR_CALLCONTEXT
            // state instead of throwing.
            return new NetworkInvocationResult(new ErrorState(CrmResponseCodes.ERROR_CALLCONTEXT));
        }
    }

}
