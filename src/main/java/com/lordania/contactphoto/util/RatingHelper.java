/*
 * Decides when to ask for an app rating and runs the chain of dialogs that follows. Each call to
 * shouldPromptRating counts one image set in runAppCountPref and allows a prompt on every fourth,
 * unless askForRating has been set false. showRatingPrompt branches on happy or confused: the
 * happy path can open the store page, push the stored reminder trigger up by 10, or turn prompts
 * off, and the confused path can open FeedbackActivity. Every choice logs an analytics event.
 */
package com.lordania.contactphoto.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lordania.contactphoto.FeedbackActivity;
import com.lordania.contactphoto.R;

public abstract class RatingHelper {

    /**
     * Shows a two buttons pop up dialog for asking user for app rating
     *
     * @param activity Activity
     */
    public static void showRatingPrompt(final Activity activity) {
        Analytics.logCategoryEvent("askRating", "shawn");

        MessageHelper.showTwoButtonDialog(activity,
                R.string.msgAskForRatingTitle,
                R.string.msgAskForRatingContent,
                R.string.happy,
                R.string.confused,

                new Runnable() { // *********** HAPPY BUTTON action
                    @Override
                    public void run() {
                        // three buttons => happy?
                        Analytics.logCategoryEvent("askRating", "happyClk");

                        // Only No thanks here changes askForRating; Remind later moves the
                        // reminder trigger, which shouldPromptRating does not read.
                        MessageHelper.showThreeButtonDialog(activity,
                                R.string.noString,
                                R.string.msgHappy,
                                R.string.rateNow,
                                R.string.remindLater,
                                R.string.noThanks,

                                new Runnable() { // *********** OK action
                                    @Override
                                    public void run() {
                                        Analytics.logStringEvent("askRating", "happyClk", "ok");

                                        // The market scheme opens the store app on this package's
                                        // page. NO_HISTORY keeps the store out of the back stack,
                                        // and NEW_DOCUMENT with MULTIPLE_TASK opens it as a
                                        // separate task.
                                        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                        Intent ratingIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        ratingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            activity.startActivity(ratingIntent);
                                        } catch (ActivityNotFoundException e) {
                                            // Reached when no app handles market links; the
                                            // store's web page is opened instead, without the
                                            // flags above.
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" +
                                                            activity.getPackageName())));
                                        }
                                    }
                                },

                                new Runnable() { // ******* REMIND LATER action
                                    @Override
                                    public void run() {
                                        Analytics.logStringEvent("askRating", "happyClk", "later");

                                        increaseReminderTrigger(activity);
                                    }
                                },

                                new Runnable() { // ******* NO THANK YOU action
                                    @Override
                                    public void run() {
                                        Analytics.logStringEvent("askRating", "happyClk", "noRate");
                                        setAskForRating(activity, false);
                                    }
                                });
                    }
                },

                new Runnable() { // *********** CONFUSED BUTTON action
                    @Override
                    public void run() {
                        Analytics.logCategoryEvent("askRating", "ConfusedClk");

                        // Neither button of this dialog changes askForRating, so a confused user
                        // is asked again at the next multiple of four.
                        MessageHelper.showTwoButtonRedDialog(activity,
                                R.string.noString,
                                R.string.msgAskForFeedbackContent,
                                R.string.leaveFeedback,
                                R.string.noThanks,

                                new Runnable() { // *********** YES to feedback page
                                    @Override
                                    public void run() {

                                        activity.startActivity(new Intent(activity, FeedbackActivity.class));
                                        Analytics.logStringEvent("askRating", "ConfusedClk", "yesFeedback");
                                    }
                                },

                                new Runnable() { // ******* NO and that's it
                                    @Override
                                    public void run() {
                                        Analytics.logStringEvent("askRating", "ConfusedClk", "noFeedback");
                                    }
                                });
                    }
                }
        );
    }

    /**
     * Increase the count of set image preference
     *
     * @param context Context
     * @return int count of images set
     */
    public static int incrementImageSetCount(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "runAppCountPref", Context.MODE_PRIVATE).edit();
        SharedPreferences preferences = context.getSharedPreferences(
                "runAppCountPref", Context.MODE_PRIVATE);

        int intSetCount = preferences.getInt("setImagePhoto", 0);
        intSetCount = intSetCount + 1;
        editor.putInt("setImagePhoto", intSetCount);
        editor.apply();


        // apply() updates the in-memory preferences before returning, so this read-back gives the
        // value just written; the first call returns 1.
        intSetCount = preferences.getInt("setImagePhoto", 0);
        DebugLog.logDebug(context, "countOfImageSet: " + intSetCount);

        return intSetCount;
    }

    public static boolean shouldAskForRating(Activity activity) {
        // Defaults to true, so prompts stay allowed until setAskForRating stores false.
        boolean shouldAskForRating = activity.getSharedPreferences
                ("runAppCountPref", Context.MODE_PRIVATE).getBoolean("askForRating", true);

        DebugLog.logDebug(activity, "get dont ask for rating: "+ shouldAskForRating);

        return shouldAskForRating;
    }

    /**
     * Adds 10 to the stored reminder trigger, which counts as 10 when unset: the first call stores
     * 20, the next 30.
     */
    private static void increaseReminderTrigger(Activity activity) {
        SharedPreferences sharedPreferences = activity
                .getSharedPreferences("runAppCountPref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = activity
                .getSharedPreferences("runAppCountPref", Context.MODE_PRIVATE)
                .edit();

        int reminderTriger;

        reminderTriger = sharedPreferences.getInt("reminderTriger", 10);
        editor.putInt("reminderTriger", reminderTriger + 10);
        editor.apply();

        DebugLog.logDebug(activity, "increase reminder triger -- new trigger: " + (reminderTriger + 10));
    }

    /**
     * Stores whether rating prompts may be shown; the happy path's No thanks is the only shown
     * caller, and it passes false.
     */
    public static void setAskForRating(Activity activity, boolean ask) {

        SharedPreferences.Editor editor = activity.getSharedPreferences
                ("runAppCountPref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("askForRating", ask);
        editor.apply();

        DebugLog.logDebug(activity, "dont ask for rating: " + ask);
    }

    /**
     * Counts this image set as a side effect, so it must be called once per set: counts 4, 8 and
     * 12 give true when prompts are allowed, and counts 1 to 3 give false. Calling it twice for
     * one set advances the count twice.
     */
    public static boolean shouldPromptRating(Activity activity) {

        boolean shouldPrompt = false;

        int setImageCount = incrementImageSetCount(activity);

        //ask for rating on every 4
        if (setImageCount % 4 == 0) {

            DebugLog.logDebugToast(activity, "divisible by 4", false);

            //ask only if the user didn't opt out
            if (shouldAskForRating(activity)) {
                shouldPrompt = true;
            }
        }

        return shouldPrompt;
    }
}
