package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.model.ChatMessage;

import java.util.ArrayList;

/**
 * GiftsAdapter - Displays the available gifts.
 *
 * This adapter handles two display types:
 * - A "Popular" header tile (TYPE_POPULAR) shown at position 0
 * - Individual gift items starting at position 1
 *
 * Each gift item shows the image and price.
 *
 * @see ChatMessage
 */
public class GiftsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ItemViewType constant used by {@link #getItemViewType(int)}.
     *  :var TYPE_POPULAR A "Popular" category header tile shown at position 0.
     */
    private final int TYPE_POPULAR = 1;

    /**
     * Activity used for layout inflation and image loading.
     */
    private Activity activity;

    /**
     * The complete list of gifts rendered by this adapter.
     */
    private ArrayList<ChatMessage> items;

    /**
     * Optional click-listener callback supplied by the host.
     * When non-null, tapping any gift invokes {@link GiftClickListener#onGiftClick(ChatMessage)}.
     */
    public GiftsAdapter.GiftClickListener listener;

    /**
     * Callback interface for notifying an external class (like a dialog or Activity) when a user selects a gift.
     *
     * void onGiftClick
     *  Invoked when the user taps on a specific gift item.
     * :: Parameters:
     * :: :param gift The {@link ChatMessage} object representing the selected gift.
     */
    public interface GiftClickListener {
        void onGiftClick(ChatMessage gift);
    }

    /**
     * Constructor for GiftsAdapter.
     * Initializes display with the provided data list and click listener.
     *
     * :: Parameters:
     * :: :param activity The hosting activity, used for layout inflation and Glide loading context.
     * :: :param items The list of {@link ChatMessage} objects representing available gifts.
     * :: :param listener A callback to be invoked when a gift is clicked. Pass {@code null} if no handling is needed.
     */
    public GiftsAdapter(Activity activity, ArrayList<ChatMessage> items, GiftsAdapter.GiftClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    /**
     * :: :return The total item count: {@code items.size() + 1}
     */
    @Override
    public int getItemCount() {
        // One extra slot is added for the header, so an empty gift list still yields a count of 1:
        // the header alone.
        return items.size() + 1;
    }

    /**
     * Returns the view type of the item at the given position.
     * Position {@code 0} always returns {@link #TYPE_POPULAR}, subsequent positions
     * delegate to the default RecyclerView implementation, which returns {@code 0}.
     *
     * :: Parameters:
     * :: :param position The item position in the adapter.
     *
     * :: :return {@link #TYPE_POPULAR} for position 0, {@code 0} for all gift slots.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_POPULAR;
        }
        // The default type is 0, which differs from TYPE_POPULAR = 1, so every gift slot gets a
        // GiftViewHolder.
        return super.getItemViewType(position);
    }

    /**
     * Binds data to a ViewHolder at the given position.
     *
     * :: Parameters:
     * :: :param _holder The ViewHolder to populate.
     * :: :param position The item position in the adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        // The header tile has nothing to bind. This early return also keeps position - 1 below
        // from ever being -1.
        if (_holder.getItemViewType() == TYPE_POPULAR) return;

        // The cast holds because onCreateViewHolder builds a GiftViewHolder for every type other
        // than TYPE_POPULAR.
        GiftsAdapter.GiftViewHolder holder = (GiftsAdapter.GiftViewHolder) _holder;
        // Position 0 is the popular header; gift index = position - 1.
        Glide.with(activity).load(this.items.get(position - 1).getText()).into(holder.giftImage);
        // For a gift, getText() is the image source and getTimestamp() the price. The price is
        // shown without the currency symbol the friend rows use.
        holder.chipsText.setText(AppHelper.getInstance().formatAmount(this.items.get(position - 1).getTimestamp()));
        holder.giftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GiftsAdapter.this.listener != null) {
                    // The item is read at tap time using the bound position, so the list must not
                    // change between bind and tap without a refresh.
                    GiftsAdapter.this.listener.onGiftClick(GiftsAdapter.this.items.get(position - 1));
                }
            }
        });

        // Show the popular label at positions that are, or come just before, a multiple of 6
        if ((position + 1) % 6 == 0 || position % 6 == 0) {
            // The label shows at adapter positions 5, 6, 11, 12, 17, 18 and so on, which are gift
            // indices 4, 5, 10, 11. Position 0 also matches but returns early as the header. Both
            // branches set visibility because tiles are recycled.
            holder.popularLabel.setVisibility(View.VISIBLE);
        } else {
            holder.popularLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new ViewHolder instance, inflating the popular item layout for
     * {@link #TYPE_POPULAR} and the gift item layout for other types.
     *
     * :: Parameters:
     * :: :param parent   The parent ViewGroup.
     * :: :param viewType The item view type returned by {@link #getItemViewType(int)}.
     *
     * :: :return A new ViewHolder wrapping the inflated layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_POPULAR) {
            View v = LayoutInflater.from(activity).inflate(R.layout.popular_item, parent, false);
            return new GiftsAdapter.PopularViewHolder(v);
        }
        View view_normal = LayoutInflater.from(activity).inflate(R.layout.gift_item, parent, false);
        return new GiftsAdapter.GiftViewHolder(view_normal);
    }

    /**
     * ViewHolder for the static "Popular" header tile shown at position {@code 0}.
     * It has no dynamic binding logic.
     */
    class PopularViewHolder extends RecyclerView.ViewHolder {
        public PopularViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * ViewHolder for a single gift item tile.
     *  chipView     LinearLayout  The root container.
     *  giftImage    ImageView     Displays the gift thumbnail loaded via Glide.
     *  popularLabel ImageView     "Popular" badge.
     *  chipsText    TextView      Gift cost displayed.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout chipView;
        TextView chipsText;
        ImageView giftImage;
        ImageView popularLabel;

        public GiftViewHolder(View view) {
            super(view);

            chipView    = (LinearLayout) view.findViewById(R.id.giftLinear);
            giftImage   = (ImageView) view.findViewById(R.id.imgGift);
            popularLabel = (ImageView) view.findViewById(R.id.imgPopularLabel);
            chipsText   = (TextView) view.findViewById(R.id.txtGiftChips);
            // Only the price text gets the shared typeface; gift tiles get no scaled sizes.
            chipsText.setTypeface(PreferenceManager.typeface);
        }
    }
}
