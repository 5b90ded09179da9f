// Stand-in for Google Play Billing's Purchase (short member names kept): made only by a test.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String sku, token;
    private final int state;
    boolean acknowledged;

    public Purchase(String sku, int state, String token) {
        this.sku = sku;
        this.state = state;
        this.token = token;
    }

    /** SKU ids. */
    public List<String> b() {
        return Collections.singletonList(sku);
    }

    /** Purchase state: 1 purchased, 2 pending. */
    public int c() {
        return state;
    }

    /** Purchase token. */
    public String d() {
        return token;
    }

    /** Whether it was acknowledged. */
    public boolean f() {
        return acknowledged;
    }
}
