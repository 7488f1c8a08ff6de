/*
 * Declares a single setter that hands over an ad identifier string.
 */
package com.ixledor.gta;

public interface IUserDataHelper {
    void setAdIdentifier(String id);
}
