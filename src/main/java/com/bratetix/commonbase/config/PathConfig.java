/*
 * Builds every app storage path from one root that is chosen once, when the class is first loaded.
 * Because the root comes from BaseApp's singleton, touching this class before the application's
 * onCreate makes that lookup fail, and the fixed fallback path is then used for the rest of the
 * process. Each path ends in a slash so that file names can be appended directly.
 */
package com.bratetix.commonbase.config;

import android.os.Environment;

import com.bratetix.commonbase.application.base.BaseApp;

public class PathConfig {

    private static final String ROOT_DIR = resolveRootDir();

    public static final String DATABASE_DIR = ROOT_DIR + "database/";

    public static final String CACHE_DIR = ROOT_DIR + "cache/";

    public static final String CRASH_DIR = CACHE_DIR + "crash/";

    public static final String GLIDE_DIR = CACHE_DIR + "glide/";

    public static final String PICTURE_DIR = CACHE_DIR + "picture/";

    public static final String AUDIO_DIR = CACHE_DIR + "audio/";

    public static final String VIDEO_DIR = CACHE_DIR + "video/";

    public static final String WEB_DIR = CACHE_DIR + "web/";

    public static final String TEMP_DIR = ROOT_DIR + "temp/";

    public static final String APK_DIR = TEMP_DIR + "apk/";

    public static final String DOWNLOAD_DIR = TEMP_DIR + "download/";

    public static final String WELCOME_DIR = CACHE_DIR + "welcome/";

    public static final String AUTH_FILE_WHOSYOURDAD = CACHE_DIR + "auth/" + "whosyourdad.js";

    public static final String EMOJI_PNG_DIR = CACHE_DIR + "emoji_svga_png/";

    public static final String EMOJI_SVGA_DIR = CACHE_DIR + "emoji_svga_svga/";

    public static final String AUTH_FILE_IMYOURDAD = CACHE_DIR + "auth/" + "imyourdad.js";
    public static final String CHAT_DIR = ROOT_DIR + "chat/";
    public static final String ROOM_DIR = ROOT_DIR + "room/";
    public static final String ROOM_TEMP_DIR = ROOT_DIR + "roomtemp/";

    public static String resolveRootDir() {
        try {
            String root;
            // App-internal storage is used only when external storage is both unmounted and
            // removable; every other case uses the app's external files directory.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.isExternalStorageRemovable()) {
                root = BaseApp.getBaseInstance().getFilesDir().getPath() + "/";
            } else {
                root = BaseApp.getBaseInstance().getExternalFilesDir(null).getPath() + "/";
            }
            return root;
        } catch (Exception e) {
            // Reached when any lookup throws, for example when the application instance or the
            // external files directory is null.
            return Environment.getExternalStorageDirectory().getPath()
                    + "/Android/data/" + "com.bratetix.commonbase" + "/files/";

        }
    }

}
