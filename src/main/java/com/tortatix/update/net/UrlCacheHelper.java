/*
 * Stores the update-check URL in its own private preferences file, and NetManager reads it back as
 * its request target. A null context or a blank URL makes each method do nothing or return an
 * empty result.
 */
package com.tortatix.update.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.update.util.StringUtil;

public class UrlCacheHelper {
    private static final String UPDATE_URL = "UPDATE_URL";

    private static final String KEY_URL = "check_update_url";

    /**
     * True only when a non-blank URL is stored; a whitespace-only value counts as absent.
     */
    public static boolean isCacheCheckUpdateUrl(Context context) {
        boolean flag = false;
        if (context != null) {
            String updateUrl = context.getSharedPreferences(UPDATE_URL, Context.MODE_PRIVATE)
                    .getString(KEY_URL, "");
            if (!StringUtil.isEmptyOrBlank(updateUrl)) {
                flag = true;
            }
        }
        return flag;
    }

    public static void cacheCheckUpdateUrl(Context context, String checkUpdateUrl) {
        // Blank input is ignored, so this can never clear an already stored URL.
        if (context != null && !StringUtil.isEmptyOrBlank(checkUpdateUrl)) {
            SharedPreferences spf = context.getSharedPreferences(UPDATE_URL, Context.MODE_PRIVATE);
            spf.edit().putString(KEY_URL, checkUpdateUrl).commit();
        }
    }

    public static String getCheckUpdateUrl(Context context) {
        if (context == null) {
            return "";
        } else {
            return context.getSharedPreferences(UPDATE_URL, Context.MODE_PRIVATE)
                    .getString(KEY_URL, "");
        }
    }
}
