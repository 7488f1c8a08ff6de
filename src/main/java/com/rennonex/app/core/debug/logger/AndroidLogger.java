/*
 * ILogger that writes messages at info level and errors at error level to the Android log under
 * the tag "corelog".
 */
package com.rennonex.app.core.debug.logger;

import android.util.Log;

public class AndroidLogger implements ILogger {

    public static final String TAG = "corelog";

    @Override
    public void log(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void err(String msg) {
        Log.e(TAG, msg);
    }
}
