package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.core.AppHelper;
import app.model.GameResult;

import java.util.ArrayList;

/**
 * LeaderBoardAdapter - Adapter for rendering the leaderboard.
 *
 * Each position in the list corresponds to the index in the ranking.
 * Top 3 positions show a special medal trophy icon, loaded dynamically
 * from drawable resources by name (lead_1, lead_2, lead_3).
 *
 * Player avatars are loaded with {@code user_default} as the default image.
 * Chip balances are formatted via {@link AppHelper}.
 *
 * @see AppHelper
 */

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.LeaderViewHolder> {
    /**
     * The index in this list is the rank. Index 0 shows as "1." and gets the first trophy.
     */
    private ArrayList<GameResult> items;
    private Context context;
    private AppHelper appHelper;

    /**
     *  Constructor for LeaderBoardAdapter.
     *
     * :: Parameters:
     * :: :param context The host context used for inflation, resources, and Glide.
     * :: :param items   The list of entries to display.
     */
    public LeaderBoardAdapter(Context context, ArrayList<GameResult> items) {
        this.context = context;
        this.items = items;
        appHelper = AppHelper.getInstance();
    }


    /**
     * :: :return The total number of leaderboard entries.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Binds a single leaderboard entry to the ViewHolder at the given position.
     * Sets the rank ordinal (position + 1), the player's display name,
     * their formatted chip balance, and their avatar via Glide. For the first three
     * positions the trophy icon is shown via a dynamic drawable resource lookup
     * using the pattern {@code "lead_" + (position + 1)}; for all remaining
     * positions the icon is hidden.
     *  Rank label:
     *   position + 1 with a "." suffix (e.g., "3.")
     *  Avatar:
     *   If the path contains "http" it is loaded directly, otherwise the
     *   image base URL is prepended; {@code user_default} is the default image.
     */
    @Override
    public void onBindViewHolder(LeaderViewHolder holder, int position) {
        // Fields are reused here: getRoundId() is the name, getTimestamp() the chip amount,
        // getTableName() the avatar path, and isWon() the online flag.
        final GameResult currentItem = items.get(position);

        // --- Rank label: position + 1
        holder.rankText.setText((position + 1) + ".");

        // --- Player display name
        holder.nameText.setText(currentItem.getRoundId());

        // --- Chip balance formatted
        holder.chipsText.setText(appHelper.currencySymbol + " " + appHelper
                .formatAmount(currentItem.getTimestamp()));

        // --- Profile avatar with a 'user_default' default image
        String avatarPath = currentItem.getTableName();
        // A null avatar path shows the default image in place of a recycled row's last one.
        // Non-null paths follow the same "http" rule as the friend lists.
        if (avatarPath != null) {
            if (avatarPath.contains("http")) {
                Glide.with(context)
                        .load(avatarPath)
                        .apply(new RequestOptions().placeholder(R.drawable.user_default))
                        .into(holder.avatar);
            } else {
                Glide.with(context)
                        .load((appHelper.serverUrl + avatarPath))
                        .apply(new RequestOptions().placeholder(R.drawable.user_default))
                        .into(holder.avatar);
            }
        } else {
            Glide.with(context).load(R.drawable.user_default).into(holder.avatar);
        }


        //  Medal / trophy icon positions 0-2 (1st, 2nd, 3rd place)
        if (position < 3) {
            // The drawable is looked up by name at runtime, e.g. position 2 gives "lead_3".
            // Renaming those drawables is not caught at build time, and getIdentifier then returns
            // 0.
            int res = context.getResources().getIdentifier("lead_" + (position + 1), "drawable", context.getPackageName());
            holder.rankIcon.setImageResource(res);
            holder.rankIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so rows below the top three reserve no space for the
            // trophy.
            holder.rankIcon.setVisibility(View.GONE);
        }

        // --- Online dot
        if (currentItem.isWon()) {
            // INVISIBLE keeps the dot's space, so names stay aligned whether or not a player is
            // shown as online.
            holder.onlineDot.setVisibility(View.VISIBLE);
        } else {
            holder.onlineDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * :: :return A new {@link LeaderViewHolder} wrapping the inflated item view.
     */
    @Override
    public LeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.leader_board_item, parent, false);
        return new LeaderViewHolder(view);
    }


    /**
     * Replaces the current data set with a new list and triggers a full refresh.
     *
     * :: Parameters:
     * :: :param items Updated list of {@link GameResult} objects.
     */
    public void setItems(ArrayList<GameResult> items) {
        this.items = items;
        // Replaces the reference; the full refresh recomputes every rank from the new order.
        notifyDataSetChanged();
    }

    /**
     *  ViewHolder for a single leaderboard row.
     *  rankText    TextView       Displays the ordinal rank (e.g., "1.").
     *  nameText    TextView       Player's display name.
     *  chipsText   TextView       Player's formatted chip balance.
     *  avatar      CircleImageView Player's profile picture.
     *  onlineDot   ImageView      Presence indicator.
     *  chipsIcon   ImageView      Small chip icon beside the balance label.
     *  rankIcon    ImageView      Medal/trophy icon (shown only for top 3 positions).
     */
    class LeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText;
        private TextView nameText;
        private TextView chipsText;
        private CircleImageView avatar;
        private ImageView onlineDot;
        private ImageView chipsIcon;
        private ImageView rankIcon;


        /**
         *  ViewHolder constructor.
         * Looks up and scales all child views via {@link LayoutScaler}, and applies
         * the bold game typeface to the rank, name and chip texts.
         */
        public LeaderViewHolder(View itemView) {
            super(itemView);

            rankText  = (TextView) itemView.findViewById(R.id.txtUserRank);
            nameText  = (TextView) itemView.findViewById(R.id.txtUserName);
            chipsText = (TextView) itemView.findViewById(R.id.txtUserChips);
            avatar    = (CircleImageView) itemView.findViewById(R.id.imgUserProfile);
            onlineDot = (ImageView) itemView.findViewById(R.id.imgOnlineDot);
            chipsIcon = (ImageView) itemView.findViewById(R.id.imgChips);
            rankIcon  = (ImageView) itemView.findViewById(R.id.imgRank);

            // The -1 and -2 below are LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the avatar
            // fills its parent.
            LayoutScaler scaler = LayoutScaler.getInstance();

            // --- Layouts ---
            scaler.setSizeWithMargins(avatar,    -1, -1, PreferenceManager.scaleHeight(5),  PreferenceManager.scaleHeight(5),        PreferenceManager.scaleHeight(5),  PreferenceManager.scaleHeight(5));
            scaler.setSizeWithMargins(onlineDot, PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), 0,             0, PreferenceManager.scaleHeight(15),  PreferenceManager.scaleHeight(15));
            scaler.setSize(rankIcon,  PreferenceManager.scaleHeight(55), PreferenceManager.scaleHeight(65));
            scaler.setSizeWithMargins(chipsIcon, PreferenceManager.scaleHeight(35), PreferenceManager.scaleHeight(35), PreferenceManager.scaleHeight(10), 0, PreferenceManager.scaleHeight(20),  0);
            scaler.setSizeWithMargins(nameText,  -1, -2, PreferenceManager.scaleHeight(20), 0, 0, 0);

            // --- Fonts ---
            rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
            // All three texts use size 28 in pixel units, since scaleFontSize already scales for
            // the screen.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
            chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));

            // Bold is requested through the style argument on the shared typeface. The other list
            // adapters use the plain style.
            rankText.setTypeface(PreferenceManager.typeface,  Typeface.BOLD);
            nameText.setTypeface(PreferenceManager.typeface,  Typeface.BOLD);
            chipsText.setTypeface(PreferenceManager.typeface, Typeface.BOLD);
        }
    }
}
