/*
 * Logs the time elapsed since a start timestamp, together with a label and a message, choosing the
 * duration format by its size.
 */
package com.ixledor.gta;

import com.rennonex.app.core.debug.logger.Logger;

public class Profile {

    /**
     * t1 must come from System.currentTimeMillis for the difference to be meaningful.
     */
    public static void trace(String label, long t1, String message) {
        long t2 = System.currentTimeMillis();
        long t = t2 - t1;
        Logger.log(String.format("*TRACE (%s): %s - %s", label, getFormattedTime(t), message));
    }

    /**
     * Examples: 750 gives "750ms", 12345 gives "12s 345ms", 125400 gives "2m 5.400s", and 10800000
     * gives "10800s".
     */
    private static String getFormattedTime(long timeMs) {
        String formattedTime;

        if( timeMs < 1000 ) {
            formattedTime =  String.format("%dms", timeMs);
        }
        else if( timeMs < 60000 ) {
            formattedTime =  String.format("%ds %dms", timeMs / 1000, timeMs % 1000);
        }
        else if( timeMs < 3600000 ) {
            formattedTime =  String.format("%dm %d.%03ds", timeMs / 60000, (timeMs % 60000) / 1000, (timeMs % 60000) % 1000);
        }
        else {
            formattedTime =  String.format("%ds", timeMs / 1000);
        }

        return formattedTime;
    }
}
