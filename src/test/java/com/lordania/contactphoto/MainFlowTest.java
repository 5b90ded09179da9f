/*
 * Walks the main screen's flows with Robolectric's activity shadows. A picture is picked from the
 * start button or arrives in a share intent, is cropped in the cropper library's own activity, and
 * a contact is picked. The flow must land on the filters screen with a square image file. Each
 * step reads the next started intent from the shadow and feeds back a result with receiveResult,
 * so the calls must come in the order the activity starts them. Other tests cover a cancelled
 * pick, the path helper, the reminder alarm with and without notification permission, and the
 * tutorial's language list.
 */
package com.lordania.contactphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.lordania.contactphoto.util.AppHelper;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The contact URI fed back from the contact pick; its path is also the expected answer in the
     * path test.
     */
    private final Uri contact = Uri.parse("content://com.android.contacts/contacts/7");

    @Before
    public void setUp() {
        Host.start();
    }

    /** A 40x20 picture in the cache dir. */
    private Uri picture() throws Exception {
        // The file name is fixed, so each call overwrites the previous picture.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An all-transparent 40x20 bitmap. Only its size matters, since the flow should turn
            // it into a 20x20 square.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the crop screen MainActivity started, then the contact pick, and returns the filters intent. */
    private Intent cropAndPickContact(MainActivity main) {
        ShadowActivity shadow = shadowOf(main);
        // Takes the crop request MainActivity started and runs it in a real cropper activity built
        // from that intent.
        Intent toCrop = shadow.getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        // Reaches the crop button by position, as the second child of the content view's first
        // child. This depends on the cropper's layout order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) layout.getChildAt(1)).performClick();
        // Passes the cropper's own result code and data back to MainActivity, which then starts
        // the contact pick.
        shadow.receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Intent pickContact = shadow.getNextStartedActivityForResult().intent;
        // Answers the contact pick with the fixed contact URI. MainActivity then starts the
        // filters screen as a plain activity, not for a result.
        shadow.receiveResult(pickContact, Activity.RESULT_OK, new Intent().setData(contact));
        return shadow.getNextStartedActivity();
    }

    private void assertFilters(Intent filters, boolean fromShare) throws Exception {
        assertEquals(FiltersActivity.class.getName(), filters.getComponent().getClassName());
        assertEquals(contact.toString(), filters.getStringExtra("com.example.contactphoto.rawContactUri"));
        Bitmap square;
        // The image extra is a file path, not a URI, so it is opened with FileInputStream.
        try (FileInputStream in = new FileInputStream(filters.getStringExtra("com.example.contactphoto.ImageUri"))) {
            square = BitmapFactory.decodeStream(in);
        }
        // The 40x20 picture must come back as a 20x20 square.
        assertEquals(20, square.getWidth());
        assertEquals(20, square.getHeight());
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing by accident.
        assertEquals(fromShare, filters.getBooleanExtra("fromShare", !fromShare));
    }

    @Test
    public void startButtonRunsPickCropContactToFilters() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_start).performClick();
        // This is the start button's pick request; answering it with the picture file leads to the
        // crop step.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        assertFilters(cropAndPickContact(main), false);
    }

    @Test
    public void uriWithoutADataRowGivesItsOwnPath() {
        // The activity is only built, not set up. A URI with no matching data row comes back as
        // its own path, here /contacts/7.
        assertEquals(contact.getPath(), AppHelper.getPathFromUri(Robolectric.buildActivity(MainActivity.class).get(), contact));
    }

    @Test
    public void cancelledPicturePickShowsNoPictureMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_start).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data must open a dialog showing the no-picture message.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Searches the dialog's whole view tree for the exact message text.
        dialog.getWindow().getDecorView().findViewsWithText(found,
                app.getString(R.string.msgNoIMGSelectedContent), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(dialog.isShowing() && !found.isEmpty());
    }

    @Test
    public void sharedPictureGoesToCropWithFromShare() throws Exception {
        // Launching with a SEND intent that carries a picture in EXTRA_STREAM skips the button and
        // the pick. The flow starts at crop and must end with fromShare true.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, picture());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        assertFilters(cropAndPickContact(main), true);
    }

    @Test
    public void reminderPostsNotificationOpeningMainOnlyWhenAllowed() throws Exception {
        // Setting up the main screen schedules the reminder alarm that the rest of the test fires.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // While notification permission is denied, firing the alarm's pending intent must post
        // nothing.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        // Idles so that any work the pending intent starts is handled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Once permission is granted, the same alarm must post notification id 200 on the Reminder
        // channel, and tapping it must open MainActivity.
        Notification posted = shadowOf(notifications).getNotification(200);
        assertEquals("Reminder", posted.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tutorialLanguageOpensItsVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_tutorial).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item at position 1 with id 1, passing no view.
        dialog.getListView().performItemClick(null, 1, 1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The second language opens its video through a VIEW intent with this address.
        assertEquals("https://youtu.be/643ki4dCRDE", view.getDataString());
    }
}
