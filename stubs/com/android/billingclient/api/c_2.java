// Stand-in for Google Play Billing's purchase flow parameters (short names kept).
package com.android.billingclient.api;

public class c_2 {
    SkuDetails sku;

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final c_2 params = new c_2();

        public a_2 b(SkuDetails sku) {
            params.sku = sku;
            return this;
        }

        public c_2 a() {
            return params;
        }
    }
}
