/*
 * Single-method callback that InterstitialAdManager runs when an ad step ends, shown or skipped.
 */
package com.fensabex.teen.patti.flush.king.advertise;

public interface AdCompletionCallback {
    void onComplete();
}
