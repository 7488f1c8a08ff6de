/*
 * Dialog fragment that shows itself when its attached view is clicked and asks for free text. The
 * listener supplies the activity and the title suffix, and receives the typed text when Done is
 * pressed. The listener must be set before the dialog is created, because onCreateDialog uses it
 * without a null check.
 */
package com.ixledor.gta.app.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class CheatInputDialogFragment extends DialogFragment implements android.view.View.OnClickListener {
    private ICheatDialogListener _listener;

    public void setCheatListener(ICheatDialogListener listener){
        _listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(_listener!=null) {
            // The tag is the class's simple name, so every instance is shown under the same tag.
            show(_listener.getActivityProvider().getActivity().getFragmentManager(), getClass().getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText edittext = new EditText(getActivity());
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        String title = "Cheats - " + _listener.getCheatInfo();
        alert.setTitle(title).setView(edittext).setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The text is passed on as typed, including an empty string when nothing was
                // entered.
                _listener.onCheatPressed(edittext.getText().toString());
            }
        });

        return alert.create();
    }
}
