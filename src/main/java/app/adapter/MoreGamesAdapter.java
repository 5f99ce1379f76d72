/*
 * Shows other games from a JSON array held by AppHelper, one icon and name per row, and opens a
 * game's store page when its row is tapped. The package name is read from the "pn" key only at tap
 * time. It is opened first as a market link and, if no app handles that, as a web page. JSON
 * errors are printed and otherwise ignored, so an entry that cannot be read leaves its row as it
 * was last bound.
 */
package app.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGamesAdapter extends RecyclerView.Adapter<MoreGamesAdapter.GameViewHolder>
{
    private Activity activity;
    private JSONArray games;
    private LayoutScaler layoutHelper;

    public MoreGamesAdapter(Activity activity)
    {
        this.activity = activity;
        // This keeps a reference to AppHelper's moreGamesList field itself, so the item count
        // follows whatever that array holds when it is asked.
        this.games = AppHelper.getInstance().moreGamesList;
        // Shared scaler used by each view holder when it is created.
        layoutHelper = LayoutScaler.getInstance();
    }

    @Override
    public int getItemCount() {
        return games.length();
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, final int position)
    {
        try
        {
            // Each element has the string keys "url", "name" and "pn". A missing "url" or "name"
            // binds as empty, so a recycled row keeps nothing of the previous game.
            final JSONObject game = games.getJSONObject(position);
            // The icon is loaded with Glide against the activity, with no placeholder set.
            com.bumptech.glide.Glide
                    .with(activity)
                    .load(game.optString("url"))
                    .into(holder.icon);

            holder.nameText.setText(game.optString("name"));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // getString throws when "pn" is missing, which skips both start attempts
                        // and only prints the error.
                        String packageName = game.getString("pn");
                        try {
                            // Only an ActivityNotFoundException leads to the web fallback; any
                            // other failure is not caught here.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            // No store app installed, open the store page in a browser instead
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.more_games_item, parent, false);
        return new GameViewHolder(view);
    }

    class GameViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout layout;
        ImageView icon;
        TextView nameText;

        public GameViewHolder(View v)
        {
            super(v);

            layout = (LinearLayout) v.findViewById(R.id.moreGameItemLayout);
            icon = (ImageView) v.findViewById(R.id.imgAppIcon);
            nameText = (TextView) v.findViewById(R.id.txtAppName);

            nameText.setTypeface(PreferenceManager.typeface);

            // Both sizes start at 225 units, one scaled by scaleHeight and one by scaleWidth, so
            // the icon stays square only when the two scales match.
            layoutHelper.setSize(icon, PreferenceManager.scaleHeight(225), PreferenceManager.scaleWidth(225));

            // Pixel units, so the value from scaleFontSize is used as is.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(34));
        }
    }
}
