/*
 * Threading helpers for running a Runnable after a delay or on the UI thread.
 */
package com.rennonex.app.android.shared;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AndroidHelpers {

    public static void performAfterDelay(int delay, Runnable run) {
        // The Handler uses the calling thread's Looper, so run fires on that thread after delay
        // milliseconds.
        new Handler().postDelayed(run, delay);
    }

    public static void postInMainThread(View view, Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            view.post(run);
        }
    }
}
