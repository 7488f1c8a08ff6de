/*
 * Reads the player mode and two anonymous status values from a status reply. Three query methods
 * then compare those values with fixed AnonymousStatus constants. When the status is not ok the
 * fields stay null, so each query returns false.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.AnonymousStatus;
import com.rennonex.network.nrgs.types.PlayerMode;

import java.util.Hashtable;

public class AnonymousStatusResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AnonymousStatusResponse(_content, _headers, responseCode);
        }
    };

    public PlayerMode playerMode;
    public AnonymousStatus anonymousAccountStatus;
    public AnonymousStatus registrationStatus;

    public AnonymousStatusResponse(final Hashtable _content, final Hashtable _headers, final int _responseCode) {
        super(_content, _headers, _responseCode);
        if (status.isOk()){
            // Each value is looked up ignoring case and converted by its enum's fromString, which
            // also receives null when the key is missing.
            playerMode = PlayerMode.fromString(this.getStringIgnoreCase("playerMode", null));
            anonymousAccountStatus = AnonymousStatus.fromString(this.getStringIgnoreCase("anonymousAccountStatus", null));
            registrationStatus = AnonymousStatus.fromString(this.getStringIgnoreCase("registrationStatus", null));
        }
    }
    /**
     * Equality is tested from the constant side, so a null status gives false instead of throwing.
     */
    public boolean isAnonymousAccountLoginAvailable() {
        return AnonymousStatus.AVAILABLE.equals(anonymousAccountStatus);
    }
    public boolean isAnonymousAccountRegisterPossible() {
        return AnonymousStatus.NONE.equals(anonymousAccountStatus);
    }
    /**
     * This reads registrationStatus, not the anonymous account status used by the two methods
     * above.
     */
    public boolean isRegistrationPossible() {
        return AnonymousStatus.OPEN.equals(registrationStatus);
    }
}
