/*
 * Loads a landscape app-open ad and shows it when the user comes back to the app. The constructor
 * hooks the instance into two sources. The activity callbacks keep currentActivity on the latest
 * activity, and the process lifecycle's ON_STOP marks the app as gone. When an activity then
 * resumes with isInForeground false, loadAd starts a request on API 30 and below if ads are not
 * disabled. onAdLoaded stores the ad and calls showAdIfAvailable, which shows it on
 * currentActivity. The static isAdShowing flag is shared with InterstitialAdManager, so no
 * app-open ad is shown while an interstitial is on screen.
 */
package com.fensabex.teen.patti.flush.king.advertise;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.fensabex.teen.patti.flush.king.R;
import com.fensabex.teen.patti.flush.king.utils.AppFlags;

import java.util.List;

public class AppOpenManager implements
        LifecycleObserver,
        Application.ActivityLifecycleCallbacks {


    /**
     * Static and also written by InterstitialAdManager's callbacks; while it is true,
     * showAdIfAvailable neither shows nor loads.
     */
    public static boolean isAdShowing = false;
    /**
     * Held from onAdLoaded until the ad is dismissed; a non-null value is all that isAdAvailable()
     * checks.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application application;
    private Activity currentActivity;
    /**
     * Starts true, so the first resume after launch does not load; onStop clears it, and the next
     * in-app resume or pause sets it back.
     */
    boolean isInForeground = true;
    public boolean isPendingShow = false;
    /**
     * Set for the life of one load request and cleared in either load callback; loadAd returns
     * early while it is set.
     */
    public boolean isLoading=false;

    /**
     * Constructor
     */
    public AppOpenManager(Application application) {
        this.application = application;
        // Registering makes the activity callbacks below fire for every activity of the app, which
        // is how currentActivity is kept current.
        this.application.registerActivityLifecycleCallbacks(this);
        // Process ON_START and ON_STOP reach onStart and onStop through
        // AppOpenManager_LifecycleAdapter; ON_STOP fires when the whole app leaves the screen, not
        // once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Create the ad request to load an ad.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean isTopActivityOutsideApp() {
        // Asks only for the single top task; an empty list counts as inside the app.
        List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return !list.isEmpty() && !list.get(0).topActivity.getPackageName().equals(application.getPackageName());
    }

    /**
     * Unlike the other paths into loadAd, this one checks AppFlags.adsDisabled first and does not
     * check the API level.
     */
    public void loadAdWithDefaultId(){
        if (!AppFlags.adsDisabled) {
            loadAd(application.getString(R.string.appopen_id));
        }
    }
    public void loadAd(String adUnitId) {
        // Order matters: with no network or a request in flight nothing happens, and an ad already
        // held is shown instead of starting a second load.
        if (!isNetworkAvailable(application) || isLoading) {
            return;
        }
        // showAdIfAvailable calls back into loadAd only when no ad is held, so this pair cannot
        // recurse.
        if (isAdAvailable()) {
            showAdIfAvailable();
            return;
        }
        isLoading = true;

        Log.d("AppOpenManager","onLOadStart");
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // The ad must be stored before showAdIfAvailable runs because that method
                        // checks isAdAvailable(); each successful load is therefore shown at once
                        // unless isAdShowing is set.
                        appOpenAd= ad;
                        isLoading = false;
                        showAdIfAvailable();
                        Log.d("AppOpenManager",  "onAdLoaded: "+ad.getAdUnitId());
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Only the in-flight flag is reset and no retry is scheduled, so the next
                        // request comes from a later return to the app or from an explicit call.
                        isLoading = false;
                        System.out.println("AD OPEN LOADED : " + loadAdError.getMessage());
                        Log.e("AppOpenManager", "::ERRR" + loadAdError.getMessage() +"::"+loadAdError.getCode());
                    }
                };
        Log.e("AppOpenManager", "Req");
        AppOpenAd.load(
                application, adUnitId, createAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Checks only that an ad is held. The reference is cleared in
        // onAdDismissedFullScreenContent() after the ad has been shown.
        return appOpenAd != null ;
    }

    /**
     * Check network connectivity
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {

        Log.d("AppOpenManager", "ADSSSS:"+isAdShowing+"::::"+isAdAvailable());
        System.out.println("AD OPEN LOADED : " + isAdShowing);
        System.out.println("AD OPEN LOADED : " + isAdAvailable());
        // An ad already on screen, app-open or interstitial, blocks both showing and loading here.
        if (!isAdShowing) {

            // If the app open ad is not available yet, load it (only on API 30 and below).
            if (!isAdAvailable()) {

                // On API 31 and up a missing ad just returns, and the resume handlers skip loading
                // as well, so on those versions only a direct loadAd or loadAdWithDefaultId call
                // starts a request.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                {
                    Log.d("AppOpenManager", "Can not show ad.");
                    loadAd( application.getString(R.string.appopen_id));
                }
                return;
            }

            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isAdShowing = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("AppOpenManager", "Error display show ad." + adError.getMessage());
                            // appOpenAd is kept, so isAdAvailable stays true and the next
                            // showAdIfAvailable call tries the same ad again.
                            isAdShowing = false;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isAdShowing = true;
                        }
                    };
            Log.d("AppOpenManager",String.valueOf(currentActivity));
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity is whichever activity the lifecycle callbacks saw last.
            appOpenAd.show(currentActivity);
            // Set right after show rather than waiting for onAdShowedFullScreenContent(), so a
            // second call before that callback cannot show the ad twice.
            isAdShowing = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The create, start, resume and pause callbacks all overwrite currentActivity, so it
        // follows the activity that most recently moved through its lifecycle.
        currentActivity=activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity=activity;
        Log.e("ONBACKKKKKK", "BACKKKK:6666");
        System.out.println("AD OPEN LOADED : " + isAdShowing);
        System.out.println("AD OPEN LOADED : " + AppFlags.adsDisabled);
        System.out.println("AD OPEN LOADED : " + isAdAvailable());
        // When another app's task is on top, this resume does not count as a return. Otherwise a
        // resume after onStop, with isInForeground false, is the return that triggers a load.
        if (isTopActivityOutsideApp()) {
            isInForeground = false;
        } else {
            if (!isInForeground) {
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                {
                    if ( !AppFlags.adsDisabled) {
                        loadAd(application.getString(R.string.appopen_id));
                    }
                }
                Log.d("AppOpenManager", "onStartRESUMEE");

            }
            isInForeground = true;
        }
}

    @Override
    public void onActivityPostResumed(Activity activity) {

        currentActivity=activity;
        Log.e("ONBACKKKKKK", "BACKKKK:6666");
        // On API 29 and up this runs after onActivityResumed, which has already set isInForeground
        // to true unless it found the top task outside the app. Only in that case can a load start
        // here.
        if (isTopActivityOutsideApp()) {
            isInForeground = false;
        } else {
            if (!isInForeground) {
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)
                {
                    if ( !AppFlags.adsDisabled) {
                        // Reads the same ad unit id through the activity's resources instead of
                        // the application's.
                        loadAd(activity.getString(R.string.appopen_id));
                    }
                }
                Log.d("AppOpenManager", "onStartRESUMEE");

            }
            isInForeground = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity=activity;
        // Pausing while another app's task is on top marks the app as left and clears
        // isPendingShow; otherwise the app still counts as in front.
        if (isTopActivityOutsideApp()) {
            isInForeground = false;
            if(isPendingShow)
            {
                isPendingShow=false;
            }
        } else {
            if (!isInForeground)
                Log.d("AppOpenManager", "onStart");
            isInForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity itself is destroyed; an older one that finishes
        // later leaves the activity in front in place.
        if (currentActivity == activity)
            currentActivity=null;

    }

    /**
     * The pre- and post-stage callbacks are called only on API 29 and up; all of them are empty
     * here except onActivityPostResumed.
     */
    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPreDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPostDestroyed(Activity activity) {

    }

    /**
     * Process ON_START needs no work, because the return is detected in onActivityResumed, which
     * reads the flag that onStop cleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    /**
     * The whole app has left the screen. Running-task queries only report the app's own tasks on
     * current devices, so this, not isTopActivityOutsideApp, marks the next resume as a return.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        isInForeground = false;
    }
}
