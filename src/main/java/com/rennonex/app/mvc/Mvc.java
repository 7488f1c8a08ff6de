package com.rennonex.app.mvc;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;

/**
 * A simple helper to access log flags and other globals of this module with a short syntax.
 */
public class Mvc {

    public static final String MVC_LOG_CATEGORY = "MVC";

    /**
     * Resolved once when the class loads, for the "MVC" log category.
     */
    public static LogFlags LOG = Debug.getLogFlags(MVC_LOG_CATEGORY);
}
