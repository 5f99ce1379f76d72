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
import app.core.GameRequestSender;
import app.dialog.message.SendMessageDialog;
import app.model.TableInfo;

import java.util.ArrayList;

/**
 * FriendsAdapter - Adapter for displaying the friends list with action buttons.
 *
 * Each friend row shows the avatar, name, chip balance, online indicator,
 * and three action buttons: Join, Block/Unblock, and Message.
 *
 * Supports:
 * - Joining a friend's table: shows the loading dialog and sends a join request
 * - Blocking/Unblocking: toggles the private flag and notifies {@link FriendActionListener}
 * - Opening a chat dialog: delegates to {@link SendMessageDialog}
 *
 * @see app.core.GameRequestSender
 * @see app.dialog.message.SendMessageDialog
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {

    /**
     * Listener interface for notifying the host when a friend's
     * block state changes.
     */
    public interface FriendActionListener {
        /**
         * isPrivate is the new block state after the tap: true when the friend was just blocked,
         * false when just unblocked.
         */
        void onAction(TableInfo friend, boolean isPrivate);
    }

    private Activity activity;
    /**
     * This is the caller's list object, or the last one passed to setItems. Block and Unblock
     * remove entries from it directly.
     */
    private ArrayList<TableInfo> items;
    private AppHelper appHelper;
    private GameRequestSender requestSender;
    private LoaderDialog loadingDialog;
    private FriendActionListener listener;
    private SendMessageDialog chatManager;

    /**
     *  Constructor for FriendsAdapter.
     *
     * :: Parameters:
     * :: :param activity The host activity used for context and image loading.
     * :: :param loadingDialog Dialog utility that controls the loading overlay.
     * :: :param items The initial friends list data set.
     */
    public FriendsAdapter(Activity activity, LoaderDialog loadingDialog, ArrayList<TableInfo> items) {
        this.activity      = activity;
        this.loadingDialog = loadingDialog;
        this.items         = items;
        appHelper          = AppHelper.getInstance();
        requestSender      = GameRequestSender.getInstance();
        // One chat dialog helper is created per adapter and shared by every row's message button.
        chatManager        = new SendMessageDialog(activity);
    }

    /**
     *  Binds friend data to a ViewHolder row.
     * Loads the avatar image asynchronously; attaches click listeners for
     * join, block/unblock (toggles the private flag), and message
     * (opens the chat dialog).
     */
    @Override
    public void onBindViewHolder(FriendViewHolder viewHolder, final int position) {
        final TableInfo friend = items.get(position);
        // The table id field holds the avatar path and must not be null, since contains() is
        // called on it directly. Values with "http" load as given; others get appHelper.serverUrl
        // prepended.
        String avatarPath = friend.getTableId();
        if (avatarPath.contains("http")) {
            Glide.with(activity).load(avatarPath).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(viewHolder.avatar);
        } else {
            Glide.with(activity).load((appHelper.serverUrl + avatarPath)).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(viewHolder.avatar);
        }

        viewHolder.chipsText.setText(appHelper.currencySymbol + " " + appHelper.formatAmount(friend.getExpiryTime()));
        viewHolder.nameText.setText(friend.getTableName());

        // A null or empty icon url means there is no table to join, so the join button is disabled
        // and greyed. Any other value enables it and is exactly what the join handler sends. Both
        // branches set state explicitly because a recycled row keeps the previous friend's
        // settings.
        if (friend.getIconUrl() == null || friend.getIconUrl().equalsIgnoreCase("")) {
            viewHolder.joinButton.setEnabled(false);
            viewHolder.joinButton.setBackgroundResource(R.drawable.green_btn_dis);
        } else {
            viewHolder.joinButton.setEnabled(true);
            viewHolder.joinButton.setBackgroundResource(R.drawable.btn_green);
        }

        // isLocked() drives the online dot. INVISIBLE rather than GONE keeps the dot's space, so
        // rows stay aligned.
        if (friend.isLocked()) {
            viewHolder.onlineDot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.onlineDot.setVisibility(View.INVISIBLE);
        }

        // A blocked friend shows "Unblock" and a disabled message icon. These labels are literal
        // strings, not string resources.
        if (friend.isPrivate()) {
            viewHolder.blockButton.setText("Unblock");
            viewHolder.messageButton.setImageResource(R.drawable.msg_dis);
            viewHolder.messageButton.setEnabled(false);
        } else {
            viewHolder.blockButton.setText("Block");
            viewHolder.messageButton.setImageResource(R.drawable.msg);
            viewHolder.messageButton.setEnabled(true);
        }

        /**
         * Join button click handler — shows a loading indicator and sends
         * the join-friend-table request.
         */
        viewHolder.joinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // If showing the loader throws, the exception is only printed, and the join
                    // request below is still sent.
                    loadingDialog.show(activity.getString(R.string.joining_friens_table));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                requestSender.sendJoinFriendTable(friend.getIconUrl());
            }
        });

        /**
         * Block/Unblock button click handler.
         * Removes the item from the local list, toggles the {@code isPrivate}
         * flag, notifies the host listener, refreshes the RecyclerView, and
         * sends the matching block/unblock request.
         */
        viewHolder.blockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The row's position now, not at bind time: a tap before the list is laid out again
                // after a removal has no row to act on.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                // Both branches remove the row, so a friend leaves this list whether blocked or
                // unblocked. The flag is flipped before the listener runs, so the host reads the
                // new state from the object as well as from the argument.
                if (friend.isPrivate()) {
                    // Currently blocked — unblock
                    items.remove(position);
                    friend.setPrivate(false);
                    if (listener != null) listener.onAction(friend, false);
                    notifyDataSetChanged();
                    // Block and unblock both identify the user by table code together with banner
                    // url.
                    requestSender.sendUnblockUser(friend.getTableCode(), friend.getBannerUrl());
                } else {
                    // Currently active — block
                    items.remove(position);
                    friend.setPrivate(true);
                    if (listener != null) listener.onAction(friend, true);
                    notifyDataSetChanged();
                    requestSender.sendBlockUser(friend.getTableCode(), friend.getBannerUrl());
                }
            }
        });

        /**
         * Message button click handler — opens the chat dialog for this friend.
         * The button is disabled when the friend is blocked.
         */
        viewHolder.messageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reachable only for friends who are not blocked, because bind disables this
                // button for blocked ones.
                chatManager.showFriendDialog(friend);
            }
        });
    }

    /**
     * :: :return A new {@link FriendViewHolder} wrapping the inflated item view
     */
    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.friends_list_item, parent, false);
        return new FriendViewHolder(view);
    }

    /**
     * Replaces the current data set with a new list and refreshes the display.
     *
     * :: Parameters:
     * :: :param items New friends list.
     */
    public void setItems(ArrayList<TableInfo> items) {
        this.items = items;
        // The new list replaces the reference, so later removals act on it and not on the old one.
        notifyDataSetChanged();
    }

    /**
     * Registers a listener to be notified when a friend's block state changes.
     *
     * :: Parameters:
     * :: :param listener Callback that receives the friend and new private state.
     */
    public void setOnFriendActionListener(FriendActionListener listener) {
        this.listener = listener;
    }

    /**
     * :: :return Total number of friends in the current list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     *  ViewHolder for a single friends list row.
     * Looks up and scales all child views, and applies the game typeface.
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        Button blockButton;
        LinearLayout buttonsLayout;
        LinearLayout chipsLayout;
        TextView chipsText;
        ImageView chipsIcon;
        Button joinButton;
        ImageView messageButton;
        TextView nameText;
        ImageView onlineDot;
        RelativeLayout mainLayout;

        public FriendViewHolder(View view) {
            super(view);
            mainLayout    = (RelativeLayout) view.findViewById(R.id.mainItemLayout);
            buttonsLayout = (LinearLayout)  view.findViewById(R.id.btnsLinear);
            chipsLayout   = (LinearLayout)  view.findViewById(R.id.userChipsLinear);
            avatar        = (CircleImageView) view.findViewById(R.id.imgUserProfile);
            chipsIcon     = (ImageView)     view.findViewById(R.id.icnChips);
            onlineDot     = (ImageView)     view.findViewById(R.id.imgOnlineDot);
            nameText      = (TextView)      view.findViewById(R.id.txtUserName);
            chipsText     = (TextView)      view.findViewById(R.id.txtUserChips);
            joinButton    = (Button)        view.findViewById(R.id.btnJoin);
            messageButton = (ImageView)     view.findViewById(R.id.btnMessage);
            blockButton   = (Button)        view.findViewById(R.id.btnBlock);

            // The -1 and -2 below are LayoutParams.MATCH_PARENT and WRAP_CONTENT. Sizes mirror the
            // friend-request row except the root width, which is 400 here against 430 there.
            LayoutScaler scaler = LayoutScaler.getInstance();

            // Main item: fixed scaled width, wrap-content height
            scaler.setSizeWithMargins(mainLayout, PreferenceManager.scaleHeight(400), -2, 0, PreferenceManager.scaleWidth(20), 0, 0);

            // Buttons row: full width, fixed height 65px
            scaler.setSizeWithMargins(buttonsLayout, -1, PreferenceManager.scaleWidth(65), 0, PreferenceManager.scaleWidth(10), 0, 0);

            // Chip info sub-row: match-parent both dimensions
            scaler.setSizeWithMargins(chipsLayout, -1, -1, 0, PreferenceManager.scaleWidth(5), 0, 0);

            // Balance label: wrap-content
            scaler.setSizeWithMargins(chipsText, -2, -2, PreferenceManager.scaleHeight(10), 0, 0, 0);

            // Avatar: fixed 90px square
            scaler.setSizeWithMargins(avatar, PreferenceManager.scaleHeight(90), PreferenceManager.scaleHeight(90), 0, 0, PreferenceManager.scaleHeight(15), 0);

            // Chip icon: fixed 30px square
            scaler.setSize(chipsIcon, PreferenceManager.scaleHeight(30), PreferenceManager.scaleHeight(30));

            // Online dot: 15px square
            scaler.setSizeWithMargins(onlineDot, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0, 0, PreferenceManager.scaleHeight(25), PreferenceManager.scaleHeight(5));

            // Apply scaled font sizes & typeface
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(30));
            // Pixel units because scaleFontSize already scales. The message button is an
            // ImageView, so it gets no text size or typeface.
            chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));
            joinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));
            blockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));

            nameText.setTypeface(PreferenceManager.typeface);
            chipsText.setTypeface(PreferenceManager.typeface);
            joinButton.setTypeface(PreferenceManager.typeface);
            blockButton.setTypeface(PreferenceManager.typeface);
        }
    }
}
