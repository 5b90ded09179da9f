/*
 * Shows the remove-ads subscription offers with their prices, or an already-premium notice.
 * onCreate asks IapHelper to check the remove_ads purchase, then either shows the premium view or
 * connects a billing client and queries the monthly and yearly subscription details. The query
 * callback fills the monthly and yearly price cards and the savings text, sharing yearlyCost and
 * annualCost between the two entries. Each view change goes through runOnUiThread, so it can be
 * triggered from billing callbacks on any thread; the two subscribe buttons pass a product id to
 * IapHelper.loadProductDetails.
 */
package com.lordania.contactphoto;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lordania.contactphoto.util.Analytics;
import com.lordania.contactphoto.util.IapHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IAPActivity extends AppCompatActivity {

    /**
     * Twelve times the monthly price, set when the monthly entry is handled; it stays 0.0 until
     * then.
     */
    double yearlyCost;
    /**
     * Price of the yearly subscription, set just before it is used in the savings text.
     */
    private Double annualCost;

    /**
     * Each of these three wrappers posts its view change to the UI thread, so billing callbacks
     * can call them directly.
     */
    private void showFailure() {
        runOnUiThread(this::showFailureView);
    }

    private void showSubscriptions() {
        runOnUiThread(this::showSubscriptionsView);
    }

    private void showProgress() {
        runOnUiThread(this::showProgressView);
    }

    /**
     * Shows progress, builds a new billing client and connects it; on an OK setup it queries
     * subscription details for skuIds. A setup response other than OK changes nothing, so the
     * progress view stays up, while a disconnect shows the failure view.
     */
    private void connectAndQuerySubscriptions(Activity activity, String[] skuIds) {

        showProgress();

        BillingClient billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult responseCode, List list) {
                    }
                }).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d("***_IAPActivity", "onBillingSetupFinished: " + billingResult.getDebugMessage());
                    // The ids are copied into a new list because the params builder takes a List,
                    // and the query is for the SUBS type.
                    List skuList = new ArrayList<>(Arrays.asList(skuIds));
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List list) {
                            // Whether the client is still ready, not the response code in
                            // billingResult, decides between showing the cards and the failure
                            // view.
                            if (billingClient.isReady()) {
                                showSubscriptions();
                                for (SkuDetails skuDetails: (List<SkuDetails>) list) {
                                    Log.d("***_IAPActivity", "onSkuDetailsResponse: skuDetails: " + skuDetails);
                                    // An entry fills the monthly card when the string from d()
                                    // contains remove_ads_monthly, and the yearly card below when
                                    // it contains remove_ads_yearly.
                                    if (skuDetails.d().contains("remove_ads_monthly")) {
                                        TextView textViewMonthCost = findViewById(R.id.tv_monthCost_monthly);
                                        TextView textViewYearCost = findViewById(R.id.tv_yearCost_monthly);
                                        TextView trial = findViewById(R.id.tv_trial_monthly);
                                        TextView textViewCurrencyM = findViewById(R.id.tv_currency_bymonth);
                                        TextView textViewCurrencyY = findViewById(R.id.tv_currency_byYearMonthly);
                                        final String monthlyCost = String.valueOf(skuDetails.b());
                                        final double parsePrice = IapHelper.parsePrice(monthlyCost);
                                        // Prices are shown with two decimals in the default
                                        // locale, e.g. 4.5 appears as 4.50.
                                        textViewMonthCost.setText(String.format("%.2f", parsePrice));
                                        // The yearly figure on the monthly card is b() times 12
                                        // before parsing, and it is also kept in yearlyCost for
                                        // the savings text on the yearly card.
                                        final String yearly = String.valueOf((skuDetails.b() * 12));
                                        final Double yearPrice = IapHelper.parsePrice(yearly);
                                        yearlyCost = yearPrice;
                                        textViewYearCost.setText(String.format("%.2f", yearPrice));
                                        textViewCurrencyM.setText(skuDetails.c());
                                        textViewCurrencyY.setText(skuDetails.c());
                                        // The trial label stays visible only when a() contains 3D.
                                        if (!skuDetails.a().contains("3D")) {
                                            trial.setVisibility(View.GONE);
                                        }
                                        Analytics.logStringEvent("subLineCount", "monthly",
                                                String.valueOf(textViewYearCost.getLineCount()));
                                    }
                                    if (skuDetails.d().contains("remove_ads_yearly")) {
                                        TextView textViewMonthCost = findViewById(R.id.tv_monthCost_yearly);
                                        TextView textViewYearCost = findViewById(R.id.tv_yearCost_Yearly);
                                        TextView trial = findViewById(R.id.tv_trial_Yearly);
                                        TextView textViewCurrencyM = findViewById(R.id.tv_currency_byMonthYealry);
                                        TextView textViewCurrencyY = findViewById(R.id.tv_currency_byYear_Yearly);
                                        final String yearly = String.valueOf(skuDetails.b());
                                        final double yearPrice = IapHelper.parsePrice(yearly);
                                        textViewYearCost.setText(String.format("%.2f", yearPrice));
                                        annualCost = yearPrice;
                                        // The monthly figure on the yearly card is b() divided by
                                        // 12 before parsing.
                                        final String monthlyCost = String.valueOf(skuDetails.b()/12);
                                        final double parsePrice = IapHelper.parsePrice(monthlyCost);
                                        textViewMonthCost.setText(String.format("%.2f", parsePrice));
                                        textViewCurrencyM.setText(skuDetails.c());
                                        textViewCurrencyY.setText(skuDetails.c());
                                        if (!skuDetails.a().contains("3D")) {
                                            trial.setVisibility(View.GONE);
                                        }
                                        TextView textViewAnnualSaving = findViewById(R.id.tv_annual_saving);
                                        // Compares annualCost with yearlyCost; if the yearly entry
                                        // comes before the monthly one in the list, yearlyCost is
                                        // still 0.0 at this point.
                                        final String annualSaving = IapHelper.formatSavings(IAPActivity.this, annualCost
                                                , yearlyCost, skuDetails.c());
                                        textViewAnnualSaving.setText(annualSaving);
                                        Analytics.logStringEvent("subLineCount", "annual",
                                                String.valueOf(textViewYearCost.getLineCount()));
                                    }

                                }
                            } else {
                                Log.e("***_IAPActivity", "onSkuDetailsResponse: billing client not ready");
                                showFailure();
                            }
                        }
                    });


                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e("***_IAPActivity", "onBillingServiceDisconnected: ");
                showFailure();
            }

        });


    }

    /**
     * Leaves layoutSubscriptions as it was; INVISIBLE keeps the progress bar's space in the
     * layout.
     */
    private void showFailureView() {
        findViewById(R.id.progressBarConfirm).setVisibility(View.INVISIBLE);
        findViewById(R.id.textViewFailure).setVisibility(View.VISIBLE);
    }

    private void showSubscriptionsView() {
        findViewById(R.id.progressBarConfirm).setVisibility(View.GONE);
        findViewById(R.id.textViewFailure).setVisibility(View.GONE);
        findViewById(R.id.layoutSubscriptions).setVisibility(View.VISIBLE);
    }

    private void showProgressView() {
        findViewById(R.id.progressBarConfirm).setVisibility(View.VISIBLE);
        findViewById(R.id.textViewFailure).setVisibility(View.GONE);
        findViewById(R.id.layoutSubscriptions).setVisibility(View.GONE);
    }

    /**
     * Reuses the failure text view to show the already-premium message and hides the subscription
     * cards.
     */
    private void showPremiumView() {
        findViewById(R.id.progressBarConfirm).setVisibility(View.INVISIBLE);
        TextView failureMessage = findViewById(R.id.textViewFailure);
        failureMessage.setVisibility(View.VISIBLE);
        failureMessage.setText(R.string.alreadyPrmiume);
        findViewById(R.id.layoutSubscriptions).setVisibility(View.GONE);
    }

    private void showPremiumUser() {
        Log.d("***_IAPActivity", "premiumUserUI: ");
        runOnUiThread(this::showPremiumView);
    }

    /**
     * Logs which plan was tapped before passing on its product id, the same id queried in
     * onCreate.
     */
    public void btnOnMonthSubscribe(View view) {
        Analytics.logCategoryEvent("subBtnClick", "monthly");
        IapHelper.loadProductDetails(this, "remove_ads_monthly");
    }

    public void btnOneYearSubscribe(View view) {
        Analytics.logCategoryEvent("subBtnClick", "annual");
        IapHelper.loadProductDetails(this, "remove_ads_yearly");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap);
        Log.d("***_IAPActivity", "onCreate: ");
        // Premium status is read right after the purchase check is requested, so the branch below
        // uses whatever IapHelper holds at that moment.
        IapHelper.checkProductPurchased(this, "remove_ads");
        if (IapHelper.isPremiumUser(this)) {
            showPremiumUser();
            Log.d("***_IAPActivity", "onCreate: premium");
        }
        else {
            connectAndQuerySubscriptions(this,
                    new String[] {"remove_ads_monthly", "remove_ads_yearly"});
        }
    }
}
