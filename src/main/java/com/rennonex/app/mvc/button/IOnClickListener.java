/*
 * Callback run when a button is clicked, given that button's id.
 */
package com.rennonex.app.mvc.button;

public interface IOnClickListener {
    void onClick(int buttonId);
}
