// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics), written from the callers.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page tracking for the analytics service, which is not reachable from here: nothing is recorded.
 */
public class MobclickAgent {

    /**
     * Records nothing here; Umeng's MobclickAgent.onResume starts a page session that it later
     * reports.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
