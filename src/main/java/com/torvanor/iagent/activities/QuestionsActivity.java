/*
 * Shows a list of FAQ questions for either a chosen help context or a free-text search, and opens
 * the answer for a tapped question. onCreate picks the request from the intent: the "context"
 * extra wins over "searchString", and with neither present no request is made and the title stays
 * empty. FAQsApi reports back through onDataReady, which fills the list, or through onError. Each
 * list position maps straight to the FAQ at the same index, because the titles are built in list
 * order.
 */
package com.torvanor.iagent.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.torvanor.iagent.R;
import com.torvanor.iagent.adapters.QuestionListAdapter;
import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.webservice.iHelp.FAQsApi;
import com.torvanor.iagent.webservice.iHelp.model.CONTEXT;
import com.torvanor.iagent.webservice.iHelp.model.FAQ;
import com.torvanor.iagent.webservice.iHelp.model.FAQs;
import com.torvanor.iagent.webservice.iHelp.protocol.FAQsApiProtocol;

import java.util.ArrayList;
import java.util.List;

public class QuestionsActivity extends AppCompatActivity implements FAQsApiProtocol {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        // Both extras come from SearchActivity: "context" for a leaf category and "searchString"
        // for a submitted query.
        CONTEXT context = (CONTEXT) getIntent().getSerializableExtra("context");
        String query = getIntent().getStringExtra("searchString");
        FAQsApi faqsApi = new FAQsApi(this);
        String contextName;
        if (context != null) {
            // Empty strings are passed for the parameters not used, so the call filters either by
            // context name or by query.
            faqsApi.start("", "", context.contextName, "");
            contextName = context.getDisplayName();
        } else if (query != null) {
            faqsApi.start("", "", "", query);
            contextName = query;
        } else {
            contextName = "";
        }
        setupActionBar(contextName);
        applyStyle();
    }

    private void setupActionBar(CharSequence contextName) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(contextName);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable back_button = getResources().getDrawable(R.drawable.ic_back);
            DrawableCompat.setTint(back_button, getResources().getColor(R.color.secondaryColor));
            getSupportActionBar().setHomeAsUpIndicator(back_button);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    @Override
    public void onDataReady(final FAQs faqs) {
        fillQuestionsList(faqs);
    }

    @Override
    public void onError(int errorCode) {
        iAGENT.showError(errorCode, getApplicationContext());
    }

    /**
     * An empty result shows a localized empty-state label and sets no adapter. Otherwise the
     * question titles are copied in order, so a tapped position indexes the same FAQ in faqs.faqs.
     */
    void fillQuestionsList(final FAQs faqs) {
        ListView listView = (ListView) findViewById(R.id.chatListview);
        List<String> faqsTitlesArray = new ArrayList<String>(faqs.faqs.size());

        if (faqs.faqs.isEmpty()) {
            TextView empty = (TextView) findViewById(R.id.empty_search_label);
            empty.setVisibility(View.VISIBLE);
            empty.setText(iAGENT.sharedInstance.configuration.localization.getLoclizedString("FAQCENTRE.SEARCH.RESULT.EMPTY"));
        } else {
            for (int i = 0; i < faqs.faqs.size(); i++) {
                faqsTitlesArray.add(faqs.faqs.get(i).question);
            }

            // Read again here so the tapped FAQ can be passed to AnswersActivity together with its
            // context. After a text search this extra is null, and null is passed on.
            final CONTEXT context = (CONTEXT) getIntent().getSerializableExtra("context");

            QuestionListAdapter questionListAdapter = new QuestionListAdapter(this, faqsTitlesArray);
            listView.setAdapter(questionListAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final FAQ faq = faqs.faqs.get(position);
                    Intent intent = new Intent(getApplicationContext(), AnswersActivity.class);
                    // The intent is started from the application context, which is why it is
                    // marked as a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("faq", faq);
                    intent.putExtra("context", context);
                    startActivity(intent);
                }
            });
        }
    }

    private void applyStyle() {
        Style style = iAGENT.sharedInstance.configuration.style;
        findViewById(R.id.activity_questions).getRootView().setBackgroundColor(style.faqCentreViewBackgroundColor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.faq_appbar, menu);
        DrawableCompat.setTint(menu.getItem(0).getIcon(), getResources().getColor(R.color.secondaryColor));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button acts here, by going back. The search item falls through to the
        // superclass.
        if (R.id.action_search != item.getItemId() && android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A language change just closes this screen without clearing the flag, so the flag is still
     * set for the SearchActivity instances below it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (iAGENT.sharedInstance.localeChanged) {
            finish();
        }
    }
}
