/*
 * Persists small app flags in SharedPreferences: the wifi-only image setting in a file named after
 * this class, and the first-start, temporary-token and once-a-day markers in FILE_APP. Each setter
 * writes with commit() and returns whether it succeeded, and each getter supplies a default when
 * nothing is stored yet. The daily markers store the current date as yyyy-MM-dd, and the matching
 * is-today checks compare that string to the current date, so a saved marker stops matching once
 * the date changes.
 */
package com.cymetra.yuesao.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalStorage {
    public static final String FILE_APP = "FILE_APP";
    public static final String PREFERENCE_FIRST_GUIDE = "PREFERENCE_FIRST_GUIDE";

    public static final String PREFERRENCE_FIRST_TEMP_TOKEN = "PREFERRENCE_FIRST_TEMP_TOKEN";

    /**
     * This is a separate file from FILE_APP, so keys written here cannot be read through FILE_APP.
     */
    private static final String FILE_NAME = LocalStorage.class
            .getCanonicalName();
    private static final String KEY_WIFI_LOAD_IMAGE_OPEN_STATUS = "KEY_WIFI_LOAD_IMAGE_OPEN_STATUS";

    private static final String KEY_MESSAGE_DEAL_TIME = "key_message_deal_time";
    private static final String KEY_BG_IMAGE_LAST_DEAL_TIME = "key_bg_image_last_deal_time";
    // 日期格式，如2017-10-12
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    public static boolean isOnlyWifiLoadImage(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null!");
        }
        // Returns false until updateWifiLoadImageStatus has stored a value.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_WIFI_LOAD_IMAGE_OPEN_STATUS, false);
    }

    public static boolean updateWifiLoadImageStatus(Context context,
                                                    boolean isOnlyWifiLoadImage) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null!");
        }
        // commit() writes synchronously and returns whether the write succeeded, and that result
        // goes back to the caller.
        return context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_WIFI_LOAD_IMAGE_OPEN_STATUS, isOnlyWifiLoadImage)
                .commit();
    }

    public static boolean saveTempTokenTag(Context context, boolean isTempToken){
        SharedPreferences sharedPreferences=context.getSharedPreferences(FILE_APP,
                Context.MODE_PRIVATE);
        return sharedPreferences.edit().putBoolean(PREFERRENCE_FIRST_TEMP_TOKEN, isTempToken).commit();
    }

    public static boolean isTempToken(Context context) {
        // Defaults to true, so a fresh install reports a temporary token until
        // saveTempTokenTag(context, false) runs.
        return context.getSharedPreferences(FILE_APP, Context.MODE_PRIVATE).getBoolean(
                PREFERRENCE_FIRST_TEMP_TOKEN, true);
    }

    /**
     * 判断是否首次启动APP
     *
     * @param context
     * @return
     */
    public static boolean isFirstStart(Context context) {
        // Stays true until setFirstStartTag stores false; nothing here sets it back to true.
        return context.getSharedPreferences(FILE_APP, Context.MODE_PRIVATE).getBoolean(
                PREFERENCE_FIRST_GUIDE, true);
    }

    /**
     * 改变首次引导为非第一次
     */
    public static boolean setFirstStartTag(Context context) {
        return context.getSharedPreferences(FILE_APP, Context.MODE_PRIVATE).edit()
                .putBoolean(PREFERENCE_FIRST_GUIDE, false).commit();
    }

    /**
     * 保存已经处理过消息的日期标记
     * @param context 上下文对象
     * @return 是否处理成功
     */
    public static boolean saveTodayDealMessageTag(Context context) {
        return context.getSharedPreferences(FILE_APP, Context.MODE_PRIVATE).edit()
                .putString(KEY_MESSAGE_DEAL_TIME, getTodayStringFormat()).commit();
    }

    /**
     * 今天是否处理过消息
     * @param context 上下文对象
     * @return true表示今天已经处理过消息了
     */
    public static boolean isTodayHasDealMessage(Context context) {
        // The "" default never equals a formatted date, so the result is false until
        // saveTodayDealMessageTag has run on the same calendar day.
        return getTodayStringFormat().equals(
                context.getSharedPreferences(FILE_APP, Context.MODE_PRIVATE).getString(
                        KEY_MESSAGE_DEAL_TIME, ""));
    }

    /**
     * 今天是否处理过首页背景图请求
     * @param context 上下文对象
     * @return true表示今天已经处理过图片请求
     */
    public static boolean isTodayHasDealBgImage(Context context) {
        // Works the same way as the message check, but against the date written by
        // saveTodayDealBgImageTag.
        return getTodayStringFormat().equals(
                context.getSharedPreferences(FILE_APP, Context.MODE_PRIVATE).getString(
                        KEY_BG_IMAGE_LAST_DEAL_TIME, ""));
    }

    /**
     * 保存本次对图片资源的处理。当用户打开APP非第一次的情况下，当天的的首页第一次可见时会自动检查是否存在新的图片资源。
     * @param context 上下文对象
     * @return
     */
    public static boolean saveTodayDealBgImageTag(Context context) {
        return context.getSharedPreferences(FILE_APP, Context.MODE_PRIVATE).edit()
                .putString(KEY_BG_IMAGE_LAST_DEAL_TIME, getTodayStringFormat()).commit();
    }

    /**
     * 获取当前的时间字符串，如果当前时间是2017年10月12日则返回为2017-10-12
     * @return
     */
    private static String getTodayStringFormat() {
        // A new formatter is built on each call and uses the device's default time zone and
        // locale, so the day boundary follows local time.
        return new SimpleDateFormat(FORMAT_DATE).format(new Date());
    }
}
