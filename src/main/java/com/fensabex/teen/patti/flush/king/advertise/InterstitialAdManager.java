/*
 * Keeps one interstitial ad ready and shows it at a chosen rate. getInstance builds a single
 * shared manager. loadInterstitialAd requests an ad, and its callback stores the ad and sets the
 * static flags. showInterstitialAd shows the ad only when it is held and those flags agree; after
 * a dismissal or a failed show it clears everything, runs the callback and starts the next load.
 * Every branch ends in callback.onComplete, either right away or once the ad closes or fails to
 * show. The progress dialog helpers stand apart from this path and post their work to the
 * activity's UI thread.
 */
package com.fensabex.teen.patti.flush.king.advertise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fensabex.teen.patti.flush.king.R;

import java.util.Random;

public class InterstitialAdManager {
    /**
     * These static volatile flags are written by the load and show callbacks; showInterstitialAd
     * requires isAdLoaded to be true and both other flags to be false.
     */
    public static volatile boolean isAdLoaded = false;
    public static volatile boolean isLoading = false;
    public static volatile boolean loadFailed = false;
    private static InterstitialAdManager instance;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private Context context;

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    public static InterstitialAdManager getInstance(Context context) {
        // Created with the context from the first call; later calls return the same instance and
        // ignore their context.
        if (instance == null)
            instance = new InterstitialAdManager(context);
        return instance;
    }

    private void dismissDialog(Activity activity) {
        // Only the dialog from the latest createDialog is reachable here, and nothing happens if
        // none is showing or the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private void showDialog(Activity activity) {
        // Each call builds a new non-cancellable dialog for this activity and replaces the
        // previous reference.
        createDialog(activity);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void createDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity, R.style.dialog_theme);
        progressDialog.setMessage("Ad Showing...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void dismissDialogOnUiThread(Activity activity) {
        // Posting through runOnUiThread lets callers on any thread use this.
        activity.runOnUiThread(() -> dismissDialog(activity));
    }

    public void loadInterstitialAd() {
        // No request is made while an ad is held or while one is already loading.
        if (interstitialAd == null && !isLoading) {
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Initialization is started on every load request with an empty listener; the load
            // below does not wait for it.
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            InterstitialAd.load(
                    context,
                    context.getResources().getString(R.string.interstitial_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                            // On failure loadFailed stays set and no retry is made until
                            // loadInterstitialAd is called again, for example from the no-ad
                            // branch of showInterstitialAd.
                            isAdLoaded = false;
                            loadFailed = true;
                            isLoading = false;
                            interstitialAd = null;
                            Log.e("LoadAds", "onAdFailedToLoad: ===>" + loadAdError);

                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {

                            isAdLoaded = true;
                            loadFailed = false;
                            isLoading = false;
                            interstitialAd = ad;

                        }

                    }
            );
        }
    }

    public void showInterstitialAd(int prob, Activity activity, final AdCompletionCallback callback) {
        // prob must be at least 1, since nextInt throws otherwise. The ad path needs prob to be 1
        // or the draw to be 1. For prob 4 the draw is 0 to 3, a one-in-four chance. For prob 1 the
        // draw is always 0, so the prob == 1 check is what forces the ad.
        int index = new Random().nextInt(prob);

        if (prob == 1 || index == 1) {
            if (interstitialAd != null) {
                // When an ad is held but the flags disagree, the caller continues at once and no
                // load is started.
                if (isAdLoaded && !loadFailed && !isLoading) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Clears the shared flag set in onAdShowedFullScreenContent, so
                            // app-open ads can show again.
                            AppOpenManager.isAdShowing = false;
                            isAdLoaded = false;
                            isLoading = false;
                            loadFailed = false;
                            interstitialAd = null;
                            // The caller continues first, and then a fresh ad is requested for the
                            // next call.
                            callback.onComplete();
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            System.out.println("AD ERROR : " + adError.getMessage());
                            // Resets the same state as dismissal, so a failed show ends like a
                            // finished one.
                            interstitialAd = null;
                            isAdLoaded = false;
                            isLoading = false;
                            loadFailed = false;
                            callback.onComplete();
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            AppOpenManager.isAdShowing = true;
                        }

                    });
                    interstitialAd.show(activity);
                } else {
                    Log.e("Ads", "Ads still loading!");
                    callback.onComplete();
                }

            } else {
                // With no ad held, the caller continues without waiting and a load starts for a
                // later call.
                System.out.println("AD ERROR : " + interstitialAd);
                callback.onComplete();
                loadInterstitialAd();
            }
        } else {
            // The draw missed, so the caller continues at once and the held ad is left untouched.
            callback.onComplete();
        }
    }

    public void showDialogOnUiThread(Activity activity) {
        // Posted to the UI thread like dismissDialogOnUiThread; showInterstitialAd does not call
        // either dialog helper.
        activity.runOnUiThread(() -> showDialog(activity));
    }
}
