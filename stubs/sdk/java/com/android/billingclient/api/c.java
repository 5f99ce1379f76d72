// Stand-in for Google Play Billing BillingClientStateListener (a = setup finished, b = disconnected).
package com.android.billingclient.api;

public interface c {
    void a(f_2 billingResult);

    void b();
}
