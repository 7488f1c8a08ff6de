/*
 * Runs the virtual advisor chat. sendMessage adds the user's bubble and a typing placeholder, then
 * starts an AskQuestionApi request with this adapter as its callback. When the answer arrives,
 * onDataReady turns the placeholder into the agent's reply and allows the next send. Cells are
 * styled from the virtual advisor settings of the shared configuration.
 */
package com.torvanor.iagent.adapters;

import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.torvanor.iagent.R;
import com.torvanor.iagent.activities.ChatActivity;
import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.util.Logger;
import com.torvanor.iagent.webservice.iHelp.AskQuestionApi;
import com.torvanor.iagent.webservice.iHelp.model.AskQuestion;
import com.torvanor.iagent.webservice.iHelp.model.ChatMessage;
import com.torvanor.iagent.webservice.iHelp.protocol.AskQuestionApiProtocol;

public class ChatListAdapter extends AbstractChatAdapter implements AskQuestionApiProtocol {

    /**
     * Set while a question is in flight. sendMessage ignores calls until onDataReady clears it.
     */
    private boolean isSending;

    public ChatListAdapter(ChatActivity chatActivity) {
        super(chatActivity);
        this.isSending = false;
    }

    @Override
    public void onBindViewHolder(AbstractChatAdapterViewHolder holder, int position) {
        Style style = iAGENT.sharedInstance.configuration.style;
        ChatMessage chatMessage = chatMessages.get(position);
        TextView messageTextView;
        // Typing cells only get colours here; no text is set on them.
        if (chatMessage.isTypingMsg) {
            messageTextView = holder.typingTextView;
            messageTextView.setTextColor(style.virtualAdvisorAgentMessageTextColor);
            setMessageBackgroundColor(messageTextView, style.virtualAdvisorAgentMessageBackgroundColor);
        } else if (chatMessage.remote) {
            messageTextView = holder.receivedMessageTextView;
            messageTextView.setTextColor(style.virtualAdvisorAgentMessageTextColor);
            extendedHtml.loadHtml(messageTextView, chatMessage.msg);
            setMessageBackgroundColor(holder.incomingLayoutBubble, style.virtualAdvisorAgentMessageBackgroundColor);
        } else {
            messageTextView = holder.sendMessageTextView;
            messageTextView.setText(chatMessage.msg);
            messageTextView.setTextColor(style.virtualAdvisorUserMessageTextColor);
            setMessageBackgroundColor(holder.incomingLayoutBubble, style.virtualAdvisorUserMessageBackgroundColor);
        }
        if (holder.agentIcon != null) {
            String iconName = style.virtualAdvisorAgentIconName;
            // Looks up the drawable by its configured name. An id of 0 means no such resource
            // exists, and the icon keeps its layout default.
            int iconId = chatActivity.getResources().getIdentifier(iconName, "drawable", chatActivity.getPackageName());
            if (iconId != 0) {
                holder.agentIcon.setImageResource(iconId);
                // mutate gives this drawable its own state, so the tint does not spread to other
                // views using the same resource.
                DrawableCompat.setTint(holder.agentIcon.getDrawable().mutate(),
                        chatActivity.getResources().getColor(R.color.secondaryColor));
            }
        }
        messageTextView.setTextSize(style.virtualAdvisorCellFont);
        setMovementMethod(messageTextView);
        holder.view.setBackgroundColor(style.virtualAdvisorViewBackgroundColor);
    }

    @Override
    public void sendMessage(String msg, boolean isUserInput) {
        if (isSending) {
            return;
        }
        isSending = true;

        // Taps on info: links also arrive here as user input, so they show as sent bubbles too.
        if (isUserInput) {
            ChatMessage messageToSend = new ChatMessage();
            messageToSend.msg = msg;
            messageToSend.remote = false;
            newMessage(messageToSend);
        }

        ChatMessage typingMessage = new ChatMessage();
        typingMessage.isTypingMsg = true;
        typingMessage.remote = true;
        newMessage(typingMessage);

        AskQuestionApi askQuestionApi = new AskQuestionApi(this);
        askQuestionApi.start(msg);
    }

    private void newMessage(ChatMessage message) {
        chatMessages.add(message);
        notifyDataSetChanged();
        chatActivity.scrollToBottom();
    }

    private void updateTypingMessage(String msg) {
        // Takes the last entry to be the placeholder added by sendMessage. No other send can start
        // while isSending is set, so nothing is appended after it in between.
        ChatMessage message = chatMessages.get(chatMessages.size() - 1);
        message.msg = msg;
        message.remote = true;
        message.isTypingMsg = false;
        notifyDataSetChanged();
        chatActivity.scrollToBottom();
    }

    @Override
    public void onDataReady(AskQuestion askQuestion) {
        updateTypingMessage(askQuestion.response);
        isSending = false;
    }

    @Override
    public void onError(int error) {
        // The numeric code is logged as text before the activity shows it.
        Logger.error(error + "");
        chatActivity.showError(error);
    }
}
