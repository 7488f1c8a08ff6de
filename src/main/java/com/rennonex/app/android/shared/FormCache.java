package com.rennonex.app.android.shared;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Records the current values of form widgets by view id and later writes them back into any view
 * tree that contains the same ids, for example after the layout is rebuilt.
 */
public class FormCache {

    private static class CacheEntry {
        int id;
        Object value;
    }

    private ArrayList<CacheEntry> _values = new ArrayList<CacheEntry>();

    public void add(EditText edittext) {
        addEntry(edittext, edittext.getText().toString());
    }

    public void add(Spinner spinner) {
        addEntry(spinner, spinner.getSelectedItemPosition());
    }

    public void add(CheckBox checkBox) {
        addEntry(checkBox, checkBox.isChecked());
    }

    private void addEntry(View view, Object value) {
        CacheEntry entry = new CacheEntry();
        entry.value = value;
        // Only the id is kept, not the view, so restore works on a new hierarchy.
        entry.id = view.getId();
        _values.add(entry);
    }

    public void restore(View view) {
        for (CacheEntry entry : _values) {
            View v = view.findViewById(entry.id);
            if (v == null) {
                continue;
            }

            // The cast of the stored value assumes the view found under that id is the same kind
            // of widget that was added.
            if (v instanceof EditText) {
                ((EditText) v).setText((String) entry.value);
                continue;
            }

            if (v instanceof Spinner) {
                ((Spinner) v).setSelection((Integer) entry.value);
                continue;
            }

            if (v instanceof CheckBox) {
                ((CheckBox) v).setChecked((Boolean) entry.value);
            }
        }
    }


}
