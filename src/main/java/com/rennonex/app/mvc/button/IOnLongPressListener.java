/*
 * Callback run when a button is long-pressed, given that button's id.
 */
package com.rennonex.app.mvc.button;

public interface IOnLongPressListener {
    void onLongPress(int buttonId);
}
