/*
 * Holds eleven strings describing the user, the app and the device for support purposes. Values
 * are set only in the constructor and returned unchanged by the getters, with no validation, so
 * nulls are kept as given.
 */
package com.ixledor.gta;

public class SupportData {

    // Members ----------------------------------------------------------------------------------------------------------------

    private String userId;
    /**
     * The class has no setters, so these fields change only through the constructor.
     */
    private String name;
    private String email;
    private String appName;
    private String appIdentifier;
    private String appVersion;
    private String countryCode;
    private String deviceModel;
    private String languageCode;
    /**
     * Kept separately from os, so the version and the system name are two values.
     */
    private String osVersion;
    private String os;

    // Constructors -----------------------------------------------------------------------------------------------------------

    public SupportData(String userId, String name, String email, String appName, String appIdentifier, String appVersion, String countryCode, String deviceModel, String languageCode, String osVersion, String os){
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.appName = appName;
        this.appIdentifier = appIdentifier;
        this.appVersion = appVersion;
        this.countryCode = countryCode;
        this.deviceModel = deviceModel;
        this.languageCode = languageCode;
        this.osVersion = osVersion;
        this.os = os;
    }

    // Methods  ---------------------------------------------------------------------------------------------------------------

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getOs() {
        return os;
    }
}
