/*
 * Abstracts opening files, reading them to text and looking up text by key with optional
 * placeholder arguments.
 */
package com.rennonex.app.resources;

import java.io.InputStream;
import java.util.Hashtable;

public interface IResources {
    InputStream open(String name);
    String readToString(String name);

    String getString(String key);
    String getString(String key, Hashtable arguments);
}
