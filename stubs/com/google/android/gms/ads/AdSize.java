// Stand-in for the Google Mobile Ads SDK: no ad server here; see MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Adaptive banner size for a width in dp: height 15% of the width, within 50..90 dp. */
    public static AdSize a(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }

    /** The fixed-width adaptive size: the same rule as a(..). */
    public static AdSize b(Context context, int width) {
        return a(context, width);
    }

    /** Width in dp. */
    public int e() {
        return width;
    }

    /** Height in dp. */
    public int c() {
        return height;
    }
}
