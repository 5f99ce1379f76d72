/*
 * Drives a settings panel that lives inside the host activity's layout, plus a separate
 * language-picker dialog. The constructor looks up the panel's views, scales their sizes, padding
 * and fonts, hides the panel, and registers this object as the click and switch listener, so later
 * interaction funnels through onClick and onCheckedChanged. setPanelVisible slides the panel in or
 * out and resyncs the three switches from stored preferences, and each toggle writes straight back
 * to PreferenceManager. Tapping the selected-language text builds the language dialog, whose
 * entries call applyLanguage; that stores the choice, updates the locale and restarts the host
 * activity.
 */
package app.dialog.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.customviews.StrokeTextView;
import com.fensabex.teen.patti.flush.king.ui.activities.ChipsHistoryActivity;
import com.fensabex.teen.patti.flush.king.utils.AppFlags;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.GameRequestSender;

/**
 * Implements both listener interfaces itself, so one instance handles every registered click and
 * switch toggle; the handlers tell sources apart by comparing the view reference against the
 * stored fields.
 */
public class SettingsPopup implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Host activity: every panel view is looked up in its layout, and applyLanguage finishes and
     * relaunches it.
     */
    private Activity activity;
    /**
     * Root of the panel, switched between VISIBLE and GONE; it is also a click target, so a tap
     * that lands on it rather than on a child row closes the panel.
     */
    private RelativeLayout settingsLayout;
    private SwitchCompat pushNotificationsSwitch, soundSwitch, vibrateSwitch;
    private Button loginLogoutButton;
    private ImageView cancelImage;
    /**
     * Shared progress dialog shown while the weekly-winner request is pending; nothing in this
     * class hides it again.
     */
    private LoaderDialog loader;
    private LinearLayout vibrateLayout, soundLayout, pushNotificationsLayout, helpLayout, feedbackLayout,
            privacyLayout, termsLayout, userIdLayout, weeklyWinnerLayout, chipsHistoryLayout,languageLayout;
    TextView selectLanguageText,selectedLanguageText;


    /**
     * May stay null, in which case the login/logout button only closes the panel.
     */
    private OnLoginActionListener loginActionListener;

    /**
     * Lets the host handle login or logout outside this class; it is fired before the panel starts
     * its slide-out.
     */
    public interface OnLoginActionListener {
        void onLoginLogoutClicked();
    }

    /**
     * All setup runs immediately, so the activity's content view holding mainSettingsLayout and
     * the other ids must already be set; otherwise the lookups return null and the first setter
     * call throws.
     */
    public SettingsPopup(Activity activity, LoaderDialog loader) {
        this.activity = activity;
        this.loader = loader;
        initViews();
    }

    /**
     * Null until the first showLanguageDialog call and replaced on each later one, so closeDialog
     * and applyLanguage rely on the dialog having been built.
     */
    Dialog languageDialog;
    /**
     * Entries of the current language dialog, reassigned on every build; highlightLanguage writes
     * to them, so it needs showLanguageDialog to have run first.
     */
    StrokeTextView englishLanguage, hindiLanguage, gujaratiLanguage, marathiLanguage, urduLanguage, teluguLanguage, bengaliLanguage;

    /**
     * The view argument is unused; dismissal is skipped while the activity is finishing.
     */
    private void closeDialog(View view) {
        if (!activity.isFinishing())
            languageDialog.dismiss();
    }

    private void initViews() {

        // Display names indexed by the stored language position. The order, 0 English through 6
        // Bengali, must match the indexes the onXSelected handlers pass and the cases in
        // highlightLanguage. A stored position outside 0–6 makes the lookup below throw
        // ArrayIndexOutOfBoundsException.
        String languages[] = new String[]{
                activity.getString(R.string.title_english),
                activity.getString(R.string.title_hindi),
                activity.getString(R.string.title_gujarati),
                activity.getString(R.string.title_marathi),
                activity.getString(R.string.title_urdu),
                activity.getString(R.string.title_telugu),
                activity.getString(R.string.title_bengali),
        };
        settingsLayout = activity.findViewById(R.id.mainSettingsLayout);
        ScrollView settingsMainScroll = activity.findViewById(R.id.settingsMainScroll);
        RelativeLayout headerLayout = activity.findViewById(R.id.headerSettings);
        loginLogoutButton = activity.findViewById(R.id.btnLoginLogout);
        LinearLayout loginLayout = activity.findViewById(R.id.loginLayout);
        vibrateLayout = activity.findViewById(R.id.vibrateLayout);
        soundLayout = activity.findViewById(R.id.soundLayout);
        pushNotificationsLayout = activity.findViewById(R.id.pushNotifications);
        weeklyWinnerLayout = activity.findViewById(R.id.weeklyWinnerLayout);
        helpLayout = activity.findViewById(R.id.helpLayout);
        feedbackLayout = activity.findViewById(R.id.feedbackLayout);
        privacyLayout = activity.findViewById(R.id.privacyLayout);
        termsLayout = activity.findViewById(R.id.termsLayout);
        userIdLayout = activity.findViewById(R.id.userIdLayout);
        userIdLayout = activity.findViewById(R.id.userIdLayout);
        chipsHistoryLayout = activity.findViewById(R.id.chipsHistoryLayout);
        languageLayout = activity.findViewById(R.id.laguageLayout);
        selectedLanguageText = activity.findViewById(R.id.txtSelectedLanguage);
        selectLanguageText = activity.findViewById(R.id.txtSelectLanguage);
        // Shows the name for the saved position; for example, a stored 2 shows the title_gujarati
        // string.
        selectedLanguageText.setText(languages[PreferenceManager.getSelectLanguagePosition()]);
        TextView txtSettings = activity.findViewById(R.id.txtSettings);
        TextView txtVibrate = activity.findViewById(R.id.txtVibrate);
        TextView txtSound = activity.findViewById(R.id.txtSound);
        TextView txtPushNotifications = activity.findViewById(R.id.txtPushNotifications);
        TextView txtHelp = activity.findViewById(R.id.txtHelp);
        TextView txtFeedback = activity.findViewById(R.id.txtFeedback);
        TextView txtPrivacy = activity.findViewById(R.id.txtPrivacy);
        TextView txtTerms = activity.findViewById(R.id.txtTerms);
        TextView txtUserId = activity.findViewById(R.id.txtUserId);
        TextView txtWeeklyWinner = activity.findViewById(R.id.txtWeeklyWinner);
        TextView txtVersionInfo = activity.findViewById(R.id.txtVersionInfo);
        TextView txtChipsHistory = activity.findViewById(R.id.txtChipsHistory);
        // The version name is parsed as a float and turned back into text, so "1.50" is shown as
        // "1.5". If the package lookup fails, the exception is printed and the text keeps its
        // layout value.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            txtVersionInfo.setText(Float.parseFloat(pInfo.versionName) + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        vibrateSwitch = activity.findViewById(R.id.switchVibrate);
        soundSwitch = activity.findViewById(R.id.switchSound);
        pushNotificationsSwitch = activity.findViewById(R.id.switchPushNotifications);
        cancelImage = activity.findViewById(R.id.imgCancel);

        // Base sizes go through PreferenceManager.scaleHeight and scaleWidth before being applied.
        // The language row gets 18 base units of padding on each side, and every other row gets
        // 15.
        LayoutScaler layoutScaler = LayoutScaler.getInstance();
        layoutScaler.setSizeWithMargins(cancelImage, PreferenceManager.scaleHeight(80), PreferenceManager.scaleHeight(80), 0, PreferenceManager.scaleWidth(10), PreferenceManager.scaleWidth(10), 0);
        layoutScaler.setSize(settingsMainScroll, PreferenceManager.scaleHeight(500), -1);
        layoutScaler.setSize(headerLayout, PreferenceManager.scaleHeight(500), -2);
        layoutScaler.setSizeWithMargins(loginLogoutButton, PreferenceManager.scaleHeight(350), PreferenceManager.scaleWidth(80), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        languageLayout.setPadding(PreferenceManager.scaleHeight(18), PreferenceManager.scaleHeight(18), PreferenceManager.scaleHeight(18), PreferenceManager.scaleHeight(18));
        vibrateLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        soundLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        pushNotificationsLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        weeklyWinnerLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        chipsHistoryLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        helpLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        feedbackLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        privacyLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        termsLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));
        userIdLayout.setPadding(PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15), PreferenceManager.scaleHeight(15));

        // COMPLEX_UNIT_PX makes setTextSize take the scaled value as raw pixels with no further
        // density conversion. The title uses base 40 and all row labels use base 32.
        txtSettings.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(40));
        selectedLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        selectLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtVibrate.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtPushNotifications.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtTerms.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtUserId.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtWeeklyWinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));
        txtChipsHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(32));

        txtSettings.setTypeface(PreferenceManager.typeface);
        selectedLanguageText.setTypeface(PreferenceManager.typeface);
        selectLanguageText.setTypeface(PreferenceManager.typeface);
        txtVibrate.setTypeface(PreferenceManager.typeface);
        txtSound.setTypeface(PreferenceManager.typeface);
        txtPushNotifications.setTypeface(PreferenceManager.typeface);
        txtHelp.setTypeface(PreferenceManager.typeface);
        txtFeedback.setTypeface(PreferenceManager.typeface);
        txtPrivacy.setTypeface(PreferenceManager.typeface);
        txtTerms.setTypeface(PreferenceManager.typeface);
        txtUserId.setTypeface(PreferenceManager.typeface);
        txtWeeklyWinner.setTypeface(PreferenceManager.typeface);
        txtChipsHistory.setTypeface(PreferenceManager.typeface);

        txtUserId.setText(activity.getString(R.string.user_id) + " " + PreferenceManager.getFormattedUserid());
        // The title is rendered bold and underlined by passing it through HTML.
        txtSettings.setText(Html.fromHtml("<b><u>" + activity.getString(R.string.title_settings_caps) + "</u><b>"));

        // The panel starts hidden; within this class, only setPanelVisible(View.VISIBLE) shows it.
        settingsLayout.setVisibility(View.GONE);

        // Help, feedback and terms rows are hidden from the start, although they still get
        // padding, fonts and click registration below.
        helpLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.GONE);
        termsLayout.setVisibility(View.GONE);

        // Every source registered here is routed to onClick. Switch state changes instead arrive
        // through onCheckedChanged.
        settingsLayout.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        loginLogoutButton.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        pushNotificationsLayout.setOnClickListener(this);
        weeklyWinnerLayout.setOnClickListener(this);
        chipsHistoryLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        userIdLayout.setOnClickListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        pushNotificationsSwitch.setOnCheckedChangeListener(this);

        // Only the selected-language text opens the language dialog; the surrounding
        // languageLayout row is not registered.
        selectedLanguageText.setOnClickListener(this);

    }

    /**
     * Each language handler passes its fixed index to applyLanguage, matching the order of the
     * languages array in initViews; the view argument is ignored.
     */
    private void onEnglishSelected(View view) {
        applyLanguage(0);
    }

    private void onHindiSelected(View view) {
        applyLanguage(1);
    }

    private void onGujaratiSelected(View view) {
        applyLanguage(2);
    }

    private void onMarathiSelected(View view) {
        applyLanguage(3);
    }

    private void onUrduSelected(View view) {
        applyLanguage(4);
    }

    private void onTeluguSelected(View view) {
        applyLanguage(5);
    }

    private void onBengaliSelected(View view) {
        applyLanguage(6);
    }


    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    public void setListener(OnLoginActionListener loginActionListener) {
        this.loginActionListener = loginActionListener;
    }

    /**
     * Any value other than View.VISIBLE, not only GONE, takes the hide path.
     */
    public void setPanelVisible(int visible) {

        // The button background is chosen on every call, for showing or hiding, from the stored
        // login type compared case-insensitively with "fb". A match gets the logout artwork and
        // anything else gets the login artwork. getLoginType must not return null here.
        if (PreferenceManager.getLoginType().equalsIgnoreCase("fb"))
            loginLogoutButton.setBackgroundResource(R.drawable.btn_fb_logout);
        else loginLogoutButton.setBackgroundResource(R.drawable.btn_fb);

        if (visible == View.VISIBLE) {
            // Slides in horizontally from an offset of scaleHeight(400) pixels to its resting
            // place over 200 ms. Visibility is set before the animation starts so the motion is
            // drawn.
            TranslateAnimation animation = new TranslateAnimation(PreferenceManager.scaleHeight(400), 0, 0, 0);
            animation.setDuration(200);
            settingsLayout.setVisibility(View.VISIBLE);
            settingsLayout.startAnimation(animation);
            // The switches are resynced from preferences on each show. setChecked fires
            // onCheckedChanged only when the state actually changes, and that just writes the same
            // stored value back.
            soundSwitch.setChecked(PreferenceManager.isSoundEnabled());
            vibrateSwitch.setChecked(PreferenceManager.isVibrateEnabled());
            pushNotificationsSwitch.setChecked(PreferenceManager.isPushNotificationsEnabled());
        } else {
            // Hide path: the panel stays VISIBLE for the 200 ms slide-out and becomes GONE only in
            // onAnimationEnd. Setting GONE here would cut the animation off.
            TranslateAnimation animation = new TranslateAnimation(0, PreferenceManager.scaleHeight(400), 0, 0);
            animation.setDuration(200);
            settingsLayout.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The finished animation is cleared before hiding so it is not left attached
                    // to the view.
                    if (settingsLayout.getAnimation() != null)
                        settingsLayout.clearAnimation();

                    settingsLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds a new dialog on every call instead of reusing one, so the language fields always
     * point at the newest dialog's views. setCancelable(true) lets the back key dismiss it.
     */
    public void showLanguageDialog() {

        languageDialog = new Dialog(activity);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        languageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        languageDialog.setContentView(R.layout.dialog_select_language);
        languageDialog.setCancelable(true);

        LayoutScaler layoutScaler = LayoutScaler.getInstance();
        FrameLayout mainLayout = languageDialog.findViewById(R.id.mainPopupLayout);
        // Base padding is 20 on three sides and 30 on the bottom, and the base size is 650 by 460,
        // all passed through the scale helpers.
        mainLayout.setPadding(PreferenceManager.scaleHeight(20), PreferenceManager.scaleWidth(20), PreferenceManager.scaleHeight(20), PreferenceManager.scaleWidth(30));
        layoutScaler.setSize(mainLayout, PreferenceManager.scaleHeight(650), PreferenceManager.scaleWidth(460));

        englishLanguage = languageDialog.findViewById(R.id.englishLang);
        hindiLanguage = languageDialog.findViewById(R.id.hindiLang);
        gujaratiLanguage = languageDialog.findViewById(R.id.gujaratiLang);
        marathiLanguage = languageDialog.findViewById(R.id.marathiLang);
        urduLanguage = languageDialog.findViewById(R.id.urduLang);
        teluguLanguage = languageDialog.findViewById(R.id.teluguLang);
        bengaliLanguage = languageDialog.findViewById(R.id.bengaliLang);
        ImageView closeImage = languageDialog.findViewById(R.id.imgClose);

        // Boxes the stored language before the listeners are attached; this needs all seven
        // lookups above to have completed.
        highlightLanguage(PreferenceManager.getSelectLanguagePosition());

        englishLanguage.setOnClickListener(view -> onEnglishSelected(view));
        hindiLanguage.setOnClickListener(view -> onHindiSelected(view));
        gujaratiLanguage.setOnClickListener(view -> onGujaratiSelected(view));
        marathiLanguage.setOnClickListener(view -> onMarathiSelected(view));
        urduLanguage.setOnClickListener(view -> onUrduSelected(view));
        teluguLanguage.setOnClickListener(view -> onTeluguSelected(view));
        bengaliLanguage.setOnClickListener(view -> onBengaliSelected(view));
        closeImage.setOnClickListener(view -> closeDialog(view));

        // The dialog is still built when the activity is finishing, but it is not shown.
        if (!activity.isFinishing())
            languageDialog.show();
    }

    /**
     * Gives exactly one of the seven entries the box background and clears the rest with resource
     * 0. For example, position 4 boxes the Urdu entry. A position outside 0–6 matches no case and
     * leaves every background unchanged.
     */
    public void highlightLanguage(int position) {
        switch (position) {
            case 0:
                englishLanguage.setBackgroundResource(R.drawable.box);
                hindiLanguage.setBackgroundResource(0);
                gujaratiLanguage.setBackgroundResource(0);
                marathiLanguage.setBackgroundResource(0);
                urduLanguage.setBackgroundResource(0);
                teluguLanguage.setBackgroundResource(0);
                bengaliLanguage.setBackgroundResource(0);
                break;
            case 1:
                englishLanguage.setBackgroundResource(0);
                hindiLanguage.setBackgroundResource(R.drawable.box);
                gujaratiLanguage.setBackgroundResource(0);
                marathiLanguage.setBackgroundResource(0);
                urduLanguage.setBackgroundResource(0);
                teluguLanguage.setBackgroundResource(0);
                bengaliLanguage.setBackgroundResource(0);
                break;
            case 2:
                englishLanguage.setBackgroundResource(0);
                hindiLanguage.setBackgroundResource(0);
                gujaratiLanguage.setBackgroundResource(R.drawable.box);
                marathiLanguage.setBackgroundResource(0);
                urduLanguage.setBackgroundResource(0);
                teluguLanguage.setBackgroundResource(0);
                bengaliLanguage.setBackgroundResource(0);
                break;
            case 3:
                englishLanguage.setBackgroundResource(0);
                hindiLanguage.setBackgroundResource(0);
                gujaratiLanguage.setBackgroundResource(0);
                marathiLanguage.setBackgroundResource(R.drawable.box);
                urduLanguage.setBackgroundResource(0);
                teluguLanguage.setBackgroundResource(0);
                bengaliLanguage.setBackgroundResource(0);
                break;
            case 4:
                englishLanguage.setBackgroundResource(0);
                hindiLanguage.setBackgroundResource(0);
                gujaratiLanguage.setBackgroundResource(0);
                marathiLanguage.setBackgroundResource(0);
                urduLanguage.setBackgroundResource(R.drawable.box);
                teluguLanguage.setBackgroundResource(0);
                bengaliLanguage.setBackgroundResource(0);
                break;
            case 5:
                englishLanguage.setBackgroundResource(0);
                hindiLanguage.setBackgroundResource(0);
                gujaratiLanguage.setBackgroundResource(0);
                marathiLanguage.setBackgroundResource(0);
                urduLanguage.setBackgroundResource(0);
                teluguLanguage.setBackgroundResource(R.drawable.box);
                bengaliLanguage.setBackgroundResource(0);
                break;
            case 6:
                englishLanguage.setBackgroundResource(0);
                hindiLanguage.setBackgroundResource(0);
                gujaratiLanguage.setBackgroundResource(0);
                marathiLanguage.setBackgroundResource(0);
                urduLanguage.setBackgroundResource(0);
                teluguLanguage.setBackgroundResource(0);
                bengaliLanguage.setBackgroundResource(R.drawable.box);
                break;
        }
    }


    /**
     * Steps run in this order: highlight, persist, set locale, dismiss, set flag, restart.
     * Persisting before the restart means anything that reads the stored position after relaunch,
     * such as initViews, sees the new value.
     */
    public void applyLanguage(int position) {
        highlightLanguage(position);
        PreferenceManager.setSelectLanguagePosition(position);
        // The locale is updated only on API 17 (JELLY_BEAN_MR1) and above; on older devices the
        // position is still stored and the activity still restarts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AppFlags.setLocale(activity, position);
        }

        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // closing window.
        if (!activity.isFinishing())
            languageDialog.dismiss();
        // Sets a shared flag for code outside this class; nothing here resets it.
        AppFlags.languageChanged = true;
        // Restart the activity without animation so the new language is applied
        Intent intentRestart = activity.getIntent();
        // Calling overridePendingTransition(0, 0) both before and after finish, together with
        // FLAG_ACTIVITY_NO_ANIMATION, suppresses the closing and the opening transitions.
        activity.overridePendingTransition(0, 0);
        intentRestart.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intentRestart);
    }


    /**
     * Each toggle is persisted at once; a CompoundButton other than the three switches falls
     * through and is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == pushNotificationsSwitch) {
            PreferenceManager.setPushNotifications(isChecked);
        } else if (buttonView == soundSwitch) {
            PreferenceManager.setSound(isChecked);
        } else if (buttonView == vibrateSwitch) {
            PreferenceManager.setVibrate(isChecked);
        }

    }

    @Override
    public void onClick(View view) {
        // A tap on the backdrop or the cancel icon closes the panel with the slide-out.
        if (view == settingsLayout || view == cancelImage) {
            setPanelVisible(View.GONE);
        } else if (view == loginLogoutButton) {
            // The listener runs first, then the panel hides whether or not a listener is set.
            if (loginActionListener != null)
                loginActionListener.onLoginLogoutClicked();
            setPanelVisible(View.GONE);
        } else if (view == weeklyWinnerLayout) {
            // Any exception from loader.show is caught and printed, so the weekly-winner request
            // is still sent; the argument 2 is passed through as given.
            try {
                loader.show(activity.getString(R.string.getting_weekly_winner));
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameRequestSender.getInstance().sendWeeklyWinners(2);
        } else if (view == privacyLayout) {
            // Opens the policy page in whichever app handles ACTION_VIEW for this web address.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game-site.example/2018/08/10/privacy-policy/"));
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(myIntent);
        } else if (view == chipsHistoryLayout) {
            // Chips history opens as a new activity; the panel is not closed first.
            Intent intent = new Intent(activity, ChipsHistoryActivity.class);
            activity.startActivity(intent);
        }
        else if(view == selectedLanguageText)
        {
            // Each tap builds and shows a new language dialog.
            showLanguageDialog();
        }
    }
}
