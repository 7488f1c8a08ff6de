/*
 * Sets label text from resource string ids through a static IResources. setResources must be
 * called first; otherwise each lookup throws a NullPointerException.
 */
package com.rennonex.app.mvc;

import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.resources.IResources;

import java.util.Hashtable;

public class ViewHelper {

    /**
     * Read on every call, so replacing it with setResources changes all later lookups.
     */
    private static IResources sResources;


    /**
     * @param resources the resources to set
     */
    public static void setResources(IResources resources) {
        sResources = resources;
    }


    public static void setTextFromId(ILabel label, int idx, String id) {
        label.setText(idx, sResources.getString(id));
    }


    public static void setTextFromId(ILabel label, int idx, String id, Hashtable map) {
        label.setText(idx, sResources.getString(id, map));
    }
}
