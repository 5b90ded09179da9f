/*
 * Static helpers shared by the app's screens: a launch counter kept in the private preferences
 * file runAppCountPref, PNG encoding of bitmaps, turning a content URI into a file path, fade
 * animations, a tutorial-language picker and a styled message on a view. incrementRunCount writes
 * the counter that getRunCount only reads, so the count stays 0 until the first increment. fadeIn
 * and fadeOut share animationDuration and work as a pair: fadeOut leaves the view GONE, and fadeIn
 * makes it VISIBLE again before animating.
 */
package com.lordania.contactphoto.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lordania.contactphoto.AboutActivity;
import com.lordania.contactphoto.R;

import java.io.ByteArrayOutputStream;

public abstract class AppHelper {

    /**
     * Length in milliseconds of both fades; it is static and not final, so a change here alters
     * every later fadeIn and fadeOut.
     */
    static long animationDuration = 700;

    public static void onStartup(Context context) {
    }

    /**
     * Adds one to the stored launch count, logs milestone events and returns the new count; a
     * missing key counts as 0, so the first call returns 1.
     */
    public static int incrementRunCount(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "runAppCountPref", Context.MODE_PRIVATE).edit();
        SharedPreferences preferences = context.getSharedPreferences(
                "runAppCountPref", Context.MODE_PRIVATE);

        int intRunCount = preferences.getInt("startAppCount", 0);
        intRunCount = intRunCount + 1;

        editor.putInt("startAppCount", intRunCount);
        editor.apply();
        // apply() writes to disk later but updates the in-memory preferences before returning, so
        // this read-back already sees the value just written.
        intRunCount = preferences.getInt("startAppCount", 0);

        // The checks below are independent, not else-if: run 20 matches 5, 10 and 20 but not 15,
        // and run 60 matches all four, logging one event for each match.
        if (intRunCount % 5 == 0) {
            DebugLog.logDebug(context, "intAdTest");
            Analytics.logCategoryEvent("intAdTest", "5");
            AdsHelper.trackEvent(context, "ca-app-pub-0000000000000000/0000000000");
        }

        if (intRunCount % 10 == 0) {
            Analytics.logCategoryEvent("intAdTest", "10");
        }

        if (intRunCount % 15 == 0) {
            Analytics.logCategoryEvent("intAdTest", "15");
        }

        if (intRunCount % 20 == 0) {
            Analytics.logCategoryEvent("intAdTest", "20");
        }

        DebugLog.logDebug(context, "getAndIncreaseRunCount: " + intRunCount);

        return intRunCount;
    }

    /**
     * Encodes the bitmap as PNG and then recycles it, so the caller must not draw or reuse the
     * bitmap after this call. PNG is lossless, so the quality value 100 has no effect on the
     * output.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bytes = bos.toByteArray();
        bitmap.recycle();
        return bytes;
    }

    /**
     * Reads the MediaStore data column from the first row the URI's provider returns; with no
     * cursor, the URI's own path is returned unchanged. The cursor is closed before returning.
     */
    public static String getPathFromUri(Activity context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor == null) {
            return uri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

            // Without a data column or a row, the URI's own path is used, as without a cursor.
            String path = idx >= 0 && cursor.moveToFirst() ? cursor.getString(idx) : uri.getPath();
            cursor.close();

            return path;
        }
    }

    /**
     * Reads the launch count without changing it; returns 0 if incrementRunCount has never run.
     */
    public static int getRunCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "runAppCountPref", Context.MODE_PRIVATE);

        int startAppCount = preferences.getInt("startAppCount", 0);
        Log.d("***_Main", "getRunCount: " + startAppCount);
        return startAppCount;
    }

    /**
     * Fades the view to transparent while moving it back to zero vertical offset, then sets it
     * GONE so it no longer takes layout space, and runs onEnd if given. The view's animator keeps
     * its listener between animations, so each fade sets its own and replaces the other's.
     */
    public static void fadeOut(final View v, final Runnable onEnd) {
        v.animate().translationY(0).alpha(0.0f)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.GONE);
                        if (onEnd != null) onEnd.run();
                    }
                });
    }

    /**
     * Shows a list of languages and opens the tutorial video of the chosen one
     */
    public static void showTutorialLanguageDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setItems(R.array.languages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The tapped index comes from R.array.languages, so the order of these checks must
                // match the order of that array; an index above 5 opens nothing and logs nothing.
                if (which == 0) {
                    AboutActivity.openUrl(activity, "https://youtu.be/RqcQDXM4gtI");
                    Analytics.logCategoryEvent("tut", "eng");
                } else if (which == 1) {
                    AboutActivity.openUrl(activity, "https://youtu.be/643ki4dCRDE");
                    Analytics.logCategoryEvent("tut", "it");
                } else if (which == 2) {
                    AboutActivity.openUrl(activity, "https://youtu.be/xuFS8fSDd-Y");
                    Analytics.logCategoryEvent("tut", "prt");
                } else if (which == 3) {
                    AboutActivity.openUrl(activity, "https://youtu.be/TxGyHWnaV2g");
                    Analytics.logCategoryEvent("tut", "hindi");
                } else if (which == 4) {
                    AboutActivity.openUrl(activity, "https://youtu.be/gcOfW8uYV4o");
                    Analytics.logCategoryEvent("tut", "rus");
                } else if (which == 5) {
                    AboutActivity.openUrl(activity, "https://youtu.be/ZPsjrm1fSBw");
                    Analytics.logCategoryEvent("tut", "fr");
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Makes the view visible at alpha 0 first, so it always fades in from fully transparent even
     * if it was left at another alpha; onEnd runs once the fade completes and may be null.
     */
    public static void fadeIn(final View v, final Runnable onEnd) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0.0f);
        v.animate().alpha(1.0f)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (onEnd != null) onEnd.run();
                    }
                });
    }

    /**
     * Shows a styled message on the given view
     *
     * @param context     Context
     * @param view        View to show the message on
     * @param messageId   String resource id of the message text
     * @param actionToDo  The action to run from the message's callback
     */
    public static void showMessage(Context context, View view, int messageId, Runnable actionToDo) {
        // actionToDo is run in the callback without a null check, so callers must pass a Runnable.
        // The text and both colours are read from the given context's resources.
        new y6.g_2.i_2(view)
                .L(context.getResources().getString(messageId))
                .H(context.getResources().getColor(R.color.colorPrimary))
                .M(context.getResources().getColor(R.color.white))
                .J(10)
                .I(true)
                .K(new y6.b_2() {
                    @Override
                    public void a(y6.g_2 transientBottomBar) {
                        actionToDo.run();
                    }
                })
                .N();
    }
}
