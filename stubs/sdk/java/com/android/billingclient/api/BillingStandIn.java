// Stand-in control for Google Play Billing: purchases fail (code 6) unless a test calls setPaid(true).
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

public final class BillingStandIn {
    private static boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    static boolean isPaid() {
        return paid;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
