package com.tortatix.update.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.update.util.DeviceUtil;

public class UpgradeUtil {

    /**
     * Overwrites every cached field in one commit and stamps upgradeTime with the current
     * wall-clock millis. getUpgradeTime therefore reports when the info was last saved, not the
     * release time.
     */
    public static void updateUpgradeInfo(Context context, Upgrade upgradeInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("upgrade",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("minVersionCode", upgradeInfo.getMinVersionCode())
                .putInt("newVersionCode", upgradeInfo.getNewVersionCode())
                .putString("description", upgradeInfo.getDescription())
                .putString("badVersion", upgradeInfo.getBadVersion())
                .putString("newVersionName", upgradeInfo.getNewVersionName())
                .putLong("time", upgradeInfo.getReleaseTime())
                .putString("apkUrl", upgradeInfo.getApkUrl())
                .putLong("upgradeTime",System.currentTimeMillis())
                .putString("md5",upgradeInfo.getMd5())
                .commit();
    }

    /**
     * Returns null until updateUpgradeInfo has run at least once, because newVersionCode is the
     * only marker checked. Missing strings fall back to "" and missing numbers to 0.
     */
    public static Upgrade getUpgradeInfo(Context context) {
        Upgrade upgradeInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("upgrade",
                Context.MODE_PRIVATE);
        if (sharedPreferences.contains("newVersionCode")) {
            upgradeInfo = new Upgrade();
            upgradeInfo.setApkUrl(sharedPreferences.getString("apkUrl", ""));
            upgradeInfo.setBadVersion(sharedPreferences.getString("badVersion", ""));
            upgradeInfo.setDescription(sharedPreferences.getString("description", ""));
            upgradeInfo.setMinVersionCode(sharedPreferences.getInt("minVersionCode", 0));
            upgradeInfo.setNewVersionCode(sharedPreferences.getInt("newVersionCode",
                    DeviceUtil.getAppVersionCode(context)));
            // The installed version name is used when the saved name was null, since storing a
            // null string removes the key.
            upgradeInfo.setNewVersionName(sharedPreferences.getString("newVersionName",
                    DeviceUtil.getAppVersionName(context)));
            upgradeInfo.setReleaseTime(sharedPreferences.getLong("time", 0));
            upgradeInfo.setMd5(sharedPreferences.getString("md5",""));
        }
        return upgradeInfo;
    }

    /**
     * Returns 0 if no upgrade info has ever been saved.
     */
    public static long getUpgradeTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("upgrade",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong("upgradeTime", 0);
    }

}
