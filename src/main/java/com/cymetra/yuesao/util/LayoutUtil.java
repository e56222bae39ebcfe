/*
 * Converts density-independent sizes to whole pixels for the context's display.
 */
package com.cymetra.yuesao.util;

import android.content.Context;

/**
 * 描述: 尺寸相关工具方法
 */
public class LayoutUtil {

    /**
     * dp转px
     */
    public static int GetPixelByDIP(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5,
        // giving 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
