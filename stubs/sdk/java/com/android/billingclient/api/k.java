// Stand-in for Google Play Billing PurchasesUpdatedListener.
package com.android.billingclient.api;

import java.util.List;

public interface k {
    void a(f_2 billingResult, List<Purchase> purchases);
}
