/*
 * Holds the SCHEDULE log category and the log flags obtained for it from Debug.
 */
package com.rennonex.app.util;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;

public class Scheduler {

    public static final String LOG_CATEGORY = "SCHEDULE";

    public static LogFlags LOG = Debug.getLogFlags(LOG_CATEGORY);
}
