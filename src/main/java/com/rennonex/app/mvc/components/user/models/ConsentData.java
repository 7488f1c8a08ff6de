/*
 * Holds a user's consent state: whether the latest and the last known consent versions were
 * accepted, those version strings, the last known consent date, and whether this is a first
 * acceptance. Every field is a nullable wrapper or string set in the constructor; all but the
 * first-acceptance flag can later be changed through setters, and nothing is checked or derived.
 */
package com.rennonex.app.mvc.components.user.models;

public class ConsentData {

    private Boolean _hasAcceptedLatestVersion;
    private String _consentLatestVersion;
    private Boolean _hasAcceptedLastKnownVersion;
    private String _consentLastKnownVersion;
    private String _lastKnownConsentDate;
    private Boolean _isFirstAcceptance;

    public ConsentData(Boolean hasAcceptedLatestVersion,
                       String consentLatestVersion,
                       Boolean hasAcceptedLastKnownVersion,
                       String consentLastKnownVersion,
                       String lastKnownConsentDate,
                       Boolean isFirstAcceptance) {
        _hasAcceptedLatestVersion = hasAcceptedLatestVersion;
        _consentLatestVersion = consentLatestVersion;
        _hasAcceptedLastKnownVersion = hasAcceptedLastKnownVersion;
        _consentLastKnownVersion = consentLastKnownVersion;
        _lastKnownConsentDate = lastKnownConsentDate;
        _isFirstAcceptance = isFirstAcceptance;
    }

    /**
     * Returns the first-acceptance flag exactly as passed to the constructor, possibly null; it
     * has no setter, so that value never changes.
     */
    public Boolean willGetBonus() {
        return _isFirstAcceptance;
    }

    /**
     * Boolean wrapper, so a caller that unboxes it must handle null.
     */
    public Boolean hasAcceptedLatestVersion() {
        return _hasAcceptedLatestVersion;
    }

    public void setHasAcceptedLatestVersion(Boolean hasAcceptedLatestVersion) {
        _hasAcceptedLatestVersion = hasAcceptedLatestVersion;
    }

    public String getConsentLatestVersion() {
        return _consentLatestVersion;
    }

    public void setConsentLatestVersion(String consentLatestVersion) {
        this._consentLatestVersion = consentLatestVersion;
    }

    public Boolean hasAcceptedLastKnownVersion() {
        return _hasAcceptedLastKnownVersion;
    }

    public void setHasAcceptedLastKnownVersion(Boolean hasAcceptedLastKnownVersion) {
        _hasAcceptedLastKnownVersion = hasAcceptedLastKnownVersion;
    }

    public String getConsentLastKnownVersion() {
        return _consentLastKnownVersion;
    }

    public void setConsentLastKnownVersion(String consentLastKnownVersion) {
        this._consentLastKnownVersion = consentLastKnownVersion;
    }

    /**
     * The date stays a string as given and is never parsed here.
     */
    public String getLastKnownConsentDate() {
        return _lastKnownConsentDate;
    }

    public void setLastKnownConsentDate(String lastKnownConsentDate) {
        _lastKnownConsentDate = lastKnownConsentDate;
    }
}
