/*
 * Lists a player's chip history in a RecyclerView, one RecordItem per row. onBindViewHolder takes
 * the text, date and amount from RecordItem fields whose names differ from their use here, and
 * formats the amount through AppHelper.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;

import java.util.ArrayList;

import app.core.AppHelper;
import app.model.RecordItem;

/**
 * Shows one chip history entry a row: its message, its date and the chips it moved, signed by
 * its type (credit or debit).
 */
public class ChipsHistoryAdapter extends RecyclerView.Adapter<ChipsHistoryAdapter.HistoryViewHolder>
{
    private Activity activity;
    /**
     * The adapter reads this list directly, so whoever owns it must call a notify method after
     * changing it.
     */
    private ArrayList<RecordItem> items;

    public ChipsHistoryAdapter(Activity activity, ArrayList<RecordItem> items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position)
    {
        RecordItem item = items.get(position);
        // The title holds the message and the description holds the date text, both shown as they
        // come.
        holder.message.setText(item.getTitle());
        holder.date.setText(item.getDescription());
        // The chips come unsigned; the entry's type (kept as its image url) tells a spend from a gain.
        holder.chips.setText(("debit".equalsIgnoreCase(item.getImageUrl()) ? "- " : "+ ")
                + AppHelper.getInstance().formatAmount(item.getTimestamp()));
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.chips_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder
    {
        TextView message, date, chips;

        public HistoryViewHolder(View view)
        {
            super(view);
            message = (TextView) view.findViewById(R.id.txtHistoryMessage);
            date = (TextView) view.findViewById(R.id.txtHistoryDate);
            chips = (TextView) view.findViewById(R.id.txtHistoryChips);
        }
    }
}
