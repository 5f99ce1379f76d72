/*
 * Lists pending items for the user, each either a chips request or a message, with two buttons per
 * row. The value from getPhone, compared without regard to case, picks the kind. "RSC" rows offer
 * to send chips or reject, and "msg" rows offer to reply through SendMessageDialog or clear.
 * Accepting a chips request, or pressing the second button on any row, sends a notice through
 * GameRequestSender with the value from getAvatarUrl. It then removes the row from the caller's
 * list and shows emptyView only when that list is empty. Sizes, margins, fonts and typeface are
 * set once per holder, when it is created.
 */
package app.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.core.GameRequestSender;
import app.dialog.message.SendMessageDialog;
import app.model.ProfileInfo;

import java.util.ArrayList;

public class ChipsRequestAdapter extends RecyclerView.Adapter<ChipsRequestAdapter.RequestViewHolder> {
    private Activity activity;
    private ArrayList<ProfileInfo> requests;
    private AppHelper appHelper;
    /**
     * Shown by the click handlers when the last row is removed and hidden otherwise; the
     * constructor leaves its starting visibility to the caller.
     */
    private TextView emptyView;
    /**
     * One dialog, built with the activity, is reused for every reply.
     */
    private SendMessageDialog sender;

    public ChipsRequestAdapter(Activity activity, ArrayList<ProfileInfo> requests, TextView emptyView) {
        this.activity = activity;
        this.requests = requests;
        this.emptyView = emptyView;
        this.appHelper = AppHelper.getInstance();
        this.sender = new SendMessageDialog(activity);
    }


    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onBindViewHolder(RequestViewHolder holder, final int position) {
        final ProfileInfo profile = requests.get(position);

        // This field holds either a full image URL or a path appended to appHelper.serverUrl. Any
        // value containing "http" anywhere is loaded as is.
        String imageUrl = profile.getCountryCode();
        if (imageUrl.contains("http")) {
            com.bumptech.glide.Glide
                    .with(activity)
                    .load(imageUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.user_default))
                    .into(holder.profileImage);
        } else {
            com.bumptech.glide.Glide
                    .with(activity)
                    .load(appHelper.serverUrl + imageUrl)
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.user_default))
                    .into(holder.profileImage);
        }

        // Only "RSC" and "msg" set the text and labels; the click handlers below test the same two
        // values again when tapped.
        if (profile.getPhone().equalsIgnoreCase("RSC")) {
            // Sentence order is name, the request string, the value of getCreatedAt, then the
            // question string, joined by single spaces.
            String requestedString = profile.getName() + " " + activity.getString(R.string.request_you_to_send) + " " + profile.getCreatedAt() + " " + activity.getString(R.string.chips_would_you_like_to_send);
            holder.messageText.setText(requestedString);
            holder.acceptButton.setText(activity.getString(R.string.title_send_now));
            holder.rejectButton.setText(activity.getString(R.string.title_reject));
        } else if (profile.getPhone().equalsIgnoreCase("msg")) {
            holder.messageText.setText(profile.getEmail());
            holder.acceptButton.setText(activity.getString(R.string.title_reply));
            holder.rejectButton.setText(activity.getString(R.string.title_clear));
        }

        // Listeners are replaced on every bind; the profile they use is the one captured here at
        // bind time.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, not at bind time: a tap before the list is laid out again
                // after a removal has no row to act on.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                if (profile.getPhone().equalsIgnoreCase("RSC")) {
                    // The row is removed straight after this call returns, without waiting for any
                    // reply.
                    GameRequestSender.getInstance().sendAcceptChipsRequest(profile.getAvatarUrl());
                    requests.remove(position);
                    // A full refresh rebinds every visible row, so rows below the removed one move
                    // up; removing row 2 of 5, for example, leaves 4 rows with the old row 3 now
                    // at 2.
                    notifyDataSetChanged();

                    if (requests.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.GONE);

                } else if (profile.getPhone().equalsIgnoreCase("msg")) {
                    // Replying leaves the row in place; only the second button removes a message
                    // row.
                    sender.showRequestDialog(profile);
                }
            }
        });

        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, not at bind time: a tap before the list is laid out again
                // after a removal has no row to act on.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                // The same notice and removal are used for both kinds of row, whether rejecting a
                // chips request or clearing a message.
                GameRequestSender.getInstance().sendRemoveNotification(profile.getAvatarUrl());
                requests.remove(position);
                notifyDataSetChanged();

                if (requests.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.chips_request_item, parent, false);
        return new RequestViewHolder(view);
    }

    class RequestViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        LinearLayout buttonsLayout;
        ImageView profileImage;
        TextView messageText;
        Button acceptButton;
        Button rejectButton;


        public RequestViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in chips_request_item, or the calls that follow on these views
            // fail.
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainItemLayout);

            LinearLayout dataLayout = (LinearLayout) itemView.findViewById(R.id.infoLayout);
            buttonsLayout = (LinearLayout) itemView.findViewById(R.id.btnsLinear);
            profileImage = (ImageView) itemView.findViewById(R.id.imgUserProfile);
            messageText = (TextView) itemView.findViewById(R.id.txtMessage);
            acceptButton = (Button) itemView.findViewById(R.id.btnPositive);
            rejectButton = (Button) itemView.findViewById(R.id.btnNegative);

            // Padding is 10 units on all four sides, each scaled by scaleHeight.
            mainLayout.setPadding(PreferenceManager.scaleHeight(10),
                    PreferenceManager.scaleHeight(10),
                    PreferenceManager.scaleHeight(10),
                    PreferenceManager.scaleHeight(10));

            LayoutScaler layoutScaler = LayoutScaler.getInstance();
            // The picture is a square 70 scaled units on each side, with a single 10-unit margin.
            layoutScaler.setSizeWithMargins(
                    profileImage,
                    PreferenceManager.scaleHeight(70),
                    PreferenceManager.scaleHeight(70),
                    0,
                    0,
                    PreferenceManager.scaleHeight(10),
                    0);

            // The button row is asked to match its parent and is 60 scaled units tall; its first
            // margin uses scaleHeight and its second uses scaleWidth.
            layoutScaler.setSizeWithMargins(
                    buttonsLayout,
                    layoutScaler.MATCH_PARENT,
                    PreferenceManager.scaleHeight(60),
                    PreferenceManager.scaleHeight(10),
                    PreferenceManager.scaleWidth(10),
                    0,
                    0
            );

            // Both buttons are asked to match the row, each with a single 10-unit margin in a
            // different slot.
            layoutScaler.setSizeWithMargins(
                    acceptButton,
                    layoutScaler.MATCH_PARENT,
                    layoutScaler.MATCH_PARENT,
                    0,
                    0,
                    PreferenceManager.scaleHeight(10),
                    0
            );

            layoutScaler.setSizeWithMargins(
                    rejectButton,
                    layoutScaler.MATCH_PARENT,
                    layoutScaler.MATCH_PARENT,
                    PreferenceManager.scaleHeight(10),
                    0,
                    0,
                    0
            );

            // COMPLEX_UNIT_PX takes the value from scaleFontSize as a pixel count, with no further
            // conversion by the platform.
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
            rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
            acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));

            messageText.setTypeface(PreferenceManager.typeface);
            rejectButton.setTypeface(PreferenceManager.typeface);
            acceptButton.setTypeface(PreferenceManager.typeface);
        }
    }
}
