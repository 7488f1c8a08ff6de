/*
 * Reports a four-valued consent status and ATT use, and shows a request dialog that completes with
 * a Boolean.
 */
package com.ixledor.gta;

import com.rennonex.functional.Callback;

public interface ITrackingConsentService {
    public enum Status {
        NotSet,
        Restricted,
        Authorized,
        Denied
    }

    Status getStatus();

    boolean usesATT();

    void showAuthorizationRequestDialog(Callback<Boolean> onComplete);
}
