/*
 * Keeps four tables of Tables in a SQLite database. Queries on CONTENT_MIX_URI join icons to their
 * theme and filter by the package name given as the single selection argument. Queries on the used
 * URIs return status 1 rows and ignore the caller's selection. Insert and update go to the plain
 * table URIs, and delete throws.
 */
package com.mireto.theme.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the theme manager's provider at Tables.AUTHORITY, which belongs to another app. It
 * keeps the tables that ResHelper reads in SQLite and answers the queries ResHelper makes: the
 * rows in use (status 1) of themesUsed, lockscrUsed and lockconfigUsed, and for iconsmix the icons
 * of the theme whose package name is the one selection argument. Callers fill it with insert, and
 * switch what is in use with update.
 */
public class ThemeProvider extends ContentProvider {
    public static final int STATUS_USED = 1;

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "themes.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(Tables.Theme.createSQL());
                db.execSQL(Tables.Icons.createSQL());
                db.execSQL(Tables.LockImg.createSQL());
                db.execSQL(Tables.LockScrConfig.createSQL());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL(Tables.Theme.dropSQL());
                db.execSQL(Tables.Icons.dropSQL());
                db.execSQL(Tables.LockImg.dropSQL());
                db.execSQL(Tables.LockScrConfig.dropSQL());
                onCreate(db);
            }
        };
        return true;
    }

    private static final Map<Uri, String> TABLES = new HashMap<Uri, String>();
    private static final Map<Uri, String> USED_TABLES = new HashMap<Uri, String>();
    static {
        TABLES.put(Tables.Theme.CONTENT_URI, Tables.Theme.T_NAME);
        TABLES.put(Tables.Icons.CONTENT_URI, Tables.Icons.T_NAME);
        TABLES.put(Tables.LockImg.CONTENT_URI, Tables.LockImg.T_NAME);
        TABLES.put(Tables.LockScrConfig.CONTENT_URI, Tables.LockScrConfig.T_NAME);
        USED_TABLES.put(Tables.Theme.CONTENT_USED_URI, Tables.Theme.T_NAME);
        USED_TABLES.put(Tables.LockImg.CONTENT_USED_URI, Tables.LockImg.T_NAME);
        USED_TABLES.put(Tables.LockScrConfig.CONTENT_USED_URI, Tables.LockScrConfig.T_NAME);
    }

    private static String table(Map<Uri, String> tables, Uri uri) {
        String table = tables.get(uri);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        if (uri.equals(Tables.Icons.CONTENT_MIX_URI)) {
            String join = Tables.Icons.T_NAME + " JOIN " + Tables.Theme.T_NAME + " ON "
                    + Tables.Icons.T_NAME + "." + Tables.Icons.THEME_ID + " = "
                    + Tables.Theme.T_NAME + "." + Tables._ID;
            return db.query(join, projection, Tables.Theme.T_NAME + "." + Tables.Theme.PKGNAME + " = ?",
                    selectionArgs, null, null, sortOrder);
        }
        return db.query(table(USED_TABLES, uri), projection, "status = ?",
                new String[] {String.valueOf(STATUS_USED)}, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(TABLES, uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(TABLES, uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
