// Stand-in for the Google Mobile Ads SDK: no ad server here, so every load ends, on the main
// thread, in its failure callback with a LoadAdError of code 3 (no fill), unless a test gave fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.function.Consumer;

public class MobileAds {
    private static NativeAd fill;

    /** Test hook: with an ad, every load succeeds (native loads deliver this ad); null: no fill. */
    public static void setFill(NativeAd ad) {
        fill = ad;
    }

    /**
     * Ignored here; the SDK applies the configuration, such as test device ids, to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Answers a load on the main thread: the fill to loaded, or no fill (code 3) to failed. */
    public static void answer(Consumer<NativeAd> loaded, Consumer<LoadAdError> failed) {
        post(() -> {
            if (fill != null) loaded.accept(fill);
            else failed.accept(new LoadAdError(3, "No fill."));
        });
    }

    /** Shows a full-screen ad: on the main thread it is shown, then dismissed. */
    public static void show(FullScreenContentCallback callback) {
        post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
