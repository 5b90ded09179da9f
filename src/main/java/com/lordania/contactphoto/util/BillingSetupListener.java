/*
 * Connection listener for a BillingClient: once setup succeeds it asks for the details of one
 * subscription product and hands the answer to a SkuDetailsListener, which reads this object's
 * fields.
 */
package com.lordania.contactphoto.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingClientStateListener;

class BillingSetupListener implements BillingClientStateListener {

    /**
     * Kept so SkuDetailsListener can match returned entries against the id and reach the same
     * client and activity.
     */
    final String productId;
    final BillingClient billingClient;
    final Activity activity;

    BillingSetupListener(String productId, BillingClient billingClient, Activity activity) {
        this.productId = productId;
        this.billingClient = billingClient;
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
        // Response code 0 is BillingResponseCode.OK; any other code ends here with no query and no
        // log.
        if (billingResult.getResponseCode() == 0) {
            Log.d("***_IAP", "onBillingSetupFinished: " + billingResult.getDebugMessage());
            List<String> skuList = new ArrayList<>();

            skuList.add(productId);

            com.android.billingclient.api.SkuDetailsParams.Builder params =
                    com.android.billingclient.api.SkuDetailsParams.newBuilder();
            params.setSkusList(skuList)
                    .setType("subs");

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener(this));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs; nothing here reconnects.
        Log.e("***_IAP", "onBillingServiceDisconnected: ");
    }
}
