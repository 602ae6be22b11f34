package com.mireto.theme.db;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.mireto.ext.res.LockConfigBean;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Stand-in for the device's part under Robolectric: it registers the theme provider stand-in at
 * Tables.AUTHORITY and installs theme packages whose APK is target/theme.apk, which the build
 * packages from stubs/theme. It fills the provider as the theme manager would.
 */
public final class ThemeHost {
    public static final String THEME_PKG = "com.example.theme.stub";
    private static final String THEME_APK = "target/theme.apk";

    private ThemeHost() {
    }

    public static void registerProvider() {
        Robolectric.setupContentProvider(ThemeProvider.class, Tables.AUTHORITY);
    }

    /**
     * Installs pkgName with the assets of target/theme.apk.
     */
    public static void installTheme(Context ctx, String pkgName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkgName;
        info.applicationInfo.sourceDir = new File(THEME_APK).getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    /**
     * Adds a theme row of pkgName with the given status and returns its id.
     */
    public static long addTheme(ContentResolver cr, String pkgName, int status) {
        ContentValues v = new ContentValues();
        v.put(Tables.Theme.PKGNAME, pkgName);
        v.put(Tables.Theme.STATUS, status);
        return Long.parseLong(cr.insert(Tables.Theme.CONTENT_URI, v).getLastPathSegment());
    }

    public static void addIcon(ContentResolver cr, long themeId, String cmp, String img) {
        ContentValues v = new ContentValues();
        v.put(Tables.Icons.COMPONENT, cmp);
        v.put(Tables.Icons.IMG, img);
        v.put(Tables.Icons.THEME_ID, themeId);
        cr.insert(Tables.Icons.CONTENT_URI, v);
    }

    /**
     * Puts pkgName in use for the lock screen: its lock image and its lock config, with the
     * circle unlock, the time in white at 20,80 and the date in grey, the hint left to its default.
     */
    public static void useLock(ContentResolver cr, String pkgName) {
        ContentValues lock = new ContentValues();
        lock.put(Tables.LockImg.PKGNAME, pkgName);
        lock.put(Tables.LockImg.STATUS, ThemeProvider.STATUS_USED);
        cr.insert(Tables.LockImg.CONTENT_URI, lock);
        ContentValues config = new ContentValues();
        config.put(Tables.LockScrConfig.PKGNAME, pkgName);
        config.put(Tables.LockScrConfig.STATUS, ThemeProvider.STATUS_USED);
        config.put(Tables.LockScrConfig.LOCK_TYPE, LockConfigBean.CIRCLE_LOCK_TYPE);
        config.put(Tables.LockScrConfig.TIME_COLOR, "#FFFFFF");
        config.put(Tables.LockScrConfig.TIME_SZ, 48);
        config.put(Tables.LockScrConfig.TIME_X, 20);
        config.put(Tables.LockScrConfig.TIME_Y, 80);
        config.put(Tables.LockScrConfig.DATE_COLOR, "#CCCCCC");
        config.put(Tables.LockScrConfig.DATE_SZ, 16);
        cr.insert(Tables.LockScrConfig.CONTENT_URI, config);
    }
}
