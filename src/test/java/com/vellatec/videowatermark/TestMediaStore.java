/*
 * Serves media queries for tests from an in-memory SQLite database that has an images table and a
 * video table with the same columns. The static add method inserts one row per test file into the
 * table chosen by its MIME type. query and openFile pick their table from the URI path. The
 * database and clock are static, so add needs the provider to have been created first, and its
 * rows last until onCreate runs again.
 */
package com.vellatec.videowatermark;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The host's MediaStore, which Robolectric lacks: registered for the "media" authority, it indexes
 * the files a test made (images and videos tables), answers the app's queries with their own
 * projection, selection and order, and opens the files.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * The database is static so that the static add can reach it, and each onCreate replaces it.
     */
    private static SQLiteDatabase db;
    /**
     * This is the timestamp source for date_added and date_modified; it is pre-incremented, so the
     * first file gets 1001 and the next 1002, giving later files larger values.
     */
    private static long clock = 1000;

    @Override
    public boolean onCreate() {
        // A null path makes the database live in memory only.
        db = SQLiteDatabase.create(null);
        // These two table names must match the names that add and table() choose.
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, _size INTEGER)");
        }
        return true;
    }

    /** Indexes a file the test made; later files count as newer. */
    public static void add(File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("date_added", ++clock);
        values.put("date_modified", clock);
        values.put("mime_type", mimeType);
        values.put("_size", file.length());
        // Any MIME type starting with "video" goes to the video table, and every other type goes
        // to images.
        db.insert(mimeType.startsWith("video") ? "video" : "images", null, values);
    }

    private static String table(Uri uri) {
        // A URI whose path contains a "video" segment uses the video table, and any other URI
        // falls back to images.
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The caller's projection, selection, arguments and sort order are passed unchanged to
        // SQLite, so they may only name the columns created in onCreate.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last path segment is taken as the row _id; for example, .../video/media/3 reads the
        // _data path of row 3.
        Cursor c = db.query(table(uri), new String[]{"_data"}, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        // The file is opened read-only whatever mode the caller asks for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * insert, delete and update change nothing, so rows come only from add.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
