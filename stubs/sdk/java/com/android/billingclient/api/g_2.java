// Stand-in for Google Play Billing ConsumeParams (b() newBuilder; builder b setPurchaseToken, a build).
package com.android.billingclient.api;

public class g_2 {
    final String purchaseToken;

    private g_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String purchaseToken;

        public a b(String token) {
            this.purchaseToken = token;
            return this;
        }

        public g_2 a() {
            return new g_2(purchaseToken);
        }
    }
}
