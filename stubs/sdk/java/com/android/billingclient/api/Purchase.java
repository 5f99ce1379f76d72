// Stand-in for Google Play Billing Purchase (a() orderId, c() purchaseToken, e() product ids).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final ArrayList<String> skus;

    /**
     * Takes the fields directly; Play Billing parses purchase JSON and signature.
     */
    Purchase(String orderId, String purchaseToken, String sku) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.skus = new ArrayList<>(Collections.singletonList(sku));
    }

    public String a() {
        return orderId;
    }

    public String c() {
        return purchaseToken;
    }

    public ArrayList<String> e() {
        return skus;
    }
}
