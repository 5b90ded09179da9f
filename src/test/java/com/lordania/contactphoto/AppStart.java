/*
 * Resolves the launcher activity through PackageManager as a home screen would, builds it, and
 * dumps what a user sees first: the title, each non-empty visible text, and a PNG of the window
 * drawn with native graphics.
 */
package com.lordania.contactphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity through
 * the launcher intent, prints the texts on screen and writes target/app-start.png. Asserts nothing;
 * not part of the test command (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first match is taken; with several launcher activities, PackageManager's order
        // decides which one starts.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Aims the intent at the resolved class, so the activity receives the launcher intent
        // itself.
        launcher.setClassName(context, info.activityInfo.name);
        // Loads the activity class by its manifest name; asSubclass throws at once if it isn't an
        // Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + info.activityInfo.name + ": " + activity.getTitle());
        printTexts(root);
        // setup() has laid out the decor view, so its size sets the bitmap size; a zero size would
        // make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target directory must already exist; FileOutputStream doesn't create it.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/app-start.png");
    }

    private static void printTexts(View view) {
        // Any view that isn't VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
