// Stand-in for the Mobile Ads SDK's rewarded ad load callback, under the short name the code uses.
package u2;

import com.google.android.gms.ads.LoadAdError;

public abstract class b_2 {
    /** The load failed. */
    public abstract void a(LoadAdError error);

    /** The ad loaded. */
    public abstract void b(a_2 ad);
}
