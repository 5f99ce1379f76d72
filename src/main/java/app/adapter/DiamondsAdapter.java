/*
 * Lists the store's diamond packs in a RecyclerView, one BetInfo per row. onBindViewHolder writes
 * the formatted diamonds, the free diamonds and the price text into a DiamondViewHolder. A tap on
 * a row's buy button passes that pack's product id to the DiamondSelectListener. The row layout
 * uses its own ids, apart from btnBuy, which it shares with the chips row.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;

import app.core.AppHelper;
import app.model.BetInfo;

import java.util.ArrayList;

/**
 * Diamond packs of the store: amount, free diamonds and a buy button with the price text. BetInfo
 * holds the diamonds in bet, the free diamonds in stake, the price text in roundId and the product
 * id in tableId.
 */
public class DiamondsAdapter extends RecyclerView.Adapter<DiamondsAdapter.DiamondViewHolder> {
    private Activity activity;
    private ArrayList<BetInfo> items;
    /**
     * Null until setSelectListener is called; until then taps on buy buttons are ignored.
     */
    private DiamondSelectListener listener;

    public interface DiamondSelectListener {
        void onDiamondSelected(String productCode);
    }

    public DiamondsAdapter(Activity activity, ArrayList<BetInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setSelectListener(DiamondSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DiamondViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached to it,
        // since RecyclerView attaches it.
        return new DiamondViewHolder(LayoutInflater.from(activity).inflate(R.layout.diamonds_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DiamondViewHolder holder, int position) {
        BetInfo item = items.get(position);
        holder.diamondsText.setText(AppHelper.getInstance().formatAmount(item.getBet()));
        // Free diamonds always show with a leading "+ ", even when the stake is zero.
        holder.freeDiamondsText.setText("+ " + AppHelper.getInstance().formatAmount(item.getStake()));
        holder.buyButton.setText(item.getRoundId());
        // The listener is looked up at tap time, so one set after binding also receives taps on
        // rows already shown.
        holder.buyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDiamondSelected(item.getTableId());
            }
        });
    }

    static class DiamondViewHolder extends RecyclerView.ViewHolder {
        TextView diamondsText;
        TextView freeDiamondsText;
        Button buyButton;

        DiamondViewHolder(View view) {
            super(view);
            diamondsText = view.findViewById(R.id.txtDiamonds);
            freeDiamondsText = view.findViewById(R.id.txtFreeDiamonds);
            buyButton = view.findViewById(R.id.btnBuy);
        }
    }
}
