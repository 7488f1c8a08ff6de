/*
 * Declares getters for an integer version identifier and an app version string.
 */
package com.ixledor.gta;

public interface IVersionHelper {
    int getVersionIdentifyer();

    String getAppVersion();
}
