// Stand-in for Google Play Billing's SkuDetails (short member names kept): one catalogue entry, made
// only by a test.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku, currency, trialPeriod;
    private final long priceMicros;

    public SkuDetails(String sku, long priceMicros, String currency, String trialPeriod) {
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currency = currency;
        this.trialPeriod = trialPeriod;
    }

    /** Free trial period, e.g. "P3D". */
    public String a() {
        return trialPeriod;
    }

    /** Price in micros. */
    public long b() {
        return priceMicros;
    }

    /** Currency code. */
    public String c() {
        return currency;
    }

    /** SKU id. */
    public String d() {
        return sku;
    }
}
