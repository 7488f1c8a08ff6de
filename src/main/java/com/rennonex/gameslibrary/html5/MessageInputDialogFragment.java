/*
 * Shows a dialog with one text field, capped at 140 characters, and reports the field's text to an
 * IMessageDialogListener. setMessage and setStrings take effect only if called before
 * onCreateDialog: one fills the field, the other labels the buttons, which default to "send" and
 * "cancel". The listener is read at click time, so it may be set later. The positive button calls
 * onMessageSend; the negative button and a completed back press both call onMessageCanceled.
 */
package com.rennonex.gameslibrary.html5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.EditText;

public class MessageInputDialogFragment extends DialogFragment {

	private IMessageDialogListener _listener;

	private String savedMessage;
	private String send = "send";
	private String cancel = "cancel";

	public void setListener(IMessageDialogListener listener) {
		this._listener = listener;
	}

	public void setStrings(String send,String cancel){
		this.send = send;
		this.cancel = cancel;
	}

	public void setMessage(String message) {
		savedMessage = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final EditText editText = new EditText(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
		editText.setText(savedMessage);
		builder.setView(editText).setPositiveButton(send, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(_listener != null)
					_listener.onMessageSend(editText.getText().toString());
			}
		}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(_listener != null)
					_listener.onMessageCanceled(editText.getText().toString());
			}
		}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Reports only on the key release of a back press that was not canceled, so
					// one press fires once. Returning false still lets the dialog handle back as
					// usual.
					if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && _listener != null) {
						_listener.onMessageCanceled(editText.getText().toString());
					}
				}
				return false;
			}

		});

		AlertDialog alertDialog = builder.create();
		// Touches outside do not close the dialog, so a cancel is reported only through the button
		// or the back key.
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}
}
