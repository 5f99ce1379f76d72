/*
 * Runs app start-up. onCreate reads the config URL, key and init vector from native methods. If
 * the network is up, and on Android M and later the phone-state and storage permissions are held,
 * it runs ConfigFetchTask with a shared Handler. Replies arrive as Messages on that Handler. The
 * config reply sets the server URL and either shows an update dialog or connects the socket. The
 * profile step sends a saved login or opens the login screen. The login reply stores the user in
 * PreferenceManager and then opens Dashboard directly or through the daily-bonus reply. The fields
 * roomId, isRejoin, isJoinTable, gameType and tournamentId carry state from the login reply to
 * openDashboard.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.advertise.InterstitialAdManager;
import com.fensabex.teen.patti.flush.king.utils.AppFlags;
import com.fensabex.teen.patti.flush.king.utils.ConfigFetchTask;
import com.fensabex.teen.patti.flush.king.utils.Logger;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.core.AppHelper;
import app.core.GameRequestSender;
import app.dialog.message.InternetDialog;
import app.dialog.message.MessageDialog;
import app.socket.handler.NetworkManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h>SplashScreen class</h>
 * <p>
 * This class is responsible to initialize all variables and manages socket
 * connection functionality for future usage and after that it goes
 * to the Login activity or the Dashboard.
 * </p>
 */

public class SplashScreen extends AppCompatActivity {
    /**
     * Shared socket singleton. It receives this activity, gets the handler in onResume, and
     * connects once the config reply yields a server URL.
     */
    private NetworkManager socketManager;
    private AppHelper appHelper;
    private GameRequestSender requestSender;
    /**
     * Set by handleLoginResponse and read later by openDashboard, including from the 1022 branch
     * after the login reply has been handled.
     */
    private boolean isRejoin = false, isJoinTable = false;
    private String roomId = "", tournamentId = "";
    /**
     * Game type passed to Dashboard. It stays 1 unless a rejoin login reply carries a type.
     */
    private int gameType = 1;

    /**
     * Receives every start-up reply. It must exist before ConfigFetchTask or the socket get it,
     * which is why onCreate calls initHandler before startInitialization.
     */
    private Handler handler;
    private InterstitialAdManager adManager;

    static {
        // Loads the native library behind getChooseServerUrl, getEncryptionKey and getInitVector.
        // It runs when the class loads, before onCreate calls them.
        System.loadLibrary("native-lib");
    }

    /**
     * Adds the permission to requestList when it is not granted. Returns false only when it is
     * missing and the system would show no rationale for it; a granted permission returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean collectMissingPermission(List<String> requestList,
                                             String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same logic as collectMissingPermission. hasAllPermissions decides from the list this fills,
     * not from the return value.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkMissingPermission(List<String> requestList,
                                           String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    private void handleConfigResponse(String response) throws JSONException {

        boolean mandatory = false;
        JSONObject object = new JSONObject(response);
        if (object.getInt("status_code") == 1) {
            String port = object.getJSONObject("info").getString("port");
            String host = object.getJSONObject("info").getString("host");
            String proto = object.getJSONObject("info").getString("proto");
            appHelper.freeChips = object.getLong("fc");
            if (object.has("rvchips")) {
                appHelper.inviteRewardChips = object.getLong("rvchips");
            }
            object.getJSONObject("info").getBoolean("m_mode");
            appHelper.serverUrl = proto + "://" + host + ":" + port;
            Logger.print(">>> socket url is::::" + appHelper.serverUrl);
            if (object.has("variation")) {
                appHelper.variationList = object.getJSONArray("variation");
                Logger.print(">>> socket variation::::" + appHelper.variationList);
            }
            if (object.getJSONObject("info").has("ads")) {
                appHelper.moreGamesList = object.getJSONObject("info").getJSONArray("ads");
                Logger.print(">>> socket ads::::" + appHelper.moreGamesList);
            }
            // Update check, run only when info has uvInfo. Example: lv 1.3 and installed version
            // 1.2. If uvInfo has an entry with ver 1.2, its uvf decides whether the dialog is
            // mandatory. With no such entry, 1.2 < 1.3 gives an optional dialog. An installed 1.4
            // with no matching entry connects directly, as does a version equal to lv.
            if (object.getJSONObject("info").has("uvInfo")) {
                try {
                    float lv = (float) object.getJSONObject("info").getDouble("lv");
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // The installed versionName is parsed as a float and compared with lv and each
                    // ver as numbers.
                    float versionName = Float.parseFloat(pInfo.versionName);
                    if (versionName != lv) {
                        JSONArray jsonArray = object.getJSONObject("info").getJSONArray("uvInfo");
                        boolean isForcedUpdate = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            float requiredVersion = (float) jsonArray.getJSONObject(i).getDouble("ver");
                            System.out.println(">>>> versions:::" + versionName + ":::" + requiredVersion);
                            if (requiredVersion == versionName) {
                                isForcedUpdate = true;
                                mandatory = jsonArray.getJSONObject(i).getBoolean("uvf");
                                break;
                            }
                        }

                        // When a dialog is shown, the socket connect moves to the dialog's buttons
                        // in showUpdateDialog.
                        if (isForcedUpdate) {
                            showUpdateDialog(mandatory);
                        } else {
                            if (versionName < lv) {
                                showUpdateDialog(false);
                            } else {
                                try {
                                    socketManager.connect(appHelper.serverUrl);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        try {
                            socketManager.connect(appHelper.serverUrl);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package info cannot be read, the update check is skipped and the
                    // socket connects anyway.
                    e.printStackTrace();
                    try {
                        socketManager.connect(appHelper.serverUrl);
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                try {
                    socketManager.connect(appHelper.serverUrl);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /* requests the runtime permissions on Android M and above */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestRequiredPermissions() {
        List<String> permissionMsgList = new ArrayList<>();
        List<String> requestPermissionList = new ArrayList<>();
        // Each missing permission goes into requestPermissionList. The message list only collects
        // those for which no rationale would be shown.
        if (!collectMissingPermission(requestPermissionList, permission.READ_PHONE_STATE)) {
            permissionMsgList.add("Reed Phone State");
        }
        if (!collectMissingPermission(requestPermissionList, permission.WRITE_EXTERNAL_STORAGE)) {
            permissionMsgList.add("Write External storage");
        }
        if (!collectMissingPermission(requestPermissionList, permission.READ_EXTERNAL_STORAGE)) {
            permissionMsgList.add("Read External storage");
        }
        // Nothing is requested when all three permissions are granted. Otherwise either branch
        // makes one request with code 124, the code onRequestPermissionsResult checks for.
        if (requestPermissionList.size() > 0) {
            if (permissionMsgList.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    requestPermissions(requestPermissionList.toArray(new String[requestPermissionList.size()]), 124);
                }
            } else {
                requestPermissions(requestPermissionList.toArray(new String
                        [requestPermissionList.size()]), 124);
            }
        }

    }

    /**
     * Handles a login reply and acts only on sc 1. It copies the user fields from data into
     * PreferenceManager and marks the user logged in, then chooses between a rejoin, a table join
     * and a normal start.
     */
    private void handleLoginResponse(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        if (object.getInt("sc") == 1) {
            PreferenceManager.setUserid(object.getJSONObject("data").getString("_id"));
            PreferenceManager.setUserName(object.getJSONObject("data").getString("un"));
            PreferenceManager.setLoginType(object.getJSONObject("data").getString("ult"));
            PreferenceManager.setUserChips(object.getJSONObject("data").getLong("chips"));
            PreferenceManager.setDiamonds(object.getJSONObject("data").getLong("coins"));
            PreferenceManager.setProfilePic(object.getJSONObject("data").getString("pp"));
            PreferenceManager.setLoginType(object.getJSONObject("data").getString("ult"));
            PreferenceManager.setUserIdForFriends(object.getJSONObject("data").getString("uid"));
            PreferenceManager.setFormattedUserid(object.getJSONObject("data").getString("userID"));
            PreferenceManager.setRefLink(object.getJSONObject("data").getString("reflink"));
            PreferenceManager.setRefCode(object.getJSONObject("data").getString("rfc"));
            PreferenceManager.setLoggedIn(true);
            // A true IR flag means a rejoin. The room comes from data.roomId, the type stays 1
            // unless the reply gives one, and the tournament ID is set only when data has tnmtId.
            if (object.has("IR") && object.getBoolean("IR")) {
                isRejoin = object.getBoolean("IR");
                gameType = 1;
                if (object.has("type")) {
                    gameType = object.getInt("type");
                }
                roomId = object.getJSONObject("data").getString("roomId");
                if (object.getJSONObject("data").has("tnmtId")) {
                    tournamentId = object.getJSONObject("data").getString("tnmtId");
                }
            } else {
                // Without a rejoin, a non-empty roomId extra on the launching intent turns the
                // start into a table join.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("roomId")) {
                    roomId = getIntent().getExtras().getString("roomId");
                    if (roomId != null && !roomId.equalsIgnoreCase("")) {
                        isJoinTable = true;
                    }
                }
            }

            if (object.has("lc")) {
                appHelper.luckyCards = object.getJSONArray("lc");
            }

            // Table joins and a bonus collected today open the dashboard right away with adShow 0.
            // Every other case first requests the daily bonus, and its 1022 reply opens the
            // dashboard with adShow 1.
            if (isJoinTable || PreferenceManager.isDbCollectedToday()) {
                openDashboard(roomId, isRejoin, isJoinTable, 0);
            } else {
                requestSender.sendDailyBonus();
            }
        }
    }

    private void initHandler() {
        // Callback-style Handler created in onCreate, so every message is passed to handleMessage
        // on the main thread.
        handler = new Handler(message -> handleMessage(message));
    }


    /**
     * Returns false for every message, so the Handler's own handleMessage also runs; for a plain
     * Handler that does nothing.
     */
    private boolean handleMessage(Message msg) {
        // 200: server config, 1001 / 1019: login response, 1022: daily bonus, 101: profile step
        if (msg.what == 200) {
            try {
                handleConfigResponse(msg.obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1001 || msg.what == 1019) {
            try {
                handleLoginResponse(msg.obj.toString());
                // The notification count request follows every login reply that parses without a
                // JSONException, whether or not sc is 1.
                requestSender.sendNotificationCount();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 1022) {
            try {
                // Dashboard is started here with isJoinTable false and adShow 1 before the reply
                // is parsed, so it opens even when sc is not 1. DailyBonusActivity, started after
                // it, opens on top.
                openDashboard(roomId, isRejoin, false, 1);
                JSONObject object = new JSONObject(msg.obj.toString());
                if (object.getInt("sc") == 1) {
                    Intent dailyBonusIntent = new Intent(SplashScreen.this, DailyBonusActivity.class);
                    dailyBonusIntent.putExtra("data", msg.obj.toString());
                    startActivity(dailyBonusIntent);
                }
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 101) {
            // A logged-in user with login type "fb" sends the third-party login, and any other type
            // sends the guest login. With no login, the user goes to the login screen.
            if (PreferenceManager.isLoggedIn()) {
                if (PreferenceManager.getLoginType().equalsIgnoreCase("fb")) {
                    requestSender.sendThirdPartyLogin();
                } else {
                    requestSender.sendGuestLogin();
                }
            } else {
                startActivity(new Intent(SplashScreen.this, LoginActivity.class));
                finish();
            }

        }
        return false;
    }

    /**
     * Tries the store app's market: URI first. If no activity handles it, the same package page is
     * opened over HTTPS instead.
     */
    private void openPlayStore() {
        final String appPackageName = getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }

    /**
     * roomId, isRejoin and isJoinTable come in as arguments, while type and tnmtId are read from
     * the fields. The splash finishes so back navigation does not return to it.
     */
    private void openDashboard(String roomId, boolean isRejoin, boolean isJoinTable, int adShow) {
        Intent intent = new Intent(SplashScreen.this, Dashboard.class);
        intent.putExtra("isRejoin", isRejoin);
        intent.putExtra("isJoinTable", isJoinTable);
        intent.putExtra("roomId", roomId);
        intent.putExtra("type", gameType);
        intent.putExtra("isAdShow", adShow);
        intent.putExtra("tnmtId", tournamentId);
        startActivity(intent);
        finish();
    }

    /**
     * On Android M and later the config fetch starts only when all permissions are held; otherwise
     * permissions are requested and the fetch waits for onRequestPermissionsResult. Older versions
     * grant permissions at install, so the fetch starts at once.
     */
    private void startInitialization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasAllPermissions()) {
                new ConfigFetchTask(handler).execute();
            } else {
                requestRequiredPermissions();
            }
        } else {
            new ConfigFetchTask(handler).execute();
        }
    }

    /**
     * Shows the update prompt, passing an empty cancel label when the update is mandatory. On
     * either button, a mandatory update finishes the activity and exits the process, while an
     * optional one goes on to connect the socket. The positive button opens the store first.
     */
    private void showUpdateDialog(final boolean mandatory) {
        MessageDialog updateDialog = new MessageDialog(SplashScreen.this);
        updateDialog.showMessage(getString(R.string.update_teenpatti),
                getString(R.string.description_of_update_app), getString(R.string.title_update), mandatory ? "" : getString(R.string.title_cancel));
        updateDialog.setListener(new MessageDialog.DialogActionListener() {
            @Override
            public void onPositive(Dialog mDialog) {
                openPlayStore();
                try {
                    mDialog.dismiss();
                    if (mandatory) {
                        SplashScreen.this.finish();
                        System.exit(0);
                    } else {
                        try {
                            socketManager.connect(appHelper.serverUrl);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNegative(Dialog mDialog) {
                try {
                    mDialog.dismiss();
                    if (mandatory) {
                        SplashScreen.this.finish();
                        System.exit(0);
                    } else {
                        try {
                            socketManager.connect(appHelper.serverUrl);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns true only when none of the three permissions is missing. The rationale results and
     * the message list do not affect the answer.
     */
    public boolean hasAllPermissions() {
        List<String> permissionMsgList = new ArrayList<>();
        List<String> requestPermissionList = new ArrayList<>();
        if (!checkMissingPermission(requestPermissionList, permission.READ_PHONE_STATE)) {
            permissionMsgList.add("Reed Phone State");
        }
        if (!checkMissingPermission(requestPermissionList, permission.WRITE_EXTERNAL_STORAGE)) {
            permissionMsgList.add("Write External storage");
        }
        if (!checkMissingPermission(requestPermissionList, permission.READ_EXTERNAL_STORAGE)) {
            permissionMsgList.add("Read External storage");
        }
        if (requestPermissionList.size() > 0) {
            return false;
        }
        return true;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppFlags.splashStarted = true;
        adManager = InterstitialAdManager.getInstance(this);
        // Starts loading an interstitial ad while the splash runs.
        adManager.loadInterstitialAd();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        PreferenceManager.screenWidth = displaymetrics.heightPixels;
        PreferenceManager.screenHeight = displaymetrics.widthPixels;
        socketManager = NetworkManager.getInstance();
        appHelper = AppHelper.getInstance();
        requestSender = GameRequestSender.getInstance();

        // Connection settings come from the native methods and are stored on appHelper before any
        // request is made.
        appHelper.configUrl = getChooseServerUrl();
        appHelper.encryptionKey = getEncryptionKey();
        appHelper.initVector = getInitVector();

        Locale locale = Locale.getDefault();


        // Currency formatting follows the device's default locale.
        appHelper.applyLocaleCurrency(locale);
        initHandler();
        socketManager.setActivity(this, null);
        // With no network, the retry dialog takes over and calls startInitialization once a
        // connection is present.
        if (appHelper.isNetworkConnected(SplashScreen.this)) {
            startInitialization();
        } else {
            showNoInternetDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, and only for request code 124. The config fetch starts
        // when the first permission in the request was granted.
        if (grantResults.length > 0) {
            Log.d("data", "onRequestPermissionsResult: " + grantResults.length);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 124) {
                    new ConfigFetchTask(handler).execute();
                }


            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this activity points the socket at this activity
        // and its handler again.
        socketManager.setActivity(this, null);
        socketManager.setHandler(handler);
    }

    /**
     * Shows a retry dialog. A retry while still offline leaves the dialog open; once online it
     * dismisses the dialog and restarts initialization.
     */
    public void showNoInternetDialog() {
        InternetDialog internetDialog = new InternetDialog(SplashScreen.this);
        internetDialog.showInternetError(getString(R.string.internet_disconnected),
                getString(R.string.description_of_connection), new InternetDialog.RetryListener() {
                    @Override
                    public void onRetry(Dialog mDialog) {
                        if (appHelper.isNetworkConnected(SplashScreen.this)) {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            startInitialization();
                        }
                    }
                });
    }

    /**
     * Implemented in the native library loaded by the static block. onCreate stores the result as
     * appHelper.configUrl.
     */
    public native String getChooseServerUrl();

    /**
     * Native method; onCreate stores the result as appHelper.encryptionKey.
     */
    public native String getEncryptionKey();

    /**
     * Native method; onCreate stores the result as appHelper.initVector.
     */
    public native String getInitVector();

}
