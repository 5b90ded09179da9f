/*
 * Sends Firebase Analytics events that each carry the device country and language, and starts
 * OneSignal. initLocationInfo must run before any log call: it fills the shared location and
 * language fields and creates the FirebaseAnalytics instance. Until then the fields hold the text
 * "null", and each log call's NullPointerException is caught and printed, so the event is dropped.
 */
package com.lordania.contactphoto.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import java.util.Locale;

public abstract class Analytics {

    private static FirebaseAnalytics firebaseAnalytics;
    static String location = "null";
    static String language = "null";

    /**
     * Returns the first locale of the configuration on API 24 and later, the single legacy locale
     * before that, and null if reading it throws.
     */
    public static Locale getLocale(Context c) {
        try {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = c.getResources().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                locale = c.getResources().getConfiguration().locale;
            }
            return locale;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Returns the country code; a locale of en_US stores location "US" and language "en". When no
     * locale is found, both fields keep their previous values and the Firebase instance is still
     * created.
     */
    public static String initLocationInfo(Context context) {
        try {
            Locale locale = getLocale(context);
            if (locale != null)
                location = locale.getCountry();
            if (locale != null)
                language = locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return location;
    }
    /**
     * Any exception during setup is printed and reported through logCrash under the tag oneSignal,
     * which reaches Firebase only if initLocationInfo has already run.
     */
    public static void initOneSignal(Context context) {
        try {
        // Enable verbose OneSignal logging to debug issues if needed.
            OneSignal.setLogLevel (OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

            // OneSignal Initialization
            OneSignal.initWithContext (context);

            OneSignal.z1  ("YOUR_ONESIGNAL_APP_ID");
        } catch (Exception ex) {
            ex.printStackTrace();
            Analytics.logCrash(ex, "oneSignal", "initialize");
        }
    }

    /**
     * Logs the event under tag with the item name "crash" and the given category, alongside
     * location and language.
     */
    public static void logCrash(Exception ex, String tag, String category) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "crash");
        bundle.putString("location", location);
        bundle.putString("language", language);

        bundle.putString("category", category);

        try {
            firebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * keys[i] pairs with values[i]. Mismatched lengths show an error toast, log a crash event
     * under the same tag and send nothing else. Example: keys {"result"} with values {"loaded"}
     * gives result=loaded plus location and language.
     */
    public static void logEventWithParams(Context context, String tag, String[] keys, String[] values) {
        Bundle bundle = new Bundle();

        if (keys.length != values.length) {
            DebugLog.logErrorToast(context, "logging: " + tag + " failed , arrays not equal", true);
            Analytics.logCrash(new Exception("arrays not equal"), tag, "");
            return;
        } else {
            for (int i = 0; i < keys.length; i++) {
                bundle.putString(keys[i], values[i]);
            }
        }
        // Written after the caller's pairs, so a caller key named location or language is
        // overwritten here.
        bundle.putString("location", location);
        bundle.putString("language", language);

        try {
            firebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("location", location);
        bundle.putString("language", language);

        try {
            firebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logCategoryEvent(String tag, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("location", location);
        bundle.putString("language", language);

        try {
            firebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The int is sent as text, so 5 becomes "5".
     */
    public static void logIntEvent(String tag, String category, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("location", location);
        bundle.putString("language", language);

        bundle.putString("value", String.valueOf(value));
        try {
            firebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logStringEvent(String tag, String category, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("location", location);
        bundle.putString("language", language);

        // A null value is sent as the text "null".
        bundle.putString("value", String.valueOf(value));
        try {
            firebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * value is stored twice, under key and under "value"; ("loadAdsNetwork", "network", "Admob")
     * gives network=Admob and value=Admob.
     */
    public static void logKeyValueEvent(String tag, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        bundle.putString("location", location);
        bundle.putString("language", language);

        bundle.putString("value", String.valueOf(value));
        try {
            firebaseAnalytics.logEvent(tag, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
