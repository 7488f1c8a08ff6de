package com.rennonex.app.mvc;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A {@link Hashtable} wrapper that allows <code>null</code> values by storing a placeholder
 * object instead.
 */
public class NullableHashtable {

    private Hashtable hashtable = new Hashtable();

    /**
     * Hashtable rejects null values, so this private sentinel is stored in their place. As a fresh
     * Object it cannot equal any caller value. Null keys are still rejected.
     */
    private Object theNull = new Object();


    public NullableHashtable() {}

    public void clear() {
        hashtable.clear();
    }

    /**
     * @param key
     * @return
     */
    public boolean containsKey(String key) {
        // A key mapped to null holds the sentinel, so it still counts as contained.
        return hashtable.get(key) != null;
    }

    /**
     * @param key
     * @return
     * @see java.util.Hashtable#get(java.lang.Object)
     */
    public Object get(String key) {
        Object value = hashtable.get(key);
        if (value == theNull) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * @return
     * @see java.util.Hashtable#isEmpty()
     */
    public boolean isEmpty() {
        return hashtable.isEmpty();
    }

    /**
     * @return
     * @see java.util.Hashtable#keys()
     */
    public Enumeration keys() {
        // Includes keys whose value is null.
        return hashtable.keys();
    }

    /**
     * @param key
     * @param value
     * @return
     * @see java.util.Hashtable#put(java.lang.Object, java.lang.Object)
     */
    public Object put(String key,
                      Object value) {
        // A previous null value and no previous mapping both come back as null.
        Object oldValue = hashtable.put(key, (value != null) ? value : theNull);
        if (oldValue == theNull) {
            return null;
        } else {
            return oldValue;
        }
    }

    /**
     * @param key
     * @return
     * @see java.util.Hashtable#remove(java.lang.Object)
     */
    public Object remove(String key) {
        Object value = hashtable.remove(key);
        if (value == theNull) {
            return null;
        } else {
            return value;
        }
    }

    /**
     * @return
     * @see java.util.Hashtable#size()
     */
    public int size() {
        return hashtable.size();
    }
}
