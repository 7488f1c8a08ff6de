package com.rennonex.app.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.async.Promise;
import com.rennonex.async.Resolver;

import java.util.Calendar;
import java.util.Date;

/**
 * Resolves with the picked date at local midnight, or rejects with "aborted" when the dialog is
 * cancelled.
 */
class DatePickerPromise extends Promise<Date> {
    private final IActivityProvider _activityProvider;
    private final String _okLabel;
    private final String _cancelLabel;

    DatePickerPromise(IActivityProvider activityProvider, String okLabel, String cancelLabel) {
        _activityProvider = activityProvider;
        _okLabel = okLabel;
        _cancelLabel = cancelLabel;
    }

    @Override
    public void call(Object context) {
        // A new fragment is created for each call.
        DatePickerFragment picker = new DatePickerFragment();
        picker.setResolver(this);
        // Kept across a recreated activity, so the restored dialog still has the resolver.
        picker.setRetainInstance(true);
        picker.setButtonTexts(_okLabel, _cancelLabel);
        // Requires the provider to have a current activity.
        picker.show(_activityProvider.getActivity().getFragmentManager(), "Date Picker");
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener, PickerImpl.Resolvable
    {
        /**
         * These fields are not kept in the saved instance state; the fragment instance is
         * retained instead. The null checks below cover a fragment without a resolver.
         */
        private Resolver<Date> _resolver;
        private String _okLabel;
        private String _cancelLabel;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(),
                    android.R.style.Theme_Holo_Panel,
                    this,
                    year,
                    month,
                    day);
            // The dialog is its own listener: OK calls onDateSet, and negative cancels the dialog,
            // which reaches onCancel.
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, _okLabel, datePickerDialog);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, _cancelLabel, datePickerDialog);
            return datePickerDialog;
        }

        @Override
        public void onDestroyView() {
            // Else the retained fragment's old dialog, dismissed here, would remove the fragment
            // and its restored dialog with it.
            if (getDialog() != null) {
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (_resolver != null) {
                Calendar c = Calendar.getInstance();
                // The month stays zero-based as the picker delivers it; milliseconds are cleared
                // so the time is exactly midnight.
                c.set(year, month, day, 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                _resolver.resolve(c.getTime());
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (_resolver != null) {
                // Rejects with a null error and the reason "aborted".
                _resolver.reject (null, "aborted");
            }
        }

        @Override
        public void setResolver(Resolver<Date> resolver) {
            _resolver = resolver;
        }

        /**
         * Must be called before show, since onCreateDialog reads these labels.
         */
        public void setButtonTexts(String okLabel, String cancelLabel) {
            _okLabel = okLabel;
            _cancelLabel = cancelLabel;
        }
    }
}
