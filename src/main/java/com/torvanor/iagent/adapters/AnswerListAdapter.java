/*
 * Shows HTML answer strings in a RecyclerView, with each cell styled from the shared
 * configuration. An info: link inside an answer passes the text after the prefix to the activity's
 * addInformation, and any other link opens through an ACTION_VIEW intent. newInformation appends
 * one answer and redraws the list.
 */
package com.torvanor.iagent.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvanor.iagent.R;
import com.torvanor.iagent.activities.AnswersActivity;
import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.util.ExtendedHTML;
import com.torvanor.iagent.util.ExtendedLinks;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.AnswerListAdapterViewHolder> {

    private final ExtendedHTML extendedHtml = new ExtendedHTML(this);
    private final List<String> answers;
    private final AnswersActivity answersActivity;

    public AnswerListAdapter(AnswersActivity answersActivity, List<String> information) {
        // Copied, so later changes to the caller's list cannot alter the adapter's data without a
        // notify call.
        this.answers = new ArrayList<>(information);
        this.answersActivity = answersActivity;
    }

    @Override
    public AnswerListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_answer, parent, false);
        return new AnswerListAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AnswerListAdapterViewHolder holder, int position) {
        TextView cellTextView = holder.textView;
        // Style is read from the shared configuration on each bind, so a rebound cell reflects the
        // settings held at that moment.
        Style style = iAGENT.sharedInstance.configuration.style;
        cellTextView.setTextColor(style.faqCentreAnswerTextColor);
        cellTextView.setTextSize(style.faqCentreCellFont);
        cellTextView.setBackgroundColor(style.faqCentreCellBackgroundColor);
        String answer = answers.get(position);
        extendedHtml.loadHtml(cellTextView, answer);
        cellTextView.setMovementMethod(new ExtendedLinks() {
            @Override
            public void onLinkClick(String link) {
                if (link.startsWith("info:")) {
                    // For info:Contact, the text Contact goes to the activity instead of a
                    // browser.
                    String msg = link.split(Pattern.compile("info:").pattern())[1];
                    answersActivity.addInformation(msg);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(link));
                    answersActivity.startActivity(browserIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public void newInformation(String information) {
        answers.add(information);
        // Redraws the whole list, not just the appended row.
        notifyDataSetChanged();
    }

    static class AnswerListAdapterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The single text view of cell_answer, which renders the answer HTML.
         */
        private final TextView textView;

        AnswerListAdapterViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.textView);
        }
    }
}
