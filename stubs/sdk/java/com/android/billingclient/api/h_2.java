// Stand-in for Google Play Billing ConsumeResponseListener.
package com.android.billingclient.api;

public interface h_2 {
    void a(f_2 billingResult, String purchaseToken);
}
