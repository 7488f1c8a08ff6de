/*
 * Lets a view hide the on-screen keyboard when asked.
 */
package com.ixledor.gta.app.views;

public interface IKeyboardHider {
    void hideKeyboard();
}
