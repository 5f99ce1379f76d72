/*
 * Shows variations as selectable tiles with an image and a name, and marks the one at
 * selectedIndex with a white border. Binding writes the selection back into each Variation through
 * setSelected, so only rows that have been bound carry a current flag. A tap stores the new index
 * and refreshes all rows, which moves the border and updates those flags. Images are looked up by
 * a name built from the variation id, with a default image when no match exists.
 */
package app.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;

import app.model.Variation;

import java.util.ArrayList;

public class VariationsAdapter extends RecyclerView.Adapter<VariationsAdapter.VariationViewHolder>
{
    /**
     * Public, so code outside the adapter can read or preset it; row 0 starts selected, and an
     * index outside the list leaves no tile marked.
     */
    public int selectedIndex = 0;
    private Activity activity;

    private ArrayList<Variation> variations;

    public VariationsAdapter(Activity activity, ArrayList<Variation> variations)
    {
        this.activity = activity;
        this.variations = variations;
    }

    @Override
    public int getItemCount() {
        return variations.size();
    }

    @Override
    public void onBindViewHolder(VariationViewHolder holder, final int position)
    {
        if(selectedIndex==position)
        {
            variations.get(position).setSelected(true);
            holder.container.setBackgroundResource(R.drawable.white_border);
        }
        else
        {
            variations.get(position).setSelected(false);
            // Resource 0 removes the border from a row that was selected when it was last bound.
            holder.container.setBackgroundResource(0);
        }

        // The drawable name is built from the id, so id 3 gives "img_id_3"; getIdentifier returns
        // 0 when no drawable has that name.
        int imgResourceId = activity.getResources().getIdentifier("img_id_"+variations.get(position).getId(),
                "drawable", activity.getPackageName());

        try {
            // Throws when no drawable exists for this variation
            activity.getResources().getResourceName(imgResourceId);
            holder.image.setImageResource(imgResourceId);
        } catch (Resources.NotFoundException e) {
            // Reached for ids with no matching drawable, so every tile shows some image.
            holder.image.setImageResource(R.drawable.img_default);
        }

        holder.label.setText(variations.get(position).getName());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the position from this bind; the refresh that follows rebinds every row,
                // so each listener then holds that row's current position.
                selectedIndex = position;

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public VariationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.variations_item, parent, false);
        return new VariationViewHolder(view);
    }

    class VariationViewHolder extends RecyclerView.ViewHolder
    {
        private TextView label;
        private ImageView image;
        private LinearLayout container;

        public VariationViewHolder(View v)
        {
            super(v);

            container = (LinearLayout) v.findViewById(R.id.variationLinear);
            label = (TextView) v.findViewById(R.id.txtVariation);
            image = (ImageView) v.findViewById(R.id.imgVariation);
        }
    }
}
