/*
 * Reports whether the calling thread is the main looper's thread.
 */
package com.rennonex;

import android.os.Looper;

public class AndroidHelper {

  public static boolean isUiThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
