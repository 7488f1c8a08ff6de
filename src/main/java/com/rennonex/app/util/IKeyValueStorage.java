package com.rennonex.app.util;

/**
 * Named values that outlive the app's run; a getter returns its default for a key never set.
 */
public interface IKeyValueStorage {
    void setString(String key, String value);

    void setInt(String key, int value);

    void setBoolean(String key, boolean value);

    void setFloat(String key, float value);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);
}
