/*
 * Resolves and creates the app's storage directories and maps image URLs to cache file names.
 * Every directory getter goes through getDir, which uses external storage when it is mounted and
 * an app-private directory otherwise, appends the shared root and a subdirectory, and creates the
 * directory before returning it. Image paths are the cache directory plus the MD5 of an input
 * string, so modifyFileName and getImagePath produce the same name for the same URL.
 */
package com.cymetra.yuesao.util.photo;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tortatix.update.util.Md5Util;

import java.io.File;

/**
 * file manager
 */
public class FileManager {

    private static final String TAG            = FileManager.class.getSimpleName();
    private static final String ROOT_DIR       = "/korean_pwrd/";

    /**
     * The path is rebuilt on every call, so if the external storage state changes between calls,
     * later files land in the private directory. createNewDir runs each time so callers can write
     * into the returned directory directly.
     */
    private static String getDir(Context context, String subDir){
        String dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + ROOT_DIR + (TextUtils.isEmpty(subDir) ? "" : subDir);
        } else {
            dir = context.getDir(context.getPackageName(), Context.MODE_PRIVATE).getAbsolutePath() + ROOT_DIR + (TextUtils.isEmpty(subDir) ? "" : subDir);
        }
        createNewDir(dir);
        return dir;
    }

    /**
     * A null subDir adds nothing after the root directory.
     */
    public static String getRootDir(Context context){
        return getFileDir(context, null);
    }

    public static String getFileDir(Context context, String subDir){
        return getDir(context, subDir);
    }

    /**
     * Subdirectory names end in a slash so callers can append a file name directly, as
     * getImagePath does.
     */
    public static String getImageCacheDir(Context context){
        return getFileDir(context, "images/");
    }

    public static String getImageMessageTempDir(Context context){
        return getFileDir(context, "images/tempMessageImage/");
    }

    public static String getImageBackupDir(Context context){
        return getFileDir(context, "backup/");
    }

    /**
     * 创建新文件夹
     */
    public static void createNewDir(String dirPath) {

        if (dirPath == null) {
            throw new IllegalArgumentException("createNewDir dirPath is Null");
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The parents are made with mkdirs first, so a nested subdirectory such as
            // images/tempMessageImage/ is created in one call even when images/ is missing.
            File parentFile = dir.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            dir.mkdir();
        }
    }

    /**
     * 文件名加密
     */
    public static boolean modifyFileName(Context context, String filePath, String url) {
        // Moves the file to the cache name derived from url, so a later getImagePath(context, url)
        // points at it. Returns renameTo's result, which is false when the move didn't happen.
        File file = new File(filePath);
        String newFilePath = getImagePath(context, url);
        return file.renameTo(new File(newFilePath));
    }

    public static String getImagePath(Context context, String input) {
        return getImageCacheDir(context) + Md5Util.md5(input);
    }

    /**
     * 通过path确定是否存在该file
     */
    public static boolean checkLocalFilePath(String localFilePath) {
        if (!TextUtils.isEmpty(localFilePath)) {
            File photoFile = new File(localFilePath);
            // File.length() is 0 for a missing file as well as for an empty one, so both give
            // false.
            if (photoFile.length() != 0) {
                return true;
            }
        }
        return false;
    }
}
