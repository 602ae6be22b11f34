/*
 * Holds the names shared with the theme content provider: broadcast actions and extra keys, one
 * content URI per table under a single authority, column names, default projections, and builders
 * for CREATE and DROP statements. Each nested class describes one table and its URIs. ResHelper
 * queries the in-use URIs of Theme, LockImg and LockScrConfig, and the mix URI of Icons, with its
 * own projections.
 */
package com.mireto.theme.db;

import android.net.Uri;

public class Tables {
    /**
     * Broadcast action strings. BRD_EXTRA and BRD_EXTRA_TYPE below are the extra keys for the
     * package name and a type value.
     */
    public static final String BRD_ACTION_INSTALLED = "theme_install_and_parse_success";
    public static final String BRD_ACTION_UNINSTALL_DEL = "theme_uninstall_and_del_success";
    public static final String BRD_ACTION_PARSE_FAIL = "theme_installed_not_adapter_apk";
    public static final String BRD_ACTION_APPLY_THEME = "theme_applied_notification";
    public static final String BRD_ACTION_APPLY_LOCK = "lockscr_applied_notification";
    public static final String BRD_ACTION_APPLY_WALL = "lockscr_applied_wallpaper"; 
    public static final String BRD_ACTION_HOME_SHOT = "home_page_screen_shot_action";
    /**
     * A relative asset path and not a broadcast action, even though it sits with them.
     */
    public static final String DESK_PAGE_IMG = "desk/imgPreview.png";
    
    public static final String BRD_EXTRA = "pkg_name";
    public static final String BRD_EXTRA_TYPE = "p_type";
    /**
     * Primary key column. Every createSQL below declares it as INTEGER PRIMARY KEY AUTOINCREMENT.
     */
    public static final String _ID = "_id";
    public static final String AUTHORITY = "com.android.pthemes";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Every projection puts _ID first, so cursor column 0 is the row id. Here column 2 is pkgName
     * and column 6 is _version.
     */
    public static final String[] ThemeProjection = new String[] {
            _ID, Theme.NAME, Theme.PKGNAME, Theme.AUTHOR, Theme.AMOUNT, Theme.DISC, Theme.VERSION
    };
    /**
     * With this projection the component is column 1. ResHelper instead uses its own two-column
     * projection, where the component is column 0.
     */
    public static final String[] IconProjection = new String[] {
            _ID, Icons.COMPONENT, Icons.IMG, Icons.THEME_ID
    };
    public static final String[] PreviewProjection = new String[] {
            _ID, Preview.SORT, Preview.IMG, Preview.THEME_ID
    };
    public static final String[] ConfigProjection = new String[] {
            _ID, Config.KEY, Config.VALUE, Config.TYPE, Config.THEME_ID
    };
    /**
     * LockImg and WallpaperImg projections list the same column names, which both resolve to
     * identical strings.
     */
    public static final String[] LockProjection = new String[] {
            _ID, LockImg.PKGNAME, LockImg.NAME, LockImg.STATUS, LockImg.THEME_ID, LockImg.THUMB,
            LockImg.RAWIMG
    };
    public static final String[] WallProjection = new String[] {
            _ID, WallpaperImg.PKGNAME, WallpaperImg.NAME, WallpaperImg.STATUS, WallpaperImg.THEME_ID,
            WallpaperImg.THUMB, WallpaperImg.RAWIMG
    };
    
    /**
     * The table name is "theme", while its URI segments are "themes", "themesUsed" and
     * "themes/lookup". URI paths and table names are therefore not the same strings.
     */
    public static class Theme {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "themes");
        public static final Uri CONTENT_USED_URI = Uri.withAppendedPath(AUTHORITY_URI,
                "themesUsed");
        public static final Uri QUERY_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI,
                "themes/lookup");
        public static final String T_NAME = "theme";
        public static final String NAME = "_name";
        /**
         * The same "pkgName" string is also used by LockImg, WallpaperImg and LockScrConfig, which
         * ResHelper reads as the package to load assets from.
         */
        public static final String PKGNAME = "pkgName";
        public static final String STATUS = "status";
        public static final String AUTHOR = "_author";
        public static final String DISC = "_discrib";
        public static final String AMOUNT = "_amount";
        public static final String UPDATE_TIME = "update_time";
        public static final String CREATE_TIME = "create_time";
        public static final String DEV_TIME = "dev_time";
        public static final String TYPE = "type";
        public static final String AUTHOR_EMAIL = "email";
        public static final String THUMB = "_thumb";
        public static final String VERSION = "_version";
        
        /**
         * Builds "CREATE TABLE theme (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT,pkgName
         * TEXT,...,_thumb TEXT)". Only status and _amount have defaults (0). The two time columns
         * are INTEGER and dev_time is TEXT.
         */
        public static String createSQL() {
            return new StringBuilder().append("CREATE TABLE ").append(T_NAME).append(" (")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(NAME).append(" TEXT,").append(PKGNAME).append(" TEXT,")
                    .append(STATUS).append(" INTEGER DEFAULT 0,")
                    .append(AUTHOR).append(" TEXT,").append(DISC)
                    .append(" TEXT,").append(AMOUNT).append(" INTEGER DEFAULT 0,")
                    .append(UPDATE_TIME).append(" INTEGER,").append(CREATE_TIME).append(" INTEGER,")
                    .append(DEV_TIME).append(" TEXT,").append(TYPE)
                    .append(" TEXT,").append(AUTHOR_EMAIL).append(" TEXT,")
                    .append(VERSION).append(" TEXT,").append(THUMB).append(" TEXT").append(')').toString();
        }
        
        /**
         * IF EXISTS lets this run on a database that lacks the table without raising an error.
         */
        public static String dropSQL() {
            return new StringBuilder().append("DROP TABLE IF EXISTS ").append(T_NAME).toString();
        }
    }
    
    /**
     * comp holds a component string that ResHelper splits at "/". imgName holds the file name that
     * is opened under the theme's icon folder.
     */
    public static class Icons {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "icons");
        /**
         * ResHelper queries this URI with the theme package name as its only selection argument.
         */
        public static final Uri CONTENT_MIX_URI = Uri.withAppendedPath(AUTHORITY_URI, "iconsmix");
        public static final String T_NAME = "icons";
        public static final String COMPONENT = "comp";
        public static final String IMG = "imgName";
        public static final String THEME_ID = "themeId";
        
        /**
         * themeId is a plain INTEGER with no foreign key constraint, so links to theme rows are
         * kept by value only.
         */
        public static String createSQL() {
            return new StringBuilder().append("CREATE TABLE ").append(T_NAME).append(" (")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(COMPONENT).append(" TEXT,").append(IMG).append(" TEXT,").append(THEME_ID)
                    .append(" INTEGER").append(')').toString();
        }
        
        public static String dropSQL() {
            return new StringBuilder().append("DROP TABLE IF EXISTS ").append(T_NAME).toString();
        }
    }

    /**
     * Preview images for the desktop, stored in table desk_preview.
     */
    public static class Preview {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "previews");
        public static final Uri CONTENT_MIX_URI = Uri.withAppendedPath(AUTHORITY_URI, "previewsmix");
        public static final String T_NAME = "desk_preview";
        public static final String IMG = "imgName";
        /**
         * Defaults to 9 when no sort value is inserted.
         */
        public static final String SORT = "_sort";
        public static final String THEME_ID = "themeId";
        
        public static String createSQL() {
            return new StringBuilder().append("CREATE TABLE ").append(T_NAME).append(" (")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(IMG).append(" TEXT,").append(SORT).append(" INTEGER DEFAULT 9,")
                    .append(THEME_ID).append(" INTEGER")
                    .append(')').toString();
        }
        
        public static String dropSQL() {
            return new StringBuilder().append("DROP TABLE IF EXISTS ").append(T_NAME).toString();
        }
    }

    /**
     * Key, value and type are all stored as TEXT, so any typed value needs parsing by the reader.
     */
    public static class Config {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "config");
        public static final Uri CONTENT_MIX_URI = Uri.withAppendedPath(AUTHORITY_URI,
                "configmix");
        public static final String T_NAME = "config";
        public static final String KEY = "_key";
        public static final String VALUE = "_val";
        public static final String TYPE = "_type";
        /**
         * This column is "discrib" without the leading underscore used by Theme.DISC, and
         * ConfigProjection does not include it.
         */
        public static final String DISC = "discrib";
        public static final String THEME_ID = "themeId";
        
        public static String createSQL() {
            return new StringBuilder().append("CREATE TABLE ").append(T_NAME).append(" (")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(KEY).append(" TEXT,").append(VALUE).append(" TEXT,").append(TYPE)
                    .append(" TEXT,").append(DISC)
                    .append(" TEXT,").append(THEME_ID).append(" INTEGER").append(')').toString();
        }
        
        public static String dropSQL() {
            return new StringBuilder().append("DROP TABLE IF EXISTS ").append(T_NAME).toString();
        }
    }

    /**
     * lockscrUsed is the URI ResHelper queries for the in-use lock package, of which it reads only
     * the first row.
     */
    public static class LockImg {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "lockscr");
        public static final Uri CONTENT_USED_URI = Uri.withAppendedPath(AUTHORITY_URI,
                "lockscrUsed");
        public static final String T_NAME = "lockimg";
        public static final String PKGNAME = "pkgName";
        public static final String NAME = "_name";
        public static final String THEME_ID = "themeId";
        public static final String STATUS = "status";
        public static final String THUMB = "_thumb";
        public static final String RAWIMG = "rawImg";

        /**
         * status defaults to 0, and all other non-id columns default to NULL.
         */
        public static String createSQL() {
            return new StringBuilder().append("CREATE TABLE ").append(T_NAME).append(" (")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(PKGNAME).append(" TEXT,").append(NAME).append(" TEXT,").append(THEME_ID)
                    .append(" INTEGER,").append(STATUS).append(" INTEGER DEFAULT 0,").append(THUMB)
                    .append(" TEXT,").append(RAWIMG).append(" TEXT").append(')').toString();
        }
        
        public static String dropSQL() {
            return new StringBuilder().append("DROP TABLE IF EXISTS ").append(T_NAME).toString();
        }
    }

    
    /**
     * Same columns and schema as LockImg. Only the table name and URI segments differ.
     */
    public static class WallpaperImg {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "wallpaper");
        public static final Uri CONTENT_USED_URI = Uri.withAppendedPath(AUTHORITY_URI,
                "wallpaperUsed");
        public static final String T_NAME = "wallpaper";
        public static final String PKGNAME = "pkgName";
        public static final String NAME = "_name";
        public static final String THEME_ID = "themeId";
        public static final String STATUS = "status";
        public static final String THUMB = "_thumb";
        public static final String RAWIMG = "rawImg";

        public static String createSQL() {
            return new StringBuilder().append("CREATE TABLE ").append(T_NAME).append(" (")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(PKGNAME).append(" TEXT,").append(NAME).append(" TEXT,").append(THEME_ID)
                    .append(" INTEGER,").append(STATUS).append(" INTEGER DEFAULT 0,").append(THUMB)
                    .append(" TEXT,").append(RAWIMG).append(" TEXT").append(')').toString();
        }
        
        public static String dropSQL() {
            return new StringBuilder().append("DROP TABLE IF EXISTS ").append(T_NAME).toString();
        }
    }
    
    /**
     * Column names are short (tX, tY, dX, dY). ResHelper.initLockConfig looks each one up by name
     * and copies it into LockConfigBean.
     */
    public static class LockScrConfig {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "lockconfig");
        public static final Uri CONTENT_USED_URI = Uri.withAppendedPath(AUTHORITY_URI, "lockconfigUsed");
        public static final String T_NAME = "lockconfig";
        public static final String PKGNAME = "pkgName";
        public static final String NAME = "_name";
        public static final String STATUS = "status";
        public static final String LOCK_TYPE = "lockType";
        public static final String DIRECT = "_direct";
        public static final String HINT = "_hint";
        public static final String TIME_COLOR = "timeColor";
        public static final String TIME_SZ = "timeSz";
        public static final String TIME_X = "tX";
        public static final String TIME_Y = "tY";
        public static final String DATE_COLOR = "dateColor";
        public static final String DATE_SZ = "dateSz";
        public static final String DATE_X = "dX";
        public static final String DATE_Y = "dY";

        /**
         * Only status (0) and _hint (empty string) have defaults. Colour columns are TEXT, while
         * size, position, direction and lock type are INTEGER.
         */
        public static String createSQL() {
            return new StringBuilder().append("CREATE TABLE ").append(T_NAME).append(" (")
                    .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(PKGNAME).append(" TEXT,").append(NAME).append(" TEXT,")
                    .append(STATUS).append(" INTEGER DEFAULT 0,")
                    .append(LOCK_TYPE).append(" INTEGER,").append(DIRECT).append(" INTEGER,")
                    .append(HINT).append(" TEXT DEFAULT '',").append(TIME_COLOR)
                    .append(" TEXT,").append(TIME_SZ).append(" INTEGER,")
                    .append(TIME_X).append(" INTEGER,").append(TIME_Y).append(" INTEGER,")
                    .append(DATE_COLOR).append(" TEXT,").append(DATE_SZ).append(" INTEGER,")
                    .append(DATE_X).append(" INTEGER,").append(DATE_Y).append(" INTEGER")
                    .append(')').toString();
        }
        
        /**
         * Like the other dropSQL builders, this removes only its own table.
         */
        public static String dropSQL() {
            return new StringBuilder().append("DROP TABLE IF EXISTS ").append(T_NAME).toString();
        }
    }
}
