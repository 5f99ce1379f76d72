// Stand-in for Google Play Billing SkuDetailsParams (c() newBuilder; builder b setSkusList, c setType, a build).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class l {
    final List<String> skus;

    private l(List<String> skus) {
        this.skus = skus;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        private List<String> skus = new ArrayList<>();

        public a b(List<String> skusList) {
            this.skus = new ArrayList<>(skusList);
            return this;
        }

        /**
         * The type is ignored here, while the library uses it to choose in-app or subscription
         * products.
         */
        public a c(String type) {
            return this;
        }

        public l a() {
            return new l(skus);
        }
    }
}
