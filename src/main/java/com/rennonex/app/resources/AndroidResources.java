/*
 * Serves files through FileFactory and looks up text by key through TextMapper, then fills
 * placeholders with ResourceHelper; the Context is held weakly and fetched again on each lookup.
 */
package com.rennonex.app.resources;

import android.content.Context;

import com.rennonex.app.android.text.TextMapper;
import com.rennonex.app.core.android.shared.FileFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class AndroidResources implements IResources {
    /**
     * Weak, so this object does not keep the Context alive; once it is gone, getString returns the
     * COULDN'T LOOKUP marker.
     */
    private WeakReference<Context> _context;
    public AndroidResources(Context context) {
        _context = new WeakReference<>(context);
    }

    @Override
    public InputStream open(String name) {
        // A failed open gives null instead of an exception, so callers must check the result.
        try {
            return FileFactory.openStream(name, false);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String readToString(String name) {
        return FileFactory.readFileToString(name);
    }

    @Override
    public String getString(String key) {
        return getString(key, null, _context.get());
    }

    @Override
    public String getString(String key, Hashtable parameters) {
        return getString(key, parameters, _context.get());
    }

    private static String getString(String key, Hashtable parameters, Context context) {
        if (context != null) {
            String value = TextMapper.getText(context, key);

            // The key doubles as the fallback, so missing text comes back as "NOT FOUND: " plus
            // the key.
            return ResourceHelper.parseString(value, parameters, key);
        }

        return "COULDN'T LOOKUP (context == null): " + key;
    }
}
