/*
 * Declares a one-method listener that is told when a window's focus changes.
 */
package com.rennonex.app.android.view;

public interface IFocusChangedListener
{
	public void onWindowFocusChanged(boolean hasFocus);
}
