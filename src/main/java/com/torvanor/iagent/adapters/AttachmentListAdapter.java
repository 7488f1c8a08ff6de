/*
 * Backs the contact screen's ListView of attached files, showing each file's name with a remove
 * button. Adding or removing a file redraws the list and asks the activity to recompute the list's
 * total height.
 */
package com.torvanor.iagent.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanor.iagent.R;
import com.torvanor.iagent.activities.ContactActivity;

import java.io.File;
import java.util.ArrayList;

public class AttachmentListAdapter extends BaseAdapter {

    private final ContactActivity activity;
    /**
     * Kept in the order files were added, so list positions match indexes here.
     */
    public ArrayList<File> files;

    public AttachmentListAdapter(ContactActivity activity) {
        this.activity = activity;
        files = new ArrayList<>(0);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the file name, not the File itself.
        return files.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup currentParent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflates a row only when no recycled view is given. A reused row keeps its layout params
        // and just gets new text and a new listener.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_attached_file, currentParent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }

        TextView fileName = convertView.findViewById(R.id.file_name_text);
        ImageView removeFileBtn = convertView.findViewById(R.id.remove_file_btn);

        fileName.setText(files.get(position).getName());
        // The listener captures this row's position at bind time. Removing a file shifts the later
        // files up by one, and the redraw rebinds every row with its new position.
        removeFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                files.remove(position);
                notifyDataSetChanged();
                activity.setTotalListViewHeight();
            }
        });

        return convertView;
    }

    public void addFile(File file) {
        files.add(file);
        notifyDataSetChanged();
        // update listview height when new items added
        activity.setTotalListViewHeight();
    }
}
