// Stand-in control for Google Mobile Ads: loads answer on the main looper, failing while failLoads is set; shows report showed then dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdsStandIn {
    public static boolean failLoads;

    public static <T> void load(T ad, AdLoadCallback<T> callback) {
        post(() -> {
            if (failLoads) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public static void show(FullScreenContentCallback callback) {
        if (callback != null) {
            post(callback::e);
            post(callback::b);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
