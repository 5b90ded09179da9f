package com.lordania.contactphoto.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.a_2;

import java.util.ArrayList;
import java.util.List;

import m1.c_2;

class BillingSetupListener implements c_2 {

    final String productId;
    final a_2 billingClient;
    final Activity activity;

    BillingSetupListener(String productId, a_2 billingClient, Activity activity) {
        this.productId = productId;
        this.billingClient = billingClient;
        this.activity = activity;
    }

    @Override
    public void a(com.android.billingclient.api.d_2 billingResult) {
        if (billingResult.b() == 0) {
            Log.d("***_IAP", "onBillingSetupFinished: " + billingResult.a());
            List<String> skuList = new ArrayList<>();

            skuList.add(productId);

            com.android.billingclient.api.e_2.a_2 params =
                    com.android.billingclient.api.e_2.c();
            params.b(skuList)
                    .c("subs");

            billingClient.f(params.a(), new SkuDetailsListener(this));
        }
    }

    @Override
    public void b() {
        Log.e("***_IAP", "onBillingServiceDisconnected: ");
    }
}
