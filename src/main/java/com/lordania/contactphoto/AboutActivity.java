/*
 * Holds a static helper that opens a URL in whatever app handles ACTION_VIEW for it; the activity
 * adds no behaviour of its own.
 */
package com.lordania.contactphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    /** Opens the tutorial video link. */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
