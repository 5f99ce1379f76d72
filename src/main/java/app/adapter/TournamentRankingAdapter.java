/*
 * Lists tournament standings from RoomInfo entries, each row showing a picture, a name and a chip
 * total. The entry's fields are reused for other data. getDescription gives the picture address
 * passed to Glide, getRoomName fills the user name field, and getCreatedAt gives the amount. The
 * caller's list is read on each count and bind.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;

import app.core.AppHelper;
import app.model.RoomInfo;

import java.util.ArrayList;

public class TournamentRankingAdapter extends RecyclerView.Adapter<TournamentRankingAdapter.RankingViewHolder>
{
    private Activity activity;
    private ArrayList<RoomInfo> rankings;
    /**
     * Supplies the currency symbol and the amount formatting for every row.
     */
    private AppHelper appHelper;

    public TournamentRankingAdapter(Activity activity, ArrayList<RoomInfo> rankings) {
        this.activity = activity;
        this.rankings = rankings;
        appHelper = AppHelper.getInstance();
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int position)
    {
        // Nothing in a row is cleared before binding, but every view is set again on each bind.
        final RoomInfo ranking = rankings.get(position);

        com.bumptech.glide.Glide
                .with(activity)
                .load(ranking.getDescription())
                .into(holder.pictureView);

        holder.nameText.setText(ranking.getRoomName());
        // Shown as the currency symbol, a space, then the formatAmount output of the chip count.
        holder.chipsText.setText(appHelper.currencySymbol + " " + appHelper.formatAmount(ranking.getCreatedAt()));
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the parent's context; the activity field is used only for Glide.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tournament_ranking_item, parent, false);
        return new RankingViewHolder(view);
    }

    class RankingViewHolder extends RecyclerView.ViewHolder
    {
        TextView chipsText;
        TextView nameText;
        ImageView pictureView;

        public RankingViewHolder(View v)
        {
            super(v);
           chipsText = (TextView) v.findViewById(R.id.txtUserChips);
            nameText = (TextView) v.findViewById(R.id.txtUserName);
            pictureView = (ImageView) v.findViewById(R.id.imgProfilePic);
        }
    }
}
