/*
 * Provides one reusable alert dialog with a title, a message, up to two buttons and a close cross.
 * Each showMessage call refills the same views and shows the dialog only if it is not showing yet,
 * so a second message replaces the first in place. Button taps go to whatever listener is set when
 * the tap happens, and the Dialog is passed along so the listener decides whether to dismiss it.
 */
package app.dialog.message;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;

public class MessageDialog {
    private Activity activity;
    private Dialog dialog;
    /**
     * While this is null the two buttons do nothing, and only the cross closes the dialog.
     */
    private DialogActionListener listener;

    public MessageDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setContentView(R.layout.rejoin_popup);

    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /** Closes the dialog if it shows, with no listener callback, as the cross does. */
    public void dismiss() {
        dialog.dismiss();
    }

    public void showMessage(String title, String msg, String btnTitlePositive, String btnTitleNegative) {
        // The window size is taken from PreferenceManager's stored screen dimensions.
        dialog.getWindow().setLayout(PreferenceManager.screenHeight, PreferenceManager.screenWidth);

        RelativeLayout mainPopupLayout = dialog.findViewById(R.id.mainPopupLayout);
        ImageView imgCross = dialog.findViewById(R.id.imgCancel);
        ImageView imgTitle = dialog.findViewById(R.id.imgTitle);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtDescription);
        final TextView btnPositive = dialog.findViewById(R.id.btnPositive);
        TextView btnNegative = dialog.findViewById(R.id.btnNegative);
        LinearLayout buttonsLayout = dialog.findViewById(R.id.buttonsLayout);

        LayoutScaler scaler = LayoutScaler.getInstance();

        scaler.setSizeWithMargins(imgCross,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0,0,0,0);

        mainPopupLayout.setPadding(PreferenceManager.scaleHeight(20),PreferenceManager.scaleWidth(20),PreferenceManager.scaleHeight(20),PreferenceManager.scaleWidth(30));

        scaler.setSize(mainPopupLayout,PreferenceManager.scaleHeight(650),PreferenceManager.scaleWidth(430));

        // a drawable named after the title replaces the title text
        try {
            // The title is lowercased and its spaces become underscores before the lookup. For
            // example, "Buy Chips" looks up a drawable named "buy_chips". getIdentifier returns 0
            // when no such resource exists.
            int titleImageResId = activity.getResources().getIdentifier(title.toLowerCase().replace(" ", "_"), "drawable", activity.getPackageName());
            if (titleImageResId != 0) {
                imgTitle.setImageResource(titleImageResId);
                txtTitle.setText("");
                imgTitle.setVisibility(View.VISIBLE);
            } else {
                txtTitle.setText(title);
                imgTitle.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtTitle.setText(title);
            imgTitle.setVisibility(View.GONE);
        }

        txtMessage.setText(msg);

        btnPositive.setText(btnTitlePositive);
        btnNegative.setText(btnTitleNegative);

        // alingMargin stays true only when both button titles are non-empty. Then the buttons get
        // a 30-unit gap, on the negative button's right and the positive button's left. Otherwise
        // neither button gets margins.
        boolean alingMargin = true;

        // equalsIgnoreCase("") matches only the empty string; a null title throws here.
        if (btnTitlePositive.equalsIgnoreCase("")) {
            btnPositive.setVisibility(View.GONE);
            alingMargin = false;
        } else {
            btnPositive.setVisibility(View.VISIBLE);
        }

        if (btnTitleNegative.equalsIgnoreCase("")) {
            btnNegative.setVisibility(View.GONE);
            alingMargin = false;
        } else {
            btnNegative.setVisibility(View.VISIBLE);
        }

        if (alingMargin) {
            scaler.setSizeWithMargins(btnNegative, PreferenceManager.scaleHeight(200), PreferenceManager.scaleWidth(70), 0, 0, PreferenceManager.scaleHeight(30), 0);
            scaler.setSizeWithMargins(btnPositive, PreferenceManager.scaleHeight(200), PreferenceManager.scaleWidth(70), PreferenceManager.scaleHeight(30), 0, 0, 0);
        } else {
            scaler.setSizeWithMargins(btnPositive, PreferenceManager.scaleHeight(200), PreferenceManager.scaleWidth(70), 0, 0, 0, 0);
            scaler.setSizeWithMargins(btnNegative, PreferenceManager.scaleHeight(200), PreferenceManager.scaleWidth(70), 0, 0, 0, 0);
        }

        // The size depends on the title's character count, even when an image replaces the text.
        // For example, "Alert" (5 characters) gets 66, and any title of 11 or more characters gets
        // 50.
        if (title.length() <= 10) {
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(66)));
        } else {
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(50)));
        }

        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(38)));
        // A positive title containing "diamond" in any case gets the smaller size of 20 instead of
        // 26.
        if (btnTitlePositive.toLowerCase().contains("diamond")) {
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(20)));
        } else {
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(26)));
        }
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PreferenceManager.scaleFontSize(26)));


        txtTitle.setTypeface(PreferenceManager.typeface);
        txtMessage.setTypeface(PreferenceManager.typeface);
        btnPositive.setTypeface(PreferenceManager.typeface);
        btnNegative.setTypeface(PreferenceManager.typeface);


        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositive(dialog);
                }
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegative(dialog);
                }
            }
        });

        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AppHelper.getInstance().applyFontToViews(activity, mainPopupLayout);
        // When the dialog is already showing, the views above are updated in place and show is not
        // called again.
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both callbacks receive the Dialog itself, and neither button dismisses it on its own, so
     * every implementation must call dismiss where it wants the dialog closed.
     */
    public interface DialogActionListener {
        void onPositive(Dialog dialog);

        void onNegative(Dialog dialog);
    }
}
