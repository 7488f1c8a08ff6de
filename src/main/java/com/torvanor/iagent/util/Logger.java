package com.torvanor.iagent.util;

import android.util.Log;

/**
 * Every level goes to Log.d under tags "iAGENT-SDK - Log", "- Warning" and "- Error", so filter by
 * tag, not priority.
 */
public final class Logger {
    private static String loggerName = "iAGENT-SDK";

    private Logger() {}

    //Logging to the Android debug log
    public static void log(String string) {
        Log.d(loggerName + " - Log", string);
    }

    //Logging warnings to the Android debug log
    public static void warning(String string) {
        Log.d(loggerName + " - Warning", string);
    }

    //Logging errors to the Android debug log
    public static void error(String string) {
        Log.d(loggerName + " - Error", string);
    }

}
