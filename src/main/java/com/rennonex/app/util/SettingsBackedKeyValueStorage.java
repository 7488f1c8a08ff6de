/*
 * Implements key-value storage with no state of its own by forwarding each typed setter and getter
 * to the static AndroidConfig settings, so values written here are visible to any code that reads
 * AndroidConfig by the same key.
 */
package com.rennonex.app.util;

import com.rennonex.app.android.shared.AndroidConfig;

public class SettingsBackedKeyValueStorage implements IKeyValueStorage {

    @Override
    public void setString(String key, String value) {
        // Each setter relies on Java overload resolution to pick the AndroidConfig.set variant for
        // its value type.
        AndroidConfig.set(key, value);
    }

    @Override
    public void setInt(String key, int value) {
        AndroidConfig.set(key, value);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        AndroidConfig.set(key, value);
    }

    @Override
    public void setFloat(String key, float value) {
        AndroidConfig.set(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return AndroidConfig.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return AndroidConfig.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return AndroidConfig.getBoolean(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return AndroidConfig.getFloat(key, defaultValue);
    }
}
