/*
 * Static forwarder to one installed ILogger; messages sent before setInstance, or after
 * setInstance(null), are dropped.
 */
package com.rennonex.app.core.debug.logger;

public class Logger {

    private static ILogger sLogger;


    public static void setInstance(ILogger logger) {
        sLogger = logger;
    }

    public static void log(String msg) {
        if (sLogger != null) sLogger.log(msg);
    }

    public static void err(String msg) {
        if (sLogger != null) sLogger.err(msg);
    }

}
