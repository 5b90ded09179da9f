/*
 * Loads and shows AdMob banner and native ads, and logs each outcome through Analytics. initAds
 * sets the test device list and starts the SDK, skipping both for premium users.
 * loadAdaptiveBanner and loadNativeAd place ads into containers supplied by the caller, then show
 * or hide those containers as loads succeed or fail. loadNativeAd hands view construction to
 * buildNativeAdView, which picks a layout and button style from remote config and fills each asset
 * view. The gamezop helpers attach a click handler that opens one of two web pages through a VIEW
 * intent.
 */
package com.lordania.contactphoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lordania.contactphoto.R;

import java.util.Arrays;

public abstract class AdsHelper {
    /**
     * Returns false for every context, so the isAdFree check in loadNativeAd never stops a load on
     * its own.
     */
    public static boolean isAdFree(Context context) {
        return false;
    }

    public static void trackEvent(Context context, String action) {
    }


    /**
     * Premium users return before any SDK call, so neither the request configuration nor
     * initialization happens for them.
     */
    public static void initAds(Context context) {
        if (IapHelper.isPremiumUser(context)) {
            return;
        }
        DebugLog.logDebug(context, "initAdmob");

        // The test device ids are set on the request configuration before the SDK is started
        // below.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("47F07123A0A85651E5B153E76381F147", "2BB49A69513A83BDF9969FEF80D15E5D", "0A567F7FEB6AB7550FFD1BD2FDA8ADF2")).a());
        // The completion callback runs once the SDK finishes starting, after initAds has returned,
        // and reports the network name and the status text to Analytics.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                Log.d("*** _ Ads", "onInitializationComplete: ");
                Analytics.logKeyValueEvent("loadAdsNetwork", "network", "Admob");
                Analytics.logCategoryEvent("adsInitStatus", initializationStatus.toString());

            }
        });

    }


    /**
     * Logs the banner source, then only wires the image's click to open the gamezop page; no image
     * is set here.
     */
    public static void showGamezopBanner(Context context, ImageView imageView, String source) {
        Analytics.logCategoryEvent("loadGZBann", source);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsHelper.openGamezop(context, false);
            }
        });
    }



    /**
     * quizzop selects which of the two pages the VIEW intent targets, and the system picks the app
     * that handles the URL; no options bundle is passed.
     */
    public static void openGamezop(Context context, boolean quizzop) {
        Intent gzIntent = new Intent(Intent.ACTION_VIEW
                , Uri.parse(quizzop ? "https://YOUR_PROPERTY_ID.play.quizzop.com/" : "https://YOUR_PROPERTY_ID.play.gamezop.com/"));

        ContextCompat.startActivity(context, gzIntent, null);
    }

    /**
     * Adds an AdView to the container at once but defers sizing and loading to the first global
     * layout pass, because the container's width is only known after layout. With fixedSize, the
     * fixed width 320 goes to AdSize.b; otherwise the width comes from adaptiveSize. Each result
     * is logged under an event name built from source and fixedSize, e.g. source "Main" with
     * fixedSize true gives "adAdaptiveMaintrue".
     */
    public static void loadAdaptiveBanner(Activity activity, FrameLayout frameLayout, String adsUnitId, boolean fixedSize, String source) {
        //adaptive
        final boolean[] initialLayoutComplete = {false};

        AdView adView = new AdView(activity);
        frameLayout.addView(adView);

        // The listener stays registered and is called on every later layout pass, so the flag is
        // what keeps the banner from being sized and requested more than once.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Size and load the banner only once, after the container's first layout.
                if (!initialLayoutComplete[0]) {
                    initialLayoutComplete[0] = true;

                    adView.setAdUnitId(adsUnitId);
                    AdSize adSize;
                    if (fixedSize) {
                        adSize = AdSize.b(activity, 320);
                        DebugLog.logDebug(activity, "adSize:" + adSize.e() + "," + adSize.c());
                    } else {

                        WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
                        // Read inside the layout callback so it holds the real width; a width of 0
                        // makes adaptiveSize fall back to the window width.
                        float containerWidth = frameLayout.getWidth();
                        adSize = adaptiveSize(activity, windowMetrics, containerWidth);
                    }

                    adView.setAdSize(adSize);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Code 0 additionally logs a FailedAdRequest event for this source,
                            // while every failure logs its code in the result text, e.g.
                            // "failed-3".
                            if (loadAdError.getCode() == 0) {
                                Analytics.logCategoryEvent("FailedAdRequest", "adaptive:" + source);
                            }
                            Analytics.logEventWithParams(activity, "adAdaptive" + source + fixedSize, new String[]{"result"}, new String[]{"failed-" + loadAdError.getCode()});
                            // Hiding the container removes the empty banner space from the layout;
                            // onAdLoaded makes it visible again if a later load succeeds.
                            frameLayout.setVisibility(View.GONE);
                            DebugLog.logDebug(activity, source + " AdaptiveAdFailed-Error: " + loadAdError);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            frameLayout.setVisibility(View.VISIBLE);
                            Analytics.logEventWithParams(activity, "adAdaptive" + source + fixedSize, new String[]{"result"}, new String[]{"loaded"});

                            try {
                                // Once a banner shows, the gamezop image in the activity is
                                // hidden; any exception from this lookup is rethrown unchecked.
                                activity.findViewById(R.id.imageViewGameZop).setVisibility(View.GONE);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            DebugLog.logDebug(activity, source + " adAdaptiveFilter: loaded");
                        }
                    });
                    adView.loadAd(adRequest);
                }
            }
        });

    }

    /**
     * Converts a pixel width to density-independent units for AdSize.a, using the container width
     * or, when that is 0, the full window width. Example: a 1080 px container at density 2.75
     * gives 1080 / 2.75 = 392.7, truncated to 392.
     */
    public static AdSize adaptiveSize(Context context, WindowMetrics windowMetrics, float adContainerWidth) {
        Rect bounds = windowMetrics.getBounds();
        float adWidthPixels;
        if (adContainerWidth == 0) {
            adWidthPixels = bounds.width();
        } else {
            adWidthPixels = adContainerWidth;

        }
        float density = context.getResources().getDisplayMetrics().density;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.a(context, adWidth);
    }


    /**
     * Requests one native ad and, when it arrives, shows it inside the CardView found by
     * templateViewId under activityView, replacing whatever that card held. layout picks the ad
     * layout, with 0 leaving the choice to remote config in buildNativeAdView. runnable, if not
     * null, runs only when loading fails, so callers can fall back to other content. Premium users
     * get no request.
     */
    public static void loadNativeAd(Activity activity, int templateViewId, View activityView, int layout, Runnable runnable) {
        if (IapHelper.isPremiumUser(activity)) {
            return;
        }
        if (AdsHelper.isAdFree(activity)) {
            return;
        }

        // The catch covers building the loader and starting the request; callbacks that run after
        // loadAd returns are outside it.
        try {
            AdLoader.Builder builder = new AdLoader.Builder(
                    activity,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                    // The card is looked up in the given view rather than in the activity, and is
                    // made visible only once an ad has arrived.
                    CardView templateView = activityView.findViewById(templateViewId);
                    templateView.setVisibility(View.VISIBLE);
                    NativeAdView nativeAdView = buildNativeAdView(activity, unifiedNativeAd, layout);

                    // Clearing first keeps a repeated load from stacking a second ad view inside
                    // the card.
                    templateView.removeAllViews();
                    templateView.addView(nativeAdView);
                    Log.d("*** _ Ads", "onUnifiedNativeAdLoaded: ");

                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Every failure logs these events and the failure code in the nativeAd
                    // category text; code 0 adds a FailedAdRequest event.
                    Analytics.logStringEvent("admobBannFailed", "activity", "ConfirmBanner");

                    if (loadAdError.getCode() == 0) {
                        Analytics.logCategoryEvent("FailedAdRequest", "adsClass3");
                    }
                    Log.e("*** _ Ads", "onAdFailedToLoad: Native" + loadAdError);
                    Analytics.logCategoryEvent("nativeAd", "failed - " + loadAdError.getCode());
                    if (runnable != null) {
                        runnable.run();
                    }
                }

                // The remaining callbacks only log each lifecycle step under the nativeAd event,
                // each with its own category.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("*** _ Ads", "onAdLoaded: Native");
                    Analytics.logCategoryEvent("nativeAd", "loaded");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.d("*** _ Ads", "onAdClicked: Native");
                    Analytics.logCategoryEvent("nativeAd", "clicked");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Log.d("*** _ Ads", "onAdImpression: Native");
                    Analytics.logCategoryEvent("nativeAd", "impression");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.d("*** _ Ads", "onAdOpened: Native");
                    Analytics.logCategoryEvent("nativeAd", "opened");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d("*** _ Ads", "onAdClosed: Native");
                    Analytics.logCategoryEvent("nativeAd", "closed");
                }
            }).a().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.logCategoryEvent("crash caught", "loadNativeAd");
        }
    }

    /**
     * Inflates the ad layout, registers each asset view with the NativeAdView, styles the
     * call-to-action button, then fills or hides each asset. layout 0 reads nativeAdStyle from
     * remote config: SMALL and BIG2 pick their own layouts, and any other value picks the big
     * layout.
     */
    private static NativeAdView buildNativeAdView(Activity activity, NativeAd unifiedNativeAd, int layout) {
        if (layout == 0) {
            RemoteConfigHelper remoteConfigHelper = new RemoteConfigHelper(activity);
            String adsLayout = remoteConfigHelper.getString("nativeAdStyle");
            if (adsLayout.equals("SMALL")) {
                layout = R.layout.native_ad_layout_small;
            } else if (adsLayout.equals("BIG2")) {
                layout = R.layout.native_ad_layout_big2;

            } else {
                layout = R.layout.native_ad_layout_big;

            }
        }
        // adActionButtonStyle WHITE or GREEN restyles the button; DEFAULT or any other value keeps
        // the layout's own styling.
        String adButton = new RemoteConfigHelper(activity).getString("adActionButtonStyle");
        // Inflated without a parent, so the caller must add the returned view to a container, as
        // loadNativeAd does.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                .inflate(layout, null);
        // Every asset view is registered before the ad is bound by setNativeAd at the end;
        // ad_call_to_action must be a Button, since it is cast to one below.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        Button callToActionView = (Button) adView.getCallToActionView();
        if (!adButton.equals("DEFAULT")) {
            if (adButton.equals("WHITE")) {
                callToActionView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_shape_ad));
                callToActionView.setTextColor(activity.getResources().getColor(R.color. colorPrimaryDark));
            } else if (adButton.equals("GREEN")) {
                callToActionView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_shape_dialog));
                callToActionView.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }

        // Each asset follows one rule: a non-null value from the ad makes its view visible and
        // fills it, and null hides the view with GONE so the layout closes up. Visibility is set
        // both ways so no view depends on the layout's default.
        if (unifiedNativeAd.j() != null) {
            adView.getStoreView()
                    .setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView())
                    .setText(unifiedNativeAd.j());
        } else {
            adView.getStoreView()
                    .setVisibility(View.GONE);
        }

        if (unifiedNativeAd.g() != null) {
            adView.getPriceView()
                    .setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView())
                    .setText(unifiedNativeAd.g());
        } else {
            adView.getPriceView()
                    .setVisibility(View.GONE);
        }

        if (unifiedNativeAd.d() != null) {
            adView.getHeadlineView()
                    .setVisibility(View.VISIBLE);
            ((TextView) adView.getHeadlineView())
                    .setText(unifiedNativeAd.d());
        } else {
            adView.getHeadlineView()
                    .setVisibility(View.GONE);
        }

        // FIT_XY stretches the media to fill the media view without keeping its aspect ratio.
        if (unifiedNativeAd.f() != null) {
            adView.getMediaView()
                    .setVisibility(View.VISIBLE);
            adView.getMediaView()
                    .setMediaContent(unifiedNativeAd.f());
            adView.getMediaView()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            adView.getMediaView()
                    .setVisibility(View.GONE);
        }

        if (unifiedNativeAd.b() != null) {
            adView.getBodyView()
                    .setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView())
                    .setText(unifiedNativeAd.b());
        } else {
            adView.getBodyView()
                    .setVisibility(View.GONE);
        }

        if (unifiedNativeAd.a() != null) {
            adView.getAdvertiserView()
                    .setVisibility(View.VISIBLE);
            ((TextView) adView.getAdvertiserView())
                    .setText(unifiedNativeAd.a());
        } else {
            adView.getAdvertiserView()
                    .setVisibility(View.GONE);
        }

        // The rating number is converted to float for the RatingBar.
        if (unifiedNativeAd.i() != null) {
            adView.getStarRatingView()
                    .setVisibility(View.VISIBLE);
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.i().floatValue());
        } else {
            adView.getStarRatingView()
                    .setVisibility(View.GONE);
        }

        if (unifiedNativeAd.e() != null) {
            adView.getIconView()
                    .setVisibility(View.VISIBLE);
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.e().a());
        } else {
            adView.getIconView()
                    .setVisibility(View.GONE);
        }

        if (unifiedNativeAd.c() != null) {
            callToActionView.setVisibility(View.VISIBLE);
            callToActionView.setText(unifiedNativeAd.c());
        } else {
            callToActionView.setVisibility(View.GONE);
        }

        // Binding comes last so the ad is attached to views that are already registered and
        // filled.
        adView.setNativeAd(unifiedNativeAd);
        return adView;
    }


}
