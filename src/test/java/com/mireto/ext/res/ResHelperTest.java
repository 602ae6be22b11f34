/*
 * Checks ResHelper against the provider registered by ThemeHost and the theme package installed
 * from target/theme.apk. Before each test, reset clears ResHelper's static state by reflection,
 * because Robolectric keeps statics, and the provider and package are set up again. A test then
 * adds provider rows to choose what is in use, builds the instance with getInstance, and compares
 * each opened stream byte for byte with the matching file under stubs/theme/assets. Reloads are
 * driven with changePkg, setTargetCtx, changeLockConfig and changes of the screen qualifiers.
 */
package com.mireto.ext.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import com.mireto.theme.db.Tables;
import com.mireto.theme.db.ThemeHost;
import com.mireto.theme.db.ThemeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResHelperTest {
    private static final String PKG = ThemeHost.THEME_PKG;
    /**
     * BROWSER is the component as stored in the icons table; BROWSER_KEY is the part after the
     * slash, which is what getAppIconStream is asked with.
     */
    private static final String BROWSER = "com.android.browser/com.android.browser.BrowserActivity";
    private static final String BROWSER_KEY = "com.android.browser.BrowserActivity";

    private Context ctx;
    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        // Runs before getApplication so that the first getInstance in a test builds a new instance
        // from this test's rows.
        reset();
        ctx = RuntimeEnvironment.getApplication();
        cr = ctx.getContentResolver();
        ThemeHost.registerProvider();
        ThemeHost.installTheme(ctx, PKG);
    }

    /** Robolectric keeps statics from one test to the next. */
    private static void reset() throws Exception {
        // Both names must match private static fields of ResHelper, or getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        for (String name : new String[] {"INSTANCE", "lockBean"}) {
            Field f = ResHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The stub theme in use for icons and lock screen, with one browser icon. */
    private long useStubTheme() {
        // STATUS_USED is the status the provider filters on for the used URIs, so this row becomes
        // the theme getInstance loads.
        long id = ThemeHost.addTheme(cr, PKG, ThemeProvider.STATUS_USED);
        ThemeHost.addIcon(cr, id, BROWSER, "browser.png");
        ThemeHost.useLock(cr, PKG);
        return id;
    }

    /**
     * Reads the whole stream with one read of available() bytes and asserts the count matches, so
     * it relies on the asset stream reporting its full length; a null stream fails with the path
     * as message.
     */
    private static void assertAsset(String path, InputStream is) throws Exception {
        assertNotNull(path, is);
        byte[] read = new byte[is.available()];
        assertEquals(read.length, is.read(read));
        is.close();
        // The expected bytes come from the asset sources relative to the working directory, the
        // same files packed into the theme APK.
        assertArrayEquals(path, Files.readAllBytes(Paths.get("stubs/theme/assets", path)), read);
    }

    /** Each theme stream of ResHelper, under the asset path it is to open below the density folder. */
    private static Map<String, InputStream> themeStreams(ResHelper res) {
        // Insertion order keeps the asserts in a fixed order; every stream is opened here at once,
        // before any is checked.
        Map<String, InputStream> streams = new LinkedHashMap<String, InputStream>();
        streams.put("icon/browser.png", res.getAppIconStream(BROWSER_KEY));
        streams.put("patch_icon/badge.png", res.getPatchIconStream("badge.png"));
        streams.put("preview/thumb.png", res.getPreviewStream("thumb.png"));
        streams.put("folder/folder_bg.png", res.getFolderBgStream());
        streams.put("iconbg/icon_1.png", res.getIconBgStream(1));
        streams.put("iconbg/icon_bg.png", res.getIconBgStream());
        streams.put("iconbg/mask.png", res.getIconMaskBgStream());
        streams.put("wallpaper/wall.jpg", res.getWallpaperStream());
        return streams;
    }

    @SuppressWarnings("unchecked")
    private static IconBean iconBean(ResHelper res, String key) throws Exception {
        // Reaches into the private icon map to read an IconBean's type, which no public method
        // exposes.
        Field f = ResHelper.class.getDeclaredField("mMap");
        f.setAccessible(true);
        return ((Map<String, IconBean>) f.get(res)).get(key);
    }

    @Test
    public void firstUseLoadsTheAppliedTheme() throws Exception {
        useStubTheme();
        ResHelper res = ResHelper.getInstance(ctx);
        assertAsset("drawable-hdpi/icon/browser.png", res.getAppIconStream(BROWSER_KEY));
        assertEquals(PKG, res.getLockConfig().pkgName);
    }

    @Test
    public void changePkgReloadsAnotherPackageAndKeepsTheSameOne() throws Exception {
        useStubTheme();
        String other = "com.example.theme.other";
        ThemeHost.installTheme(ctx, other);
        long otherId = ThemeHost.addTheme(cr, other, 0);
        ThemeHost.addIcon(cr, otherId, "com.android.camera/com.android.camera.Camera", "camera.png");
        ResHelper res = ResHelper.getInstance(ctx);
        LockConfigBean lock = res.getLockConfig();
        res.changePkg(other);
        assertNotSame(lock, res.getLockConfig());
        assertAsset("drawable-hdpi/icon/camera.png", res.getAppIconStream("com.android.camera.Camera"));
        assertNull(res.getAppIconStream(BROWSER_KEY));
        ThemeHost.addIcon(cr, otherId, BROWSER, "browser.png");
        res.changePkg(other);
        assertNull(res.getAppIconStream(BROWSER_KEY));
    }

    @Test
    public void setTargetCtxReloadsEvenTheSamePackage() throws Exception {
        long id = useStubTheme();
        ResHelper res = ResHelper.getInstance(ctx);
        ThemeHost.addIcon(cr, id, "Camera", "camera.png");
        res.setTargetCtx(ctx.createPackageContext(PKG, 0));
        assertAsset("drawable-hdpi/icon/camera.png", res.getAppIconStream("Camera"));
    }

    @Test
    public void appIconIsKeyedByThePartAfterTheSlash() throws Exception {
        long id = useStubTheme();
        ThemeHost.addIcon(cr, id, "Camera", "camera.png");
        ResHelper res = ResHelper.getInstance(ctx);
        assertAsset("drawable-hdpi/icon/browser.png", res.getAppIconStream(BROWSER_KEY));
        assertNull(res.getAppIconStream(BROWSER));
        assertAsset("drawable-hdpi/icon/camera.png", res.getAppIconStream("Camera"));
    }

    @Test
    public void iconWhoseAssetDoesNotOpenIsSkippedUntilTheNextReload() throws Exception {
        long id = useStubTheme();
        ThemeHost.addIcon(cr, id, "Gone", "gone.png");
        ResHelper res = ResHelper.getInstance(ctx);
        assertNull(res.getAppIconStream("Gone"));
        assertEquals(2, iconBean(res, "Gone").type);
        assertAsset("drawable-hdpi/icon/browser.png", res.getAppIconStream(BROWSER_KEY));
        res.setTargetCtx(ctx.createPackageContext(PKG, 0));
        assertEquals(0, iconBean(res, "Gone").type);
    }

    @Test
    public void themeArtOpensUnderTheDensityFolder() throws Exception {
        useStubTheme();
        for (Map.Entry<String, InputStream> e : themeStreams(ResHelper.getInstance(ctx)).entrySet()) {
            assertAsset("drawable-hdpi/" + e.getKey(), e.getValue());
        }
    }

    @Test
    public void densityFolderFollowsTheScreen() throws Exception {
        useStubTheme();
        assertAsset("drawable-hdpi/wallpaper/wall.jpg", ResHelper.getInstance(ctx).getWallpaperStream());
        RuntimeEnvironment.setQualifiers("xhdpi");
        reset();
        assertAsset("drawable-xhdpi/wallpaper/wall.jpg", ResHelper.getInstance(ctx).getWallpaperStream());
        RuntimeEnvironment.setQualifiers("xxhdpi");
        reset();
        assertAsset("drawable-xxhdpi/wallpaper/wall.jpg", ResHelper.getInstance(ctx).getWallpaperStream());
    }

    @Test
    public void themeThumbOfAnyInstalledPackage() throws Exception {
        ResHelper res = ResHelper.getInstance(ctx);
        assertAsset("drawable-hdpi/preview/thumb.png", res.getThemeThumb(PKG, "thumb.png"));
        assertNull(res.getThemeThumb("", "thumb.png"));
        assertNull(res.getThemeThumb("com.example.theme.missing", "thumb.png"));
    }

    @Test
    public void themeThumbOfTheOwnPackageReadsItsOwnAssets() throws Exception {
        // The wrapper hands out the theme APK's assets as the app's own, so a thumb asked for
        // under the app's own package name can be checked against the theme files.
        final AssetManager themeAssets = ctx.createPackageContext(PKG, 0).getAssets();
        Context app = new ContextWrapper(ctx) {
            @Override
            public AssetManager getAssets() {
                return themeAssets;
            }
        };
        ResHelper res = ResHelper.getInstance(app);
        assertAsset("drawable-hdpi/preview/thumb.png", res.getThemeThumb(ctx.getPackageName(), "thumb.png"));
    }

    @Test
    public void lockScreenFollowsTheChangeOfItsPackage() throws Exception {
        useStubTheme();
        ResHelper res = ResHelper.getInstance(ctx);
        assertAsset("drawable-hdpi/lockscr/lockscr.jpg", res.getLockScreenStream());
        PackageInfo bare = new PackageInfo();
        bare.packageName = "com.example.lock.bare";
        shadowOf(ctx.getPackageManager()).installPackage(bare);
        ContentValues v = new ContentValues();
        v.put(Tables.LockImg.PKGNAME, bare.packageName);
        cr.update(Tables.LockImg.CONTENT_URI, v, null, null);
        assertNull(res.getLockScreenStream());
    }

    @Test
    public void changeLockConfigDropsOnlyAMatchingConfig() throws Exception {
        useStubTheme();
        ResHelper res = ResHelper.getInstance(ctx);
        LockConfigBean bean = res.getLockConfig();
        assertEquals(LockConfigBean.CIRCLE_LOCK_TYPE, bean.lockType);
        assertEquals("#FFFFFF", bean.timeColor);
        assertEquals(20, bean.timeX);
        assertEquals("#CCCCCC", bean.dateColor);
        assertEquals("", bean.hint);
        ContentValues v = new ContentValues();
        v.put(Tables.LockScrConfig.TIME_COLOR, "#000000");
        cr.update(Tables.LockScrConfig.CONTENT_URI, v, null, null);
        res.changeLockConfig("com.example.theme.other");
        assertSame(bean, res.getLockConfig());
        res.changeLockConfig(PKG);
        assertEquals("#000000", res.getLockConfig().timeColor);
    }

    @Test
    public void noThemeInUseGivesNoStreamAndNoLockConfig() throws Exception {
        ResHelper res = ResHelper.getInstance(ctx);
        for (InputStream is : themeStreams(res).values()) {
            assertNull(is);
        }
        assertNull(res.getLockScreenStream());
        assertNull(res.getLockConfig());
    }

    @Test
    public void uninstalledPackageLeavesEveryThemeStreamNull() throws Exception {
        useStubTheme();
        ResHelper res = ResHelper.getInstance(ctx);
        res.changePkg("com.example.theme.missing");
        for (InputStream is : themeStreams(res).values()) {
            assertNull(is);
        }
    }
}
