/*
 * Shows variation names from AppHelper's variationList as an accordion that has at most one
 * description open at a time. selectedPosition holds the open row, or -1 for none. A tap on a
 * header toggles it, rebinds every row so only the matching row shows its description, and scrolls
 * the list to the tapped row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class VariationInfoAdapter extends RecyclerView.Adapter<VariationInfoAdapter.VariationInfoViewHolder> {
    /**
     * Held only to scroll to a tapped row.
     */
    private RecyclerView recyclerView;
    private JSONArray variations;
    /**
     * -1 means every description is hidden, which is the starting state.
     */
    private int selectedPosition = -1;

    public VariationInfoAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Reads AppHelper's variationList field directly, so the item count follows that array.
        variations = AppHelper.getInstance().variationList;
    }

    @Override
    public int getItemCount() {
        return variations.length();
    }

    @Override
    public void onBindViewHolder(VariationInfoViewHolder holder, final int position) {

        try {
            // Both keys must be present; a missing "name" or "desc" throws, which skips the
            // visibility and click setup below and only prints the error.
            holder.nameText.setText(variations.getJSONObject(position).getString("name"));
            holder.descText.setText(variations.getJSONObject(position).getString("desc"));

            // Visibility is set on every bind, so a recycled row never keeps another row's open
            // state.
            if (selectedPosition == position)
                holder.descText.setVisibility(View.VISIBLE);
            else
                holder.descText.setVisibility(View.GONE);

            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the expanded item collapses it, otherwise expand the tapped one
                    if (selectedPosition == position)
                        selectedPosition = -1;
                    else
                        selectedPosition = position;

                    // For example, with row 2 open, tapping row 4 sets selectedPosition to 4, and
                    // this refresh hides row 2's description and shows row 4's.
                    notifyDataSetChanged();
                    // Scrolls to the position captured at bind time.
                    recyclerView.smoothScrollToPosition(position);

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public VariationInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.variation_info_item, parent, false);
        return new VariationInfoViewHolder(view);
    }

    class VariationInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, descText;
        RelativeLayout headerLayout;

        public VariationInfoViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.txtVariationName);
            descText = (TextView) view.findViewById(R.id.txtVariationDescription);
            headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);


            nameText.setTypeface(PreferenceManager.typeface);
            descText.setTypeface(PreferenceManager.typeface);
        }
    }
}
