package app.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.InviteTask;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.core.AppHelper;
import app.core.GameRequestSender;
import app.model.TableInfo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * InviteFriendsAdapter - Adapter for displaying the invite-a-friend list.
 *
 * Shows each friend with their avatar, name, online indicator, and an invite button.
 * When the invite button is tapped, the adapter routes the invite in one of two ways:
 *   Friend is online: sends via {@code sendInviteFriends}
 *   Friend is offline: runs an {@link InviteTask} for that friend
 *
 * @see app.core.GameRequestSender
 * @see com.fensabex.teen.patti.flush.king.utils.InviteTask
 */
public class InviteFriendsAdapter extends RecyclerView.Adapter<InviteFriendsAdapter.InviteViewHolder> {
    /**
     * This is the caller's list object. Each invite tap removes one entry from it.
     */
    private ArrayList<TableInfo> items;
    private Activity activity;
    private AppHelper appHelper;
    private GameRequestSender requestSender;
    private String roomId;
    /**
     * Sent only with online invites. The offline InviteTask path receives just the room id.
     */
    private long bootValue;

    /**
     *  Constructor for InviteFriendsAdapter.
     *
     * :: Parameters:
     * :: :param activity The host activity, used for context and image loading.
     * :: :param _loaderDialog Unused loader reference.
     * :: :param items The list of friends the current player can invite.
     * :: :param roomId The room identifier passed along with any invite.
     * :: :param bootValue The table's boot value; forwarded with online invites.
     */
    public InviteFriendsAdapter(Activity activity, LoaderDialog _loaderDialog, ArrayList<TableInfo> items, String roomId, long bootValue) {
        this.activity    = activity;
        this.items       = items;
        this.roomId      = roomId;
        this.bootValue   = bootValue;
        appHelper        = AppHelper.getInstance();
        requestSender    = GameRequestSender.getInstance();
    }


    /**
     *  Binds a friend record to the ViewHolder row at the given position.
     * Loads the friend's avatar via Glide, sets the display name, shows or
     * hides the online indicator dot, and configures the invite button's
     * click handler to route the invite based on online status.
     *
     *  On invite tap: prints "> is online:::" + isOnline.
     * If online: builds a JSONArray containing the friend's status string
     *            and calls {@code sendInviteFriends}
     * If offline: creates an ArrayList with the single friend and executes
     * {@link InviteTask} with {@code "GE"} as the parameter.
     * Prints "> room id:::" + roomId.
     * Removes the friend from the list and refreshes the adapter so the list
     * item disappears immediately.
     */
    @Override
    public void onBindViewHolder(InviteViewHolder holder, int position) {
        final TableInfo friend = items.get(position);
        // The table id field holds the avatar path and must not be null. Paths with "http" load as
        // given; others get appHelper.serverUrl prepended.
        String avatarPath = friend.getTableId();
        if (avatarPath.contains("http")) {
            Glide.with(activity)
                    .load(avatarPath)
                    .apply(new RequestOptions().placeholder(R.drawable.user_default))
                    .into(holder.avatar);
        } else {
            Glide.with(activity)
                    .load((appHelper.serverUrl + avatarPath))
                    .apply(new RequestOptions().placeholder(R.drawable.user_default))
                    .into(holder.avatar);
        }
        holder.nameText.setText(friend.getTableName());


        // Online indicator
        if (friend.isLocked()) {
            // isLocked() is the online flag. It drives both this dot and the choice of invite path
            // in the tap handler.
            holder.onlineDot.setVisibility(View.VISIBLE);
        } else {
            holder.onlineDot.setVisibility(View.INVISIBLE);
        }

        /**
         * Invite button click handler.
         * Branches on the friend's online status and dispatches the invite.
         * The friend is removed from the local list and the RecyclerView is
         * notified immediately.
         */
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Fired when the user taps the invite button.
             * Online path: builds a JSON array with the friend's status string
             * and calls {@code sendInviteFriends}.
             * Offline path: wraps the friend in a list and runs
             * {@link InviteTask} with {@code "GE"}.
             * After either path, removes the friend from the list and refreshes.
             */
            @Override
            public void onClick(View v) {
                // The row's position now, not at bind time: a tap before the list is laid out again
                // after a removal has no row to act on.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                System.out.println(">>>> is online:::" + friend.isLocked());

                if (friend.isLocked()) {
                    // Friend is online
                    JSONArray inviteData = new JSONArray();
                    // An online invite carries the friend's status string as the single element of
                    // a JSON array, plus the room id and room time.
                    inviteData.put(friend.getStatus());
                    requestSender.sendInviteFriends(inviteData, roomId, bootValue);
                } else {
                    // Friend is offline
                    ArrayList<TableInfo> singleFriend = new ArrayList<TableInfo>();
                    singleFriend.add(friend);
                    // An offline invite runs InviteTask over a one-element list with the "GE"
                    // argument. Each tap starts its own task.
                    new InviteTask(singleFriend, roomId).execute("GE");
                }
                System.out.println(">>>> room id:::" + roomId);

                // Remove invited friend from the list after inviting
                items.remove(position);
                // The row is removed right after dispatch, before any reply.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * :: :return A new {@link InviteViewHolder} wrapping the inflated item view
     */
    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.invite_friends_item, parent, false);
        return new InviteViewHolder(view);
    }

    /**
     * Replaces the current friend list with an updated collection.
     *
     * :: Parameters:
     * :: :param items The new list of friends available for invitation.
     */
    public void setItems(ArrayList<TableInfo> items) {
        this.items = items;
        // Replaces the reference; later invite removals act on the new list.
        notifyDataSetChanged();
    }

    /**
     * :: :return Total number of friends in the current list.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     *  ViewHolder for a single row in the invite-friends list.
     *  profileLayout LinearLayout  Root item container.
     *  avatar        CircleImageView Friend's profile picture.
     *  onlineDot     ImageView       Online status indicator.
     *  nameText      TextView        Friend's display name.
     *  inviteButton  Button          Sends the invite action.
     */
    class InviteViewHolder extends RecyclerView.ViewHolder {
        LinearLayout profileLayout;
        CircleImageView avatar;
        Button inviteButton;
        TextView nameText;
        ImageView onlineDot;

        public InviteViewHolder(View view) {
            super(view);
            profileLayout = (LinearLayout) view.findViewById(R.id.profileLayout);
            avatar        = (CircleImageView) view.findViewById(R.id.imgUserProfile);
            onlineDot     = (ImageView) view.findViewById(R.id.imgOnlineDot);
            nameText      = (TextView) view.findViewById(R.id.txtUserName);
            inviteButton  = (Button)   view.findViewById(R.id.btnInvite);

            // The root width comes from scaleHeight(450) and its height from scaleWidth(90). The
            // avatar and button fill the row's width.
            LayoutScaler scaler = LayoutScaler.getInstance();
            scaler.setSizeWithMargins(profileLayout,
                    PreferenceManager.scaleHeight(450), PreferenceManager.scaleWidth(90),
                    0, PreferenceManager.scaleWidth(10),
                    PreferenceManager.scaleHeight(30), 0);
            scaler.setSize(inviteButton,
                    LinearLayout.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(65));
            scaler.setSize(avatar,
                    LinearLayout.LayoutParams.MATCH_PARENT, PreferenceManager.scaleWidth(75));
            scaler.setSizeWithMargins(nameText,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    PreferenceManager.scaleHeight(10), 0,
                    PreferenceManager.scaleHeight(10), 0);
            scaler.setSizeWithMargins(onlineDot,
                    PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15),
                    0, 0,
                    PreferenceManager.scaleHeight(5), PreferenceManager.scaleHeight(5));

            // Pixel units because scaleFontSize already returns a scaled size. The online dot
            // carries no text.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));
            inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(26));

            nameText.setTypeface(PreferenceManager.typeface);
            inviteButton.setTypeface(PreferenceManager.typeface);
        }
    }
}
