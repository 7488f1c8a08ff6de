/*
 * Hides the keyboard only for views implementing IKeyboardHider; null and any other view are
 * ignored.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.mvc.IView;

public class KeyboardHelper {

    public static void hideKeyboard(IView view) {
        if (view instanceof IKeyboardHider) {
            ((IKeyboardHider) view).hideKeyboard();
        }
    }

}
