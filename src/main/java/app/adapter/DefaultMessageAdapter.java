/*
 * Shows a fixed array of strings as tappable rows and reports a tap to the listener as the row's
 * index into that array. The array is read on each count and bind, and a null listener makes taps
 * do nothing.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;

public class DefaultMessageAdapter extends RecyclerView.Adapter<DefaultMessageAdapter.DefaultMessageViewHolder>
{
    private Activity activity;
    private String[] items;

    /**
     * May be null; it is checked on each tap rather than at construction.
     */
    private OnItemSelectListener listener;

    public DefaultMessageAdapter(Activity activity, String[] items, OnItemSelectListener listener)
    {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return items.length;
    }

    @Override
    public void onBindViewHolder(DefaultMessageViewHolder holder, final int position)
    {
        // The index handed to the listener is the one from this bind, captured by the click
        // handler.
        holder.label.setText(items[position]);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onItemSelected(position);
            }
        });
    }

    @Override
    public DefaultMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.chat_msg_item_default, parent, false);
        return new DefaultMessageViewHolder(view);
    }

    class DefaultMessageViewHolder extends RecyclerView.ViewHolder
    {
        TextView label;

        public DefaultMessageViewHolder(View view)
        {
            super(view);

            label = (TextView) view.findViewById(R.id.txtChatDefault);
        }
    }

    public interface OnItemSelectListener
    {
        /**
         * Receives the tapped row's index into the items array, counting from 0.
         */
        public void onItemSelected(int position);
    }
}
