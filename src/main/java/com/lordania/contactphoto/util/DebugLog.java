/*
 * Writes debug and error messages to logcat, and in the toast variants also to the screen through
 * MessageHelper when debug is true.
 */
package com.lordania.contactphoto.util;

import android.content.Context;
import android.util.Log;

public abstract class DebugLog {
    public static void logDebugToast(Context context, String msg, boolean debug) {
        if (debug) {
            MessageHelper.showToast(context, msg);
        }
        Log.d("*** - Debug", msg);
    }

    public static void logDebug(Context context, String msg) {
        Log.d("*** - Debug", msg);
    }

    public static void logError(Context context, String msg) {
        Log.e("*** - Error", msg);
    }

    /**
     * Unlike logDebugToast, nothing is written to logcat when debug is false.
     */
    public static void logErrorToast(Context context, String msg, boolean debug) {
        if (debug) {
            MessageHelper.showErrorToast(context, msg);
        }
        if (debug) {
            Log.e("*** - Error", msg);
        }
    }
}
