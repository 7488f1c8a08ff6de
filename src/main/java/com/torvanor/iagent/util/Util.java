/*
 * Small static helpers for showing the keyboard and checking strings and email addresses.
 */
package com.torvanor.iagent.util;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class Util {
    private Util(){}

    /**
     * Focus is requested first so the soft keyboard attaches to this view. If the input method
     * service is unavailable, only the focus changes.
     */
    public static void focusElementAndRaiseKeyboard(Context context, View elementToFocus) {
        elementToFocus.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(elementToFocus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * null and "" give false, while a blank string such as " " gives true.
     */
    public static boolean isValidString(String string){
        return string != null && !string.isEmpty();
    }

    // check mail for correct form
    public static boolean isEmailValid(CharSequence value) {
        // matches requires the whole value to fit the platform email pattern. A null value makes
        // matcher throw.
        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
