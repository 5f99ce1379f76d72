// Stand-in control for Google Mobile Ads: loads answer on the main looper, failing while failLoads is set; shows record the ad class in shown and report showed then dismissed, or fail while failShows is set.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class AdsStandIn {
    public static boolean failLoads;
    public static boolean failShows;
    public static final List<Class<?>> shown = new ArrayList<>();

    public static <T> void load(T ad, AdLoadCallback<T> callback) {
        post(() -> {
            if (failLoads) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public static void show(Object ad, FullScreenContentCallback callback) {
        if (failShows) {
            if (callback != null) {
                post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(0, "Ad failed to show.", "com.google.android.gms.ads")));
            }
            return;
        }
        shown.add(ad.getClass());
        if (callback != null) {
            // Dismissal follows the show at once with no user action, unlike a real full-screen
            // ad.
            post(callback::onAdShowedFullScreenContent);
            post(callback::onAdDismissedFullScreenContent);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
