/*
 * Reads and writes the private preferences file SP_NAME. One key holds the current login record as
 * JSON, used by LoginManager, and another holds the order-grabbing switch, used by Constant. Every
 * write uses commit, so it finishes before the method returns.
 */
package com.cymetra.yuesao.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    private static final String SP_NAME = "yszx";

    /**
     * Package-private, so only classes in this package, such as LoginManager, can change the
     * stored record.
     */
    static void saveYuesaoInfo(Context context, String yuesaonInfoJson) {
        final String KEY_CURRENT_YUESAO_INFO = "KEY_CURRENT_YUESAO_INFO";
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_CURRENT_YUESAO_INFO, yuesaonInfoJson).commit();
    }

    static String getYuesaoInfo(Context context) {
        final String KEY_CURRENT_YUESAO_INFO = "KEY_CURRENT_YUESAO_INFO";
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no record is stored, which LoginManager treats as logged
        // out.
        return sp.getString(KEY_CURRENT_YUESAO_INFO, "");
    }

    static void clearYuesaoInfo(Context context) {
        final String KEY_CURRENT_YUESAO_INFO = "KEY_CURRENT_YUESAO_INFO";
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Removes only the login key; the order-grabbing switch keeps its value.
        sp.edit().remove(KEY_CURRENT_YUESAO_INFO).commit();
    }

    public static boolean isQiangOrderOpened(Context context) {
        final String KEY_QIANG_ORDER_OPEN = "is_qiang_order_open";
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the switch was never saved, so polling is on for a fresh install.
        return sp.getBoolean(KEY_QIANG_ORDER_OPEN, true);
    }

    public static void saveQiangOrderOpenState(Context context, boolean isQiangOrderOpened) {
        final String KEY_QIANG_ORDER_OPEN = "is_qiang_order_open";
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_QIANG_ORDER_OPEN, isQiangOrderOpened).commit();
    }
}
