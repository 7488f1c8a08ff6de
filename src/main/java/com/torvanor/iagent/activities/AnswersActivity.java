/*
 * Shows one FAQ entry passed in the launching intent: its question, a list of its answers, and a
 * pair of thumb buttons that send a rating through EvaluateApi. onCreate builds the screen in a
 * fixed order, and applyStyle comes last because it colours the buttons that addDonate looks up.
 * When the FAQ has no answers, an AskQuestionApi request is started with the question text, and
 * its result is appended to the list adapter through the AskQuestionApiProtocol callback. Texts
 * and colours come from the configuration held by the iAGENT singleton.
 */
package com.torvanor.iagent.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvanor.iagent.R;
import com.torvanor.iagent.adapters.AnswerListAdapter;
import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.iHelp.AskQuestionApi;
import com.torvanor.iagent.webservice.iHelp.EvaluateApi;
import com.torvanor.iagent.webservice.iHelp.model.AskQuestion;
import com.torvanor.iagent.webservice.iHelp.model.FAQ;
import com.torvanor.iagent.webservice.iHelp.protocol.AskQuestionApiProtocol;
import com.torvanor.iagent.webservice.iMail.protocol.ApiProtocol;

/**
 * AnswersActivity zeigt Antworten zu einer bestimmten Frage an. Es handelt sich um eine Liste
 */

public class AnswersActivity extends AppCompatActivity implements ApiProtocol, AskQuestionApiProtocol {

    /**
     * FAQ read from the "faq" intent extra; its question and answers drive the whole screen, and
     * onCreate dereferences it directly, so it must be present.
     */
    private FAQ faq;

    private TextView questionLabel;
    private TextView answerTitleLabel;
    protected TextView donateLabel;
    private ImageButton buttonUp;
    private ImageButton buttonDown;
    /**
     * Created in addAnswers and reused by onDataReady(AskQuestion) to append fetched information
     * to the list.
     */
    private AnswerListAdapter answerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_answers);

        setupActionBar();

        // The intent must carry a serializable FAQ under "faq"; without it faq is null and the
        // next lines throw.
        faq = (FAQ) getIntent().getSerializableExtra("faq");
        questionLabel = (TextView) findViewById(R.id.questionLabel);
        questionLabel.setText(faq.question);

        addLocalizedText();
        addAnswers();
        addDonate();
        // Must stay after addDonate, because buttonUp and buttonDown are only assigned there and
        // styling earlier would reach null fields.
        applyStyle();
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The back arrow is tinted with the secondary colour, and the bar is painted white
            // with an empty title, so only the arrow shows.
            Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
            DrawableCompat.setTint(backArrow,  getResources().getColor(R.color.secondaryColor));
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            getSupportActionBar().setTitle("");
        }
    }

    void addLocalizedText() {

        answerTitleLabel = (TextView) findViewById(R.id.answerTitleLabel);
        answerTitleLabel.setText(iAGENT.sharedInstance.configuration.localization.getLoclizedString("FAQCENTRE.ANSWER.ANSWERS.SECTIONHEADER"));

        donateLabel = (TextView) findViewById(R.id.donateLabel);
        donateLabel.setText(iAGENT.sharedInstance.configuration.localization.getLoclizedString("FAQCENTRE.ANSWER.ANSWERS.DONATEHEADER"));
    }

    void applyStyle() {
        Style style = iAGENT.sharedInstance.configuration.style;

        // Colours the root of the window, and the activity_answers view is then painted with the
        // cell colour on top of it.
        findViewById(R.id.scrollView).getRootView().setBackgroundColor(style.faqCentreViewBackgroundColor);
        questionLabel.setTextColor(style.faqCentreQuestionTextColor);
        answerTitleLabel.setTextColor(style.faqCentreSectionHeaderTextColor);
        donateLabel.setTextColor(style.faqCentreSectionHeaderTextColor);
        buttonUp.setBackgroundColor(style.faqCentreDonateButtonsBackgroundColor);

        buttonDown.setBackgroundColor(style.faqCentreDonateButtonsBackgroundColor);

        findViewById(R.id.activity_answers).setBackgroundColor(style.faqCentreCellBackgroundColor);

    }

    /**
     * Fügt der Liste alle zugehörigen Antworten hinzu
     */
    void addAnswers() {
        // An empty answer list starts a lookup with the question text; the list is still built
        // below, empty at first, and grows when onDataReady(AskQuestion) arrives.
        if (faq.answers.isEmpty()) {
            addInformation(faq.question);
        }
        answerListAdapter = new AnswerListAdapter(this, faq.answers);

        RecyclerView recyclerView = findViewById(R.id.chatListview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(answerListAdapter);
        // Keeps the list from taking focus, so the surrounding scroll view keeps the question in
        // view at the top.
        recyclerView.setFocusable(false);
    }

    /**
     * Fügt die Buttons zum donaten hinter den Antworten ein. An dieser Stelle wird der iHELP Api request
     * zur Bewertung aufgerufen, um das Feedback zu speichern.
     */
    void addDonate() {
        final LinearLayout donateLayout = (LinearLayout) findViewById(R.id.donateButtons);
        donateLayout.setVisibility(View.VISIBLE);

        buttonUp = (ImageButton) findViewById(R.id.thumb_up);
        buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thumb up rates the current Configuration.questionNumber with 10 and thumb down
                // with 0; both send an empty text.
                new EvaluateApi(AnswersActivity.this).start(false, Configuration.questionNumber, 10, "");
                // Hides the buttons after one vote, so this screen sends at most one rating, and
                // swaps the header for the thank-you text.
                donateLayout.setVisibility(View.GONE);
                donateLabel.setText(iAGENT.sharedInstance.configuration.localization.getLoclizedString("FAQCENTRE.ANSWER.ANSWERS.DONATE.THANKYOU"));
            }
        });

        buttonDown = (ImageButton) findViewById(R.id.thumb_down);
        buttonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EvaluateApi(AnswersActivity.this).start(false, Configuration.questionNumber, 0, "");
                donateLayout.setVisibility(View.GONE);
                donateLabel.setText(iAGENT.sharedInstance.configuration.localization.getLoclizedString("FAQCENTRE.ANSWER.ANSWERS.DONATE.THANKYOU"));
            }
        });

    }

    public void addInformation(String question) {
        new AskQuestionApi(this).start(question);
    }


    @Override
    public void onDataReady() {
        // Called for the evaluation request; it only logs completion and the screen does not
        // change.
        Logger.log("req completed");
    }

    @Override
    public void onDataReady(AskQuestion askQuestion) {
        // Appends the response text of the question lookup to the answer list.
        answerListAdapter.newInformation(askQuestion.response);
    }

    @Override
    public void onError(int code) {
        // Failures of either request are only logged; the user sees no message.
        Logger.error("error" + code);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow behaves like the system back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared locale flag is set, the screen closes instead of showing texts in the
        // old language.
        if (iAGENT.sharedInstance.localeChanged) {
            finish();
        }
    }
}
