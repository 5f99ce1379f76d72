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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.core.AppHelper;
import app.model.TableInfo;

import java.util.ArrayList;

/**
 * FriendRequestsAdapter - Displays incoming friend request notifications.
 *
 * Each item shows the sender's avatar, name, and chip balance, along with
 * Accept and Reject action buttons. Actions are delivered to the host
 * via {@link RequestActionListener}.
 *
 * @see AppHelper
 */
public class FriendRequestsAdapter extends RecyclerView.Adapter<FriendRequestsAdapter.RequestViewHolder> {
    /**
     * This is the caller's own list object, not a copy. Accept and Reject remove entries from it
     * directly.
     */
    private ArrayList<TableInfo> items;              // Pending friend requests
    private Activity activity;
    private AppHelper appHelper;

    /**
     * Callback interface for forwarding Accept/Reject interactions back to the host.
     *
     *  void onAction(TableInfo sender, boolean accepted)
     * Called when the user taps the Accept or Reject button for a request item.
     *
     * :: Parameters:
     * :: :param sender The TableInfo of the user who sent the friend request.
     * :: :param accepted {@code true} if accepted; {@code false} if rejected.
     */
    public interface RequestActionListener {
        void onAction(TableInfo sender, boolean accepted);
    }

    /**
     * Stays null until setOnRequestActionListener is called. Taps still remove the row without it;
     * they just report nothing.
     */
    private RequestActionListener listener;

    /**
     *  Constructor for FriendRequestsAdapter.
     *
     * :: Parameters:
     * :: :param activity      The host Activity (used for Glide context).
     * :: :param _loaderDialog Unused.
     * :: :param items         The list of pending incoming friend requests.
     */
    public FriendRequestsAdapter(Activity activity, LoaderDialog _loaderDialog, ArrayList<TableInfo> items) {
        this.activity = activity;
        this.items    = items;
        this.appHelper = AppHelper.getInstance();
    }

    /**
     * :: :return The total number of pending friend requests in the list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     *  Binds a single friend request item to its ViewHolder.
     * Populates the sender's avatar, display name, and chip balance, then
     * attaches Accept and Reject click listeners that remove the item from
     * the list and forward the action to the registered {@link RequestActionListener}.
     *
     * :: Parameters:
     * :: :param holder   The ViewHolder to populate.
     * :: :param position The adapter position for this item.
     */
    @Override
    public void onBindViewHolder(RequestViewHolder holder, final int position) {
        final TableInfo request = items.get(position);
        // The table id field carries the avatar path for a request row, so it must not be null,
        // because contains() is called on it directly. A value containing "http" anywhere is
        // loaded as given. Anything else is appended to appHelper.serverUrl.
        String avatarUrl = request.getTableId();
        if (avatarUrl.contains("http")) {
            Glide.with(activity).load(avatarUrl).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(holder.avatar);
        } else {
            Glide.with(activity).load((appHelper.serverUrl + avatarUrl)).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(holder.avatar);
        }

        // The expiry time field holds the chip balance here. The text is the currency symbol, a
        // space, then the formatted amount.
        holder.chipsText.setText(appHelper.currencySymbol + " " + appHelper.formatAmount(request.getExpiryTime()));
        holder.nameText.setText(request.getTableName());

        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Fired when the user taps "Accept".
             * Removes the item from the local list and notifies the host
             * with {@code accepted = true}.
             */
            @Override
            public void onClick(View v) {
                // The row's position now, not at bind time: a tap before the list is laid out again
                // after a removal has no row to act on.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                // The item is removed before the listener runs, so the host already sees the list
                // without this request.
                items.remove(position);
                if (listener != null) {
                    listener.onAction(request, true);
                }
                notifyDataSetChanged();
            }
        });

        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Fired when the user taps "Reject".
             * Removes the item from the local list and notifies the host
             * with {@code accepted = false}.
             */
            @Override
            public void onClick(View v) {
                // The row's position now, not at bind time: a tap before the list is laid out again
                // after a removal has no row to act on.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                // Same order as Accept: remove, report with accepted = false, then refresh.
                items.remove(position);
                if (listener != null) {
                    listener.onAction(request, false);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Inflates the {@code friends_requests_list_item} layout and returns a new
     * {@link RequestViewHolder} for each recycled position.
     */
    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.friends_requests_list_item, parent, false);
        return new RequestViewHolder(view);
    }

    /**
     * Registers a {@link RequestActionListener} to receive Accept/Reject callbacks.
     *
     * :: Parameters:
     * :: :param l The listener implementation provided by the host.
     */
    public void setOnRequestActionListener(RequestActionListener l) {
        this.listener = l;
    }

    /**
     *  Holds and binds references to all views in an incoming friend-request row.
     * Also applies scaled dimensions via {@link LayoutScaler} for responsive layout.
     *  mainLayout       RelativeLayout  Root item card.
     *  buttonsLayout    LinearLayout    Action buttons row.
     *  chipsLayout      LinearLayout    Chip icon + count row.
     *  avatar           CircleImageView Sender's profile picture.
     *  chipsIcon        ImageView       Small chip icon beside the balance.
     *  nameText         TextView        Sender's display name.
     *  chipsText        TextView        Sender's formatted chip balance.
     *  acceptButton     Button          Accepts the incoming friend request.
     *  rejectButton     Button          Rejects the incoming friend request.
     */
    class RequestViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        LinearLayout   buttonsLayout;
        LinearLayout   chipsLayout;
        CircleImageView avatar;
        ImageView      chipsIcon;
        TextView       nameText;
        TextView       chipsText;
        Button         acceptButton;
        Button         rejectButton;

        /**
         *  ViewHolder constructor. Looks up all child views by ID and applies
         * scaled sizing and margins using {@link LayoutScaler} so that
         * the item renders consistently across different screen densities.
         */
        public RequestViewHolder(View itemView) {
            super(itemView);

            mainLayout    = (RelativeLayout) itemView.findViewById(R.id.mainItemLayout);
            buttonsLayout = (LinearLayout)   itemView.findViewById(R.id.btnsLinear);
            chipsLayout   = (LinearLayout)   itemView.findViewById(R.id.userChipsLinear);
            avatar        = (CircleImageView) itemView.findViewById(R.id.imgUserProfile);
            chipsIcon     = (ImageView)      itemView.findViewById(R.id.icnChips);
            nameText      = (TextView)       itemView.findViewById(R.id.txtUserName);
            chipsText     = (TextView)       itemView.findViewById(R.id.txtUserChips);
            acceptButton  = (Button)         itemView.findViewById(R.id.btnAccept);
            rejectButton  = (Button)         itemView.findViewById(R.id.btnReject);

            // Row widths come from PreferenceManager.scaleHeight and heights and gaps from
            // scaleWidth. The other list adapters pair them the same way, so rows across lists
            // stay matched.
            LayoutScaler scaler = LayoutScaler.getInstance();

            // Root item: fixed scaled width, wrap-content height
            scaler.setSizeWithMargins(mainLayout,
                    PreferenceManager.scaleHeight(430), LinearLayout.LayoutParams.WRAP_CONTENT,
                    0, PreferenceManager.scaleWidth(20), 0, 0);

            // Buttons row: full width with a fixed scaled height
            scaler.setSizeWithMargins(buttonsLayout,
                    LinearLayout.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(65),
                    0, PreferenceManager.scaleWidth(10), 0, 0);

            // Chips sub-row: match-parent in both dimensions
            scaler.setSizeWithMargins(chipsLayout,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0, PreferenceManager.scaleWidth(5), 0, 0);

            // Chip label: wrap-content
            scaler.setSizeWithMargins(chipsText,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    PreferenceManager.scaleHeight(10), 0, 0, 0);

            // Avatar: large square
            scaler.setSizeWithMargins(avatar,
                    PreferenceManager.scaleHeight(90), PreferenceManager.scaleHeight(90),
                    0, 0, PreferenceManager.scaleHeight(15), 0);

            // Chip icon: fixed square
            scaler.setSize(chipsIcon,
                    PreferenceManager.scaleHeight(30), PreferenceManager.scaleHeight(30));

            // Font sizes
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(30));
            // Pixel units are used because scaleFontSize already returns a screen-scaled size. The
            // TextView then applies no further density or font-scale conversion.
            chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));
            acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));
            rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));

            // Game-themed typeface
            nameText.setTypeface(PreferenceManager.typeface);
            // The same shared typeface goes on the buttons as well, so their labels match the row
            // text.
            chipsText.setTypeface(PreferenceManager.typeface);
            acceptButton.setTypeface(PreferenceManager.typeface);
            rejectButton.setTypeface(PreferenceManager.typeface);
        }
    }
}
