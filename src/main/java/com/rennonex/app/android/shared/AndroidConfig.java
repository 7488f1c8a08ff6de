/*
 * Keeps one static handle to a Context and exposes the app's default SharedPreferences through
 * static typed getters and setters. createInstance must run first, for example from
 * Application.onCreate. Every read or write goes through getPrefs, which calls checkInstance and
 * throws NullPointerException until then. Each setter and delete opens a fresh editor and commits
 * synchronously, so the value is written when the call returns.
 */
package com.rennonex.app.android.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AndroidConfig {

    /**
     * Set only by createInstance; a later call replaces the earlier instance.
     */
    public static AndroidConfig sInstance;

    /**
     * Held weakly so this static holder does not keep the Context alive; get() returns null once
     * it has been collected.
     */
    WeakReference<Context> _context;

    public static void createInstance(Context context) {
        sInstance = new AndroidConfig(context);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        return getPrefs().getBoolean(name, defaultValue);
    }

    private static SharedPreferences getPrefs() {
        checkInstance();
        return PreferenceManager.getDefaultSharedPreferences(sInstance._context.get());
    }


    public static void delete(String name) {
        getEditor().remove(name).commit();
    }

    public static boolean containsKey(String name) {
        return getPrefs().contains(name);
    }

    public static int getInt(String name, int defaultValue) {
        return getPrefs().getInt(name, defaultValue);
    }

    public static float getFloat(String name, float defaultValue) {
        return getPrefs().getFloat(name, defaultValue);
    }

    public static long getLong(String name, int defaultValue) {
        return getPrefs().getLong(name, defaultValue);
    }

    public static String getString(String name, String defaultValue) {
        return getPrefs().getString(name, defaultValue);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static void set(String name, boolean value) {
        getEditor().putBoolean(name, value).commit();
    }

    public static void set(String name, int value) {
        getEditor().putInt(name, value).commit();
    }

    public static void set(String name, float value) {
        getEditor().putFloat(name, value).commit();
    }

    public static void set(String name, long value) {
        getEditor().putLong(name, value).commit();
    }

    public static void set(String name, String value) {
        getEditor().putString(name, value).commit();
    }

    /**
     * Public so callers can fail early; getPrefs also runs it before every access.
     */
    public static void checkInstance() {
        if (sInstance == null) {
            throw new NullPointerException("AndroidConfig has not been initialized. add a 'new AndriodConfig(this);' call to your Application.onCreate");
        }
    }

    private AndroidConfig(Context context) {
        _context = new WeakReference<Context>(context);
    }

    /**
     * Unlike the accessors this does not throw: it returns null both before createInstance and
     * after the weakly held Context is gone.
     */
    public static Context getContext() {
        if (sInstance == null) {
            return null;
        }

        return sInstance._context.get();
    }

    /**
     * Writes every stored key and value to the verbose log under a fixed tag, printing <null> for
     * null values and skipping null keys.
     */
    public static void dump() {
        Map<String, ?> items = getPrefs().getAll();
        for (Map.Entry<String, ?> item : items.entrySet()) {
            if (item == null) {
                continue;
            }

            String key = item.getKey();
            Object value = item.getValue();
            if (key != null) {
                Log.v("rennonex", item.getKey() + ": " + (value != null ? value.toString() : "<null>"));
            }
        }
    }

}
