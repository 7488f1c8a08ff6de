/*
 * Receives the dialog's text when the user sends or cancels.
 */
package com.rennonex.gameslibrary.html5;

public interface IMessageDialogListener {
	void onMessageSend(String text);

	void onMessageCanceled(String text);
}
