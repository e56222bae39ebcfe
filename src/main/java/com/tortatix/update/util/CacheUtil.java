/*
 * Builds file paths under the external storage root, one folder per app package.
 */
package com.tortatix.update.util;

import android.content.Context;
import android.os.Environment;

public class CacheUtil {

    public static String APK_NAME = "securityToken.apk";

    private static final String CACHE_DIR = "/image";

    public static String getImageCacheDir(Context ctx) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getPackageName() + CACHE_DIR;

    }

    public static String getApkPath(Context ctx) {

        String sdRootPath = Environment.getExternalStorageDirectory().toString()
                + "/" + ctx.getPackageName();

        // For root "/storage/emulated/0" and package "com.example.app" this gives
        // "/storage/emulated/0/com.example.app/cache/apk/", with a trailing slash so getApkName()
        // can be appended.
        return sdRootPath + "/cache/apk/";
    }

    public static String getApkName() {
        return APK_NAME;
    }
}
