/*
 * Builds directory paths under the external storage root, each inside a folder named after the
 * app's package, one for cached images and one for downloaded APKs; only strings are returned and
 * nothing is created on disk.
 */
package com.cymetra.yuesao.util;

import android.content.Context;
import android.os.Environment;

/**
 * 缓存文件工具类
 */

public class CacheUtil {

    private static final String CACHE_DIR = "/image";
    public static String APK_NAME="securityToken.apk";

    /**
     * Get image cache dir.
     *
     */
    public static String getImageCacheDir(Context context) {
        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + context.getPackageName()
                + CACHE_DIR;
        return dirPath;
    }

    /**
     * 获取apk下载路径
     */
    public static String getApkPath(Context mContext) {
        String SD_ROOT_PATH = Environment.getExternalStorageDirectory()
                .toString() + "/" + mContext.getPackageName();
        // Ends with a slash, unlike the image dir, so the name from getApkName() can be appended
        // directly.
        String fileUrl = SD_ROOT_PATH + "/cache/apk/";
        return fileUrl;
    }

    public static String getApkName(){
        return APK_NAME;
    }

}
