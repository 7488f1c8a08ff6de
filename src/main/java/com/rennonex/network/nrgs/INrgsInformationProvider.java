package com.rennonex.network.nrgs;

/**
 * Provides additional information about the currently running game instance to Nrgs.
 */
public interface INrgsInformationProvider
{
    /**
     * Returns the language code that represents the currently selected language of the game.
     *
     * @return the language code
     */
    String getLanguageCode();

    /**
     * Returns information about the device the game is running on.
     *
     * @return the device information
     */
    String getDeviceDetails();

    /**
     * Returns the device alias for the currently running game.
     *
     * @return the device name alias for this instance
     */
    String getDeviceAlias();

    /**
     * Returns the application id that should be used by the game.
     *
     * @return the application id
     */
    String getApplicationId();
}
