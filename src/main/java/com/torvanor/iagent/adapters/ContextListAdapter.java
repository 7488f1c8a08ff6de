package com.torvanor.iagent.adapters;

import android.content.Context;

import java.util.List;

/**
 * Lists the display names of the sub-contexts; rows look like those of the question list.
 */
public class ContextListAdapter extends QuestionListAdapter {

    public ContextListAdapter(Context context, List<String> titles) {
        super(context, titles);
    }
}
