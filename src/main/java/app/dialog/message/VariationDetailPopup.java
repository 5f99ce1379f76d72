/*
 * Shows a dialog listing game variations and, depending on how it is opened, either just closes or
 * also requests to join a table. The constructor creates the dialog window once, with no title, a
 * transparent background and its content layout. showVariationInfo can then be called repeatedly;
 * each call sizes the window, looks up views, attaches the list adapter and click handlers, and
 * shows the dialog unless it is already visible.
 */
package app.dialog.message;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.adapter.VariationInfoAdapter;
import app.core.AppHelper;
import app.core.AppServices;

import org.json.JSONArray;

public class VariationDetailPopup {

    private Activity activity;
    /**
     * One dialog per popup object, reused across every showVariationInfo call.
     */
    private Dialog dialog;
    private AppHelper appHelper;

    /**
     * Sets up the dialog that shows game variation info.
     *
     * @param activity activity
     */
    public VariationDetailPopup(Activity activity) {
        this.activity = activity;
        appHelper = AppHelper.getInstance();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setContentView(R.layout.variation_detail_popup);
    }

    /**
     * Shows variation info.
     *
     * @param loader       the loader
     * @param isForceShown when [true] the button only closes the popup; when [false] it joins a table
     */
    public void showVariationInfo(LoaderDialog loader, boolean isForceShown) {
        // The window is resized on each call from PreferenceManager's stored screen dimensions.
        dialog.getWindow().setLayout(PreferenceManager.screenHeight, PreferenceManager.screenWidth);
        TextView title = dialog.findViewById(R.id.txtTitle);
        title.setText(Html.fromHtml("<b><u>" + activity.getString(R.string.variation_info) + "</u></b>"));
        TextView joinButton = dialog.findViewById(R.id.btnJoinTable);
        RelativeLayout mainLayout = dialog.findViewById(R.id.mainParentLayout);
        RecyclerView variationInfoRecycler = dialog.findViewById(R.id.variationsInfoRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        variationInfoRecycler.setLayoutManager(layoutManager);
        JSONArray variationList = AppHelper.getInstance().variationList;
        // The adapter is attached only when the variation list is non-null and has entries; otherwise
        // the list stays empty.
        if (variationList != null && variationList.length() > 0) {
            VariationInfoAdapter adapter = new VariationInfoAdapter(variationInfoRecycler);
            variationInfoRecycler.setAdapter(adapter);
        }
        appHelper.applyFontToViews(activity, dialog.findViewById(R.id.mainLayout));
        LayoutScaler layoutScaler = new LayoutScaler();
        layoutScaler.setSize(dialog.findViewById(R.id.mainLayout), PreferenceManager.scaleHeight(560), PreferenceManager.scaleWidth(610));
        // When forced, the button is relabelled to close; otherwise it keeps the label from the
        // layout.
        if (isForceShown)
            joinButton.setText(activity.getString(R.string.title_close));
        // The handler is replaced on each call and always dismisses first. When not forced, it
        // shows the loader (catching and printing any exception), records that variation info has
        // been shown, then sends the join request with the arguments as given. The loader is used
        // only on this path.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isForceShown) {
                    try {
                        loader.show(activity.getString(R.string.joining_table));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PreferenceManager.setShownVariationInfo(true);
                    AppServices.getInstance().requestSender.sendJoinTableWithMode("DJ", "", 2, false);
                }
            }
        });

        // A tap on the outer layout only dismisses, whatever isForceShown is.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Showing is skipped when the dialog is already visible, so repeated calls do not show it
        // twice; any exception from show is caught and printed.
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
