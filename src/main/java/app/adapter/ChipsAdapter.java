/*
 * Lists the store's chip packs in a RecyclerView, one row per TransactionInfo. onBindViewHolder
 * writes the formatted amounts and the price text into a ChipViewHolder, and a tap on a row's buy
 * button hands that pack's product id to the ChipSelectListener. The listener can be set at any
 * time after construction.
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
import app.model.TransactionInfo;

import java.util.ArrayList;

/**
 * Chip packs of the store: amount, free chips and a buy button with the price text. TransactionInfo
 * holds the chips in amount, the free chips in fee, the price text in label and the product id in code.
 */
public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ChipViewHolder> {
    private Activity activity;
    private ArrayList<TransactionInfo> items;
    /**
     * Stays null until setSelectListener is called; until then buy taps do nothing.
     */
    private ChipSelectListener listener;

    public interface ChipSelectListener {
        void onChipSelected(String productCode);
    }

    public ChipsAdapter(Activity activity, ArrayList<TransactionInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setSelectListener(ChipSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the activity's inflater and are not attached at once, since
        // RecyclerView attaches them itself.
        return new ChipViewHolder(LayoutInflater.from(activity).inflate(R.layout.chips_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipViewHolder holder, int position) {
        TransactionInfo item = items.get(position);
        holder.chipsText.setText(AppHelper.getInstance().formatAmount(item.getAmount()));
        // The free chips always get a leading "+ ", so a pack with no free chips still shows "+ "
        // and the formatted zero.
        holder.freeChipsText.setText("+ " + AppHelper.getInstance().formatAmount(item.getFee()));
        holder.buyButton.setText(item.getLabel());
        // The listener field is read when the tap happens, not when the row is bound, so a
        // listener set after the list is drawn still gets taps on rows already shown.
        holder.buyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChipSelected(item.getCode());
            }
        });
    }

    static class ChipViewHolder extends RecyclerView.ViewHolder {
        TextView chipsText;
        TextView freeChipsText;
        Button buyButton;

        ChipViewHolder(View view) {
            super(view);
            chipsText = view.findViewById(R.id.txtChips);
            freeChipsText = view.findViewById(R.id.txtFreeChips);
            buyButton = view.findViewById(R.id.btnBuy);
        }
    }
}
