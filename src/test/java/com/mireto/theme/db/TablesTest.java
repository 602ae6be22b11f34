/*
 * Builds every table of Tables in an in-memory database, twice with drop before create, then
 * checks column defaults. Each default is read back after a row is inserted that sets only another
 * column.
 */
package com.mireto.theme.db;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    /**
     * Inserts a row that sets only the insert column to x, so column keeps its default, then
     * returns that column of the first row as a string. The Theme table gets two rows this way,
     * but both hold the same defaults, so the unordered SELECT gives the same answer.
     */
    private static String firstRowValue(SQLiteDatabase db, String table, String column, String insert) {
        db.execSQL("INSERT INTO " + table + " (" + insert + ") VALUES (?)", new Object[] {"x"});
        return DatabaseUtils.stringForQuery(db, "SELECT " + column + " FROM " + table, null);
    }

    @Test
    public void tablesAreBuiltWithTheirDefaults() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        String[][] tables = {
                {Tables.Theme.dropSQL(), Tables.Theme.createSQL()},
                {Tables.Icons.dropSQL(), Tables.Icons.createSQL()},
                {Tables.Preview.dropSQL(), Tables.Preview.createSQL()},
                {Tables.Config.dropSQL(), Tables.Config.createSQL()},
                {Tables.LockImg.dropSQL(), Tables.LockImg.createSQL()},
                {Tables.WallpaperImg.dropSQL(), Tables.WallpaperImg.createSQL()},
                {Tables.LockScrConfig.dropSQL(), Tables.LockScrConfig.createSQL()},
        };
        // Twice: dropSQL removes what createSQL made, and is a no-op on an empty database.
        for (int i = 0; i < 2; i++) {
            for (String[] sql : tables) {
                // Each table is dropped and created in list order; the drop is what lets the
                // second round create a table that already exists.
                db.execSQL(sql[0]);
                db.execSQL(sql[1]);
            }
        }
        // stringForQuery returns text, so the integer defaults are compared as strings.
        assertEquals("0", firstRowValue(db, Tables.Theme.T_NAME, Tables.Theme.STATUS, Tables.Theme.PKGNAME));
        assertEquals("0", firstRowValue(db, Tables.Theme.T_NAME, Tables.Theme.AMOUNT, Tables.Theme.PKGNAME));
        assertEquals("9", firstRowValue(db, Tables.Preview.T_NAME, Tables.Preview.SORT, Tables.Preview.IMG));
        assertEquals("0", firstRowValue(db, Tables.LockImg.T_NAME, Tables.LockImg.STATUS, Tables.LockImg.PKGNAME));
        assertEquals("0", firstRowValue(db, Tables.WallpaperImg.T_NAME, Tables.WallpaperImg.STATUS,
                Tables.WallpaperImg.PKGNAME));
        assertEquals("0", firstRowValue(db, Tables.LockScrConfig.T_NAME, Tables.LockScrConfig.STATUS,
                Tables.LockScrConfig.PKGNAME));
        assertEquals("", firstRowValue(db, Tables.LockScrConfig.T_NAME, Tables.LockScrConfig.HINT,
                Tables.LockScrConfig.PKGNAME));
        // The database lives only in memory and is gone once closed.
        db.close();
    }
}
