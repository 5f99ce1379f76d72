/*
 * Shows a list of chat messages as bubbles, one row per entry of the list passed in. On each bind,
 * the message's sender id is compared with the stored user id, ignoring case. A match puts the
 * bubble on the right with the outgoing background and the plain text. Any other sender puts it on
 * the left with the incoming background and the sender's name in front of the text. The adapter
 * keeps the caller's list reference, so changes to that list show after the caller notifies the
 * adapter.
 */
package app.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.model.ChatMessage2;

import java.util.ArrayList;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {
    private Activity activity;
    /**
     * Read on each count and bind; this adapter never adds or removes entries itself.
     */
    private ArrayList<ChatMessage2> messages;

    public ChatMessageAdapter(Activity activity, ArrayList<ChatMessage2> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final ChatMessage2 chatMessage = messages.get(position);

        // The cast needs the bubble's parent to be a FrameLayout; gravity is changed on the params
        // object the bubble already holds rather than on a new one.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.bubble.getLayoutParams();

        // Own messages go to the right, messages from others to the left
        if (chatMessage.getSenderId().equalsIgnoreCase(PreferenceManager.getUserid())) {
            layoutParams.gravity = Gravity.RIGHT;
            holder.bubble.setBackgroundResource(R.drawable.shape_bg_outgoing_bubble);
            // Concatenating an empty string turns a null message into the text "null" instead of
            // passing null to setText.
            holder.bubble.setText(chatMessage.getMessage() + "");
            // Padding order is left, top, right, bottom, so own messages get the wide 50-unit
            // padding on the right and others get it on the left, the same side the bubble is
            // pinned to; every value goes through scaleHeight.
            holder.bubble.setPadding(PreferenceManager.scaleHeight(10),
                    PreferenceManager.scaleHeight(10),
                    PreferenceManager.scaleHeight(50),
                    PreferenceManager.scaleHeight(10));
        } else {
            layoutParams.gravity = Gravity.LEFT;
            // Both branches set text, background and padding, so a recycled row that last showed
            // the other kind of message is fully overwritten.
            holder.bubble.setText(chatMessage.getSenderName() + " : " + chatMessage.getMessage());
            holder.bubble.setBackgroundResource(R.drawable.shape_bg_incoming_bubble);
            holder.bubble.setPadding(PreferenceManager.scaleHeight(50),
                    PreferenceManager.scaleHeight(10),
                    PreferenceManager.scaleHeight(10),
                    PreferenceManager.scaleHeight(10));
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.chat_msg_item, parent, false);
        return new MessageViewHolder(view);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView bubble;
        public MessageViewHolder(View itemView) {
            super(itemView);

            bubble = (TextView) itemView.findViewById(R.id.txtChatBubble);
        }
    }
}
