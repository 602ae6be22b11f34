/*
 * Runs each public job of ResHelper once and prints what every call returns, so the output shows
 * hits, misses and reloads side by side. The host setup must come first, because
 * ResHelper.getInstance reads whatever the provider marks as in use at that moment. The host setup
 * registers the provider, installs the theme package and adds rows for it. The caller part then
 * opens streams through show, switches package and context to force reloads, and finally builds a
 * Preview table in memory to print the default of its SORT column.
 */
package com.mireto.ext.res.example;

import android.content.ContentResolver;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mireto.ext.res.LockConfigBean;
import com.mireto.ext.res.ResHelper;
import com.mireto.theme.db.Tables;
import com.mireto.theme.db.ThemeHost;
import com.mireto.theme.db.ThemeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;

/**
 * The library's example: the host's part first (the theme provider, an installed theme package,
 * a theme in use), then a caller's part, each job of ResHelper once. Run it with
 * mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Full component names as stored in the icon rows; the lookups below pass only the class after
     * the slash, which ResHelperTest shows is the key icons are found under.
     */
    private static final String BROWSER = "com.android.browser/com.android.browser.BrowserActivity";
    private static final String CAMERA = "com.android.camera/com.android.camera.Camera";

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String pkg = ThemeHost.THEME_PKG;

        // The host: the theme manager's provider, one installed theme, in use for icons and lock.
        ThemeHost.registerProvider();
        ThemeHost.installTheme(ctx, pkg);
        ContentResolver cr = ctx.getContentResolver();
        // The id comes from the last path segment of the URI the provider returns on insert; the
        // icon rows below point at the theme through it.
        long themeId = ThemeHost.addTheme(cr, pkg, ThemeProvider.STATUS_USED);
        ThemeHost.addIcon(cr, themeId, BROWSER, "browser.png");
        ThemeHost.addIcon(cr, themeId, CAMERA, "camera.png");
        // Marks both a lock image row and a lock config row of pkg as in use, which the lock
        // screen stream and getLockConfig read.
        ThemeHost.useLock(cr, pkg);

        // The caller.
        ResHelper res = ResHelper.getInstance(ctx);
        show("1. getInstance applied the theme in use; its wallpaper", res.getWallpaperStream());
        show("4. icon of " + BROWSER, res.getAppIconStream("com.android.browser.BrowserActivity"));
        show("4. icon of " + CAMERA, res.getAppIconStream("com.android.camera.Camera"));
        // Nothing is stored under this key, so show prints null instead of a size.
        show("4. icon of an unknown component (a miss)", res.getAppIconStream("com.example.Unknown"));
        show("5. patch icon badge.png", res.getPatchIconStream("badge.png"));
        show("5. preview thumb.png", res.getPreviewStream("thumb.png"));
        show("5. folder background", res.getFolderBgStream());
        show("5. icon background 1", res.getIconBgStream(1));
        show("5. icon background", res.getIconBgStream());
        show("5. icon mask", res.getIconMaskBgStream());
        show("6. thumbnail of " + pkg, res.getThemeThumb(pkg, "thumb.png"));
        // An empty package name cannot be opened as a package, and ResHelperTest asserts null for
        // it as well.
        show("6. thumbnail of an empty package name (a miss)", res.getThemeThumb("", "thumb.png"));
        show("7. lock screen image", res.getLockScreenStream());
        LockConfigBean bean = res.getLockConfig();
        System.out.println("8. lock config of " + bean.pkgName + ": lockType " + bean.lockType
                + ", time " + bean.timeColor + " " + bean.timeSz + "sp at " + bean.timeX + "," + bean.timeY
                + ", date " + bean.dateColor + " " + bean.dateSz + "sp, hint '" + bean.hint + "'");
        res.changeLockConfig(pkg);
        // Compares object identity: true means the earlier bean was replaced by a freshly read
        // one, since the package matches the config in use.
        System.out.println("8. lock config after changeLockConfig, reloaded: " + (res.getLockConfig() != bean));
        // The package is not installed, so ResHelperTest expects every theme stream to be null
        // until the next change.
        res.changePkg("com.example.theme.missing");
        show("2. wallpaper after changePkg to a package not installed", res.getWallpaperStream());
        res.changePkg(pkg);
        show("2. wallpaper after changePkg back to " + pkg, res.getWallpaperStream());
        // createPackageContext succeeds only because installTheme registered pkg with the package
        // manager; otherwise it throws NameNotFoundException.
        res.setTargetCtx(ctx.createPackageContext(pkg, 0));
        show("3. icon of " + CAMERA + " after setTargetCtx", res.getAppIconStream("com.android.camera.Camera"));

        // create(null) opens an in-memory database, so it starts empty; drop comes before create
        // so the order works the same on a database that already holds the table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(Tables.Preview.dropSQL());
        db.execSQL(Tables.Preview.createSQL());
        // Only IMG is given, so SORT takes its column default; TablesTest expects 9 there.
        db.execSQL("INSERT INTO " + Tables.Preview.T_NAME + " (" + Tables.Preview.IMG + ") VALUES (?)",
                new Object[] {"thumb.png"});
        System.out.println("9. default " + Tables.Preview.SORT + " of a new preview row: "
                + DatabaseUtils.longForQuery(db, "SELECT " + Tables.Preview.SORT + " FROM " + Tables.Preview.T_NAME, null));
        db.close();
    }

    /**
     * A null stream is printed as null; otherwise the stream is read to the end one byte at a time
     * to count its length, then closed.
     */
    private static void show(String what, InputStream is) throws IOException {
        if (is == null) {
            System.out.println(what + ": null");
            return;
        }
        int size = 0;
        while (is.read() != -1) {
            size++;
        }
        is.close();
        System.out.println(what + ": opened, " + size + " bytes");
    }
}
