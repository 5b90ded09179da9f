/*
 * Requests the user's ad consent status, starts ad initialization when consentInformation.b()
 * returns true and stores the outcome under "admobUserConsent" in the "pref" preferences, which
 * hasUserConsent reads back at a later start. requestConsent must be called first, since it
 * creates consentInformation. It hands requestConsentUpdate and onConsentFormError to
 * consentInformation.a as callbacks, and requestConsentUpdate in turn hands onConsentInfoUpdated
 * to x4.f_2.b.
 */
package com.lordania.contactphoto.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

import x4.c_2;

public class ConsentManager {

    private c_2 consentInformation;
    Activity activity;

    /**
     * getAndSet lets initializeAds run AdsHelper.initAds at most once per instance, even when both
     * requestConsent and onConsentInfoUpdated reach it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public ConsentManager(Activity activity) {
        this.activity = activity;
    }

    private void initializeAds() {
        if (initialized.getAndSet(true)) {
            return;
        }
        AdsHelper.initAds(activity);
    }

    public static boolean hasUserConsent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Defaults to false, so until an answer has been stored the user counts as not consenting.
        boolean result = prefs.getBoolean("admobUserConsent", false);
        DebugLog.logDebug(context, "isUserCanRequestAds: " + result);
        return result;
    }

    private void onConsentInfoUpdated(x4.e_2 formError) {
        if (formError != null) {
            DebugLog.logDebug(activity, String.format("%s: %s", formError.a(), formError.b()));
        }
        // The answer is stored either way, so a withdrawn consent is not read as given at the next
        // start.
        if (consentInformation.b()) {
            // Consent has been gathered.
            initializeAds();
        }
        setUserConsent(activity, consentInformation.b());
        DebugLog.logDebug(activity, "consent status: " + consentInformation.c());
        Analytics.logCategoryEvent("consentRequest", "status-" + consentInformation.c());
    }

    private void requestConsentUpdate() {

        x4.f_2.b(
                activity, this::onConsentInfoUpdated);
    }

    private void onConsentFormError(x4.e_2 formError) {
        DebugLog.logDebug(activity, String.format("%s: %s", formError.a(), formError.b()));
    }

    public static void setUserConsent(Context context, boolean canRequestAds) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("admobUserConsent", canRequestAds);
        edit.apply();
        DebugLog.logDebug(context, "setUserCanRequestAds: " + canRequestAds);
    }

    public void requestConsent() {
        x4.d_2 params = new x4.d_2.a_2().b(false).a();

        consentInformation = x4.f_2.a(activity);
        // The b() check below runs straight after this call returns, using whatever status
        // consentInformation already holds, while the callbacks may store a different answer
        // later.
        consentInformation.a(
                activity,
                params,
                this::requestConsentUpdate,
                this::onConsentFormError);
        // Consent has been gathered.
        if(consentInformation.b()){
            initializeAds();
            setUserConsent(activity, true);
        }
    }


    public void release() {
    }

}
