/*
 * Callback contract for a cheat dialog: supplies codes, info text and activity provider, and
 * receives the pressed code.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.android.shared.IActivityProvider;

public interface ICheatDialogListener {
	void onCheatPressed(String cheatCode);
	String[] getCheatCodes();
    String getCheatInfo();
	IActivityProvider getActivityProvider();
}
