// Stand-in for the device's contacts provider (authority com.android.contacts), which is part of
// the phone, not of the app: contacts, raw contacts and data rows in an in-memory SQLite database,
// and a display photo file per photo row, served as the contact's photo_uri.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Data lives in an in-memory database and is gone when the process ends; the device's
        // provider keeps it on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
                + " is_primary INTEGER, is_super_primary INTEGER, data1 TEXT, data15 BLOB)");
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id"
                + " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
        // A contact's photo is its raw contacts' photo row, the super-primary one first.
        db.execSQL("CREATE VIEW view_contacts AS SELECT contacts.*, (SELECT '"
                + ContactsContract.DisplayPhoto.CONTENT_URI + "/' || _id FROM view_data"
                + " WHERE contact_id = contacts._id AND mimetype = '" + Photo.CONTENT_ITEM_TYPE + "'"
                + " ORDER BY is_super_primary DESC LIMIT 1) AS photo_uri FROM contacts");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = path.get(0).equals("raw_contacts") ? "raw_contacts" : "view_" + path.get(0);
        if (path.size() > 1) {
            selection = "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
        // A photo row's bytes become its display photo, as the device's provider does.
        try (Cursor c = db.query("data", new String[]{"_id", Photo.PHOTO}, "mimetype = '" + Photo.CONTENT_ITEM_TYPE
                + "' AND data15 NOT NULL AND (" + selection + ")", selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                try (FileOutputStream out = new FileOutputStream(photoFile(c.getLong(0)))) {
                    out.write(c.getBlob(1));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes rows outright; the device's provider, for callers that are not sync adapters,
        // only marks deleted raw contacts as deleted.
        return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where the device's provider answers with the contacts MIME
        // types.
        return null;
    }

    /** raw_contacts/#/display_photo opens the raw contact's photo (a new photo row if none); display_photo/# reads one. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("display_photo")) {
            return ParcelFileDescriptor.open(photoFile(ContentUris.parseId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        long rawContactId = Long.parseLong(path.get(1));
        long photoRowId;
        try (Cursor c = db.query("data", new String[]{"_id"}, "raw_contact_id = ? AND mimetype = ?",
                new String[]{String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE}, null, null, null)) {
            if (c.moveToFirst()) {
                photoRowId = c.getLong(0);
            } else {
                ContentValues values = new ContentValues();
                values.put(Photo.RAW_CONTACT_ID, rawContactId);
                values.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.IS_SUPER_PRIMARY, 1);
                photoRowId = db.insert("data", null, values);
            }
        }
        return ParcelFileDescriptor.open(photoFile(photoRowId), ParcelFileDescriptor.MODE_READ_WRITE
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
    }

    private File photoFile(long photoRowId) {
        File dir = new File(getContext().getCacheDir(), "contact-photos");
        dir.mkdirs();
        return new File(dir, photoRowId + ".png");
    }
}
