// Stand-in for Google Play Billing SkuDetailsResponseListener.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(f_2 billingResult, List<SkuDetails> skuDetailsList);
}
