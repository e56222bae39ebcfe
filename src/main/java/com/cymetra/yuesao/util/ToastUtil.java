package com.cymetra.yuesao.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 展示toast的工具类
 */
public final class ToastUtil {

    /**
     * 展示较长的吐丝提示
     *
     * @param context 上下文对象
     * @param text 提示的文字
     */
    public static void showLongToast(Context context, String text) {
        // The application context keeps the toast from referencing an Activity. A null context
        // throws NullPointerException in both methods.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * 展示较短的吐丝提示
     *
     * @param context 上下文对象
     * @param text 提示的文字
     */
    public static void showShortToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT)
                .show();
    }

}
