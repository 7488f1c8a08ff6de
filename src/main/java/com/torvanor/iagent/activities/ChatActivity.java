/*
 * One chat screen serving two modes chosen by the "ichat" intent extra: a live chat run through
 * ICHAT, or a local advisor chat backed by ChatListAdapter. In live mode onCreate starts the
 * session with the nickname extra and keeps the input disabled until the ICHAT callback
 * chatInitialized enables it; chatEnded disables it again. The ICHATProtocol callbacks forward
 * incoming, typing and info messages to the IChatListAdapter, so they depend on the live mode
 * adapter. As a TextWatcher it reports typing start and stop to the server, using a Timer whose
 * task runs on another thread and shares isUserTyping and typingTimer with the UI thread under the
 * activity's lock.
 */
package com.torvanor.iagent.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvanor.iagent.R;
import com.torvanor.iagent.adapters.AbstractChatAdapter;
import com.torvanor.iagent.adapters.ChatListAdapter;
import com.torvanor.iagent.adapters.IChatListAdapter;
import com.torvanor.iagent.configuration.Configuration;
import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.webservice.iCHAT.ICHAT;
import com.torvanor.iagent.webservice.iCHAT.protocol.ICHATProtocol;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends AppCompatActivity implements ICHATProtocol, TextWatcher {

    /**
     * Intent extra keys; iAGENT.presentIchat and presentChat use the same literal strings.
     */
    public final static String NICKNAME = "nickname";
    public final static String ICHAT = "ichat";
    public ICHAT iCHAT;
    /**
     * Read from the intent at the start of onCreate, before setupActionBar, initChatList and
     * applyStyle, which all branch on it.
     */
    public boolean isICHAT = false;
    protected AbstractChatAdapter adapter;
    /**
     * True from the first keystroke until the stop-typing message is sent, so start-typing goes
     * out once per burst of input.
     */
    private boolean isUserTyping = false;
    /**
     * Latest pending stop-typing timer; it is replaced on each keystroke, and a task only acts if
     * its own timer is still this one.
     */
    private Timer typingTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        final String nickname = getIntent().getStringExtra(NICKNAME);
        isICHAT = getIntent().getBooleanExtra(ICHAT, false);

        setupActionBar();

        final EditText txtForm = (EditText) findViewById(R.id.msgTxtFld);
        initChatList();

        if (isICHAT) {
            initChat(nickname);
            // Input stays off until chatInitialized; the watcher is attached only in live mode, so
            // onTextChanged can use iCHAT without a null check.
            txtForm.setEnabled(false);
            txtForm.addTextChangedListener(this);
        }

        //listener fängt "Senden" ab und löst damit "send" aus
        txtForm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Send action sends; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    handleBtnSend();
                    return true;
                }
                return false;
            }
        });
        applyStyle();
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            final Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
            DrawableCompat.setTint(backArrow, getResources().getColor(R.color.secondaryColor));
            getSupportActionBar().setHomeAsUpIndicator(backArrow);

            if (isICHAT) {
                getSupportActionBar().setTitle(iAGENT.sharedInstance.configuration.localization.getLoclizedString("CHAT.NAVIGATIONBAR.TITLE"));
            } else {
                getSupportActionBar().setTitle(iAGENT.sharedInstance.configuration.localization.getLoclizedString("VIRTUALADVISOR.NAVIGATIONBAR.TITLE"));

            }

        }
    }

    void applyStyle() {
        Style style = iAGENT.sharedInstance.configuration.style;
        if (isICHAT) {
            findViewById(R.id.activity_chat).setBackgroundColor(style.chatViewBackgroundColor);
            findViewById(R.id.chatListview).setBackgroundColor(style.chatViewBackgroundColor);
        } else {
            findViewById(R.id.activity_chat).setBackgroundColor(style.virtualAdvisorViewBackgroundColor);
            findViewById(R.id.chatListview).setBackgroundColor(style.virtualAdvisorViewBackgroundColor);
        }
    }


    protected void initChatList() {
        final RecyclerView recyclerView = findViewById(R.id.chatListview);
        if (isICHAT) {
            // In live mode the list opens with the localized CHAT.CREATE notice; in advisor mode
            // the adapter is given "Hallo" as a non-user message.
            adapter = new IChatListAdapter(this);
            recyclerView.setAdapter(adapter);
            addInfoMsg(iAGENT.sharedInstance.configuration.localization.getLoclizedString("CHAT.CREATE"));
        } else {
            adapter = new ChatListAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.sendMessage("Hallo", false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public void handleBtnSend() {
        final TextView textView = (TextView) findViewById(R.id.msgTxtFld);
        String msg = textView.getText().toString();
        // Empty input is ignored; otherwise the field is cleared, the text is passed to the
        // adapter as a user message, and the list is scrolled.
        if (msg.isEmpty()) {
            return;
        }

        textView.setText("");

        adapter.sendMessage(msg, true);

        scrollToBottom();
    }

    public void scrollToBottom() {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.chatListview);
        // Scrolls to the last index, e.g. with 4 items to position 3.
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    //request initialisierung
    protected void initChat(String nickname) {
        iCHAT = new ICHAT(this);
        startChat(nickname);
    }

    //start live chat
    protected void startChat(String nickname) {
        // Uses the category stored by iAGENT.presentIchat, the display name of the device
        // language, and the channel and cobrowse settings from Configuration.
        iCHAT.initializeChat(Configuration.iCHATCategory, nickname,
                Locale.getDefault().getDisplayLanguage(), Configuration.iCHATChannel,
                Configuration.iCHATCobrowse);
    }

    //protocol function
    @Override
    public void chatInitialized() {
        EditText txtForm = (EditText) findViewById(R.id.msgTxtFld);
        txtForm.setEnabled(true);
    }

    //protocol function
    @Override
    public void showError(final int code) {
        // Any error shows the generic toast and closes the chat.
        iAGENT.showError(code, getApplicationContext());
        finish();
    }

    //protocol function
    @Override
    public void chatEnded() {
        // Disables input and drops any typing indicator from the list once the session ends.
        EditText txtForm = (EditText) findViewById(R.id.msgTxtFld);
        txtForm.setEnabled(false);
        ((IChatListAdapter) adapter).removeTypingMsg();
    }

    @Override
    public void onBackPressed() {
        if (isICHAT) {
            // Stopping the live session here also covers the up arrow, which routes through
            // onBackPressed.
            iCHAT.stop();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_appbar, menu);
        // Hides the first item of the chat_appbar menu.
        menu.getItem(0).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    //protocol function zeigt Tippen an
    @Override
    public void addTypingMsg() {
        ((IChatListAdapter) adapter).addTypingMsg();
    }

    //protocol function
    @Override
    public void removeTypingMsg() {
        ((IChatListAdapter) adapter).removeTypingMsg();
    }

    //protocol function
    @Override
    public void addReceivedMsg(String msg, long timestamp) {
        ((IChatListAdapter) adapter).addReceivedMsg(msg, timestamp);
    }

    //protocol function
    @Override
    public void addInfoMsg(String msg) {
        ((IChatListAdapter) adapter).addInfoMsg(msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        synchronized (this) {
            // Start-typing is sent only for the first change of a burst; later changes just
            // restart the countdown.
            if (!isUserTyping) {
                iCHAT.sendStartTyping();
            }
            if (typingTimer != null) {
                // Cancelling the old timer and replacing the field means a task of the old timer
                // that has already started sees a different typingTimer and returns.
                typingTimer.cancel();
            }
            typingTimer = new Timer();
            final Timer timer = typingTimer;

            isUserTyping = true;
            // stop typing is sent after 5 seconds without input
            typingTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    synchronized (ChatActivity.this) {
                        // Compares against the timer captured when this task was scheduled; a
                        // newer keystroke or onDestroy changes typingTimer, so the stale task does
                        // nothing.
                        if (typingTimer != timer) {
                            return;
                        }
                        // Example: changes at 0 s and 2 s send start once, and stop at 7 s, five
                        // seconds after the last change.
                        iCHAT.sendStopTyping();
                        isUserTyping = false;
                    }
                }
            }, 5000);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            // Cancelling and clearing under the lock keeps a pending task from sending stop-typing
            // after the screen is gone.
            if (typingTimer != null) {
                typingTimer.cancel();
                typingTimer = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
