package com.ixledor.gta;

/**
 * The openStorePage overload without an argument uses the app's own package id. The overload
 * taking packageId targets another app, like isInstalled and launchApp do.
 */
public interface IStoreHelper {
    /**
     * Open the application settings menu
     */
    void openAppSettings();

    /**
     * Launches the app with the given package name.
     */
    void launchApp(String packageName);

    /**
     * Call the Store with the application package Id without opening the rating dialog.
     */
    void openStorePage();

    /**
     * Call the Store with the application package Id to open the rating dialog.
     */
    void openStoreRatingPage();

    /**
     * @return {@code true} if the app is installed on the device.
     */
    boolean isInstalled(String packageName);

    /**
     * Call the Store with specified package Id without opening the rating dialog.
     */
    void openStorePage(String packageId);

    /**
     * Shows the in-app review dialog.
     */
    void showInAppRatingDialog();
}
