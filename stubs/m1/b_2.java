// Stand-in for Google Play Billing's acknowledge response listener (short names kept).
package m1;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void a(BillingResult billingResult);
}
