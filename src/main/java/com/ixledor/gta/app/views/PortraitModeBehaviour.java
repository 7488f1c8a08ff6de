/*
 * Ways a popup can be presented in portrait orientation; the popup builder defaults to
 * ScaledOriginal.
 */
package com.ixledor.gta.app.views;

public enum PortraitModeBehaviour {
    ScaledOriginal,
    FullScreen,
    Popup_3x4,
}
