/*
 * Three channel values, ALL, APP and WEB, with a case-insensitive name lookup: "web" yields WEB,
 * and unmatched or null input yields null.
 */
package com.rennonex.network.mobilecore.types;

public enum ApplicationType {
    ALL, APP, WEB;

    public static ApplicationType fromStringIgnoreCase(String s) {
        for (ApplicationType type : values()) {
            if (type.toString().equalsIgnoreCase(s)) {
                return type;
            }
        }
        return null;
    }
}
