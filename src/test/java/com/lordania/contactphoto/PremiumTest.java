/*
 * Checks the subscription screen, the premium state and the confirm screen against a billing
 * client whose purchases and product details are static lists the tests fill. setUp clears both
 * lists and adds a monthly and a yearly product with prices in micros, so every test starts with
 * no purchase. The main looper is idled after each screen starts, before any view is read.
 */
package com.lordania.contactphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lordania.contactphoto.util.Analytics;
import com.lordania.contactphoto.util.IapHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @Before
    public void setUp() {
        Host.start();
        // Reads the locale used by analytics events before any screen logs one.
        Analytics.initLocationInfo(RuntimeEnvironment.getApplication());
        BillingClient.purchases.clear();
        BillingClient.skuDetails.clear();
        // 2,500,000 micros is 2.50 for the monthly product and 24,000,000 micros is 24.00 for the
        // yearly one.
        BillingClient.skuDetails.add(new SkuDetails("remove_ads_monthly", 2_500_000, "USD", "P3D"));
        BillingClient.skuDetails.add(new SkuDetails("remove_ads_yearly", 24_000_000, "USD", "P1W"));
    }

    private IAPActivity start() {
        IAPActivity activity = Robolectric.buildActivity(IAPActivity.class).setup().get();
        // Lets work posted during setup run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(IAPActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBothSubscriptionsWithTheYearlySaving() {
        IAPActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutSubscriptions).getVisibility());
        assertEquals("2.50", text(a, R.id.tv_monthCost_monthly));
        // Monthly over a year is 2.50 x 12 = 30.00, and yearly per month is 24.00 / 12 = 2.00.
        assertEquals("30.00", text(a, R.id.tv_yearCost_monthly));
        assertEquals("24.00", text(a, R.id.tv_yearCost_Yearly));
        assertEquals("2.00", text(a, R.id.tv_monthCost_yearly));
        assertEquals("USD", text(a, R.id.tv_currency_byYear_Yearly));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_trial_monthly).getVisibility());
        // Only the monthly plan's trial label is visible.
        assertEquals(View.GONE, a.findViewById(R.id.tv_trial_Yearly).getVisibility());
        // The saving is the monthly plan's year cost minus the yearly price, 30.00 - 24.00 = 6.00,
        // shown after the currency.
        assertEquals("Save USD 6.00", text(a, R.id.tv_annual_saving));
    }

    @Test
    public void onlyAnAddedPurchaseMakesTheUserPremium() {
        IAPActivity a = start();
        // With an empty purchase list the user is not premium.
        assertFalse(IapHelper.isPremiumUser(a));

        Purchase purchase = new Purchase("remove_ads", 1, "token");
        BillingClient.purchases.add(purchase);
        // The user becomes premium only after the purchase check finds the purchase in the list
        // and the looper runs its callback.
        IapHelper.checkProductPurchased(a, "remove_ads");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IapHelper.isPremiumUser(a));
        assertTrue(purchase.f());

        // A screen opened while premium shows the already-premium text in the failure view and
        // hides the plans.
        IAPActivity premium = start();
        assertEquals(a.getString(R.string.alreadyPrmiume), text(premium, R.id.textViewFailure));
        assertEquals(View.GONE, premium.findViewById(R.id.layoutSubscriptions).getVisibility());

        Intent intent = new Intent(a, ConfirmActivity.class)
                .putExtra("contactName", "Ann").putExtra("contactURI", "content://com.android.contacts/contacts/7");
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
        // Two seconds of looper time let the confirm screen's delayed work run. A premium user
        // then sees the premium layout instead of the usual one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, confirm.findViewById(R.id.constraintLayout).getVisibility());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.premiumLayout).getVisibility());
        // The done button on the premium layout leads back to MainActivity.
        confirm.findViewById(R.id.btn_donePremium).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        // With the purchase list empty, checking again must remove the premium state.
        BillingClient.purchases.clear();
        IapHelper.checkProductPurchased(premium, "remove_ads");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IapHelper.isPremiumUser(premium));
    }

    @Test
    public void cancelledPurchaseFlowStaysUnpaid() {
        IAPActivity a = start();
        ViewGroup subscriptions = a.findViewById(R.id.layoutSubscriptions);
        for (int i = 0; i < subscriptions.getChildCount(); i++) {
            View v = subscriptions.getChildAt(i);
            // Finds the plan button by its visible text; if the label changes, nothing is clicked.
            if (v instanceof Button && ((Button) v).getText().toString().equals("Monthly")) v.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's log keeps the analytics events under the FA tag, and a purchaseResponse
        // event with category 1 must appear there.
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(l ->
                l.msg.contains("name=purchaseResponse,") && l.msg.contains("category=1")));
        assertFalse(IapHelper.isPremiumUser(a));
    }
}
