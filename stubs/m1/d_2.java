// Stand-in for Google Play Billing's purchases response listener (short names kept).
package m1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface d_2 {
    void a(BillingResult billingResult, List<Purchase> purchases);
}
