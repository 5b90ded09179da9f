/*
 * Checks the two message helpers: a snackbar on an About screen whose action runs the given
 * runnable, and a plain toast shown from the application context.
 */
package com.lordania.contactphoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordania.contactphoto.AboutActivity;
import com.lordania.contactphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHelperShowMessageTest {
    @Test
    public void messageShowsTextAndItsActionRunsTheRunnable() {
        Activity activity = Robolectric.setupActivity(AboutActivity.class);
        // A one-element array lets the lambda record that it ran.
        boolean[] ran = {false};
        AppHelper.showMessage(activity, activity.findViewById(android.R.id.content), R.string.errorFailedToWritePhoto,
                () -> ran[0] = true);
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.errorFailedToWritePhoto), text.getText().toString());
        ((View) text.getParent().getParent()).performClick();
        assertTrue(ran[0]);
    }

    @Test
    public void toastWithoutAViewToStyleShowsPlain() {
        // The application context has no view to style, so the toast shows its text as given.
        MessageHelper.showToast(RuntimeEnvironment.getApplication(), "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
