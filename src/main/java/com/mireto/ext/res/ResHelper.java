/*
 * Finds the theme package that is in use and opens image assets from it. A density-specific folder
 * prefix is added to each asset path. At construction, getFolder picks the folder, and initFst
 * reads the in-use theme package name and passes it through changePkg and createContext to init.
 * init rebuilds the component-to-icon map and reloads the lock config before the package context
 * is created. The stream getters share targetCtx and a cached AssetManager, which init resets when
 * the theme changes. The lock-screen image comes from a separate context, which is looked up again
 * on every call.
 */
package com.mireto.ext.res;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mireto.theme.db.Tables;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResHelper {
    /**
     * Keys are the class part of a component string, taken after the "/". Values carry the icon
     * image name. The map is cleared and refilled on every theme reload.
     */
    private HashMap<String, IconBean>mMap = new HashMap<String, IconBean>();
    private Context mCtx;
    private boolean initing = false;
    /**
     * This is a lazy cache of targetCtx's AssetManager, filled by the first getter that needs it.
     * init sets it back to null, so after a theme switch no asset is read from the old package.
     */
    private AssetManager mAssets = null;
    private Context targetCtx; // 主题包上下文
    private String targetPkg; // 主题包包名
    /**
     * Holds the context of the in-use lock-screen package. It is separate from targetCtx, because
     * the lock screen can come from a different package than the theme.
     */
    private Context lockCtx = null;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ResHelper INSTANCE;
    /**
     * Density prefix such as "drawable-xhdpi/", set once by getFolder and put in front of every
     * asset path.
     */
    private String targetFolder = "";
    /**
     * Static, so it is shared by all callers. Null means the config is not loaded yet, has been
     * invalidated, or has no in-use row.
     */
    private static LockConfigBean lockBean;
 
    /**
     * Construction runs content provider queries straight away, so the first getInstance call does
     * database work.
     */
    private ResHelper(Context ctx) {
        mCtx = ctx;
        initFst();
    }
    
    /**
     * Order matters here: targetFolder must be set before any getter builds a path.
     */
    private void initFst() {
        getFolder(mCtx);
        mMap.clear();
        mAssets = null;
        lockCtx = null;
        String[] themeProject = new String[] {
                Tables.Theme.PKGNAME, Tables._ID
        };
        Cursor c = mCtx.getContentResolver().query(Tables.Theme.CONTENT_USED_URI, themeProject, null, null,
                null);
        if (c != null) {
            // Only the first row is used. If there is no row or the cursor is null, targetCtx
            // stays null and every theme getter returns null.
            if (c.moveToNext()) {
                String pkgName = c.getString(0);
                changePkg(pkgName);
            }
            c.close();
        }
        initing = false;
    }
    
    /**
     * targetPkg must be assigned before this call, because it is passed as the only selection
     * argument of the icon query.
     */
    private void init() {
        mMap.clear();
        mAssets = null;
        lockCtx = null;
        String[] iconProject = new String[] {
                Tables.Icons.COMPONENT, Tables.Icons.IMG
        };
        // The selection is null while selectionArgs holds targetPkg, so the provider behind the
        // mix URI decides how the package filters the rows.
        Cursor c = mCtx.getContentResolver().query(Tables.Icons.CONTENT_MIX_URI, iconProject, null, new String[] {targetPkg},
                null);
        if (c != null) {
            while (c.moveToNext()) {
                IconBean b = new IconBean();
                b.name = c.getString(1);
                String cmp = c.getString(0);
                if (cmp != null) {
                    // Example: "a.b/a.b.Main" splits into ["a.b", "a.b.Main"] and the key becomes
                    // "a.b.Main". A string with no "/" is kept whole.
                    String[] strs = cmp.split("/");
                    if (strs.length > 1) {
                        cmp = strs[1];
                    }
                }
                // If several rows share a key, the last one wins. A null component is stored under
                // the null key, which HashMap allows.
                mMap.put(cmp, b);
            }
            c.close();
        }
        initing = false;
        // The lock config is reloaded on every theme reload, not only when getLockConfig first
        // runs.
        initLockConfig();
    }

    /**
     * ctx is used only when the instance is first created. Later calls ignore the context passed
     * in.
     */
    public static ResHelper getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (ResHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ResHelper(ctx);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Does nothing if the same package already has a context. Otherwise targetPkg is set and init
     * runs before the package context is created. If the package is not found, targetCtx becomes
     * null, but the icon map already holds that package's rows.
     */
    private void createContext(String pkgName){
        if (targetCtx != null && targetPkg != null && targetPkg.equals(pkgName)) {
            return;
        }
        try {
            targetPkg = pkgName;
            initing = true;
            init();
            targetCtx = mCtx.createPackageContext(pkgName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            targetCtx = null;
        }
    }
    
    /**
     * Uses the given context directly and takes the package name from it, so no package lookup can
     * fail here.
     */
    public void setTargetCtx(Context ctx) {
        targetPkg = ctx.getPackageName();
        initing = true;
        init();
        targetCtx = ctx;
    }
    
    public void changePkg(String pkgName) {
        createContext(pkgName);
    }
    
    /**
     * cmp must be in the key form that init builds, for example "a.b.Main" rather than
     * "a.b/a.b.Main". Returns null if no theme is loaded, there is no map entry, or the asset
     * fails to open. The caller owns the returned stream.
     */
    public InputStream getAppIconStream(String cmp) {
        if (targetCtx == null) {
            return null;
        }
        InputStream is = null;
        IconBean b = mMap.get(cmp);
        // An icon whose asset once failed to open is marked type 2. It is then skipped without
        // another asset lookup until init rebuilds the map.
        if (b != null && b.type < 2) {
            try {
                // 从主题包中加载
                String path = targetFolder + "icon/" + b.name;

                if (mAssets == null) {
                    mAssets = targetCtx.getAssets();
                }
                is = mAssets.open(path);
            } catch (IOException e) {
                is = null;
                b.type = 2;
                e.printStackTrace();
            }
        }
        return is;
    }
    
    /**
     * Works for any package, not only the current theme. It uses this app's own context when
     * pkgName is this app, and it never touches the cached mAssets.
     */
    public InputStream getThemeThumb(String pkgName, String thumbName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        InputStream is = null;
        try {
            String path = targetFolder + "preview/" + thumbName;
            Context ctx = null;
            if (pkgName.equals(mCtx.getPackageName())) {
                ctx = mCtx;
            } else {
                ctx = mCtx.createPackageContext(pkgName, 
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            }
            AssetManager assets = ctx.getAssets();
            is = assets.open(path);
        } catch (Exception e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }
    
    /**
     * Opens a file by name from the theme's patch_icon folder under the density prefix. It returns
     * null if there is no theme or the open fails.
     */
    public InputStream getPatchIconStream(String name) {
        if (targetCtx == null) {
            return null;
        }
        InputStream is = null;
        try {
            // 从主题包中加载
            String path = targetFolder + "patch_icon/" + name;
            if (mAssets == null) {
                mAssets = targetCtx.getAssets();
            }
            is = mAssets.open(path);
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }
    
    /**
     * Same path as getThemeThumb uses ("preview/"), but read from the current theme context
     * instead of a named package.
     */
    public InputStream getPreviewStream(String name) {
        if (targetCtx == null) {
            return null;
        }
        InputStream is = null;
        try {
            // 从主题包中加载
            String path = targetFolder + "preview/" + name;
            if (mAssets == null) {
                mAssets = targetCtx.getAssets();
            }
            is = mAssets.open(path);
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }
    
    public InputStream getFolderBgStream() {
        if (targetCtx == null) {
            return null;
        }
        InputStream is = null;
        try {
            // 从主题包中加载
            String path = targetFolder + "folder/folder_bg.png";
            if (mAssets == null) {
                mAssets = targetCtx.getAssets();
            }
            is = mAssets.open(path);
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }
    
    /**
     * Example: i = 3 at xhdpi gives "drawable-xhdpi/iconbg/icon_3.png". No bounds check is made on
     * i.
     */
    public InputStream getIconBgStream(int i) {
        if (targetCtx == null) {
            return null;
        }
        InputStream is = null;
        try {
            // 从主题包中加载
            String path = targetFolder + "iconbg/icon_"+i+".png";
            if (mAssets == null) {
                mAssets = targetCtx.getAssets();
            }
            is = mAssets.open(path);
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }
    
    public InputStream getIconBgStream() {
        if (targetCtx == null) {
            return null;
        }
        InputStream is = null;
        try {
            // 从主题包中加载
            String path = targetFolder + "iconbg/icon_bg.png";
            if (mAssets == null) {
                mAssets = targetCtx.getAssets();
            }
            is = mAssets.open(path);
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }
    
    public InputStream getIconMaskBgStream() {
        if (targetCtx == null) {
            return null;
        }
        InputStream is = null;
        try {
            // 从主题包中加载
            String path = targetFolder + "iconbg/mask.png";
            if (mAssets == null) {
                mAssets = targetCtx.getAssets();
            }
            is = mAssets.open(path);
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Looks up the in-use lock package on every call, and builds a new context only when the
     * package name differs from lockCtx's. If that lookup fails in the else branch, the previous
     * lockCtx is kept.
     */
    public InputStream getLockScreenStream() {
        if (lockCtx == null) {
            // lock
            String[] lockProject = new String[] {
                Tables.LockImg.PKGNAME, Tables.LockImg.THEME_ID
            };
            Cursor c = mCtx.getContentResolver().query(Tables.LockImg.CONTENT_USED_URI, lockProject,
                    null, null,
                    null);
            if (c != null) {
                if (c.moveToFirst()) {
                    String lockPkg = c.getString(0);
                    try {
                        lockCtx = mCtx.createPackageContext(lockPkg,
                                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                c.close();
            }
        } else {
            // lock
            String[] lockProject = new String[] {
                    Tables.LockImg.PKGNAME, Tables.LockImg.THEME_ID
                };
                Cursor c = mCtx.getContentResolver().query(Tables.LockImg.CONTENT_USED_URI, lockProject,
                        null, null,
                        null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        String lockPkg = c.getString(0);
                        if (!lockCtx.getPackageName().equals(lockPkg)) {
                            try {
                                lockCtx = mCtx.createPackageContext(lockPkg,
                                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    c.close();
                }
        }
        // Returns null if no lock package row was found, or if the first package lookup failed.
        if (lockCtx == null) {
            return null;
        }
        AssetManager assets = null;
        InputStream is = null;
        try {
            // 从锁屏包中加载
            String path = targetFolder + "lockscr/lockscr.jpg";
            // The AssetManager is fetched again on each call and is not cached, so a change of
            // lockCtx takes effect at once.
            assets = lockCtx.getAssets();
            is = assets.open(path);
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }
    
    public InputStream getWallpaperStream() {
        if (targetCtx == null) {
            return null;
        }
        InputStream is = null;
        try {
            // 从主题包中加载
            String path = targetFolder + "wallpaper/wall.jpg";
            if (mAssets == null) {
                mAssets = targetCtx.getAssets();
            }
            is = mAssets.open(path);
        } catch (IOException e) {
            is = null;
            e.printStackTrace();
        }
        return is;
    }
    
    /**
     * Example: 240 dpi gives hdpi, 320 dpi gives xhdpi (the range 280 to 360 is inclusive), and
     * 480 dpi gives xxhdpi.
     */
    private String getFolder(Context ctx) {
        DisplayMetrics metric = ctx.getResources().getDisplayMetrics();
        int dpi = metric.densityDpi;
        if (dpi < 280) {
            targetFolder = "drawable-hdpi" + File.separator;
        } else if (dpi >= 280 && dpi <= 360) {
            targetFolder = "drawable-xhdpi" + File.separator;
        } else {
            targetFolder = "drawable-xxhdpi" + File.separator;
        }
        return targetFolder;
    }
    
    /**
     * Loads the config lazily. It can still return null when the provider has no in-use lock
     * config row.
     */
    public LockConfigBean getLockConfig() {
        if (lockBean == null) {
            initLockConfig();
        }
        return lockBean;
    }
    
    /**
     * lockBean is cleared first, so an empty or null cursor leaves it null instead of stale.
     * Columns are read by name, so their order in the row does not matter.
     */
    private void initLockConfig() {
        lockBean = null;
        Cursor c = mCtx.getContentResolver().query(Tables.LockScrConfig.CONTENT_USED_URI, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                lockBean = new LockConfigBean();
                lockBean.dateColor = c.getString(c.getColumnIndex(Tables.LockScrConfig.DATE_COLOR));
                lockBean.dateSz = c.getInt(c.getColumnIndex(Tables.LockScrConfig.DATE_SZ));
                lockBean.timeColor = c.getString(c.getColumnIndex(Tables.LockScrConfig.TIME_COLOR));
                lockBean.timeSz = c.getInt(c.getColumnIndex(Tables.LockScrConfig.TIME_SZ));
                
                lockBean.timeX = c.getInt(c.getColumnIndex(Tables.LockScrConfig.TIME_X));
                lockBean.timeY = c.getInt(c.getColumnIndex(Tables.LockScrConfig.TIME_Y));
                lockBean.dateX = c.getInt(c.getColumnIndex(Tables.LockScrConfig.DATE_X));
                lockBean.dateY = c.getInt(c.getColumnIndex(Tables.LockScrConfig.DATE_Y));
                
                lockBean.hint = c.getString(c.getColumnIndex(Tables.LockScrConfig.HINT));
                lockBean.direct = c.getInt(c.getColumnIndex(Tables.LockScrConfig.DIRECT));
                lockBean.lockType = c.getInt(c.getColumnIndex(Tables.LockScrConfig.LOCK_TYPE));
                
                lockBean.pkgName = c.getString(c.getColumnIndex(Tables.LockScrConfig.PKGNAME));
            }
            c.close();
        }
    }
    
    /**
     * pkgName must not be null. The cache is dropped only when it belongs to that package, and the
     * next getLockConfig call queries again.
     */
    public void changeLockConfig(String pkgName) {
        if (lockBean != null && pkgName.equals(lockBean.pkgName)) {
            lockBean = null;
        }
    }
}
