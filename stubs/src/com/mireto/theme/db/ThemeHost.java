package com.mireto.theme.db;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Stand-in for the device's part under Robolectric: it registers the theme provider stand-in at
 * Tables.AUTHORITY and installs theme packages whose APK is target/theme.apk, which the build
 * packages from stubs/theme.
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
}
