/*
 * Shows a full-screen, untitled dialog that reports a connection problem and has one retry button.
 * The dialog never dismisses itself; it passes itself to the RetryListener, and the caller decides
 * what retrying and closing mean.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensabex.teen.patti.flush.king.R;

import app.core.AppHelper;

public class InternetDialog {

    private final Dialog dialog;
    private Activity activity;

    public InternetDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setContentView(R.layout.internet_dialog_layout);
    }

    public void showInternetError(String title, String msg, final RetryListener listener) {
        // MATCH_PARENT on both sides makes the dialog cover the whole screen on each call.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        LinearLayout mainPopupLayout = dialog.findViewById(R.id.internetMainLayout);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        Button btnRetry = dialog.findViewById(R.id.btnReconnect);

        // The title is uppercased and rendered bold and underlined; a null title throws here.
        txtTitle.setText(Html.fromHtml("<b><u>" + title.toUpperCase() + "</u></b>"));
        AppHelper.getInstance().applyFontToViews(activity, mainPopupLayout);
        txtDescription.setText(msg);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the retry button does nothing, and the dialog stays open.
                if (listener != null) {
                    listener.onRetry(dialog);
                }
            }
        });

        // The dialog is not shown when the activity is finishing or the dialog is already showing;
        // repeated calls only refresh the text and listener. runOnUiThread runs the show at once
        // when called on the UI thread.
        if (!activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Gets the Dialog so the caller can dismiss it once retrying succeeds.
     */
    public interface RetryListener {
        void onRetry(Dialog dialog);
    }
}
