/*
 * Enum of the four app store identifiers the app distinguishes.
 */
package com.rennonex.app.util;

public enum Store {
    googlePlay,
    huaweiAppGallery,
    samsungGalaxyStore,
    appleAppStore
}
