package com.rennonex.util;

import java.lang.ref.WeakReference;

public class WeakRefUtil {
    /**
     * returns true if the weak ref is valid and can be dereferenced
     * @param wr the WeakReference in question
     * @return true if wr is not null and can be dereferenced
     */
    public static boolean checkWR(WeakReference<?> wr) {
        // A true result can go stale once the referent is collected; callers that need the object
        // should call get and check that value for null.
        return wr != null && wr.get() != null;
    }

    /**
     * utility function to dereference a weak ref that can return null values
     * @param wr a weak reference to a T
     * @return the wr's target (T) or null.
     */
    public static <T> T get(WeakReference<T> wr) {
        return wr != null ? wr.get() : null;
    }
}
