// Stand-in for Google Play Billing's BillingClient: there is no Play Store here, so it answers unpaid.
// Setup succeeds; the purchases query returns only what a test put in `purchases`, the SKU query only
// what a test put in `skuDetails`; a purchase flow ends with the user cancelling; acknowledging
// succeeds. Callbacks come on the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final List<Purchase> purchases = new ArrayList<>();
    public static final List<SkuDetails> skuDetails = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(BillingClientStateListener l) {
        post(() -> {
            ready = true;
            l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        // The query's SKU type is ignored here, so a SKU matches by id alone; Play Billing returns
        // only SKUs of the asked type.
        for (SkuDetails s : skuDetails)
            if (params.skus.contains(s.d())) found.add(s);
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /** Queries the purchases of a type (short name kept). */
    public void e(m1.f_2 params, m1.d_2 l) {
        // Every test purchase is returned, whatever the asked type; Play Billing returns only
        // purchases of that type.
        List<Purchase> found = new ArrayList<>(purchases);
        post(() -> l.a(new BillingResult(BillingResponseCode.OK), found));
    }

    /** Acknowledges a purchase (short name kept). */
    public void a(m1.a_2 params, m1.b_2 l) {
        for (Purchase p : purchases)
            if (p.d().equals(params.token)) p.acknowledged = true;
        post(() -> l.a(new BillingResult(BillingResponseCode.OK)));
    }

    /** Launches the purchase flow (short name kept): the user cancels it. */
    public BillingResult c(Activity activity, c_2 params) {
        post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }
}
