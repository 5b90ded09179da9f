/*
 * Posts a reminder notification when the broadcast arrives, and tapping it opens MainActivity;
 * nothing is posted if notification permission is missing or building the notification throws.
 */
package com.lordania.contactphoto.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lordania.contactphoto.MainActivity;
import com.lordania.contactphoto.R;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("***_ReminderReceiver", "onReceive: should notify");
        Analytics.logEvent("reminderReceived");
        try {
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new
            // one, closing any activities above it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_MUTABLE);

            // On Android 8 and later the notification is shown only if a channel with this id
            // exists.
            String CHANNEL_ID = "Reminder";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher_foreground)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(context.getResources().getString(R.string.aboutDescription))
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            // Check if the POST_NOTIFICATIONS permission is granted
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {return;}

            // A fixed id of 200 means each new reminder replaces the previous one if it is still
            // on screen.
            notificationManager.notify(200, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
	 }
	}
}
