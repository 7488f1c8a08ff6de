/*
 * Base adapter shared by both chat screens. It holds the message list, maps each ChatMessage to
 * one of four cell layouts, and inflates that layout into a single view holder type. Subclasses
 * fill chatMessages, bind the cells and implement sendMessage. When a link inside a message is
 * tapped, an info: link is fed back into sendMessage as user input and any other link opens in a
 * browser.
 */
package com.torvanor.iagent.adapters;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvanor.iagent.R;
import com.torvanor.iagent.activities.ChatActivity;
import com.torvanor.iagent.util.ExtendedHTML;
import com.torvanor.iagent.util.ExtendedLinks;
import com.torvanor.iagent.webservice.iHelp.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AbstractChatAdapter extends RecyclerView.Adapter<AbstractChatAdapter.AbstractChatAdapterViewHolder> {
    final ChatActivity chatActivity;
    /**
     * Ordered oldest to newest. Subclasses change it directly, so every change must be followed by
     * a notify call, because this list is the adapter's only data source.
     */
    final List<ChatMessage> chatMessages = new ArrayList<>(2);
    final ExtendedHTML extendedHtml = new ExtendedHTML(this);

    AbstractChatAdapter(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    // View types: 0 = info, 1 = typing, 2 = received, 3 = sent
    @Override
    public int getItemViewType(int position) {
        // The checks run in priority order: the info flag wins over the typing flag, and the
        // typing flag wins over remote. So a typing placeholder marked remote still gets type 1.
        ChatMessage chatMessage = chatMessages.get(position);
        if (chatMessage.isInfo) {
            return 0;
        }
        if (chatMessage.isTypingMsg) {
            return 1;
        }
        return chatMessage.remote ? 2 : 3;
    }

    @Override
    public AbstractChatAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 0:
                layout = R.layout.chat_info_cell;
                break;
            case 1:
                layout = R.layout.chat_typing_cell;
                break;
            case 2:
                layout = R.layout.chat_recv_cell;
                break;
            // Type 3 and any unexpected value fall through to the sent-message layout.
            default:
                layout = R.layout.chat_send_cell;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new AbstractChatAdapterViewHolder(v);
    }

    void setMovementMethod(TextView textView) {
        textView.setMovementMethod(new ExtendedLinks() {
            @Override
            public void onLinkClick(String link) {
                // For a link such as info:Opening hours, splitting on the prefix takes the text
                // after it, Opening hours, and sends it as if the user typed it. Any other link is
                // handed to the system as an ACTION_VIEW intent.
                if (link.startsWith("info:")) {
                    String msg = link.split(Pattern.compile("info:").pattern())[1];
                    sendMessage(msg, true);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(link));
                    chatActivity.startActivity(browserIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatMessages.size();
    }

    @SuppressWarnings("deprecation")
    static void setMessageBackgroundColor(View bubbleView, int color) {
        // Recolours the view's existing background drawable in place, then sets it back on the
        // view. SRC mode makes the filter colour replace the drawable's own colours.
        Drawable background = bubbleView.getBackground();
        background.setColorFilter(color, PorterDuff.Mode.SRC);
        bubbleView.setBackgroundDrawable(background);
    }

    /**
     * Both adapters shown here add a sent bubble first only when isUserInput is true.
     */
    public abstract void sendMessage(String msg, boolean isUserInput);

    /**
     * One holder serves all four layouts. findViewById returns null for ids the inflated layout
     * lacks, so only the fields for that cell type are set. Binders must read just those fields,
     * as the agentIcon null checks do.
     */
    static class AbstractChatAdapterViewHolder extends RecyclerView.ViewHolder {
        final View view;

        final TextView infoTextView;
        final TextView typingTextView;
        final TextView receivedMessageTextView;
        final TextView receivedMessageTimestampTextView;
        final TextView sendMessageTextView;
        final TextView sendMessageTimestampTextView;
        final FrameLayout incomingLayoutBubble;
        final ImageView agentIcon;

        AbstractChatAdapterViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            this.infoTextView = itemView.findViewById(R.id.infoTextView);
            this.typingTextView = itemView.findViewById(R.id.typingTxtView);
            this.receivedMessageTextView = itemView.findViewById(R.id.recvMsgTxtView);
            this.receivedMessageTimestampTextView = itemView.findViewById(R.id.recvTimeStamp_TextView);
            this.sendMessageTextView = itemView.findViewById(R.id.sendMsgTxtView);
            this.sendMessageTimestampTextView = itemView.findViewById(R.id.sentTimeStamp_TextView);
            this.incomingLayoutBubble = itemView.findViewById(R.id.incoming_layout_bubble);
            this.agentIcon = itemView.findViewById(R.id.agent_icon);

        }
    }
}
