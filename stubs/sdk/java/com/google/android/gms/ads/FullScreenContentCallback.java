// Stand-in for Google Mobile Ads FullScreenContentCallback (obfuscated: b() dismissed, e() showed).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void b() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void e() {
    }
}
