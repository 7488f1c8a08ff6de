/*
 * Holds the five values of an in-game notification: info text, icon name and text, background name
 * and whether a large icon is allowed. It is set once in the constructor with no checks, so nulls
 * are kept as given.
 */
package com.ixledor.gta.app;

public class InGameNotification {
    private final String _infoText;
    private final String _iconName;
    private final String _iconText;
    private final String _backgroundName;
    private final boolean _allowLargeIcon;

    public InGameNotification(String infoText, String iconName, String iconText, String backgroundName, boolean allowLargeIcon) {
        _infoText = infoText;
        _iconName = iconName;
        _iconText = iconText;
        _backgroundName = backgroundName;
        _allowLargeIcon = allowLargeIcon;
    }

    public String getInfoText() {
        return _infoText;
    }

    public String getIconName() {
        return _iconName;
    }

    public String getIconText() {
        return _iconText;
    }

    public String getBackgroundName() {
        return _backgroundName;
    }

    public boolean getAllowLargeIcon() {
        return _allowLargeIcon;
    }
}
