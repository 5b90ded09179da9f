// Stand-in for the Mobile Ads SDK's app-open ad, under the short name the code uses: no ad
// server here, so loads get no fill unless a test gave fill (MobileAds.setFill).
package d2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class a_2 {
    private FullScreenContentCallback callback;

    /** The load callback. */
    public abstract static class a_3 {
        /** The ad loaded. */
        public abstract void b(a_2 ad);

        /** The load failed. */
        public abstract void a(LoadAdError error);
    }

    /** Loads an app-open ad; the answer comes to the callback on the main thread. */
    public static void c(Context context, String adUnitId, AdRequest request, a_3 loadCallback) {
        // Context, ad unit id and request go unused; AppOpenAd.load requests that unit.
        MobileAds.answer(ad -> loadCallback.b(new a_2()), loadCallback::a);
    }

    /** Sets the full-screen content callback. */
    public void d(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: shown, then dismissed. */
    public void e(Activity activity) {
        MobileAds.show(callback);
    }
}
