/*
 * Runs the photo-setting flow against Robolectric's contacts provider: tests insert contacts, raw
 * contacts and photo rows through the ContentResolver, open FiltersActivity on a red 30x30 PNG,
 * tap through its dialogs by visible text, and read the stored photo back. ConfirmActivity is then
 * tested for the 5 s wait before Done works, where Done leads, and when the rating dialog appears.
 * READ_CONTACTS is granted before each test, and only the permission test revokes it.
 */
package com.lordania.contactphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.*;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactPhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * findViewsWithText matches case-insensitively and on substrings, not only exact text.
     */
    static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    static void click(View root, String text) {
        ArrayList<View> found = find(root, text);
        // When several views match, the last one found in traversal order is clicked.
        found.get(found.size() - 1).performClick();
    }

    static View dialog() {
        // The latest dialog's decor view, so find and click search only that dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private long insert(Uri table, Object... pairs) {
        ContentValues values = new ContentValues();
        // Arguments come as key, value pairs: ("a", 1, "b", 2) puts a=1 and b=2, and putObject
        // takes the type from the value.
        for (int i = 0; i < pairs.length; i += 2) values.putObject((String) pairs[i], pairs[i + 1]);
        // The new row's id is the last segment of the returned URI.
        return ContentUris.parseId(app.getContentResolver().insert(table, values));
    }

    /** A contact with one raw contact. */
    private long contact(String name) {
        long id = insert(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME, name);
        insert(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID, id);
        return id;
    }

    private byte[] photo(long contactId) {
        // Reads the contact's photo rows from the Data table; moveToFirst fails the test when
        // there is none, and only the first row is returned.
        Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[]{Photo.PHOTO},
                Data.CONTACT_ID + "=" + contactId + " AND " + Data.MIMETYPE + "='" + Photo.CONTENT_ITEM_TYPE + "'", null, null);
        assertTrue(c.moveToFirst());
        return c.getBlob(0);
    }

    /** Filters screen on a red 30x30 picture: taps "set", then the dialog's button. */
    private FiltersActivity setPhoto(long contactId, boolean fromShare, String button) throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extras carry the keys MainActivity sends, with a contact URI built from the id and a
        // plain file path as the image.
        Intent intent = new Intent(app, FiltersActivity.class).putExtra("fromShare", fromShare)
                .putExtra("com.example.contactphoto.rawContactUri", ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId).toString())
                .putExtra("com.example.contactphoto.ImageUri", file.getPath());
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
        // Finds the button by the confirm title's text, then, when a label is given, presses that
        // button in the dialog it opens.
        click(filters.getWindow().getDecorView(), app.getString(R.string.messageConfrimTitle));
        if (button != null) click(dialog(), button);
        return filters;
    }

    private static void assertRed30(Bitmap b) {
        assertEquals(30, b.getWidth());
        // The centre pixel (15, 15) must still be pure red.
        assertEquals(Color.RED, b.getPixel(15, 15));
    }

    @Test
    public void confirmWritesPhotoAndConfirmShowsIt() throws Exception {
        // OK in the dialog writes the photo and starts ConfirmActivity; the intent it started is
        // replayed here.
        Intent next = shadowOf(setPhoto(contact("Jane"), false, "OK")).getNextStartedActivity();

        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, next).setup().get();
        assertEquals("Jane", ((TextView) confirm.findViewById(R.id.textViewContactName)).getText().toString());
        ImageView photo = confirm.findViewById(R.id.imageViewContactPhoto);
        assertRed30(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void existingPhotoRowIsUpdatedNoOther() throws Exception {
        // A raw contact of no contact first: raw ids are then one above contact ids.
        insert(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID, 9);
        long ann = contact("Ann"), bob = contact("Bob");
        // Both contacts start with the same 3-byte photo, so the test can check that Ann's row is
        // rewritten and Bob's left alone.
        byte[] old = {1, 2, 3};
        for (long id : new long[]{ann, bob}) {
            insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, id + 1, Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, old);
        }
        setPhoto(ann, false, "OK");
        // Ann's stored bytes must decode to the new red 30x30 image.
        byte[] written = photo(ann);
        assertRed30(BitmapFactory.decodeByteArray(written, 0, written.length));
        assertArrayEquals(old, photo(bob));
    }

    @Test
    public void cancelFromShareFinishesTask() throws Exception {
        // Cancel in the set dialog, on a screen that came from a share, finishes FiltersActivity.
        assertTrue(setPhoto(contact("Jane"), true, "Cancel").isFinishing());
    }

    @Test
    public void noPermissionShowsMessageWritesNothing() throws Exception {
        // Revokes setUp's grant, so FiltersActivity sees no contacts permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // With null, no dialog button is pressed; the latest dialog is then the permission
        // message.
        FiltersActivity filters = setPhoto(contact("Jane"), false, null);

        assertFalse(find(dialog(), app.getString(R.string.contactspermissionDeniedContent)).isEmpty());
        // FiltersActivity asks for the permission with request code 111.
        assertEquals(111, shadowOf(filters).getLastRequestedPermission().requestCode);
        // No photo row was written: the test inserted no Data rows, and the table is still empty.
        assertEquals(0, app.getContentResolver().query(Data.CONTENT_URI, null, null, null, null).getCount());
    }

    /** Opens the confirmation screen, checks that Done waits, and lets the 5 s pass. */
    private ConfirmActivity revealedConfirm(boolean fromShare) {
        Intent intent = new Intent(app, ConfirmActivity.class).putExtra("contactName", "Jane")
                .putExtra("contactURI", Contacts.CONTENT_URI + "/1").putExtra("fromShare", fromShare);
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
        // Done pressed at once only shows the wait toast; it neither finishes nor starts anything.
        confirm.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.pleaseWait), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // Advancing the main looper 5 s runs the delayed reveal of the buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return confirm;
    }

    @Test
    public void doneWaitsThenOpensMainOrEndsShare() {
        ConfirmActivity confirm = revealedConfirm(false);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.buttonsLayout).getVisibility());
        confirm.findViewById(R.id.btn_done).performClick();
        // Without a share, Done opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        ConfirmActivity shared = revealedConfirm(true);
        shared.findViewById(R.id.btn_done).performClick();
        // From a share, Done finishes the activity instead.
        assertTrue(shared.isFinishing());
    }

    @Test
    public void fourthSetAsksRatingNoThanksStops() {
        // Eight sets in one test: the rating dialog must show on the 4th only, and sets 5 to 8
        // check it stays away after No thanks.
        for (int set = 1; set <= 8; set++) {
            revealedConfirm(false);
            // A dialog counts only if it is showing and has the rating text, since an earlier
            // dialog can still be the latest one.
            boolean asked = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && !find(dialog(), app.getString(R.string.msgAskForRatingContent)).isEmpty();
            assertEquals("photo set " + set, set == 4, asked);
            if (asked) {
                // Happy and then No thanks; the second click searches the dialog opened by the
                // first.
                click(dialog(), app.getString(R.string.happy));
                click(dialog(), app.getString(R.string.noThanks));
            }
        }
    }
}
