// Stand-in for the Mobile Ads SDK's rewarded ad, under the short name the code uses: no ad
// server here, so loads get no fill unless a test gave fill (MobileAds.setFill).
package u2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public class a_2 {
    private FullScreenContentCallback callback;

    /** Loads a rewarded ad; the answer comes to the callback on the main thread. */
    public static void b(Context context, String adUnitId, AdRequest request, b_2 loadCallback) {
        // Context, ad unit id and request go unused; RewardedAd.load requests that unit.
        MobileAds.answer(ad -> loadCallback.b(new a_2()), loadCallback::a);
    }

    /** Sets the full-screen content callback. */
    public void c(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: shown, then dismissed; no reward is earned here, so the listener is unused. */
    public void d(Activity activity, Object rewardListener) {
        MobileAds.show(callback);
    }
}
