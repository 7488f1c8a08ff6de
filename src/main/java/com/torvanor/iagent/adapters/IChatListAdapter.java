/*
 * Runs the live agent chat. Outgoing text becomes a sent bubble stamped with hours and minutes,
 * and it is then handed to the activity's iCHAT object. addTypingMsg, addReceivedMsg, addInfoMsg
 * and removeTypingMsg are the entry points for incoming events. The code keeps any typing
 * placeholder as the last entry: new local messages are inserted above it, and a received message
 * takes it over.
 */
package com.torvanor.iagent.adapters;

import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.torvanor.iagent.R;
import com.torvanor.iagent.activities.ChatActivity;
import com.torvanor.iagent.configuration.Style;
import com.torvanor.iagent.iAGENT;
import com.torvanor.iagent.webservice.iHelp.model.ChatMessage;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Date;

public class IChatListAdapter extends AbstractChatAdapter {

    /**
     * Pads to two digits, so 9 becomes 09. Both timestamp builders share it.
     */
    private static final Format DECIMAL_FORMAT = new DecimalFormat("00");

    public IChatListAdapter(ChatActivity chatActivity) {
        super(chatActivity);
    }

    @Override
    public void onBindViewHolder(AbstractChatAdapterViewHolder holder, int position) {
        Style style = iAGENT.sharedInstance.configuration.style;
        ChatMessage chatMessage = chatMessages.get(position);
        TextView messageTextView;
        if (chatMessage.isInfo) {
            messageTextView = holder.infoTextView;
            messageTextView.setText(chatMessage.msg);
            messageTextView.setTextColor(style.chatInfoMessageTextColor);
            setMessageBackgroundColor(messageTextView, style.chatInfoCellBackgroundColor);
        } else if (chatMessage.isTypingMsg) {
            messageTextView = holder.typingTextView;
            messageTextView.setTextColor(style.chatAgentMessageTextColor);
            setMessageBackgroundColor(messageTextView, style.chatAgentMessageBackgroundColor);
        } else if (chatMessage.remote) {
            messageTextView = holder.receivedMessageTextView;
            extendedHtml.loadHtml(messageTextView, chatMessage.msg);
            messageTextView.setTextColor(style.chatAgentMessageTextColor);
            holder.receivedMessageTimestampTextView.setTextColor(style.chatTimestampTextColorForAgentCell);
            holder.receivedMessageTimestampTextView.setText(chatMessage.timeStamp);
            setMessageBackgroundColor(holder.incomingLayoutBubble, style.chatAgentMessageBackgroundColor);
        } else {
            messageTextView = holder.sendMessageTextView;
            messageTextView.setText(chatMessage.msg);
            messageTextView.setTextColor(style.chatUserMessageTextColor);
            holder.sendMessageTimestampTextView.setTextColor(style.chatTimestampTextColorForUserCell);
            holder.sendMessageTimestampTextView.setText(chatMessage.timeStamp);
            setMessageBackgroundColor(holder.incomingLayoutBubble, style.chatUserMessageBackgroundColor);
        }
        if (holder.agentIcon != null) {
            String iconName = style.chatAgentIconName;
            int iconId = chatActivity.getResources().getIdentifier(iconName, "drawable", chatActivity.getPackageName());
            if (iconId != 0) {
                holder.agentIcon.setImageResource(iconId);
                DrawableCompat.setTint(holder.agentIcon.getDrawable().mutate(),
                        chatActivity.getResources().getColor(R.color.secondaryColor));
            }
        }
        messageTextView.setTextSize(style.chatCellFont);
        setMovementMethod(messageTextView);
        holder.view.setBackgroundColor(style.chatViewBackgroundColor);
    }

    @Override
    public void sendMessage(String msg, boolean isUserInput) {
        if (isUserInput) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.msg = msg;
            chatMessage.remote = false;
            Date date = new Date();
            // Uses the local time of sending; for example, 9:05 in the evening becomes 21:05.
            chatMessage.timeStamp = (DECIMAL_FORMAT.format((double) (date.getHours()))) + ":" + (DECIMAL_FORMAT.format((double) (date.getMinutes())));
            newMessage(chatMessage);
        }
        // Sent to the live chat even when isUserInput is false, in which case no bubble is shown.
        chatActivity.iCHAT.sendTextMessage(msg);
    }

    private void newMessage(ChatMessage chatMessage) {
        // Keeps the placeholder at the bottom: with [A, typing], adding B inserts it at index 1,
        // giving [A, B, typing].
        if ((!chatMessages.isEmpty()) && (chatMessages.get(chatMessages.size() - 1).isTypingMsg)) {
            chatMessages.add(chatMessages.size() - 1, chatMessage);
            chatMessage.isTypingMsg = false;
            notifyDataSetChanged();
            // The placeholder is still last at this point, so addTypingMsg returns without adding
            // another.
            addTypingMsg();
        } else {
            chatMessages.add(chatMessage);
            notifyDataSetChanged();
        }
        chatActivity.scrollToBottom();
    }

    public void addTypingMsg() {
        // Returns early when a placeholder is already last, so repeated calls add only one.
        if ((!chatMessages.isEmpty()) && (chatMessages.get(chatMessages.size() - 1).isTypingMsg)) {
            return;
        }
        ChatMessage message = new ChatMessage();
        message.remote = true;
        message.isTypingMsg = true;
        chatMessages.add(message);
        notifyDataSetChanged();
    }

    public void addReceivedMsg(String msg, long millisSinceEpoch) {
        ChatMessage messageToUpdate;
        // A pending placeholder is turned into the reply in place, so the reply takes its row.
        // Otherwise a new row is appended.
        if ((!chatMessages.isEmpty()) && (chatMessages.get(chatMessages.size() - 1).isTypingMsg)) {
            messageToUpdate = chatMessages.get(chatMessages.size() - 1);
            messageToUpdate.isTypingMsg = false;
        } else {
            messageToUpdate = new ChatMessage();
            chatMessages.add(messageToUpdate);
        }

        messageToUpdate.msg = msg;
        messageToUpdate.remote = true;
        messageToUpdate.isInfo = false;
        Date date = new Date(millisSinceEpoch);
        // Built from the given epoch milliseconds in the device's time zone, not from when the
        // message arrived.
        messageToUpdate.timeStamp = (DECIMAL_FORMAT.format((double) (date.getHours()))) + ":" + (DECIMAL_FORMAT.format((double) (date.getMinutes())));
        notifyDataSetChanged();
        chatActivity.scrollToBottom();
    }

    public void addInfoMsg(String msg) {
        ChatMessage infoMessage = new ChatMessage();
        infoMessage.msg = msg;
        infoMessage.remote = false;
        infoMessage.isInfo = true;
        // Goes through newMessage, so info lines also land above a pending typing placeholder.
        newMessage(infoMessage);
    }

    public void removeTypingMsg() {
        if ((!chatMessages.isEmpty()) && (chatMessages.get(chatMessages.size() - 1).isTypingMsg)) {
            // Removes only a placeholder in last position. The list is redrawn either way.
            chatMessages.remove(chatMessages.size() - 1);
        }
        notifyDataSetChanged();
    }
}
