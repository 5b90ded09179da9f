// Stand-in for the Google Mobile Ads SDK: no ad server here; see MobileAds.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
