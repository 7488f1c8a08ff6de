/*
 * Browses the FAQ category tree, one SearchActivity per level, and hands leaf categories, search
 * queries and picked suggestions on to QuestionsActivity. The tree is fetched once by the first
 * instance and cached in iAGENT.sharedInstance.context. Every deeper instance reads its node from
 * the "context" extra. A static counter tracks how many instances are alive, so that only the
 * bottom one restarts the flow after a language change. ACTION_SEARCH and ACTION_VIEW intents do
 * not show a list: the activity finishes and starts the matching screen.
 */
package com.torvanor.iagent.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;

import com.torvanor.iagent.R;
import com.torvanor.iagent.adapters.ContextListAdapter;
import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.util.SearchSuggestion;
import com.torvanor.iagent.webservice.iHelp.CONTEXTApi;
import com.torvanor.iagent.webservice.iHelp.model.CONTEXT;
import com.torvanor.iagent.webservice.iHelp.protocol.CONTEXTApiProtocol;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements CONTEXTApiProtocol {

    /**
     * Number of SearchActivity instances created and not yet destroyed; onCreate increments it and
     * onDestroy decrements it.
     */
    private static int searchActivityCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Only the first instance fetches the root, and only when no tree is cached yet. Deeper
        // instances read their context from the intent; the root falls back to the cached tree.
        int activityCount = ++searchActivityCount;

        // A root instance that finds a tree already cached takes the else branch and shows that
        // tree straight from the cache.
        if (activityCount == 1 && iAGENT.sharedInstance.context == null) {
            CONTEXTApi contextApi = new CONTEXTApi(this);
            contextApi.start(iAGENT.sharedInstance.configuration.faqRootContext);
        } else {
            CONTEXT context = (CONTEXT) getIntent().getSerializableExtra("context");
            if (context == null) {
                context = iAGENT.sharedInstance.context;
            }
            setupContexts(context);
        }
        setupActionBar();
        applyStyle();
    }

    /**
     * Caches the fetched root for later instances before displaying it.
     */
    @Override
    public void onDataReady(CONTEXT context) {
        iAGENT.sharedInstance.context = context;
        setupContexts(context);

    }

    /**
     * Caches an empty root with no sub-contexts, so later root instances skip the fetch. The
     * current screen gets no list.
     */
    @Override
    public void onError(int errorCode) {
        iAGENT.sharedInstance.context = new CONTEXT();
        iAGENT.sharedInstance.context.contextName = "";
        iAGENT.sharedInstance.context.displayName = "";
        iAGENT.sharedInstance.context.subContexts = new ArrayList(0);
    }

    private void setupContexts(CONTEXT context) {
        Intent intent = getIntent();

        // A submitted search or a picked suggestion replaces this screen instead of showing the
        // category list.
        if (Intent.ACTION_SEARCH.equalsIgnoreCase(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Logger.log(query);
            displaySearchResult(query);
        } else if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                // The suggestion URI's last path segment is used as the context id to look up in
                // the cached tree.
                String query = data.getLastPathSegment();
                displaySelectedSuggestion(query);
            }
        } else {
            addContexts(context);
        }
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable back_button = getResources().getDrawable(R.drawable.ic_back);
            DrawableCompat.setTint(back_button, getResources().getColor(R.color.secondaryColor));
            getSupportActionBar().setHomeAsUpIndicator(back_button);
            getSupportActionBar().setTitle(iAGENT.sharedInstance.configuration.localization.getLoclizedString("FAQCENTRE.NAVIGATIONBAR.TITLE"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * A null node finishes the screen at once. Otherwise each sub-context's display name becomes a
     * row, with the row order matching subContexts.
     */
    public void addContexts(final CONTEXT context) {
        if (context == null) {
            finish();
            return;
        }

        ListView listView = (ListView) findViewById(R.id.chatListview);

        List<String> contextTitlesArray = new ArrayList<String>(context.subContexts.size());
        for (int i = 0; i < context.subContexts.size(); i++) {
            contextTitlesArray.add(context.subContexts.get(i).getDisplayName());
        }

        ContextListAdapter contextListAdapter = new ContextListAdapter(this, contextTitlesArray);
        listView.setAdapter(contextListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent;
                // A sub-context with no children of its own is a leaf and lists its questions. Any
                // other sub-context opens one more category level.
                if (context.subContexts.get(position).subContexts.isEmpty()) {
                    intent = new Intent(getApplicationContext(), QuestionsActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), SearchActivity.class);
                }
                intent.putExtra("context", context.subContexts.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void applyStyle() {
        Style style = iAGENT.sharedInstance.configuration.style;
        findViewById(R.id.activity_search).getRootView().setBackgroundColor(style.faqCentreViewBackgroundColor);
    }

    /**
     * Takes the first match of a context-id lookup in the cached tree. The activity finishes
     * before starting the target, so the suggestion screen is not left on the back stack.
     */
    void displaySelectedSuggestion(String uuid) {
        new SearchSuggestion();
        CONTEXT context = SearchSuggestion.buildSuggestionList(iAGENT.sharedInstance.context, uuid, SearchSuggestion.Filter.ContextIdFilter).get(0);

        finish();
        Intent intent;
        if (context.subContexts.isEmpty()) {
            intent = new Intent(getApplicationContext(), QuestionsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(getApplicationContext(), SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("context", context);
        // The activity is started through the application context, which is why the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        getApplicationContext().startActivity(intent);

    }

    /**
     * Replaces this screen with a QuestionsActivity that runs a text search for the query.
     */
    void displaySearchResult(String searchString) {
        finish();

        Intent intent = new Intent(getApplicationContext(), QuestionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("searchString", searchString);
        getApplicationContext().startActivity(intent);

    }

    /**
     * Asks the framework to open the search UI. A submitted query comes back to this activity as
     * an ACTION_SEARCH intent, which setupContexts handles.
     */
    public void handleSearchBtn() {
        onSearchRequested();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.faq_appbar, menu);
        DrawableCompat.setTint(menu.getItem(0).getIcon(), getResources().getColor(R.color.secondaryColor));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_search == item.getItemId()) {
            handleSearchBtn();
        } else if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a language change, every instance finishes as it resumes, which unwinds the stack of
     * category levels.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (iAGENT.sharedInstance.localeChanged) {
            finish();
        }
    }

    /**
     * The instance destroyed while the counter is still 1 is the bottom one. It clears the flag
     * and restarts itself with the same intent. The decrement runs after startActivity, and the
     * new instance's onCreate runs later, so that instance counts itself as the first again.
     * Example: with two levels open, the destroy that sees 2 only decrements, and the one that
     * sees 1 restarts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iAGENT.sharedInstance.localeChanged && searchActivityCount == 1) {
            iAGENT.sharedInstance.localeChanged = false;
            startActivity(getIntent());
        }
        searchActivityCount--;

    }
}
