// Stand-in for the Google Mobile Ads SDK: no ad server here; see MobileAds.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A native ad: a test that gives fill sets the assets it wants; null assets are absent. */
public class NativeAd {
    public String advertiser, body, callToAction, headline, price, store;
    public Double starRating;
    public Image icon, media;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /** An image asset: the icon or the media content. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }

    public String a() {
        return advertiser;
    }

    public String b() {
        return body;
    }

    public String c() {
        return callToAction;
    }

    public String d() {
        return headline;
    }

    public Image e() {
        return icon;
    }

    public Image f() {
        return media;
    }

    public String g() {
        return price;
    }

    public Double i() {
        return starRating;
    }

    public String j() {
        return store;
    }
}
