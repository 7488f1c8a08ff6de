/*
 * Keeps Typeface objects in one static map keyed by asset path, shared by the whole process, so
 * callers check containsKey and then either get or put, loading each font only once.
 */
package com.rennonex.app.android.view;

import android.graphics.Typeface;

import java.util.HashMap;

public class TypeFaceCache
{
    /**
     * Created lazily by the first put; until then containsKey returns false and get returns null.
     */
    private static HashMap<String, Typeface> sTypefaces;

    public static boolean containsKey(final String path)
    {
        return sTypefaces == null ? false : sTypefaces.containsKey(path);
    }

    public static Typeface get(final String path)
    {
        return sTypefaces == null ? null : sTypefaces.get(path);
    }

    public static void put(final String path, final Typeface typeface)
    {
        if (sTypefaces == null)
        {
            sTypefaces = new HashMap<String, Typeface>();
        }

        sTypefaces.put(path, typeface);
    }
}
