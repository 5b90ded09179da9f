// Stand-in for the Google Mobile Ads SDK: no ad server here; see MobileAds.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds a native ad's asset views. */
public class NativeAdView extends FrameLayout {
    private View body, advertiser, starRating, icon, callToAction, headline, price, store;
    private MediaView media;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBodyView(View v) { body = v; }
    public void setAdvertiserView(View v) { advertiser = v; }
    public void setStarRatingView(View v) { starRating = v; }
    public void setIconView(View v) { icon = v; }
    public void setCallToActionView(View v) { callToAction = v; }
    public void setMediaView(MediaView v) { media = v; }
    public void setHeadlineView(View v) { headline = v; }
    public void setPriceView(View v) { price = v; }
    public void setStoreView(View v) { store = v; }

    public View getBodyView() { return body; }
    public View getAdvertiserView() { return advertiser; }
    public View getStarRatingView() { return starRating; }
    public View getIconView() { return icon; }
    public View getCallToActionView() { return callToAction; }
    public MediaView getMediaView() { return media; }
    public View getHeadlineView() { return headline; }
    public View getPriceView() { return price; }
    public View getStoreView() { return store; }

    /** The real SDK tracks clicks and impressions through the views; nothing to track here. */
    public void setNativeAd(NativeAd ad) {
    }
}
