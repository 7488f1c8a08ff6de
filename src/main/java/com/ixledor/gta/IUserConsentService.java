package com.ixledor.gta;

import com.ixledor.gta.app.models.UserSettingsModel;
import com.rennonex.functional.Callback;

/**
 * Provides an interface to support user consent for certain app features.
 */
public interface IUserConsentService {

    /**
     * Asks for user consent.
     *
     * @param onComplete Callback invoked after the user has made the desired consent selection.
     *                   Boolean x => x is valued {@code true} if the user has given consent, {@code false} otherwise.
     * @param userSettingsModel the user's settings
     */
    void askForConsent(Callback<Boolean> onComplete, UserSettingsModel userSettingsModel);

    /**
     * Clears the user consent.
     */
    void clearConsent();

    /**
     * Clears the user consent and asks for it again.
     *
     * @param onComplete Callback invoked after the user has made the desired consent selection.
     *                   Boolean x => x is valued {@code true} if the user has given consent, {@code false} otherwise.
     * @param userSettingsModel the user's settings
     */
    void clearAndAskForConsent(Callback<Boolean> onComplete, UserSettingsModel userSettingsModel);
}
