/*
 * Holds shared string constants for message types and the extra key, plus an in-memory switch for
 * order polling that mirrors a stored preference. Call initQueryOrderFlag once a Context exists to
 * load the stored value, and change it only through setQueryOrderFlag so memory and storage stay
 * in step.
 */
package com.cymetra.yuesao.common;

import android.content.Context;

public class Constant {

    public static final String OPEN_QIANG_ORDER = "开始抢单";

    public static final String CLOSE_QIANG_ORDER = "停止抢单";

    public static final String MESSAGE_TYPE_OPEN_DANGQI = "1";
    public static final String MESSAGE_TYPE_OPEN_TONGZHI = "2";
    public static final String MESSAGE_TYPE_OPEN_CUXIAO = "3";
    public static final String MESSAGE_TYPE_OPEN_WEBVIEW_URL = "4";
    public static final String MESSAGE_TYPE_OPEN_MAIN_ACTIVITY = "5";

    public static final String KEY_MESSAGE_TYPE = "mt";

    public static final String KEY_EXTRA = "extra";

    /**
     * Starts true before initQueryOrderFlag runs, matching the default SpHelper returns when
     * nothing has been saved.
     */
    private static boolean QUERY_ORDER_FLAG = true;

    public static void initQueryOrderFlag(Context context) {
        QUERY_ORDER_FLAG = SpHelper.isQiangOrderOpened(context);
    }

    public static boolean isQueryOrderOpened() {
        return QUERY_ORDER_FLAG;
    }

    /**
     * Updates memory first, then persists, so readers of isQueryOrderOpened see the new value even
     * while the write is running.
     */
    public static void setQueryOrderFlag(Context context, boolean queryOrderFlag) {
        QUERY_ORDER_FLAG = queryOrderFlag;
        // 保存到sp中
        SpHelper.saveQiangOrderOpenState(context, queryOrderFlag);
    }
}
