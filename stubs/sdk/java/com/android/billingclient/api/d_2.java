// Stand-in for Google Play Billing BillingFlowParams (b() newBuilder; builder b setSkuDetails, a build).
package com.android.billingclient.api;

public class d_2 {
    final SkuDetails skuDetails;

    private d_2(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private SkuDetails skuDetails;

        public a b(SkuDetails details) {
            this.skuDetails = details;
            return this;
        }

        public d_2 a() {
            return new d_2(skuDetails);
        }
    }
}
