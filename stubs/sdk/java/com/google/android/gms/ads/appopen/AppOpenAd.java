// Stand-in for Google Mobile Ads AppOpenAd.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        // Fetches nothing and ignores context, request and orientation; AdsStandIn's flags decide
        // the result.
        AdsStandIn.load(new AppOpenAd(adUnitId), callback);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        AdsStandIn.show(this, fullScreenContentCallback);
    }
}
