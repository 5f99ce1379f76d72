// Stand-in for Google Play Billing SkuDetails (e() price text, h() product id); the price is the number in the id.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String e() {
        // The price text is built from the digits in the id ("gold50" gives "INR 50", no digits
        // gives "INR 1"), while the library reads it from Play's product data.
        String digits = sku.replaceAll("\\D", "");
        return "INR " + (digits.isEmpty() ? "1" : digits);
    }

    public String h() {
        return sku;
    }
}
