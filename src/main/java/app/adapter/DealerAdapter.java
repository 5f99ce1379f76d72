/*
 * Shows the dealers that can be picked, one PlayerStats per tile: the picture is loaded with
 * Glide, and the price is formatted by AppHelper. A tap on a whole tile passes that PlayerStats to
 * the OnDealerSelectedListener given to the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fensabex.teen.patti.flush.king.R;

import app.core.AppHelper;
import app.model.PlayerStats;

import java.util.ArrayList;

/**
 * Dealer tiles: picture (getNote) and price (getLevel). A tap reports the dealer to the listener.
 */
public class DealerAdapter extends RecyclerView.Adapter<DealerAdapter.DealerViewHolder> {
    private Activity activity;
    private ArrayList<PlayerStats> dealers;
    /**
     * Called without a null check on every tap, so the constructor needs a non-null listener.
     */
    private OnDealerSelectedListener listener;

    public DealerAdapter(Activity activity, ArrayList<PlayerStats> dealers, OnDealerSelectedListener listener) {
        this.activity = activity;
        this.dealers = dealers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return dealers.size();
    }

    @Override
    public void onBindViewHolder(DealerViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture the dealer of this row.
        final PlayerStats dealer = dealers.get(position);
        String url = dealer.getNote();
        // A note containing "http" anywhere is loaded as it stands; any other note is taken as a
        // path and gets AppHelper's serverUrl in front of it. A null note would fail on contains.
        Glide.with(activity).load(url.contains("http") ? url : AppHelper.getInstance().serverUrl + url).into(holder.dealerImage);
        holder.chipsText.setText(AppHelper.getInstance().formatAmount(dealer.getLevel()));
        // The listener is set on the row's root view, so a tap anywhere on the tile selects the
        // dealer.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDealerSelected(dealer);
            }
        });
    }

    @Override
    public DealerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dealer_item, parent, false);
        return new DealerViewHolder(view);
    }

    class DealerViewHolder extends RecyclerView.ViewHolder {
        ImageView dealerImage;
        TextView chipsText;

        public DealerViewHolder(View view) {
            super(view);
            dealerImage = (ImageView) view.findViewById(R.id.imgDealer);
            chipsText = (TextView) view.findViewById(R.id.txtDealerChips);
        }
    }

    public interface OnDealerSelectedListener {
        void onDealerSelected(PlayerStats item);
    }
}
