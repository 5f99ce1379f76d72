/*
 * Shows the referral screen. onCreate sets the layout and the shared AppServices, then initViews
 * fills in the stored referral code and two HTML-styled lines, and routes four views to the single
 * onClick. onClick picks an action by comparing the tapped view with the stored fields: a direct
 * share to one fixed messaging package, a chooser over every plain-text share target but one
 * excluded package, closing the screen, or a dialog that sends an entered referral code through
 * appServices.requestSender. The referral code and link are read from PreferenceManager at each
 * use and are not kept in fields.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.core.AppServices;

import java.util.ArrayList;
import java.util.List;

/**
 * <h>ShareActivity class</h>
 * <p>
 * This class is responsible for all activities performed on the screen for share feature.
 * Handled in this screen are WhatsApp share, share through other apps and entering a referral code.
 * </p>
 */
public class ShareActivity extends AppCompatActivity implements
        OnClickListener {

    /**
     * Tappable rows. onClick tells views apart by reference, so these fields must hold the exact
     * views registered in initViews.
     */
    private LinearLayout whatsAppShare, shareLayout;

    private ImageView closeButton;
    /**
     * Shared services instance, assigned in onCreate. initViews and the enter-code dialog's done
     * button both read it.
     */
    private AppServices appServices;
    private TextView shareCodeText, friendsGetText, inviteLimitText;
    private Button enterCodeButton;

    /**
     * Looks up the views and fills in the referral texts. It reads appServices, so onCreate must
     * set appServices before calling this.
     */
    private void initViews() {
        whatsAppShare = (LinearLayout) findViewById(R.id.whatsAppShare);
        shareLayout = (LinearLayout) findViewById(R.id.shareLinear);
        friendsGetText = (TextView) findViewById(R.id.txtYourFriendWillGet);
        inviteLimitText = (TextView) findViewById(R.id.txtInviteLimit);
        shareCodeText = (TextView) findViewById(R.id.txtShareCode);
        enterCodeButton = (Button) findViewById(R.id.btnEnterCode);
        closeButton = (ImageView) findViewById(R.id.imgClose);

        shareCodeText.setText(PreferenceManager.getRefCode());
        // Builds a two-colour line: the translated label in one font colour, then the fixed reward
        // of 100000 chips in another. formatAmount formats the amount, and Html.fromHtml renders
        // the markup.
        String friendsGetHtml = "<font color=#FFE926>" + getString(R.string.your_friend_will_get) + " : </font><font color=#FFFFFF> " + appServices.appHelper.formatAmount(100000L) + " " + getString(R.string.title_chips) + " </font>";
        friendsGetText.setText(Html.fromHtml(friendsGetHtml));
        String inviteLimitHtml = "<font color=#FFE926>" + getString(R.string.invite_limits) + " </font><font color=#FFFFFF> " + getString(R.string.ten_friends) + "</font>";
        inviteLimitText.setText(Html.fromHtml(inviteLimitHtml));

        // All four views share this activity as listener, so any new clickable view registered
        // here also needs a matching branch in onClick.
        whatsAppShare.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        enterCodeButton.setOnClickListener(this);
        AppHelper.getInstance().applyFontToViews(ShareActivity.this, findViewById(R.id.mainLayout));

    }

    /**
     * Puts a dialog's window into immersive sticky mode, which hides the status and navigation
     * bars, on KitKat and later. Older versions get no change. The dialog must already have a
     * window, as it does after setContentView in showEnterCodeDialog.
     */
    private void applyFullscreen(Dialog mDialog) {
        // Set the dialog to immersive sticky mode
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            mDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar

            // Re-apply immersive mode whenever the status bar becomes visible again
            final View decorView = mDialog.getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The listener fires on any visibility change. Only a cleared
                            // FULLSCREEN bit, meaning the status bar came back, applies the same
                            // flag set again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView
                                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }
                        }
                    });
        }
    }

    /**
     * Builds one explicit ACTION_SEND intent per installed plain-text share target, skipping one
     * package name, and shows them together in a system chooser.
     */
    private void shareWithApps() {
        List<Intent> targetShareIntents = new ArrayList<Intent>();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(
                shareIntent, 0);
        // Each ResolveInfo yields its own copy of the share intent, pinned to that package with
        // setPackage, so the chooser lists each app directly.
        for (ResolveInfo info : resInfos) {
            String packageName = info.activityInfo.packageName;
            // Every text share target except the Facebook app
            if (!packageName.equals("com.facebook.katana")) {
                Intent targetShare = new Intent(
                        android.content.Intent.ACTION_SEND);
                targetShare.setType("text/plain");

                // With no stored referral link, the intent goes out without EXTRA_TEXT, so the
                // target app opens with no prefilled text.
                if (!TextUtils.isEmpty(PreferenceManager.getRefLink())) {
                    targetShare.putExtra(Intent.EXTRA_TEXT,
                            PreferenceManager.getRefLink());
                }
                targetShare.setPackage(packageName);
                targetShareIntents.add(targetShare);
            }
        }
        // The chooser takes one main intent. The first collected entry is removed from the list
        // for that role, and the rest become EXTRA_INITIAL_INTENTS. With three targets, one is the
        // main intent and two are passed as initial intents.
        Intent chooserIntent = Intent.createChooser(
                targetShareIntents.remove(0), "Share TeenPatti");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
        startActivity(chooserIntent);
    }

    /**
     * Sends an invite straight to one fixed messaging package: a fixed greeting, then the referral
     * code, then the referral link, with blank lines between them.
     */
    private void shareViaWhatsApp() {
        try {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            "Hey, check out this lovely Teen Patti poker and experience the real fun of playing in casino.\n\n"
                                    + "My Referral Code is"
                                    + " : " + PreferenceManager.getRefCode()
                                    + "\n\n"
                                    + PreferenceManager.getRefLink());
            // Started with request code 1. onActivityResult only forwards to super, so the result
            // is not used.
            startActivityForResult(whatsappIntent, 1);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            // setPackage makes the intent explicit, so when that package is not installed
            // startActivity throws ActivityNotFoundException and a long toast is shown instead.
            Toast.makeText(ShareActivity.this,
                    getString(R.string.whats_app_is_installed),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds and shows a title-less dialog for typing a friend's referral code. Its size and inner
     * views are scaled through PreferenceManager and LayoutScaler, and the window is set to
     * immersive mode.
     */
    private void showEnterCodeDialog() {
        final Dialog enterCodeDialog = new Dialog(ShareActivity.this);
        enterCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        enterCodeDialog.setContentView(R.layout.enter_code);
        enterCodeDialog.getWindow().setLayout(PreferenceManager.scaleHeight(900), PreferenceManager.scaleWidth(550));
        // Runs after setContentView, so the dialog window already has its decor view.
        applyFullscreen(enterCodeDialog);
        RelativeLayout mainPopupLayout = (RelativeLayout) enterCodeDialog.findViewById(R.id.mainPopupLayout);
        // A local view that shadows the activity's closeButton field. It has its own listener
        // below and never reaches the activity's onClick.
        ImageView closeButton = (ImageView) enterCodeDialog
                .findViewById(R.id.imgClose);
        TextView titleText = (TextView) enterCodeDialog.findViewById(R.id.txtTitle);
        Button doneButton = (Button) enterCodeDialog.findViewById(R.id.btnDone);
        final EditText codeEditText = (EditText) enterCodeDialog.findViewById(R.id.edtEnterCode);

        codeEditText.requestFocus();
        codeEditText.setPadding(PreferenceManager.scaleHeight(10), 0, PreferenceManager.scaleHeight(10), 0);

        LayoutScaler scaler = LayoutScaler.getInstance();
        scaler.setSizeWithMargins(closeButton, PreferenceManager.scaleHeight(70), PreferenceManager.scaleHeight(70), 0, 0, 0, 0);
        scaler.setSizeWithMargins(codeEditText, PreferenceManager.scaleHeight(550), PreferenceManager.scaleHeight(80), 0, 0, 0, 0);
        scaler.setSizeWithMargins(doneButton, PreferenceManager.scaleHeight(220), PreferenceManager.scaleHeight(75), 0, 0, 0, PreferenceManager.scaleWidth(20));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(34));
        titleText.setTypeface(PreferenceManager.typeface);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected. The length is taken on the raw text, so a code made
                // of spaces passes and is sent as typed.
                if (codeEditText.getText().toString().length() > 0) {
                    try {
                        // The dialog is dismissed before the code is sent. A failing dismiss is
                        // only printed, so the send still happens.
                        enterCodeDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appServices.requestSender.sendUpdateReferralCode(codeEditText.getText()
                            .toString());
                } else {
                    // Empty input keeps the dialog open and shows an inline error on the field.
                    codeEditText.setError(getString(R.string.please_enter_valid_code));
                }

            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    enterCodeDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A failure to show the dialog is printed rather than thrown, leaving the activity on
        // screen.
        try {
            enterCodeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * handles onClick
     */
    @Override
    public void onClick(View view) {
        // Compares by reference with the fields set in initViews. A view matching none of them
        // does nothing.
        if (view == whatsAppShare) {
            shareViaWhatsApp();
        } else if (view == shareLayout) {
            shareWithApps();
        } else if (view == closeButton) {
            finish();
        } else if (view == enterCodeButton) {
            showEnterCodeDialog();
        }
    }

    /**
     * handles onCreate method and set content layout Activity UI
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and appServices assigned before initViews, because initViews
        // looks up views and calls appServices.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        appServices = AppServices.getInstance();
        initViews();
    }
}
