// Stand-in for Google Play Billing BillingClient (obfuscated: e newBuilder, j startConnection, i querySkuDetailsAsync, d launchBillingFlow, a consumeAsync).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class a {
    private final k purchasesUpdatedListener;

    private a(k purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static a_2 e(Context context) {
        return new a_2();
    }

    public void j(c listener) {
        BillingStandIn.post(() -> listener.a(new f_2(f_2.OK)));
    }

    public void i(l params, SkuDetailsResponseListener listener) {
        // Every requested id comes back as found with code OK, while the library returns only
        // products that Play knows.
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        BillingStandIn.post(() -> listener.onSkuDetailsResponse(new f_2(f_2.OK), details));
    }

    public f_2 d(Activity activity, d_2 params) {
        // No purchase screen opens, unlike the library; setPaid alone decides between a purchase
        // and ERROR.
        if (BillingStandIn.isPaid()) {
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), UUID.randomUUID().toString(), params.skuDetails.h());
            BillingStandIn.post(() -> purchasesUpdatedListener.a(new f_2(f_2.OK), Collections.singletonList(purchase)));
        } else {
            BillingStandIn.post(() -> purchasesUpdatedListener.a(new f_2(f_2.ERROR), null));
        }
        return new f_2(f_2.OK);
    }

    public void a(g_2 params, h_2 listener) {
        BillingStandIn.post(() -> listener.a(new f_2(f_2.OK), params.purchaseToken));
    }

    public static class a_2 {
        private k listener;

        public a_2 c(k purchasesUpdatedListener) {
            this.listener = purchasesUpdatedListener;
            return this;
        }

        public a_2 b() {
            return this;
        }

        public a a() {
            return new a(listener);
        }
    }
}
