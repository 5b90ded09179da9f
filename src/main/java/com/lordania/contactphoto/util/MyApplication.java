/*
 * Shows an app open ad when the app process comes to the foreground, for users who are not premium
 * and have stored ad consent. onCreate decides at startup whether to register the activity
 * callbacks and the process lifecycle observer and to create the AppOpenAdManager.
 * onActivityStarted then tracks the activity to show in, and each foreground event either shows a
 * loaded ad or starts loading one. A loaded ad counts as usable for one hour after lastAdTime, and
 * after an ad is dismissed or fails to show the next one is loaded.
 */
package com.lordania.contactphoto.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.Date;

/**
 * Application class that initializes, loads and show ads
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAdManager adManager;
    private Activity currentActivity;
    /**
     * Time in milliseconds when the last ad finished loading; isWithinHours measures the ad's age
     * from it.
     */
    public long lastAdTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.initLocationInfo(this);
        // Premium users and users without stored consent leave before any callback or observer is
        // registered, so onMoveToForeground and onActivityStarted are not called for them.
        if (IapHelper.isPremiumUser(this))
            return;
        if (!ConsentManager.hasUserConsent(this)) {
            Analytics.logCategoryEvent("AppOpenAdd", "noConsent");
            return;
        } else {
            Analytics.logCategoryEvent("AppOpenAdd", "consentGranted");
            registerActivityLifecycleCallbacks(this);
            AdsHelper.initAds(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            adManager = new AppOpenAdManager();
        }
    }

	
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // An ad that is not ready is only requested here, so it can appear at a later return to
        // the foreground rather than this one.
        adManager.showAdIfAvailable(currentActivity);
        DebugLog.logDebug(currentActivity, "onMoveToForeground");
    }

	
    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen the current activity is not replaced, so the activity recorded
        // before the ad stays the one ads are shown in.
        if (!adManager.isShowing)
            currentActivity = activity;
    }

	//----- provide empty implementation for activity callbacks----
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    /**
     * Manages App Open ad.
     */
    private class AppOpenAdManager {
        private d2.a_2 ad = null;
        /**
         * isLoading blocks a second request while one is in flight; isShowing blocks showing a
         * second ad over the first.
         */
        private boolean isLoading = false;
        private boolean isShowing = false;

        private boolean isAdAvailable() {
            // Check if ad exists and can be shown.
            return ad != null && isWithinHours(1);
        }

        public void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable()) return;

            // Set before the request so calls made while waiting return early; both load callbacks
            // clear it again.
            isLoading = true;

            // Request an ad.
            d2.a_2.c(
                    context,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    new AdRequest.Builder().build(),
                    new d2.a_2.a_3() {
                        @Override
                        public void b(d2.a_2 loadedAd) {
                            // Called when an ad has loaded.
                            Log.d("*** - AppOpenAdMan", "Ad was loaded.");
                            ad = loadedAd;
                            lastAdTime = new Date().getTime();
                            isLoading = false;
                        }

                        @Override
                        public void a(LoadAdError loadAdError) {
                            // Called when an ad has failed to load.
                            Log.d("*** - AppOpenAdMan", loadAdError.getMessage());
                            // Failures with code 0 are also counted under a separate
                            // FailedAdRequest event.
                            if (loadAdError.getCode() == 0)
                                Analytics.logCategoryEvent("FailedAdRequest", "AppOpenAds");
                            isLoading = false;
                        }
                    });
        }

        public void showAdIfAvailable(Activity activity) {
            // Only show ad if there is not already an app open ad currently showing
            // and an ad is available.
            if (isShowing) {
                Log.d("*** - AppOpenAdMan", "The app open ad is already showing.");
                return;
            } else if (!isAdAvailable()) {
                Log.d("*** - AppOpenAdMan", "The app open ad is not ready yet.");
                loadAd(activity);
                return;
            }

            ad.d(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            super.onAdDismissedFullScreenContent();
                            Log.d("*** - AppOpenAdMan", "Ad dismissed fullscreen content.");
                            // Clearing ad makes isAdAvailable false, so the loadAd call below does
                            // not return early and fetches the next ad.
                            ad = null;
                            isShowing = false;

                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.d("*** - AppOpenAdMan", adError.getMessage());
                            ad = null;
                            isShowing = false;

                            loadAd(activity);
                            if (adError.getCode() == 0) {
                                Analytics.logCategoryEvent("FailedAdRequest", "AppOpenAds");
                            }
                            Analytics.logCategoryEvent("AppOpenAdd", "failed-" + adError.getCode());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Called when fullscreen content is shown.
                            Analytics.logCategoryEvent("AppOpenAdd", "shown");
                            Log.d("*** - AppOpenAdMan", "Ad Show Success fullscreen content.");
                        }
                    });
            // isShowing is set before the ad is shown so that activities started while it is on
            // screen are not recorded by onActivityStarted.
            isShowing = true;
            ad.e(activity);
        }
    }

    /**
     * True when fewer than hour hours have passed since lastAdTime: with hour 1 the limit is
     * 3,600,000 ms, so an ad loaded 30 minutes (1,800,000 ms) ago is usable and one loaded 61
     * minutes (3,660,000 ms) ago is not.
     */
    private boolean isWithinHours(long hour) {
        Date today = new Date();
        long currentTimeMillis = today.getTime();
        return (currentTimeMillis - lastAdTime) < (hour * 3600 * 1000);
    }
}
