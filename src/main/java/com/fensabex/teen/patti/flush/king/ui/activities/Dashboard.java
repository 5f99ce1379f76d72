/*
 * Runs the lobby screen for a signed-in player. onCreate applies the saved locale, starts the
 * launch interstitial on a background thread unless AppFlags.skipLaunchAd is set, builds the
 * helpers and views, hands messageHandler to NetworkManager and then acts on the launch Intent.
 * Taps arrive in onClick, and answers arrive in messageHandler keyed by msg.what. Header values
 * are read only from PreferenceManager by refreshUserInfo, so a branch that stores new values must
 * also redraw them. Facebook login and logout share one sequence: the socket is disconnected, a
 * 102 message reconnects while facebookLoginPending or logoutPending is set, and a 101 message
 * then starts the Facebook flow or opens LoginActivity.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.advertise.InterstitialAdManager;
import com.fensabex.teen.patti.flush.king.customviews.StrokeTextView;
import com.fensabex.teen.patti.flush.king.ui.activities.minigames.MiniGames;
import com.fensabex.teen.patti.flush.king.utils.AppFlags;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.core.AppServices;
import app.core.GameRequestSender;
import app.dialog.message.MessageDialog;
import app.dialog.message.SettingsPopup;
import app.dialog.message.VariationDetailPopup;
import app.socket.handler.NetworkManager;

import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main lobby screen. Most taps show the loader and send a request through requestSender. The
 * server's answer arrives in messageHandler, which hides the loader and opens the matching screen
 * when "sc" is 1.
 */
public class Dashboard extends AppCompatActivity implements View.OnClickListener, SettingsPopup.OnLoginActionListener {

    /**
     * Public and static, so code outside this class can reach it. initMessageHandler replaces it
     * on every onCreate, so it holds the newest Dashboard's handler. onCreate and onResume also
     * pass it to NetworkManager.setHandler.
     */
    public static Handler messageHandler;
    private FrameLayout mainLayout, notificationsLayout, friendsLayout, notificationsCountFrame, buddiesCountFrame;
    private RelativeLayout profileLayout;
    private LinearLayout buyChipsLayout, buyDiamondsLayout;
    /**
     * Three slots, filled in initViews from the ids imgLuckyCard0 to imgLuckyCard2. The array
     * length also bounds the loop in refreshUserInfo, which reads only the first three entries of
     * appHelper.luckyCards.
     */
    private ImageView[] luckyCardImages = new ImageView[3];
    private ImageView miniGamesImage, rummyAdImage, tourneyImage, privateTableImage, teenPattiImage, playVariationsImage;
    private FrameLayout luckyCardsLayout;
    private TextView userNameText, diamondsText, chipsText, shareCodeText, buddiesCountText, notificationsCountText;
    private ImageView profileImage, leaderboardImage, settingsImage;
    /**
     * Epoch milliseconds of the last click that onClick accepted. It starts at 0, so the first tap
     * is measured from the epoch and is not blocked by the 0.6 limit.
     */
    private long lastClickTime = 0L;
    /**
     * Set by onLoginLogoutClicked for guest users just before the disconnect. While it is set, a
     * 102 message reconnects and the next 101 message calls loginWithFacebook instead of hiding
     * the loader.
     */
    private boolean facebookLoginPending = false;
    /**
     * Set by logout. While it is set, a 102 message reconnects and a 101 message hides the loader,
     * clears this flag and replaces Dashboard with LoginActivity. In the 101 branch,
     * facebookLoginPending is checked first.
     */
    private boolean logoutPending = false;
    /**
     * Created anew on each loginWithFacebook call. onActivityResult forwards non-invite results to
     * it only once it is non-null.
     */
    private CallbackManager facebookCallbackManager;
    private LinearLayout shareLayout;

    ImageView adImage;

    /*Wait on a background thread until the interstitial is loaded or has failed, then show it*/
    private void waitForAd() {
        // The loop ends when the static isAdLoaded flag turns true or loadFailed is seen. In both
        // cases showAd is posted afterwards, so the wait dialog shown in onCreate is dismissed
        // even when loading failed.
        while (!InterstitialAdManager.isAdLoaded) {
            InterstitialAdManager.getInstance(this);
            if (InterstitialAdManager.loadFailed) {
                break;
            }
            Log.e("Dashboard adIsLoading", " : true");
        }
        // This method runs on the thread started in onCreate, while showAd touches dialogs and the
        // window, so it is posted to the UI thread.
        runOnUiThread(this::showAd);

    }


    /**
     * Opens this app's own Play Store page with ACTION_VIEW and records setRateUsRegistered(true).
     * From then on onBackPressed shows the exit dialog instead of the rate popup. Unlike
     * dismissRatePopup, it keeps Dashboard open.
     */
    private void openRatePage(Dialog dialog, View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(i);
        PreferenceManager.setRateUsRegistered(true);
        // Dialogs are dismissed only while the activity is not finishing. Every dialog callback in
        // this class uses the same guard.
        if (!isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * The second rate-popup button closes the popup and finishes Dashboard without setting the
     * rate flag. The next back press on a new Dashboard therefore shows the rate popup again.
     */
    private void dismissRatePopup(Dialog dialog, View view) {
        if (!isFinishing()) {
            dialog.dismiss();
        }
        try {
            // finish() is wrapped so that an exception is printed rather than thrown out of the
            // click listener.
            finish();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * For a stored login type of "fb" (matched ignoring case), it first signs out of the Facebook
     * SDK. It then disconnects the socket and clears the stored user id, name, login type, chips,
     * profile picture and logged-in flag. The screen change happens later, in messageHandler:
     * logoutPending makes the 102 message reconnect and the 101 message open LoginActivity.
     */
    private void logout() {
        if (PreferenceManager.getLoginType().equalsIgnoreCase("fb")) {
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        networkManager.disconnect();
        logoutPending = true;
        PreferenceManager.setUserid("");
        PreferenceManager.setUserName("");
        PreferenceManager.setLoginType("");
        PreferenceManager.setUserChips(0L);
        PreferenceManager.setProfilePic("");
        PreferenceManager.setLoggedIn(false);
        PreferenceManager.setLoginType("");
    }


    /*Hide status bar and navigation bar*/
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_IMMERSIVE, not the sticky variant, is used. A swipe that brings the bars
        // back keeps them visible until this method runs again, which happens in onResume, on the
        // launch path that skips the ad, and in onAdClosed.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        decorView.setSystemUiVisibility(uiOptions);
    }


    private void refreshUserInfo(boolean refreshLuckyCard) {
        // Reads only stored values and sends no request. Callers store fresh data first;
        // saveLoginData, for example, saves the login reply before calling this.
        userNameText.setText(PreferenceManager.getUserName());
        /*CHECK AND LOAD USER PROFILE*/


        if (PreferenceManager.getProfilePic().contains("http")) {
            // Stored pictures that contain "http", such as the Graph picture URL saved by
            // loginWithFacebook, are loaded exactly as given.
            Glide.with(this).load(PreferenceManager.getProfilePic()).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(profileImage);
        } else {
            // Any other value is taken as a path relative to the server. A stored "uploads/u1.png"
            // loads appHelper.serverUrl + "uploads/u1.png". While Glide loads, user_default is
            // shown.
            Glide.with(this).load(appHelper.serverUrl + PreferenceManager.getProfilePic()).apply(new RequestOptions().placeholder(R.drawable.user_default)).into(profileImage);
        }

        // Here chips carry the currency symbol and a space. The 1032 and 1066 branches of
        // messageHandler redraw chipsText with the formatted amount only.
        chipsText.setText(appHelper.currencySymbol + " " + appHelper.formatAmount(PreferenceManager.getUserChips()));
        diamondsText.setText("" + appHelper.formatAmount(PreferenceManager.getDiamonds()));

        shareCodeText.setText(PreferenceManager.getRefCode());


        // The buddies badge adds online friends and pending friend requests, so 3 online and 2
        // requests show 5. A sum of zero or less hides the badge frame. The 1042 handler branch
        // repeats this rule.
        int buddiesCount = PreferenceManager.getOnlineCount() + PreferenceManager.getFriendRequestCount();
        buddiesCountText.setText("" + buddiesCount);
        if (buddiesCount > 0) {
            buddiesCountFrame.setVisibility(View.VISIBLE);
        } else {
            buddiesCountFrame.setVisibility(View.GONE);
        }

        // The notification badge follows the same rule: the count is shown when it is above zero,
        // and the frame is hidden otherwise.
        notificationsCountText.setText("" + PreferenceManager.getNotificationCount());
        if (PreferenceManager.getNotificationCount() > 0) {
            notificationsCountFrame.setVisibility(View.VISIBLE);
        } else {
            notificationsCountFrame.setVisibility(View.GONE);
        }

        try {
            for (int i = 0; i < luckyCardImages.length; i++) {
                // Each lucky card's drawable is named "c_" plus the lower-cased luckyCards entry, so
                // an entry "Ab" picks drawable c_ab. If luckyCards is null or has fewer than three
                // entries, the exception ends the loop and the remaining cards keep their previous
                // image.
                int drawableId = getResources().getIdentifier("c_" + appHelper.luckyCards.getString(i).toLowerCase(), "drawable", getPackageName());
                // getIdentifier returns 0 when no drawable has the built name, and
                // setImageResource(0) leaves the card empty rather than throwing.
                luckyCardImages[i].setImageResource(drawableId);
            }


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private ProgressDialog progressDialog;

    /**
     * Builds a ProgressDialog in dialog_theme with the "Ad Showing..." message. Neither the back
     * key nor an outside tap can cancel it. It is only built here, not shown.
     */
    private void initProgressDialog(Activity ctx) {

        progressDialog = new ProgressDialog(ctx, R.style.dialog_theme);
        progressDialog.setMessage("Ad Showing...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /*Show message to user for quit the game*/
    private void showExitDialog() {
    	/*Initialize Dialog View*/
        dialogHelper.showMessage(getString(R.string.exit_game), getString(R.string.description_of_the_exit_game), getString(R.string.title_exit), getString(R.string.title_cancel));
        // The listener is attached after showMessage, on the same dialogHelper that every message
        // in this activity uses.
        dialogHelper.setListener(new MessageDialog.DialogActionListener() {
            @Override
            public void onPositive(Dialog dialog) {

                try {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Exiting disconnects the socket, sets the magic box counters and running time to
                // zero, stops the clock sound and clears appReopened before finishing. The next
                // launch therefore reads these stored values as zero.
                networkManager.disconnect();
                PreferenceManager.setTimedOutMagicBoxCount(0);
                PreferenceManager.setCollectedMagicBoxCount(0);
                PreferenceManager.setRunningMagicBoxTime(0L);

                PreferenceManager.soundManager.stopClock();

                AppFlags.appReopened = false;
                finish();
            }

            @Override
            public void onNegative(Dialog dialog) {

                try {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /*Show rate pop at the time of app exit*/
    private void showRateUsDialog() {
        // Uses a plain Dialog built from dialog_rate_us instead of dialogHelper, with a
        // transparent background and no title bar. Back and outside taps may cancel it because
        // setCancelable is true.
        Dialog customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        customDialog.getWindow().setLayout(PreferenceManager.screenHeight, PreferenceManager.screenWidth);
        customDialog.setContentView(R.layout.dialog_rate_us);
        customDialog.setCancelable(true);
        /*Initialize view*/
        StrokeTextView btnPositive = customDialog.findViewById(R.id.btnPositive);
        StrokeTextView btnNegative = customDialog.findViewById(R.id.btnNegative);
        LayoutScaler scaler = LayoutScaler.getInstance();

        RelativeLayout mainLayout = customDialog.findViewById(R.id.mainPopupLayout);
        mainLayout.setPadding(PreferenceManager.scaleWidth(20), PreferenceManager.scaleHeight(20),
                PreferenceManager.scaleWidth(20), PreferenceManager.scaleHeight(30));
        // The panel is sized to scaleWidth(750) by scaleHeight(480), with scaled padding of 20 on
        // the left, top and right and 30 at the bottom.
        scaler.setSize(mainLayout, PreferenceManager.scaleWidth(750), PreferenceManager.scaleHeight(480));

        // Rate opens the store and records the flag. The other button closes the popup and
        // finishes Dashboard. Neither path calls showExitDialog.
        btnPositive.setOnClickListener(view -> openRatePage(customDialog, view));

        btnNegative.setOnClickListener(view -> dismissRatePopup(customDialog, view));
        // Showing a dialog from an activity that is already finishing can fail on its window
        // token, so the popup is shown only while the activity is live.
        if (!isFinishing()) {
            customDialog.show();
        }
    }


    /*Show rejoin dialog if user available in other game*/
    private void showRejoinDialog(final String tableId, String title, String message, boolean isTournament) {
    	/*Initialize DIalog View*/
        dialogHelper.showMessage(title, message, getString(R.string.title_rejoin), getString(R.string.title_cancel));
        // The positive and negative paths both branch on isTournament, so tableId holds a
        // tournament id when the flag is true and a room id otherwise.
        dialogHelper.setListener(new MessageDialog.DialogActionListener() {
            @Override
            public void onPositive(Dialog dialog) {

                // Only rejoining shows the loader. Cancelling sends a tournament leave request, or
                // leaves the room, without one.
                try {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                    loadingHelper.show(getString(R.string.joining_previous_table));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // A tournament rejoin sends the id alone. A table rejoin sends the room id with
                // the action "join".
                if (isTournament) {
                    requestSender.sendRejoinTournament(tableId);
                } else {
                    requestSender.sendRejoin(tableId, "join");
                }
            }

            @Override
            public void onNegative(Dialog dialog) {

                try {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // Cancelling still tells the server: a tournament leave without an id, or a room
                // leave for the room id with false as the second argument.
                if (isTournament) {
                    requestSender.sendTournamentLeave();
                } else {
                    requestSender.sendRoomLeave(tableId, false);
                }
            }
        });
    }

    /*Handle launch extras for friends table and rejoin*/
    private void handleLaunchExtras() {
        // Reads the launch Intent once, from onCreate. With type 1, isRejoin true offers to rejoin
        // the room in "roomId", or else isJoinTable true joins the friend table in "roomId" at
        // once with the loader shown. With any other type, isRejoin true offers to rejoin the
        // tournament in "tnmtId". Without a "type" extra, nothing happens.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            if (getIntent().getExtras().getInt("type") == 1) {
                System.out.println(">>>> jointable:::111");
                if (getIntent().getExtras().containsKey("isRejoin") && getIntent().getExtras().getBoolean("isRejoin")) {
                    System.out.println(">>>> jointable:::4444");
                    if (getIntent().getExtras().getBoolean("isRejoin")) {
                        showRejoinDialog(getIntent().getExtras().getString("roomId"), getString(R.string.title_rejoin), getString(R.string.would_you_like_to_join_previous_table), false);
                    }
                } else if (getIntent().getExtras().containsKey("isJoinTable")) {
                    boolean isJoinTable = getIntent().getExtras().getBoolean("isJoinTable");
                    System.out.println(">>>> jointable:::" + isJoinTable);
                    if (isJoinTable) {
                        // The join is sent without asking, unlike the rejoin cases, which wait for
                        // the user's choice in showRejoinDialog.
                        String roomId = getIntent().getExtras().getString("roomId");
                        try {
                            loadingHelper.show(getString(R.string.joining_friens_table));
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        requestSender.sendJoinFriendTable(roomId);
                    }
                } else {
                    System.out.println(">>>> jointable:::3333");
                }
            } else if (getIntent().getExtras().containsKey("isRejoin") && getIntent().getExtras().getBoolean("isRejoin")) {
                System.out.println(">>>> jointable:::4444");
                if (getIntent().getExtras().getBoolean("isRejoin")) {
                    showRejoinDialog(getIntent().getExtras().getString("tnmtId"), getString(R.string.title_rejoin_tournament), getString(R.string.would_you_like_to_join_previous_tournament), true);
                }
            }
        }
    }

    /*Initialize views*/
    private void initViews() {
        // All views must exist in activity_dashboard, because the listener and scaler calls below
        // dereference them without null checks.
        adImage = findViewById(R.id.imgshowad);
        mainLayout = findViewById(R.id.mainLayout);

        profileLayout = findViewById(R.id.profileLayout);
        profileImage = findViewById(R.id.imgUserProfile);
        shareLayout = findViewById(R.id.shareLinear);
        userNameText = findViewById(R.id.txtUserName);
        chipsText = findViewById(R.id.txtUserChips);
        diamondsText = findViewById(R.id.txtUserDiamonds);

        TextView giftText = findViewById(R.id.txtGift);
        TextView shareRewardText = findViewById(R.id.txtShareReward);
        shareCodeText = findViewById(R.id.txtShareCode);
        buyChipsLayout = findViewById(R.id.buyChipsLinear);
        buyDiamondsLayout = findViewById(R.id.buyDiamondsLinear);
        miniGamesImage = findViewById(R.id.imgMiniGames);
        rummyAdImage = findViewById(R.id.imgRummyAd);
        teenPattiImage = findViewById(R.id.imgTeenPatti);
        playVariationsImage = findViewById(R.id.imgPlayVariations);
        tourneyImage = findViewById(R.id.imgTourney);
        privateTableImage = findViewById(R.id.imgPrivateTable);
        luckyCardsLayout = findViewById(R.id.luckyCardsLayout);
        friendsLayout = findViewById(R.id.buddiesFrame);
        buddiesCountFrame = findViewById(R.id.buddiesCountFrame);
        notificationsLayout = findViewById(R.id.notificationsFrame);
        notificationsCountFrame = findViewById(R.id.notificationsCountFrame);
        notificationsCountText = findViewById(R.id.txtNotificationsCount);
        buddiesCountText = findViewById(R.id.txtBuddiesCount);
        leaderboardImage = findViewById(R.id.imgLeaderboard);
        settingsImage = findViewById(R.id.imgSettings);
        for (int i = 0; i < luckyCardImages.length; i++) {
            // Lucky card views are found by built name: i = 0 looks up id imgLuckyCard0, and so on
            // up to imgLuckyCard2.
            int imageId = getResources().getIdentifier("imgLuckyCard" + i, "id", getPackageName());
            luckyCardImages[i] = findViewById(imageId);
        }
        /*Initialize Progress Dialog*/
        initProgressDialog(this);

        /*SET ON CLICK LISTENER FOR HANDLING MANUAL CLICK ACTION*/
        profileLayout.setOnClickListener(this);
        // Every view registered here is sent to onClick, which tells them apart by identity and
        // applies the 0.6 debounce to all of them.
        teenPattiImage.setOnClickListener(this);
        playVariationsImage.setOnClickListener(this);
        tourneyImage.setOnClickListener(this);
        privateTableImage.setOnClickListener(this);
        buyChipsLayout.setOnClickListener(this);
        friendsLayout.setOnClickListener(this);
        notificationsLayout.setOnClickListener(this);
        leaderboardImage.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
        buyDiamondsLayout.setOnClickListener(this);
        miniGamesImage.setOnClickListener(this);
        rummyAdImage.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        luckyCardsLayout.setOnClickListener(this);
        adImage.setOnClickListener(this);

        LayoutScaler scaler = LayoutScaler.getInstance();


        // Both badge frames are sized 40 by 40, using scaleHeight for both sides so they stay
        // square whatever the width scale. They get the same negative offsets of scaleHeight(-10)
        // and scaleWidth(-15).
        scaler.setSizeWithMargins(buddiesCountFrame, PreferenceManager.scaleHeight(40), PreferenceManager.scaleHeight(40),
                0, PreferenceManager.scaleHeight(-10),
                +PreferenceManager.scaleWidth(-15), 0);
        scaler.setSizeWithMargins(notificationsCountFrame, PreferenceManager.scaleHeight(40), PreferenceManager.scaleHeight(40),
                0, PreferenceManager.scaleHeight(-10),
                +PreferenceManager.scaleWidth(-15), 0);
        // Runs on mainLayout only after every view above has been found and sized.
        appHelper.applyFontToViews(this, mainLayout);
    }

    /**
     * Only sc 1 changes anything, and any other code leaves stored data untouched. Fields are
     * stored in order, so a missing field throws after the earlier ones are saved and before
     * setLoggedIn(true). luckyCards is replaced only when "lc" is present; otherwise the previous
     * list stays.
     */
    private void saveLoginData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.getInt("sc") == 1) {
            // Each field reads the same "data" object again by name. "ult" is stored twice, once
            // here and again after the picture.
            PreferenceManager.setUserid(jsonObject.getJSONObject("data").getString("_id"));
            PreferenceManager.setUserName(jsonObject.getJSONObject("data").getString("un"));
            PreferenceManager.setLoginType(jsonObject.getJSONObject("data").getString("ult"));
            PreferenceManager.setUserChips(jsonObject.getJSONObject("data").getLong("chips"));
            PreferenceManager.setDiamonds(jsonObject.getJSONObject("data").getLong("coins"));
            PreferenceManager.setProfilePic(jsonObject.getJSONObject("data").getString("pp"));
            PreferenceManager.setLoginType(jsonObject.getJSONObject("data").getString("ult"));
            PreferenceManager.setUserIdForFriends(jsonObject.getJSONObject("data").getString("uid"));
            PreferenceManager.setFormattedUserid(jsonObject.getJSONObject("data").getString("userID"));
            PreferenceManager.setRefLink(jsonObject.getJSONObject("data").getString("reflink"));
            PreferenceManager.setRefCode(jsonObject.getJSONObject("data").getString("rfc"));
            PreferenceManager.setLoggedIn(true);

            if (jsonObject.has("lc")) {
                // JSONArray entries are read later by index in refreshUserInfo, so an "lc" array
                // with fewer than three entries leaves the remaining card images unchanged.
                appHelper.luckyCards = jsonObject.getJSONArray("lc");
            }

            // Redraws the header from the values just stored.
            refreshUserInfo(false);
            // When "IR" is true, the player is offered a rejoin of the room in data.roomId. A
            // missing roomId throws here after the login data has been saved, and the caller
            // catches the exception.
            if (jsonObject.has("IR") && jsonObject.getBoolean("IR")) {
                showRejoinDialog(jsonObject.getJSONObject("data").getString("roomId"), getString(R.string.title_rejoin), getString(R.string.would_you_like_to_join_previous_table), false);
            }
        }

    }

    private void initMessageHandler() {
        // A Handler built from a Callback without a Looper binds to the calling thread's looper.
        // onCreate runs on the main thread, so every branch below runs there and may touch views.
        // Returning false also lets Handler.handleMessage run, which does nothing because the
        // handler is not subclassed.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Join response. sc 1 opens PlayingScreen with the raw payload, 501 offers the
                // chips store, and any other code shows the server's "Message" with a single OK
                // button.
                if (msg.what == 1003) {

                    try {
                        // The loader is hidden before parsing, so even an unparseable reply does
                        // not leave it on screen.
                        loadingHelper.hide();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    try {
                        // PlayingScreen receives the raw reply string as the "data" extra, not the
                        // parsed object, and parses it itself.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int responseCode = jsonObject.getInt("sc");
                        if (responseCode == 1) {
                            Intent intent = new Intent(Dashboard.this, PlayingScreen.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                        } else if (responseCode == 501) {
                            /*Show Dialog for Buy Chips*/
                            dialogHelper.showMessage(getString(R.string.title_alert), jsonObject.getString("Message"), getString(R.string.title_buy_chips_small), getString(R.string.title_cancel));
                            dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog dialog) {

                                    try {
                                        if (!isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                    try {
                                        loadingHelper.show(getString(R.string.getting_chips_data));
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                    requestSender.sendChipsStoreList();
                                }

                                @Override
                                public void onNegative(Dialog dialog) {

                                    try {
                                        if (!isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            dialogHelper.showMessage(getString(R.string.title_alert), jsonObject.getString("Message"), getString(R.string.title_ok), "");
                            dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                                @Override
                                public void onPositive(Dialog dialog) {

                                    try {
                                        if (!isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNegative(Dialog dialog) {

                                    try {
                                        if (!isFinishing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                } else if (msg.what == 103) {
                    // Shown without any server payload or loader change. The message is a fixed
                    // string resource, and the empty second label leaves only the OK path, so
                    // onNegative is left empty.
                    dialogHelper.showMessage(getString(R.string.title_alert), getString(R.string.you_are_remove_from_playing_dont_take_turn_2_times), getString(R.string.title_ok), "");
                    dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                        @Override
                        public void onPositive(Dialog dialog) {

                            try {
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegative(Dialog dialog) {

                        }
                    });
                } else if (msg.what == 501) {
                    // Gives the same buy-chips offer as the sc 501 case of the 1003 reply, but
                    // with a fixed message instead of the server's "Message". The positive path
                    // shows the loader and asks for the chips store list, whose reply opens
                    // BuyChips through the 1020 branch.
                    dialogHelper.showMessage(getString(R.string.title_alert), getString(R.string.you_are_remove_from_playing_dont_have_enough_chips), getString(R.string.title_buy_chips_small), "Cancel");
                    dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                        @Override
                        public void onPositive(Dialog dialog) {

                            try {
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            try {
                                loadingHelper.show(getString(R.string.getting_chips_data));
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            requestSender.sendChipsStoreList();
                        }

                        @Override
                        public void onNegative(Dialog dialog) {

                            try {
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    });

                } else if (msg.what == 503) {
                    // Shows a fixed message with an OK button only. Unlike 501, no store request
                    // is offered.
                    dialogHelper.showMessage(getString(R.string.title_alert), getString(R.string.you_are_remove_from_playing_dont_have_enough_tournament_chips), getString(R.string.title_ok), "");
                    dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                        @Override
                        public void onPositive(Dialog dialog) {

                            try {
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegative(Dialog dialog) {

                            try {
                                if (!isFinishing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    });
                } else if (msg.what == 1042) {
                    // Redraws both badges from PreferenceManager; msg.obj is not read. The buddies
                    // badge counts online buddies plus friend requests, as refreshUserInfo does.
                    int buddiesCount = PreferenceManager.getOnlineCount() + PreferenceManager.getFriendRequestCount();
                    buddiesCountText.setText("" + buddiesCount);
                    notificationsCountText.setText("" + PreferenceManager.getNotificationCount());
                    if (buddiesCount > 0) {
                        buddiesCountFrame.setVisibility(View.VISIBLE);
                    } else {
                        buddiesCountFrame.setVisibility(View.GONE);
                    }
                    if (PreferenceManager.getNotificationCount() > 0) {
                        notificationsCountFrame.setVisibility(View.VISIBLE);
                    } else {
                        notificationsCountFrame.setVisibility(View.GONE);
                    }
                } else if (msg.what == 1043) {

                    try {
                        // The same pattern repeats for 1043, 1017, 1024, 1020, 1021 and 1015. The
                        // loader is hidden first, and only sc 1 opens the next screen with the raw
                        // reply as "data". Any other code closes the loader without telling the
                        // user.
                        loadingHelper.hide();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("sc") == 1) {
                            Intent intent = new Intent(Dashboard.this, NotificationsActivity.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else if (msg.what == 1017) {

                    try {
                        loadingHelper.hide();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("sc") == 1) {
                            Intent intent = new Intent(Dashboard.this, LeaderBoard.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            // Passing 0 as the exit animation means only the incoming screen
                            // slides in from the left. The same call follows the weekly winner,
                            // store and profile launches.
                            overridePendingTransition(android.R.anim.slide_in_left, 0);

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else if (msg.what == 101) {
                    // Order matters: a pending Facebook login wins over a pending logout. On the
                    // Facebook path the loader stays up, because the callbacks in
                    // loginWithFacebook either replace its text or hide it.
                    if (facebookLoginPending) {
                        loginWithFacebook();
                    } else if (logoutPending) {
                        try {
                            loadingHelper.hide();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        logoutPending = false;
                        Intent intent = new Intent(Dashboard.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        try {
                            loadingHelper.hide();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                } else if (msg.what == 102) {
                    // Reconnects only while a login or logout is pending, and otherwise ignores
                    // the message. If serverUrl cannot be parsed, the exception is printed and the
                    // loader from onLoginLogoutClicked stays visible.
                    if (facebookLoginPending || logoutPending) {
                        try {
                            networkManager.connect(appHelper.serverUrl);
                        } catch (URISyntaxException e) {

                            e.printStackTrace();
                        }
                    }
                } else if (msg.what == 1001 || msg.what == 1019) {
                    try {
                        loadingHelper.hide();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    try {
                        // Both 1001 and 1019 replies go through saveLoginData and then ask for the
                        // notification count. A JSONException inside saveLoginData skips that
                        // request.
                        saveLoginData(msg.obj.toString());
                        requestSender.sendNotificationCount();
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                } else if (msg.what == 1024) {

                    try {
                        loadingHelper.hide();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("sc") == 1) {
                            Intent intent = new Intent(Dashboard.this, WeeklyWinner.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else if (msg.what == 1020) {

                    try {
                        loadingHelper.hide();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("sc") == 1) {
                            Intent intent = new Intent(Dashboard.this, BuyChips.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else if (msg.what == 1021) {

                    try {
                        loadingHelper.hide();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("sc") == 1) {
                            Intent intent = new Intent(Dashboard.this, BuyDiamonds.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else if (msg.what == 1015) {

                    try {
                        loadingHelper.hide();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.getInt("sc") == 1) {
                            Intent intent = new Intent(Dashboard.this, ProfileScreen.class);
                            intent.putExtra("data", msg.obj.toString());
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.slide_in_left, 0);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                } else if (msg.what == 1032) {
                    try {
                        JSONObject resObj = new JSONObject(msg.obj.toString());
                        if (resObj.getInt("sc") == 1) {
                            // Stores the new chip total, then redraws chipsText from the stored
                            // value with formatting but without the currency symbol that
                            // refreshUserInfo adds.
                            long chipsCount = resObj.getLong("chips");
                            Log.e("------", "" + chipsCount);
                            PreferenceManager.setUserChips(chipsCount);
                            chipsText.setText("" + appHelper.formatAmount(PreferenceManager.getUserChips()));
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                } else if (msg.what == 1066) {
                    // Redraws chips from the stored value and does not read msg.obj.
                    chipsText.setText("" + appHelper.formatAmount(PreferenceManager.getUserChips()));
                } else if (msg.what == 104) {
                    // msg.obj must be a Long here, because the cast unboxes it. A different type
                    // throws ClassCastException and null throws NullPointerException. The launch
                    // is delayed 200 ms through this same handler.
                    long chip = (long) msg.obj;
                    messageHandler.postDelayed(() -> launchMoreGames(chip), 200);
                }
                return false;
            }
        });
    }

    private void launchMoreGames(long availableChips) {
        // The chip amount travels as the long extra "chips", and MoreGameActivity slides in from
        // the left.
        Intent intent = new Intent(Dashboard.this, MoreGameActivity.class);
        intent.putExtra("chips", availableChips);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, 0);
    }

    /**
     * Passed as the closing callback to showInterstitialAd, so immersive mode is applied again
     * after the ad.
     */
    private void onAdClosed() {
        hideSystemUi();
    }

    private void showAd() {
        // First dismisses the wait dialog shown in onCreate, then requests the interstitial,
        // passing 1 and this activity.
        InterstitialAdManager.getInstance(this).dismissDialogOnUiThread(this);
        InterstitialAdManager.getInstance(this).showInterstitialAd(1,this, ()-> onAdClosed());
    }

    public void loginWithFacebook() {
        // Each call creates a new CallbackManager and registers a new callback on the LoginManager
        // instance. The three permission names go to loginManager.j together with this activity.
        // Results come back through onActivityResult, which forwards them to
        // facebookCallbackManager.
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.j(this, Arrays.asList("public_profile", "email", "user_friends"));
        loginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // On success, a Graph "me" request runs with the fields set below. Its callback
                // stores the profile and then sends the third-party login over the socket.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken() , new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.d("FACEBOOK LOGIN", "LOGIN RESPONSE::::" + object.toString());
                        try {
                            PreferenceManager.setThirdPartyId(object.getString("id"));
                            PreferenceManager.setUserName(object.getString("name"));
                            if (object.has("picture")) {
                                // The stored value is the picture's data.url. Because Graph
                                // returns it as an absolute URL, refreshUserInfo loads it
                                // directly.
                                PreferenceManager.setProfilePic(object.getJSONObject("picture").getJSONObject("data").getString("url"));
                            }
                            if (object.has("gender")) {
                                if(object.getString("gender").contains("male")){
                                    PreferenceManager.setGender(1);
                                }else {
                                    PreferenceManager.setGender(2);
                                }
                            }
                            if (object.has("email")) {
                                // Name, id and login type are required, so a reply missing "id" or
                                // "name" throws before the login request is sent. Picture, gender
                                // and email are stored only when present.
                                PreferenceManager.setEmail(object.getString("email"));
                            }
                            PreferenceManager.setLoginType("fb");
                            // The pending flag is cleared only after the Graph profile has been
                            // read and stored; sendThirdPartyLogin follows.
                            facebookLoginPending = false;
                            try {
                                loadingHelper.show("Logging in...");
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            // The reply to this request comes back to messageHandler, where the
                            // 1001/1019 branch hands it to saveLoginData.
                            requestSender.sendThirdPartyLogin();
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // The picture is requested at 500 by 500.
                parameters.putString("fields", "id,name,picture.width(500).height(500),gender,email,birthday,first_name,last_name");
                graphRequest.setParameters(parameters);
                graphRequest.i();
            }

            @Override
            public void onCancel() {
                // On cancel or error the loader is hidden, but facebookLoginPending stays set. The
                // user stays a guest on the reconnected socket.
                Log.d("FACEBOOK LOGIN", "LOGIN CANCELLED");
                try {
                    loadingHelper.hide();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FACEBOOK LOGIN", "LOGIN ERROR::" + error.getMessage());
                try {
                    loadingHelper.hide();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        });
    }

    public void openStoreListing(String packageName) {
        // Builds the Play Store web link for the given package, in the same form openRatePage uses
        // for this app, and opens it with ACTION_VIEW.
        String link = "https://play.google.com/store/apps/details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
    }


    @Override
    public void onLoginLogoutClicked() {
        try {
            loadingHelper.show(getString(R.string.title_please_wait));
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (PreferenceManager.getLoginType().equalsIgnoreCase("guest")) {
            facebookLoginPending = true;
            networkManager.disconnect();
        } else {
            logout();
        }

    }


    /*Handle onActivity Result */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 with RESULT_OK sends the invite and shows appHelper.inviteRewardChips,
        // formatted, as the credited amount. Every other result goes to the Facebook callback
        // manager, which stays null until loginWithFacebook has run.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            // The invite is reported to the server before the congratulation is shown. The amount
            // shown comes from appHelper.inviteRewardChips, not from any server reply.
            requestSender.sendInvite();
            dialogHelper.showMessage(getString(R.string.title_congratulation), appHelper.formatAmount(appHelper.inviteRewardChips) + " " + getString(R.string.chips_creadited_in_your_account), getString(R.string.title_ok), "");
            dialogHelper.setListener(new MessageDialog.DialogActionListener() {
                @Override
                public void onPositive(Dialog dialog) {

                    try {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegative(Dialog dialog) {

                    try {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (facebookCallbackManager != null) {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /*Called when back key pressed*/
    @Override
    public void onBackPressed() {
        // Until the user has tapped Rate, back shows the rate popup, whose other button finishes
        // Dashboard directly. After that, back shows the exit confirmation.
        if (PreferenceManager.isRateUsRegistered()) {
            showExitDialog();
        } else {
            showRateUsDialog();
        }
    }

    /*
     * This is the callback when one of the views you set {@link View.OnClickListener} on
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Clicks that come within 0.6 by appHelper.secondsSince of the last accepted click are
        // dropped. A dropped click does not update lastClickTime, so rapid repeated taps do not
        // extend the blocked period.
        double timeDifference = appHelper.secondsSince(lastClickTime);
        if (timeDifference < 0.6) {
            System.out.println(">>>> return from onClick...." + timeDifference);
            return;
        }
        // The time is recorded before branching, so a tap that only starts an activity also opens
        // the 0.6 window.
        lastClickTime = System.currentTimeMillis();
        if (view == teenPattiImage) {
            /*Join a table*/
            try {
                loadingHelper.show(getString(R.string.joining_table));
            } catch (Exception e) {

                e.printStackTrace();
            }
            // The classic table uses mode 1. The variations button sends the same call with mode
            // 2. The loader stays up until the join reply reaches messageHandler.
            requestSender.sendJoinTableWithMode("DJ", "", 1, false);
        } else if (view == playVariationsImage) {
            /*Join a table*/

            if (PreferenceManager.isShownVariationInfo()) {

                try {
                    loadingHelper.show(getString(R.string.joining_table));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                requestSender.sendJoinTableWithMode("DJ", "", 2, false);
            } else {
                variationPopup.showVariationInfo(loadingHelper, false);
            }


        } else if (view == privateTableImage) {
            // Private tables, friends, mini games, tournaments, sharing and lucky cards open their
            // screens at once, with no request or loader.
            startActivity(new Intent(this, PrivateTable.class));
        } else if (view == buyChipsLayout) {
            try {
                loadingHelper.show(getString(R.string.getting_chips_data));
            } catch (Exception e) {

                e.printStackTrace();
            }
            requestSender.sendChipsStoreList();
        } else if (view == buyDiamondsLayout) {
            try {
                loadingHelper.show(getString(R.string.getting_diamond_data));
            } catch (Exception e) {

                e.printStackTrace();
            }
            requestSender.sendCoinOfferList();

        } else if (view == profileLayout) {
            try {
                loadingHelper.show(getString(R.string.getting_user_profile));
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Asks for the user's own profile, with an empty second argument. The click sound
            // plays after the request, and a sound failure is caught so it cannot affect the
            // request.
            requestSender.sendUserProfile(PreferenceManager.getUserid(), "");

            try {
                PreferenceManager.soundManager.playButtonClick();

            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (view == friendsLayout) {
            PreferenceManager.setFriendsTab(0);
            startActivity(new Intent(this, FriendsActivity.class));
        } else if (view == notificationsLayout) {
            try {
                loadingHelper.show(getString(R.string.getting_notification));
            } catch (Exception e) {

                e.printStackTrace();
            }
            requestSender.sendNotificationList();
        } else if (view == leaderboardImage) {
            try {
                loadingHelper.show(getString(R.string.getting_leaderboard));
            } catch (Exception e) {

                e.printStackTrace();
            }
            requestSender.sendLeaderboard(1, 2);
        } else if (view == settingsImage) {
            sideMenu.setPanelVisible(0);

        } else if (view == miniGamesImage) {
            startActivity(new Intent(this, MiniGames.class));
        } else if (view == rummyAdImage) {
            // The package name of the advertised app comes from the rummy_ad_package string
            // resource.
            openStoreListing(getResources().getString(R.string.rummy_ad_package));
        } else if (view == tourneyImage) {
            startActivity(new Intent(this, TournamentActivity.class));
        } else if (view == shareLayout) {
            startActivity(new Intent(this, ShareActivity.class));
        } else if (view == luckyCardsLayout) {
            startActivity(new Intent(this, LuckyCardActivity.class));
        }
    }

    /*Loader active Dialog*/
    private LoaderDialog loadingHelper;

    /*MessageActive Dialog*/
    private MessageDialog dialogHelper;
    /**
     * These helpers are set in onCreate. AppHelper, GameRequestSender and NetworkManager come from
     * getInstance, while the dialogs are built for this activity. Click and handler code assumes
     * all of them are set.
     */
    private VariationDetailPopup variationPopup;
    private GameRequestSender requestSender;
    private NetworkManager networkManager;
    private AppHelper appHelper;
    private SettingsPopup sideMenu;

    /*Called when activity create for the first time*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The locale is applied before setContentView so the layout inflates with the chosen
        // language. It is skipped below API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int currentLanguagePosition = PreferenceManager.getSelectLanguagePosition();
            AppFlags.setLocale(this, currentLanguagePosition);
        }

        /*Keep the screen on*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);
        /*Reset the reopen flag after two seconds*/
        new Handler(Looper.getMainLooper()).postDelayed(() -> AppFlags.appReopened = false, 2000);

        // The launch ad runs unless another screen set skipLaunchAd. The flag is reset here, so
        // only one Dashboard creation skips the ad.
        if (!AppFlags.skipLaunchAd) {

            // The wait dialog is shown before the polling thread starts, and showAd dismisses it.
            // On the skip path, hideSystemUi runs right away instead of from onAdClosed.
            InterstitialAdManager.getInstance(this).showDialogOnUiThread(this);
            new Thread(this::waitForAd)
                    .start();
        } else {
            AppFlags.skipLaunchAd = false;
            hideSystemUi();
        }

        /*Initialize reference of all utility classes*/
        appHelper = AppHelper.getInstance();
        requestSender = GameRequestSender.getInstance();
        networkManager = NetworkManager.getInstance();
        AppServices.getInstance();


        loadingHelper = new LoaderDialog(this);

        dialogHelper = new MessageDialog(this);

        variationPopup = new VariationDetailPopup(this);
        // SettingsPopup is given the same loader and reports its login or logout button to
        // onLoginLogoutClicked.
        sideMenu = new SettingsPopup(this, loadingHelper);
        sideMenu.setListener(this);


        /*init and set view content*/
        initViews();

        /*init handler*/
        initMessageHandler();
        // Registered now as well as in onResume: handleLaunchExtras may send a join whose reply
        // would otherwise reach the screen before this one.
        networkManager.setHandler(messageHandler);
        // The header is drawn from stored values before any reply arrives.
        refreshUserInfo(false);

        // Runs last, because it may show dialogHelper or loadingHelper and send a join whose reply
        // needs messageHandler already registered.
        handleLaunchExtras();
    }


    /*Called when activity get focus*/
    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        // Registration runs on every resume, not only in onCreate, so socket replies reach
        // Dashboard again whenever it comes back to the front. The header is also redrawn from
        // values other screens may have stored.
        networkManager.setHandler(messageHandler);

        // NetworkManager also receives this activity and its loader, together with the handler.
        networkManager.setActivity(this, loadingHelper);

        refreshUserInfo(true);
    }

}
