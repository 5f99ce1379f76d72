/*
 * Runs the login screen: it scales and fills the views, then reacts to messages that
 * NetworkManager delivers to the Handler built in initHandler. A 200 message carries the connect
 * response, which stores server data in AppHelper and either opens the game socket or first shows
 * an update dialog. A 1001 or 1019 message carries user data, which is saved to PreferenceManager
 * before Dashboard opens and this activity finishes. The guest button sends a guest login at once;
 * the Facebook button first gets the user's profile from the Graph API and then sends a
 * third-party login. The activity registers itself and the handler with NetworkManager on every
 * resume.
 */
package com.fensabex.teen.patti.flush.king.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.LayoutScaler;
import com.fensabex.teen.patti.flush.king.utils.LoaderDialog;
import com.fensabex.teen.patti.flush.king.utils.Logger;
import com.fensabex.teen.patti.flush.king.utils.PreferenceManager;

import app.dialog.message.MessageDialog;
import app.core.AppHelper;
import app.core.GameRequestSender;
import app.socket.handler.NetworkManager;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    // =========================
    // SDK / Managers
    // =========================
    private NetworkManager networkManager;
    private AppHelper appHelper;
    private GameRequestSender requestSender;

    // =========================
    // UI
    // =========================
    private LoaderDialog loadingDialog;
    private Button loginFbButton, loginGuestButton;
    private TextView freeChipsAmountView;

    // =========================
    // Facebook
    // =========================
    private CallbackManager facebookCallbackManager;

    // =========================
    // Handler (Socket / API)
    // =========================
    private Handler handler;

    // =========================
    // Lifecycle
    // =========================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Screen size
        DisplayMetrics metrics = new DisplayMetrics();
        // The pair is stored crosswise: screenWidth takes heightPixels and screenHeight takes
        // widthPixels. The log lines below print each value under the label that matches the
        // display dimension it came from.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        PreferenceManager.screenWidth = metrics.heightPixels;
        PreferenceManager.screenHeight = metrics.widthPixels;

        Logger.print(">>>> height:::::" + PreferenceManager.screenWidth);
        Logger.print(">>>> width:::::" + PreferenceManager.screenHeight);

        // Managers init
        networkManager = NetworkManager.getInstance();
        appHelper = AppHelper.getInstance();
        requestSender = GameRequestSender.getInstance();
        // The same loader instance is handed to NetworkManager in onResume, and the handler and
        // openDashboard hide it.
        loadingDialog = new LoaderDialog(this);

        // UI + Handler init
        initViews();
        // initHandler must run here because onResume, which always follows onCreate, passes the
        // handler field to NetworkManager and would pass null if it had not been built.
        initHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume, so NetworkManager is given this activity, its loader and the
        // handler again whenever the screen returns to the foreground.
        networkManager.setActivity(this, loadingDialog);
        networkManager.setHandler(handler);
    }

    // =========================
    // Init
    // =========================
    private void initViews() {

        // These lookups depend on setContentView having already run in onCreate; otherwise
        // findViewById returns null and the scaling calls below would fail.
        loginFbButton = findViewById(R.id.btnLoginWithFb);
        loginGuestButton = findViewById(R.id.btnLoginWithGuest);

        LinearLayout loginLayout = findViewById(R.id.loginLayout);
        TextView txtGet = findViewById(R.id.txtGet);
        freeChipsAmountView = findViewById(R.id.txtFreeChipsAmount);
        TextView txtFreeChips = findViewById(R.id.txtFreeChips);
        TextView txtOr = findViewById(R.id.txtOr);

        ImageView imgLogo = findViewById(R.id.imgLogo);
        ImageView imgChips = findViewById(R.id.imgChips);
        ImageView imgGirl = findViewById(R.id.imgGirl);

        LinearLayout actionLinear = findViewById(R.id.actionLinear);

        LayoutScaler layoutScaler = LayoutScaler.getInstance();

        // ---------- Scaling ----------
        layoutScaler.setSize(
                loginGuestButton,
                PreferenceManager.scaleHeight(230),
                PreferenceManager.scaleWidth(80)
        );

        layoutScaler.setSize(
                loginFbButton,
                PreferenceManager.scaleHeight(400),
                PreferenceManager.scaleWidth(90)
        );

        // The arguments after the two size values are passed through as given, so zero leaves a
        // side unchanged at zero and negative inputs such as scaleHeight(-25) for imgGirl and
        // actionLinear are passed through unchanged.
        layoutScaler.setSizeWithMargins(
                imgChips,
                PreferenceManager.scaleHeight(30),
                PreferenceManager.scaleHeight(30),
                PreferenceManager.scaleHeight(6),
                0,
                PreferenceManager.scaleHeight(6),
                0
        );

        layoutScaler.setSizeWithMargins(
                txtOr,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                PreferenceManager.scaleHeight(12),
                0,
                PreferenceManager.scaleHeight(12)
        );

        layoutScaler.setSizeWithMargins(
                imgGirl,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                PreferenceManager.scaleHeight(-25),
                PreferenceManager.scaleHeight(30),
                PreferenceManager.scaleHeight(20),
                PreferenceManager.scaleHeight(10)
        );

        layoutScaler.setSizeWithMargins(
                actionLinear,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                PreferenceManager.scaleHeight(20),
                PreferenceManager.scaleHeight(50),
                PreferenceManager.scaleHeight(-25),
                PreferenceManager.scaleHeight(50)
        );

        // COMPLEX_UNIT_PX makes Android use each scaled number as raw pixels, with no further sp
        // or density conversion applied on top.
        txtOr.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(24));
        txtGet.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        freeChipsAmountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));
        txtFreeChips.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.scaleFontSize(28));

        txtOr.setTypeface(PreferenceManager.typeface);
        txtGet.setTypeface(PreferenceManager.typeface);
        freeChipsAmountView.setTypeface(PreferenceManager.typeface);
        txtFreeChips.setTypeface(PreferenceManager.typeface);

        // ---------- Click ----------
        loginGuestButton.setOnClickListener(this);
        loginFbButton.setOnClickListener(this);

        // freeChips holds the "fc" value from the connect response. When it is 0 or less, the
        // amount text keeps the layout's own value.
        if (appHelper.freeChips > 0) {
            freeChipsAmountView.setText(
                    "" + appHelper.formatAmount(appHelper.freeChips)
            );
        }
    }

    // =========================
    // Handler
    // =========================
    private void initHandler() {
        // Handler(Callback) binds to the Looper of the creating thread, which is the main thread
        // here, so handleMessage can touch views directly.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // 200: server info, 1001 / 1019: user data, 101: login request
                if (msg.what == 200) {
                    try {
                        loadingDialog.hide();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Only JSONException is caught, so a null msg.obj throws
                        // NullPointerException out of handleMessage.
                        handleConnectResponse(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 1001 ||
                        msg.what == 1019) {

                    try {
                        handleUserDataResponse(msg.obj.toString());
                        // sendNotificationCount runs whenever handleUserDataResponse returns
                        // normally, even when sc is not 1. When sc is 1, openDashboard has already
                        // called finish(), which does not stop execution, so the request is still
                        // sent.
                        requestSender.sendNotificationCount();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 101 &&
                        PreferenceManager.isLoggedIn()) {
                    // Only acted on when the stored logged-in flag is set; the guest login then
                    // reuses the ids and name already in PreferenceManager.
                    requestSender.sendGuestLogin();
                }
                // Returning false lets Handler fall through to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    // =========================
    // API / Socket Handling
    // =========================
    private void handleConnectResponse(String objData) throws JSONException {

        // Only status_code 1 changes any state or opens the socket. A missing "info", "host",
        // "port", "proto" or "fc" throws JSONException back to the handler before serverUrl is set.
        JSONObject jObj = new JSONObject(objData);

        // getInt throws JSONException when status_code is absent, so a reply without it changes
        // nothing.
        int statusCode = jObj.getInt("status_code");

        if (statusCode == 1) {

            String port = jObj.getJSONObject("info").getString("port");
            String host = jObj.getJSONObject("info").getString("host");
            String proto = jObj.getJSONObject("info").getString("proto");

            // initViews read freeChips when the activity was created, so this new value is not
            // shown on the current screen; it is used the next time this layout is built.
            appHelper.freeChips = jObj.getLong("fc");

            if (jObj.has("rvchips")) {
                appHelper.inviteRewardChips = jObj.getLong("rvchips");
            }

            jObj.getJSONObject("info").getBoolean("m_mode");

            appHelper.serverUrl = proto + "://" + host + ":" + port;
            Logger.print(">>> socket url is::::" + appHelper.serverUrl);

            if (jObj.has("variation")) {
                appHelper.variationList = jObj.getJSONArray("variation");
            }

            if (jObj.has("ads")) {
                appHelper.moreGamesList = jObj.getJSONArray("ads");
            }

            // ---------- App Update Check ----------
            if (jObj.getJSONObject("info").has("uvInfo")) {
                // If "lv" equals the installed version, the socket connects at once. Otherwise
                // uvInfo is searched for an entry whose "ver" equals the installed version, and
                // its "uvf" flag decides whether the update is forced. When no entry matches, an
                // older version is offered the optional update and a newer one connects.
                try {
                    // lv is read as a double and narrowed to float, and versionName is parsed with
                    // Float.parseFloat. A versionName such as "1.2.3" throws
                    // NumberFormatException, which the NameNotFoundException catch below does not
                    // handle. Because both values are floats, "1.10" and "1.1" compare equal.
                    float serverVersion = (float) jObj.getJSONObject("info").getDouble("lv");
                    PackageManager pm = getPackageManager();
                    String packageName = getPackageName();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    float appVersion = Float.parseFloat(packageInfo.versionName);

                    // Worked example with lv 1.6: installed 1.5 with uvInfo entry {ver 1.5, uvf
                    // true} shows a forced update; installed 1.4 with no matching entry shows the
                    // optional update; installed 1.7 with no match connects; installed 1.6
                    // connects here without reading uvInfo.
                    if (appVersion != serverVersion) {
                        JSONArray uvInfoList = jObj.getJSONObject("info").getJSONArray("uvInfo");
                        for (int i = 0; i < uvInfoList.length(); i++) {
                            float tempVer = (float) uvInfoList.getJSONObject(i).getDouble("ver");
                            System.out.println(
                                    ">>>> versions:::" + appVersion + ":::" + tempVer
                            );
                            if (tempVer == appVersion) {
                                showUpdateDialog(uvInfoList.getJSONObject(i).getBoolean("uvf"));
                                // The return skips every connect call in this method; when the
                                // update is not forced, the dialog's cancel button opens the
                                // socket instead.
                                return;
                            }
                        }
                        // Reached only when no uvInfo entry matched the installed version exactly.
                        if (appVersion < serverVersion) {
                            showUpdateDialog(false);
                        } else {
                            try {
                                networkManager.connect(appHelper.serverUrl);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            networkManager.connect(appHelper.serverUrl);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    // If the package info cannot be read, the version check is dropped and the
                    // socket connects as if no update were needed.
                    e.printStackTrace();
                    try {
                        networkManager.connect(appHelper.serverUrl);
                    } catch (URISyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // Without uvInfo, lv is never read and the socket connects straight away whatever
                // the versions are.
                try {
                    networkManager.connect(appHelper.serverUrl);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleUserDataResponse(String objData) throws JSONException {

        JSONObject jObj = new JSONObject(objData);
        // Each "data" field below is read with a getter that throws when the key is missing. A
        // throw midway leaves the earlier preferences already written while the logged-in flag
        // stays unset and the dashboard does not open.
        int statusCode = jObj.getInt("sc");

        if (statusCode == 1) {

            PreferenceManager.setUserid(
                    jObj.getJSONObject("data").getString("_id")
            );
            PreferenceManager.setUserName(
                    jObj.getJSONObject("data").getString("un")
            );
            PreferenceManager.setLoginType(
                    jObj.getJSONObject("data").getString("ult")
            );
            PreferenceManager.setUserChips(
                    jObj.getJSONObject("data").getLong("chips")
            );
            PreferenceManager.setDiamonds(
                    jObj.getJSONObject("data").getLong("coins")
            );
            PreferenceManager.setProfilePic(
                    jObj.getJSONObject("data").getString("pp")
            );
            PreferenceManager.setLoginType(
                    jObj.getJSONObject("data").getString("ult")
            );
            PreferenceManager.setUserIdForFriends(
                    jObj.getJSONObject("data").getString("uid")
            );
            PreferenceManager.setFormattedUserid(
                    jObj.getJSONObject("data").getString("userID")
            );
            PreferenceManager.setRefLink(
                    jObj.getJSONObject("data").getString("reflink")
            );
            PreferenceManager.setRefCode(
                    jObj.getJSONObject("data").getString("rfc")
            );

            // Set only after every field above has been stored; the 101 branch in the handler
            // checks this flag before it sends a guest login.
            PreferenceManager.setLoggedIn(true);

            if (jObj.has("lc")) {
                appHelper.luckyCards = jObj.getJSONArray("lc");
            }

            // A missing "IR" key is passed as false.
            openDashboard(jObj.has("IR") ? jObj.getBoolean("IR") : false);
        }
    }

    // =========================
    // Helpers
    // =========================
    private String getDeviceIdOrUuid() {

        // Tries the telephony device id when READ_PHONE_STATE is granted and ANDROID_ID otherwise.
        // A null or empty result is replaced by a random UUID that is created afresh on each call,
        // so that fallback value differs from call to call.
        String deviceId = null;
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                // On newer Android versions this call throws SecurityException for ordinary apps
                // even with the permission; the catch leaves deviceId null, so the UUID fallback
                // below applies.
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                deviceId = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (deviceId == null || deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString();
        }

        return deviceId;
    }

    private String getSerialOrUuid() {

        String serial = null;

        // On API 26 and higher Build.getSerial needs READ_PHONE_STATE, so without the permission,
        // or when it throws, the serial stays null. Older versions read the static Build.SERIAL
        // field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    serial = Build.getSerial();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    serial = null;
                }
            } else {
                serial = null;
            }
        } else {
            serial = Build.SERIAL;
        }

        Logger.print(">>> serial number is:::" + serial);

        // Only null is replaced; an empty or placeholder serial string is returned as it is.
        if (serial == null) {
            serial = UUID.randomUUID().toString();
        }

        return serial;
    }

    // =========================
    // Navigation
    // =========================
    private void openDashboard(boolean isRejoin) {
        try {
            // Wrapped in a try so that a failure while hiding the loader cannot stop the dashboard
            // from opening.
            loadingDialog.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, Dashboard.class);
        intent.putExtra("isRejoin", isRejoin);
        startActivity(intent);
        // finish() removes the login screen from the back stack, so pressing back on Dashboard
        // does not return here.
        finish();
    }

    private void openPlayStore() {

        final String appPackageName = getPackageName();
        try {
            // The market: scheme opens the store app. When no installed app handles it,
            // ActivityNotFoundException switches to the web store page for the same package. A
            // failure of that second intent is not caught.
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)
            ));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
            ));
        }
    }

    /**
     * With forceUpdate true, both buttons finish the activity and end the process, so the socket
     * never connects. With false, the update button only opens the store, while cancel dismisses
     * the dialog and connects using the stored serverUrl.
     */
    private void showUpdateDialog(final boolean forceUpdate) {

        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.showMessage(
                getString(R.string.update_teenpatti),
                getString(R.string.description_of_update_app),
                getString(R.string.title_update),
                getString(R.string.title_cancel)
        );

        messageDialog.setListener(new MessageDialog.DialogActionListener() {
            @Override
            public void onPositive(Dialog dialog) {
                openPlayStore();
                try {
                    dialog.dismiss();
                    if (forceUpdate) {
                        finish();
                        // System.exit(0) ends the whole process right after finish(), so no other
                        // activity of the app keeps running.
                        System.exit(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegative(Dialog dialog) {
                try {
                    dialog.dismiss();
                    if (forceUpdate) {
                        finish();
                        System.exit(0);
                    } else {
                        try {
                            networkManager.connect(appHelper.serverUrl);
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

    // =========================
    // Facebook
    // =========================
    private void loginWithFacebook() {

        // A new CallbackManager is created on every Facebook tap; onActivityResult forwards
        // results only to the newest one.
        facebookCallbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        // The login flow starts before the callback is registered, which works because its result
        // comes back later through onActivityResult, after this method has returned.
        loginManager.logInWithReadPermissions(
                this,
                Arrays.asList("public_profile", "email", "user_friends")
        );

        loginManager.registerCallback(
                facebookCallbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // The token from the successful login authorizes a "me" request; only the
                        // fields named in the parameters below are asked for.
                        GraphRequest request =
                                GraphRequest.newMeRequest(
                                        loginResult.getAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {

                                            @Override
                                            public void onCompleted(
                                                    JSONObject jsonObject,
                                                    GraphResponse response
                                            ) {
                                                try {
                                                    // A null or empty Graph response stores nothing and
                                                    // sends no login, and the loader is never shown.
                                                    if (jsonObject != null && jsonObject.length() > 0) {

                                                        PreferenceManager.setThirdPartyId(
                                                                jsonObject.getString("id")
                                                        );
                                                        // getString throws when "id" or "name" is absent,
                                                        // and the catch then drops the whole login; picture,
                                                        // gender and email are optional.
                                                        PreferenceManager.setUserName(
                                                                jsonObject.getString("name")
                                                        );

                                                        if (jsonObject.has("picture")) {
                                                            PreferenceManager.setProfilePic(
                                                                    jsonObject
                                                                            .getJSONObject("picture")
                                                                            .getJSONObject("data")
                                                                            .getString("url")
                                                            );
                                                        }

                                                        if (jsonObject.has("gender")) {
                                                            // Any gender value other than exactly "male",
                                                            // including "Male", is stored as 2.
                                                            if (jsonObject.getString("gender")
                                                                    .equals("male")) {
                                                                PreferenceManager.setGender(
                                                                        1
                                                                );
                                                            } else {
                                                                PreferenceManager.setGender(
                                                                        2
                                                                );
                                                            }
                                                        }

                                                        if (jsonObject.has("email")) {
                                                            PreferenceManager.setEmail(
                                                                    jsonObject.getString("email")
                                                            );
                                                        }

                                                        // The login type moves from "guest" to "fb" only
                                                        // here, just before the third-party login request is
                                                        // sent.
                                                        PreferenceManager.setLoginType("fb");

                                                        loadingDialog.show("Logging in...");
                                                        requestSender.sendThirdPartyLogin();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                );

                        Bundle parameters = new Bundle();
                        parameters.putString(
                                "fields",
                                "id,name,picture,gender,email"
                        );
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.d("FACEBOOK LOGIN", "LOGIN CANCELLED");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(
                                "FACEBOOK LOGIN",
                                "LOGIN ERROR::" + error.getMessage()
                        );
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // facebookCallbackManager is set only after the Facebook button has been used, so results
        // that arrive before then are passed to super only.
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // =========================
    // Click Handler
    // =========================
    @Override
    public void onClick(View v) {

        if (v == loginGuestButton) {

            try {
                // The loader is shown before any preference is written, and the handler hides it
                // when the connect reply arrives or openDashboard runs.
                loadingDialog.show(getString(R.string.loggin_in));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Guest path: stores a placeholder name and device ids, then sends the guest login. The
            // reply arrives as 1001 or 1019 in the handler.
            PreferenceManager.setUserName("tempName");
            PreferenceManager.setDeviceId(getDeviceIdOrUuid());
            PreferenceManager.setSno(getSerialOrUuid());
            PreferenceManager.setLoginType("guest");

            requestSender.sendGuestLogin();
        }

        // Stores the same ids as the guest path and stays marked "guest" until the Graph callback
        // sets "fb" and sends the third-party login.
        if (v == loginFbButton) {

            PreferenceManager.setUserName("tempName");
            PreferenceManager.setDeviceId(getDeviceIdOrUuid());
            PreferenceManager.setSno(getSerialOrUuid());
            PreferenceManager.setLoginType("guest");

            loginWithFacebook();
        }
    }
}
