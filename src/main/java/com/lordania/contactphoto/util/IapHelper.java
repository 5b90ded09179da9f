/*
 * Subscription helpers built on the billing library, with the premium flag kept as a boolean in
 * the private preferences file def. checkProductPurchased and loadProductDetails each build and
 * connect a new BillingClient: the first looks up existing subscription purchases and sets or
 * clears the flag, the second goes through BillingSetupListener and SkuDetailsListener and handles
 * the resulting purchases in its own update listener. Purchases are also passed to
 * acknowledgePurchase, which opens yet another client. isPremiumUser reads the flag that
 * setPremiumUser writes.
 */
package com.lordania.contactphoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.lordania.contactphoto.IAPActivity;
import com.lordania.contactphoto.R;

import java.util.List;

import m1.b_2;
import com.android.billingclient.api.BillingClientStateListener;

public abstract class IapHelper {


    /**
     * Connects a fresh client for this one purchase and, once setup finishes, sends the request
     * built from purchase.d(); the response is only logged.
     */
    private static void acknowledgePurchase(final Activity activity, Purchase purchase) {

        m1.a_2 acknowledgePurchaseParams = m1.a_2.b()
                .b(purchase.d())
                .a();

        // Its update listener is empty because this client is used only for the request below.
        com.android.billingclient.api.BillingClient billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener(new com.android.billingclient.api.PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List list) {

                    }
                }).build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final com.android.billingclient.api.BillingResult billingResult) {
                m1.a_2 acknowledgePurchaseParams = m1.a_2.b()
                        .b(purchase.d())
                        .a();

                billingClient.a(acknowledgePurchaseParams, new b_2() {
                    @Override
                    public void a(com.android.billingclient.api.BillingResult billingResult) {
                        Log.d("***_IAP", "onAcknowledgePurchaseResponse: billing code: " + billingResult.getResponseCode());
                        Log.d("***_IAP", "onAcknowledgePurchaseResponse: billing message: " + billingResult.getDebugMessage());
                    }
                });


            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * Builds the saving text from the saveMoney string, the currency and regPrice minus price to
     * two decimals: with regPrice 9.99, price 4.99 and currency EUR it ends in EUR 5.00.
     * String.format uses the default locale, so the decimal separator may be a comma, and a null
     * price throws on unboxing.
     */
    public static String formatSavings(Context context, Double price, double regPrice, String priceCurrency) {
        double amountSaved = regPrice - price;

        return context.getResources().getString(R.string.saveMoney) + " " + priceCurrency + " " + String.format("%.2f", amountSaved);
    }

    /**
     * Sets the premium flag from the subscriptions the store reports. A matching purchase sets it
     * true; a failed query or an empty list clears it; a non-empty list with no match leaves it
     * unchanged, and a failed setup changes nothing.
     */
    public static void checkProductPurchased(final Activity activity, final String productId) {
        com.android.billingclient.api.BillingClient billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener(new com.android.billingclient.api.PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List list) {
                    }
                })
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final com.android.billingclient.api.BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {

                    billingClient.e(m1.f_2.a().b("subs").a(), new m1.d_2() {
                        @Override
                        public void a(com.android.billingclient.api.BillingResult billingResult, List list) {
                            if (billingResult.getResponseCode() == 0 && !list.isEmpty()) {
                                Log.d("***_IAP", "onQueryPurchasesResponse: list " + list);
                                // A purchase matches when the first entry of purchase.b() contains
                                // productId as a substring, so an id of pro also matches
                                // pro_yearly.
                                for (Purchase purchase : (List<Purchase>) list) {
                                    // purchase state 1: purchased
                                    if (purchase.b().get(0).contains(productId) && purchase.c() == 1) {
                                        setPremiumUser(activity, true);

                                        // When purchase.f() is false the purchase goes to
                                        // acknowledgePurchase; the flag has already been set
                                        // either way.
                                        if (!purchase.f()) {
                                            Log.d("***_IAP", "onBillingSetupFinished: check purchase Acknowledged FALSE");
                                            acknowledgePurchase(activity, purchase);
                                        } else {
                                            Log.d("***_IAP", "onBillingSetupFinished: check purchase Acknowledged TRUE");

                                        }
                                        Log.d("***_IAP", "onQueryPurchasesResponse: product " + purchase.b().get(0));
                                    }
                                }
                            } else {

                                setPremiumUser(activity, false);
                                Log.d("***_IAP", "checkProductIsPurchased no purchases");
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Inserts a dot six characters from the end of the micros string: 1990000 becomes 1.990000,
     * which is 1.99, and 990000 becomes .990000, which is 0.99. A string shorter than six
     * characters throws StringIndexOutOfBoundsException, and a non-numeric one
     * NumberFormatException.
     */
    public static Double parsePrice(String priceMicros){
        StringBuilder sb = new StringBuilder(priceMicros);
        sb.insert(priceMicros.length() - 6, '.');

        return Double.parseDouble(sb.toString());
    }

    /**
     * Returns false until setPremiumUser has stored a value.
     */
    public static boolean isPremiumUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences
                ("def", Context.MODE_PRIVATE);

        boolean isPremium = sharedPreferences.getBoolean("sdfcewiuy87623nn87", false);
        Log.d("***_IAP", "isPremiumUser: " + isPremium);

        return isPremium;
    }

    /**
     * Starts a purchase for productId: the client is connected with a BillingSetupListener, which
     * queries the product and, through SkuDetailsListener, hands it to the client with this
     * activity; the outcome arrives in the update listener below.
     */
    public static void loadProductDetails(final Activity activity, final String productId) {
        Log.d("***_IAP", "loadIAP: start");

        final com.android.billingclient.api.BillingClient billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener(new com.android.billingclient.api.PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List list) {
                        Log.d("***_IAP", "onPurchasesUpdated:\n billingResult: " + billingResult.getResponseCode() + "\n billingDebug: " + billingResult.getDebugMessage() + "\n purchases:" + list);

                        Analytics.logCategoryEvent("purchaseResponse", String.valueOf(billingResult.getResponseCode()));

                        // Only response code 0 is handled, and the list is not read otherwise. A
                        // matching purchase shows the success dialog and sets the flag, while the
                        // purchase.f() check below runs for every purchase in the list, matching
                        // or not.
                        if (billingResult.getResponseCode() == 0) {
                            for (Purchase purchase : (List<Purchase>) list) {
                                // purchase state 1: purchased
                                if (purchase.b().get(0).contains(productId) && purchase.c() == 1) {
                                    Log.d("***_IAP", "onPurchasesUpdated: PURCHASE SUCCESS");
                                    MessageHelper.showOneButtonDialog(activity, R.string.noString,
                                            R.string.subcripeSuccessMessage, R.string.ok, null);

                                    setPremiumUser(activity, true);
                                }
                                if (!purchase.f()){
                                    acknowledgePurchase(activity, purchase);
                                }
                            }
                        }
                    }
                }).build();

        BillingSetupListener billingSetupListener = new BillingSetupListener(productId, billingClient, activity);
        billingClient.startConnection(billingSetupListener);
    }

    public static void setPremiumUser(Context context, boolean isPremiumUser) {
        SharedPreferences sharedPreferences = context.getSharedPreferences
                ("def", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sdfcewiuy87623nn87", isPremiumUser);
        // apply() updates the in-memory preferences at once, so isPremiumUser sees the new value
        // right after this call.
        editor.apply();
    }

    /**
     * Offers the premium page: the first button logs the event and opens IAPActivity, the second
     * has no action.
     */
    public static void showSubscribeRequest(final Activity activity) {
        Log.d("***_IAP", "showRequestSubscribe: ");

        MessageHelper.showTwoButtonDialog(activity, R.string.action_premium,
                R.string.premiumSubContent, R.string.moreDetails, R.string.cancel, new Runnable() {
                    @Override
                    public void run() {
                        Analytics.logCategoryEvent("subscribePage", "AfterVideoAd");
                        activity.startActivity(new Intent(activity, IAPActivity.class));
                    }
                }, null);
    }
}
