/*
 * Dialog fragment that opens on a long press and lists the codes supplied by the listener;
 * choosing an entry hands that code string back to the listener. The listener also provides the
 * activity and the title suffix, and it must be set before the dialog is created.
 */
package com.ixledor.gta.app.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class CheatSelectDialogFragment extends DialogFragment implements android.view.View.OnLongClickListener {

    private ICheatDialogListener _listener;

    public void setCheatListener(ICheatDialogListener listener){
        _listener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        if(_listener!=null) {
            show(_listener.getActivityProvider().getActivity().getFragmentManager(), getClass().getSimpleName());
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String title = "Cheats - " + _listener.getCheatInfo();

        // The array is captured once at creation, and the click handler indexes this same array,
        // so item i always maps to actions[i].
        final String[] actions = _listener.getCheatCodes();

        // Use the Builder class for convenient dialog construction
        builder.setTitle(title).setItems(actions, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                _listener.onCheatPressed(actions[i]);//pass the listener's Cheat function the Cheat string
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
