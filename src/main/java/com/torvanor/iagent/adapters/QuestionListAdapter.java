/*
 * Shows each title as a plain one-line list row and restyles the row that the base adapter builds,
 * using the colours and text size of the shared configuration's style.
 */
package com.torvanor.iagent.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;

import java.util.List;

/**
 * One row per title in a ListView, coloured with the FAQ centre style.
 */
public class QuestionListAdapter extends ArrayAdapter<String> {

    public QuestionListAdapter(Context context, List<String> titles) {
        super(context, android.R.layout.simple_list_item_1, titles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter reuses convertView when it is given, so colour, size and background are
        // set again on every call; the cast holds because the root of simple_list_item_1 is a
        // TextView.
        TextView cellTextView = (TextView) super.getView(position, convertView, parent);
        Style style = iAGENT.sharedInstance.configuration.style;
        cellTextView.setTextColor(style.faqCentreQuestionTextColor);
        cellTextView.setTextSize(style.faqCentreCellFont);
        cellTextView.setBackgroundColor(style.faqCentreCellBackgroundColor);
        return cellTextView;
    }
}
