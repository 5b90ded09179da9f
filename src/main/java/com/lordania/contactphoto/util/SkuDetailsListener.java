package com.lordania.contactphoto.util;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;

import java.util.List;

class SkuDetailsListener implements m1.g_2{

    final BillingSetupListener billingListener;

    SkuDetailsListener(BillingSetupListener billingListener) {
        this.billingListener = billingListener;
    }

    @Override
    public void a(com.android.billingclient.api.d_2 billingResult, List list) {
        if (billingListener.billingClient.b()) {
            for (SkuDetails sku : (List<SkuDetails>) list) {

                if (!sku.d().contains(billingListener.productId)) {
                    Log.d("***_IAP", "onSkuDetailsResponse: this is not the requested product");
                    Log.d("***_IAP", "onSkuDetailsResponse: the product is: " + sku.d());
                    return;
                }

                c_2 flowParams = c_2.a()
                        .b(sku)
                        .a();

                com.android.billingclient.api.d_2 skuDetailsResponseCode = billingListener.billingClient.c(billingListener.activity, flowParams);

                Log.d("***_IAP", "onSkuDetailsResponse: " +
                        "skuDetails response code: " + skuDetailsResponseCode.b() + " "  +
                        " sku list: " + sku);
            }
        } else {
            Log.e("***_IAP", "onSkuDetailsResponse: billing client not ready");
        }
    }
}
