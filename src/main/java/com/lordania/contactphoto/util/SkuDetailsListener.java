/*
 * Receives the details answer for the query BillingSetupListener sends and, while the shared
 * client is ready, turns each returned entry into a c_2 request that it passes with the activity
 * to billingClient.c, logging the response code.
 */
package com.lordania.contactphoto.util;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;

import java.util.List;

class SkuDetailsListener implements com.android.billingclient.api.SkuDetailsResponseListener{

    /**
     * Source of the productId, client and activity used below.
     */
    final BillingSetupListener billingListener;

    SkuDetailsListener(BillingSetupListener billingListener) {
        this.billingListener = billingListener;
    }

    @Override
    public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List list) {
        // Only the client's readiness is checked; billingResult's code is not read.
        if (billingListener.billingClient.isReady()) {
            for (SkuDetails sku : (List<SkuDetails>) list) {

                // Matching is by substring of sku.d(); the first entry that does not contain
                // productId ends the whole method, so any later entries are skipped.
                if (!sku.d().contains(billingListener.productId)) {
                    Log.d("***_IAP", "onSkuDetailsResponse: this is not the requested product");
                    Log.d("***_IAP", "onSkuDetailsResponse: the product is: " + sku.d());
                    return;
                }

                c_2 flowParams = c_2.a()
                        .b(sku)
                        .a();

                com.android.billingclient.api.BillingResult skuDetailsResponseCode = billingListener.billingClient.c(billingListener.activity, flowParams);

                Log.d("***_IAP", "onSkuDetailsResponse: " +
                        "skuDetails response code: " + skuDetailsResponseCode.getResponseCode() + " "  +
                        " sku list: " + sku);
            }
        } else {
            Log.e("***_IAP", "onSkuDetailsResponse: billing client not ready");
        }
    }
}
