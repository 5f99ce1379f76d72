/*
 * Shows a non-cancelable loading dialog with a looping image animation and a message line. The
 * constructor builds the dialog and its animation once. show(message) and hide() then start and
 * stop that same instance, and each of them ignores calls that would repeat the current state.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensabex.teen.patti.flush.king.R;

public class LoaderDialog {
    private Activity activity;
    private AnimationDrawable frameAnimation;
    private ImageView loaderImage;
    private Dialog dialog;
    private TextView waitingText;

    public LoaderDialog(Activity activity) {
        this.activity = activity;
        setupDialog();
    }

    private void loadFrames() {
        frameAnimation = new AnimationDrawable();
        for (int i = 1; i <= 24; i++) {
            // Frames are looked up by name, loader1 through loader24, and each one must exist as a
            // drawable: getIdentifier returns 0 for an unknown name, and getDrawable then throws.
            int resourceId = activity.getResources().getIdentifier("loader" + i, "drawable", activity.getPackageName());
            Drawable frame = activity.getResources().getDrawable(resourceId);
            // 24 frames of 100 ms each make one loop last 2.4 seconds.
            frameAnimation.addFrame(frame, 100); // Adjust the duration as needed
        }
        loaderImage.setImageDrawable(frameAnimation);
        frameAnimation.setOneShot(false); // Set to true if you want it to play once

    }

    private void setupDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog window does not take input focus from the activity window behind it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setContentView(R.layout.loader);
        // Back presses and taps outside do not close it; only hide() does.
        dialog.setCancelable(false);
        loaderImage = dialog.findViewById(R.id.imgLoader);
        waitingText = dialog.findViewById(R.id.txtWaiting);
        // Reads PreferenceManager's screen size, which must be set before construction: a
        // 1920-pixel height gives a 300 by 300 pixel image, and a 1080-pixel width gives 57-pixel
        // text.
        LayoutScaler.getInstance().setSize(loaderImage, PreferenceManager.scaleHeight(200), PreferenceManager.scaleHeight(200));
        waitingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(38));
        // Runs last because loadFrames attaches the animation to loaderImage, which is looked up
        // just above.
        loadFrames();

    }

    /**
     * Does nothing when the activity is destroyed or the dialog is not showing, so repeated calls
     * are no-ops. A finishing activity still has its window, so the dialog is dismissed then.
     */
    public void hide() {
        System.out.println(">>>>> Loader finish loader.....000");
        if (!this.activity.isDestroyed()) {
            if (dialog.isShowing()) {
                frameAnimation.stop();
                dialog.dismiss();
            }
        }

    }

    public void show(String message) {
        System.out.println(">>>>> Loader show loader.....");
        // If the dialog is already showing, the new message is not applied.
        if (!this.activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            this.waitingText.setText(message);
            frameAnimation.start();
            dialog.show();
        }

    }
}
