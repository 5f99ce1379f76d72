/*
 * Acts as the Application class and also as a static store for user settings and session data.
 * onCreate sets up the push, analytics and Facebook SDKs, the app-open ad manager with a
 * process-wide foreground observer, the shared preferences, the sound manager, a callback that
 * makes each new activity fullscreen, and the shared typeface. Every static getter and setter
 * reads or writes one string key in one SharedPreferences file, so none of them can run before
 * onCreate has assigned prefs and editor. The scale helpers map sizes from a 720 by 1280 design
 * onto the real screen, using screenWidth and screenHeight.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdActivity;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.advertise.AppLifecycleObserver;
import com.fensabex.teen.patti.flush.king.advertise.AppOpenManager;
import com.fensabex.teen.patti.flush.king.advertise.AppStateListener;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OneSignal;
import com.onesignal.OSSubscriptionStateChanges;
import app.core.GameRequestSender;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PreferenceManager extends MultiDexApplication implements OSSubscriptionObserver {
    /**
     * prefs and editor are shared by all static accessors. Each setter commits synchronously
     * through the single editor, so its value is on disk when the call returns.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * These are 0 until assigned, and the scale helpers return 0 for every input while they are.
     */
    public static int screenHeight, screenWidth;
    public static Context appContext;
    public static Typeface typeface;
    private AppOpenManager appOpenManager;
    public static SoundManager soundManager;


    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a static field so that code without an activity can reach a Context.
        appContext = this.getApplicationContext();
        // The first level controls log output and the second controls on-screen alerts, which are
        // turned off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getResources().getString(R.string.onedsignal_id));
        // Each subscription change calls onOSSubscriptionChanged on this object.
        OneSignal.addSubscriptionObserver(this);
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.app_metrica)).build();
        YandexMetrica.activate(this.getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        appOpenManager = new AppOpenManager(this);
        AppLifecycleObserver lifecycleObserver = new AppLifecycleObserver(new AppStateListener() {
            @Override
            public void onForeground() {
                // Ads are loaded on foreground only above API 30, and only while
                // AppFlags.adsDisabled is false.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    if (!AppFlags.adsDisabled) {
                        appOpenManager.loadAdWithDefaultId();
                    }
                }
            }

            @Override
            public void onBackground() {

            }
        });
        // ProcessLifecycleOwner reports when the app as a whole comes to the foreground or goes to
        // the background, not each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        // The file name comes from the app_name string, so changing that string would make earlier
        // saved values unreadable.
        prefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        editor = prefs.edit();
        // Built with the application context, so the single SoundManager is not tied to any one
        // activity.
        soundManager = SoundManager.getInstance(appContext);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Ad screens are left alone; every other activity gets the fullscreen flags when
                // it is created.
                if (!(activity instanceof AdActivity)) {
                    setImmersiveMode(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Loaded once into the static typeface; the formatted path is
        // fonts/ProximaNovaSoft-Bold_5.otf, and createFromAsset throws if that asset is missing.
        typeface = Typeface.createFromAsset(this.getAssets(), String.format(Locale.US, "fonts/%s", "ProximaNovaSoft-Bold_5.otf"));
    }

    private void setImmersiveMode(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            final View decorView = activity.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit means the system bars came back, so the same flags
                    // are applied again to hide them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(uiOptions);
                    }
                }
            });
        }
    }

    /**
     * Stores the new push user id on every change, and sends it to the game server only while the
     * user is logged in.
     */
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        setOneSignalUid(stateChanges.getTo().getUserId());
        if (isLoggedIn()) {
            GameRequestSender.getInstance().sendUpdateOsId();
        }
    }

    public static void saveLastDbCollectionDate() {
        // Stores the current time in milliseconds since the epoch; isDbCollectedToday compares
        // against it.
        editor.putLong("lastDbCollectionDate", System.currentTimeMillis()).commit();
    }

    public static long getLastDbCollectionDate() {
        return prefs.getLong("lastDbCollectionDate", 0);
    }

    /**
     * Returns false when nothing has been saved (0). It returns true only when the saved time is
     * not before the start of today, that is when the bonus was already collected today.
     */
    public static boolean isDbCollectedToday() {
        long lastDbCollectionDate = getLastDbCollectionDate();
        // Builds local midnight of today in the device time zone. For example, a save made at
        // 23:50 yesterday falls before midnight and gives false, while a save at 00:05 today gives
        // true.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long millis = today.getTimeInMillis();
        if (lastDbCollectionDate == 0) {
            return false;
        }

        Date lastDate = new Date(lastDbCollectionDate);
        // A saved time exactly at midnight, or later, counts as today.
        if (!lastDate.before(new Date(millis))) {
            return true;
        }
        return false;
    }

    public static void setLoginType(String loginType) {
        editor.putString("loginType", loginType).commit();
    }

    public static String getLoginType() {
        // Defaults to "guest" when no login type has been saved.
        return prefs.getString("loginType", "guest");
    }

    public static void setUserid(String userid) {
        editor.putString("userid", userid).commit();
    }

    public static String getUserid() {
        // String getters in this class return "" rather than null when nothing has been saved.
        return prefs.getString("userid", "");
    }

    public static void setFormattedUserid(String formattedUserid) {
        editor.putString("formattedUserid", formattedUserid).commit();
    }

    public static String getFormattedUserid() {
        return prefs.getString("formattedUserid", "");
    }

    public static boolean isRateUsRegistered() {
        return prefs.getBoolean("isRateUsRegistered", false);
    }

    public static void setRateUsRegistered(boolean isRateUsRegistered) {
        editor.putBoolean("isRateUsRegistered", isRateUsRegistered);
        editor.commit();
    }

    public static void setUserName(String userName) {
        editor.putString("userName", userName).commit();
    }

    public static String getUserName() {
        return prefs.getString("userName", "");
    }

    public static void setProfilePic(String profilePic) {
        editor.putString("profilePic", profilePic).commit();
    }

    public static String getProfilePic() {
        return prefs.getString("profilePic", "");
    }

    public static void setEmail(String email) {
        editor.putString("email", email).commit();
    }

    public static String getEmail() {
        return prefs.getString("email", "");
    }

    public static void setThirdPartyId(String thirdPartyId) {
        editor.putString("thirdPartyId", thirdPartyId).commit();
    }

    public static String getThirdPartyId() {
        return prefs.getString("thirdPartyId", "");
    }

    public static void setUserChips(long userChips) {
        editor.putLong("userChips", userChips).commit();
    }

    public static long getUserChips() {
        // Chips are stored as a long and default to 0.
        return prefs.getLong("userChips", 0);
    }

    public static void setRunningMagicBoxTime(long runningMagicBoxTime) {
        editor.putLong("runningMagicBoxTime", runningMagicBoxTime).commit();
    }

    public static void setGender(int gender) {
        editor.putInt("gender", gender).commit();
    }

    public static int getGender() {
        // Defaults to 1 when no gender has been saved.
        return prefs.getInt("gender", 1);
    }

    public static void setFriendsTab(int friendsTab) {
        editor.putInt("friendsTab", friendsTab).commit();
    }

    public static void setShownVariationInfo(boolean isShown) {
        editor.putBoolean("isShownVariationInfo", isShown).commit();
    }

    public static boolean isShownVariationInfo() {
        return prefs.getBoolean("isShownVariationInfo", false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        editor.putBoolean("isLoggedIn", loggedIn).commit();
    }

    public static boolean isLoggedIn() {
        return prefs.getBoolean("isLoggedIn", false);
    }

    public static void setUserIdForFriends(String userIdForFriends) {
        editor.putString("userIdForFriends", userIdForFriends).commit();
    }

    public static String getUserIdForFriends() {
        return prefs.getString("userIdForFriends", "");
    }

    public static void setDeviceId(String deviceId) {
        editor.putString("deviceId", deviceId).commit();
    }

    public static String getSavedDeviceId() {
        return prefs.getString("deviceId", "");
    }

    public static void setSno(String sno) {
        editor.putString("sno", sno).commit();
    }

    public static String getSno() {
        return prefs.getString("sno", "");
    }

    public static void setDiamonds(long diamonds) {
        editor.putLong("diamonds", diamonds).commit();
    }

    public static long getDiamonds() {
        return prefs.getLong("diamonds", 0);
    }

    public static void setFriendRequestCount(int friendRequestCount) {
        editor.putInt("friendRequestCount", friendRequestCount).commit();
    }

    public static int getFriendRequestCount() {
        return prefs.getInt("friendRequestCount", 0);
    }

    public static void setOnlineCount(int onlineCount) {
        editor.putInt("onlineCount", onlineCount).commit();
    }

    public static int getOnlineCount() {
        return prefs.getInt("onlineCount", 0);
    }

    public static void setPushNotifications(boolean isPushNotifications) {
        editor.putBoolean("isPushNotifications", isPushNotifications).commit();
    }

    public static boolean isPushNotificationsEnabled() {
        // Push notifications, sound and vibration all default to enabled until they are set.
        return prefs.getBoolean("isPushNotifications", true);
    }

    public static String getRefLink() {
        return prefs.getString("refLink", "");
    }

    public static void setRefLink(String refLink) {
        editor.putString("refLink", refLink).commit();
    }

    public static String getRefCode() {
        return prefs.getString("refCode", "");
    }

    public static void setRefCode(String code) {
        editor.putString("refCode", code).commit();
    }

    public static void setOneSignalUid(String oneSignalUid) {
        editor.putString("oneSignalUid", oneSignalUid).commit();
    }

    public static String getOneSignalUid() {
        return prefs.getString("oneSignalUid", "");
    }

    public static void setSelectLanguagePosition(int languagePosition) {
        // Written and committed in two steps, which has the same effect as the chained form used
        // elsewhere.
        editor.putInt("selectLanguagePosition", languagePosition);
        editor.commit();
    }

    public static int getSelectLanguagePosition() {
        return prefs.getInt("selectLanguagePosition", 0);
    }

    public static void setCollectedMagicBoxCount(int collectedMagicBoxCount) {
        editor.putInt("collectedMagicBoxCount", collectedMagicBoxCount).commit();
    }

    public static void setTimedOutMagicBoxCount(int timedOutMagicBoxCount) {
        editor.putInt("timedOutMagicBoxCount", timedOutMagicBoxCount).commit();
    }

    public static void setNotificationCount(int notificationCount) {
        editor.putInt("notificationCount", notificationCount).commit();
    }

    public static int getNotificationCount() {
        return prefs.getInt("notificationCount", 0);
    }

    public static void setSound(boolean isSound) {
        editor.putBoolean("isSound", isSound).commit();
    }

    public static boolean isSoundEnabled() {
        return prefs.getBoolean("isSound", true);
    }

    public static boolean isVibrateEnabled() {
        return prefs.getBoolean("isVibrate", true);
    }

    public static void setVibrate(boolean isVibrate) {
        editor.putBoolean("isVibrate", isVibrate).commit();
    }

    public static int scaleWidth(int x) {
        // Integer math multiplies before it divides, and the result is truncated: with screenWidth
        // 1080, scaleWidth(100) gives 108000 / 720 = 150.
        return (screenWidth * x) / 720;
    }

    public static int scaleHeight(int y) {
        // With screenHeight 1920, scaleHeight(200) gives 384000 / 1280 = 300.
        return (screenHeight * y) / 1280;
    }

    public static float scaleFontSize(int fontSize) {
        // The division is done on ints before the result widens to float, so any fraction is lost:
        // width 1000 and size 38 give 38000 / 720 = 52, not 52.78.
        return (screenWidth * fontSize) / 720;
    }
}
