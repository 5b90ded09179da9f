/*
 * Sets a chosen bitmap as a contact's photo through the Android contacts provider. setContactPhoto
 * is the entry point: it checks the READ_CONTACTS permission, reads the contact's display name,
 * and asks the user to confirm. On confirmation it encodes the bitmap as PNG, finds the contact's
 * first raw contact, and then either writes a new display photo or updates the existing photo data
 * row. A successful save opens ConfirmActivity. The private lookups return 0 or a fallback value
 * instead of throwing, and the caller branches on those values.
 */
package app.contacts.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.lordania.contactphoto.ConfirmActivity;
import com.lordania.contactphoto.R;
import com.lordania.contactphoto.util.AdsHelper;
import com.lordania.contactphoto.util.Analytics;
import com.lordania.contactphoto.util.AppHelper;
import com.lordania.contactphoto.util.DebugLog;
import com.lordania.contactphoto.util.MessageHelper;
import com.lordania.contactphoto.util.RatingHelper;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ContactPhotoHelper {

    /**
     * Shows the rating prompt only when RatingHelper asks for it.
     */
    public static void promptRatingIfDue(Activity activity) {
        if (RatingHelper.shouldPromptRating(activity)) {
            RatingHelper.showRatingPrompt(activity);
        }
    }

    /**
     * Queries the contact URI with no projection and returns the PHOTO_URI column; the result is
     * an empty string when the query yields no rows.
     */
    public static String getContactPhotoUri(Activity activity, Uri contactURI) {
        Cursor cursor = activity.getContentResolver().query(contactURI, null, null, null, null);
        String photoUri = "";
        // Every row overwrites photoUri, so with several rows the value from the last row is
        // returned.
        while (cursor.moveToNext()) {
            photoUri = cursor.getString(cursor.getColumnIndex
                    (ContactsContract.Contacts.PHOTO_URI));
        }
        cursor.close();
        DebugLog.logDebug(activity, "get photoUri from contact uri: " + photoUri);
        return photoUri;
    }

    /**
     * Returns the contact's DISPLAY_NAME from the first row of the query, or the placeholder when
     * anything in the lookup throws.
     */
    private static String getContactDisplayName(Uri contactURI, Context context) {
        // Returned unchanged when the query, cursor positioning or column read throws, for example
        // on an empty cursor, where getString fails after moveToFirst returns false.
        String name = "*****";
        try {
            Cursor cursor = context.getContentResolver().query(contactURI, null, null, null, null);
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            cursor.close();
            DebugLog.logDebugToast(context, "Name: " + name + " ,ID: " + ContentUris.parseId(contactURI) + " ,URI: " + contactURI, false);
        } catch (Exception e) {
            Analytics.logCrash(e,"getCNameCrash","Failed");
        }
        return name;
    }

    /**
     * Maps an aggregate contact id to a raw contact id by selecting RawContacts._ID rows whose
     * CONTACT_ID matches, passed as a bound selection argument.
     */
    private static int getRawContactId(Activity activity, int contactId) {
        String[] projection = new String[]{ContactsContract.RawContacts._ID};
        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(contactId)};
        Cursor c = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
        // Only the first matching raw contact is used; a contact merged from several accounts
        // still yields a single id here.
        if (c.moveToFirst()) {
            int rawContactId = c.getInt(c.getColumnIndex(ContactsContract.RawContacts._ID));
            c.close();
            DebugLog.logDebugToast(activity, "getRawContactID: " + rawContactId, false);
            return rawContactId;
        } else {
            c.close();
            DebugLog.logError(activity, "getRawContactID: NO Contact ID -- curser error");

            // 0 acts as the "not found" value; setContactPhoto shows an error dialog when it sees
            // it.
            return 0;
        }
    }

    // Returns the id of the raw contact's photo data row, or 0 if it has none.
    private static int getPhotoRowId(Activity activity, long rawContactId) {
        // Selects Data rows of this raw contact whose MIMETYPE is the photo item type; the id is a
        // long, so concatenating it into the SQL text cannot add quotes.
        String photoSelect = ContactsContract.Data.RAW_CONTACT_ID + "=" + rawContactId + " AND " + ContactsContract.Data.MIMETYPE + "=" + "'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        Cursor cursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, photoSelect, null, null);


        // A null cursor and an empty cursor both produce 0, which the caller reads as "no photo
        // row yet".
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                DebugLog.logDebugToast(activity, "checkPhoto No Photo", false);
                return 0;
            }
            int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
            DebugLog.logDebugToast(activity, "checkPhoto yes photo", false);
            int id = cursor.getInt(idIdx);
            cursor.close();
            return id;
        }
        return 0;
    }

    /**
     * The uri must end in a numeric contact id, because ContentUris.parseId reads its last path
     * segment; fromShare decides whether cancelling closes the task.
     */
    public static void setContactPhoto(Uri uri, Bitmap photoBitmap, final Activity activity, final boolean fromShare) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            MessageHelper.showInfoDialog(activity, R.string.permissionDeniedtitle, R.string.contactspermissionDeniedContent);
            // Without the permission the method only explains, requests it and returns; nothing
            // here repeats the call after the permission is granted.
            activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 111);
            return;
        }

        Analytics.logEvent("setImgMSG");
        final String contactDisplayName = getContactDisplayName(uri, activity);

        long contactId = 0;
        try {
            // parseId throws when the last segment is not a number; the crash is logged and
            // nothing is written.
            contactId = ContentUris.parseId(uri);
        } catch (Exception e) {
            Analytics.logCrash(e,"getContactID","rawContactUri=" + uri);

            return;
        }


        // Narrowed to int because getRawContactId takes an int contact id.
        final int cId = (int) contactId;


        // All provider writes happen inside the OK runnable, after the user has seen the contact's
        // name; the cancel runnable writes nothing.
        MessageHelper.showTextTwoButtonDialog(activity, activity.getResources().getString(R.string.messageConfrimTitle)
                , activity.getResources().getString(R.string.messageConfrimContent) + "\n" + contactDisplayName, R.string.ok, R.string.cancel,

                new Runnable() {
                    @Override
                    public void run() {
                        if (photoBitmap == null) {
                            DebugLog.logError(activity, "null bitmap");
                            return;
                        }

                        byte[] byteArray = new byte[0];
                        try {
                            // The PNG bytes are what both write paths store; the same array goes
                            // to the display-photo stream or into the PHOTO column.
                            byteArray = AppHelper.bitmapToPngBytes(photoBitmap);


                            // Logs the size in whole kilobytes, for example 204800 bytes gives
                            // 204800 / 1024 = 200.
                            Analytics.logIntEvent("bitmapToByte", "done", byteArray.length / 1024);
                        } catch (Exception e) {
                            Analytics.logCrash(e,"crash","bitmapWidth");
                        }


                        // 0 here means no raw contact row matched the contact id, which leads to
                        // the error branch below.
                        int rawContactId = getRawContactId(activity, cId);
                        if (rawContactId != 0) {

                            // No photo row yet: write a new display photo, otherwise update the existing row.
                            if (getPhotoRowId(activity, rawContactId) == 0) {
                                if (writeContactPhoto(activity, rawContactId, byteArray)) {
                                    Analytics.logCategoryEvent("writeCImg","Done");
                                    AdsHelper.trackEvent(activity, "ca-app-pub-0000000000000000/0000000000");

                                    startConfirmActivity(activity, uri, contactDisplayName, fromShare);
                                }
                            } else {
                                // Passes the id of the existing photo data row so that the update
                                // touches only that row.
                                if (updatePhotoRecord(activity, rawContactId, byteArray, getPhotoRowId(activity, rawContactId))) {
                                    Analytics.logCategoryEvent("updateCImg","Done");

                                    AdsHelper.trackEvent(activity, "ca-app-pub-0000000000000000/0000000000");
                                    startConfirmActivity(activity, uri, contactDisplayName, fromShare);
                                }
                            }
                        } else {

                            // The shown error covers the case where no raw contact was found.
                            MessageHelper.showInfoDialog(activity, R.string.errorMessageTitle, R.string.errorFailedToWritePhoto);

                            Analytics.logCategoryEvent("writeCImg","Failed");
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // When the flow started from a share, cancelling calls finishAffinity,
                        // which finishes this activity and the activities below it in the task
                        // that share its affinity.
                        if (fromShare) {
                            activity.finishAffinity();
                        }
                    }
                });
    }

    /**
     * Passes the name, the contact URI as a string and the fromShare flag as extras named
     * "contactName", "contactURI" and "fromShare".
     */
    private static void startConfirmActivity(Activity activity, Uri contactURI, String contactName, boolean fromShare) {
        Intent intent = new Intent(activity, ConfirmActivity.class);
        intent.putExtra("contactName", contactName);
        intent.putExtra("contactURI", contactURI.toString());
        intent.putExtra("fromShare", fromShare);
        activity.startActivity(intent);
    }

    private static boolean writeContactPhoto(Activity activity, int rawContactId, byte[] imageByteArray) {
        Uri rawContactUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId);
        // Builds the raw contact's display-photo URI by appending the raw contact id to
        // RawContacts.CONTENT_URI and then appending DisplayPhoto.CONTENT_DIRECTORY.
        Uri rawContactPhotoUri = Uri.withAppendedPath(rawContactUri, ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        DebugLog.logDebug(activity, "write photo -- contactID: " + rawContactId + "rawContactPhotoUri: " + rawContactPhotoUri);
        // The stream and the descriptor are both closed by try-with-resources, with the stream
        // closed first, and the photo bytes reach the provider through them.
        try (AssetFileDescriptor fd = activity.getContentResolver().openAssetFileDescriptor(rawContactPhotoUri, "rw");
             OutputStream os = fd.createOutputStream()) {
            os.write(imageByteArray);
        } catch (IOException e) {
            DebugLog.logError(activity, "Write Photo EXCEPTION: " + e);
            // Only an IOException leads to false, and the caller then skips the confirmation
            // screen.
            return false;
        }
        return true;
    }


    /**
     * Overwrites the PHOTO blob of the data row selected by id and keeps its raw contact and
     * mimetype values.
     */
    private static boolean updatePhotoRecord(Activity activity, int rawContactId, byte[] photo, int id) {

        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, rawContactId);
        // IS_SUPER_PRIMARY set to 1 marks this photo as the primary one for the aggregated
        // contact.
        values.put(ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        // The where clause matches on Data._ID alone, so only the row that getPhotoRowId found is
        // changed.
        activity.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + id, null);
        DebugLog.logDebug(activity, "photo update success");

        return true;
    }


}
