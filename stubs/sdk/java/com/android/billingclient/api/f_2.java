// Stand-in for Google Play Billing BillingResult (a() = response code).
package com.android.billingclient.api;

public class f_2 {
    static final int OK = 0;
    static final int ERROR = 6;
    private final int responseCode;

    f_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
