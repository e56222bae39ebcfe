/*
 * Persists the last fetched Upgrade record in a private preferences file and rebuilds it later, so
 * update details survive restarts. updateUpgradeInfo writes every field plus a save timestamp.
 * getUpgradeInfo reads them back only once a new version code has been stored, and getUpgradeTime
 * reads the timestamp alone.
 */
package com.tortatix.update.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.update.util.DeviceUtil;

public class UpgradeUtil {

    public static void updateUpgradeInfo(Context context, Upgrade upgradeInfo) {
        // commit() writes synchronously on the calling thread, so the values are on disk before
        // this method returns. "upgradeTime" records when this save happened in wall-clock
        // milliseconds, not the release time.
        SharedPreferences sharedPreferences = context.getSharedPreferences(Upgrade.UPGRADE_PREFER,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(Upgrade.MIN_VERSION_CODE, upgradeInfo.getMinVersionCode())
                .putInt(Upgrade.NEW_VERSION_CODE, upgradeInfo.getNewVersionCode())
                .putString(Upgrade.DESCRIPTION, upgradeInfo.getDescription())
                .putString(Upgrade.BAD_VERSION_CODE, upgradeInfo.getBadVersion())
                .putString(Upgrade.NEW_VERSION_NAME, upgradeInfo.getNewVersionName())
                .putLong(Upgrade.RELEASE_TIME, upgradeInfo.getReleaseTime())
                .putString(Upgrade.APK_URL, upgradeInfo.getApkUrl())
                .putLong("upgradeTime",System.currentTimeMillis())
                .putString(Upgrade.MD5,upgradeInfo.getMd5())
                .commit();
    }

    public static Upgrade getUpgradeInfo(Context context) {
        Upgrade upgradeInfo = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(Upgrade.UPGRADE_PREFER,
                Context.MODE_PRIVATE);
        // NEW_VERSION_CODE serves as the marker that a record was saved, so before the first
        // updateUpgradeInfo call this returns null.
        if (sharedPreferences.contains(Upgrade.NEW_VERSION_CODE)) {
            upgradeInfo = new Upgrade();
            upgradeInfo.setApkUrl(sharedPreferences.getString(Upgrade.APK_URL, ""));
            upgradeInfo.setBadVersion(sharedPreferences.getString(Upgrade.BAD_VERSION_CODE, ""));
            upgradeInfo.setDescription(sharedPreferences.getString(Upgrade.DESCRIPTION, ""));
            upgradeInfo.setMinVersionCode(sharedPreferences.getInt(Upgrade.MIN_VERSION_CODE, 0));
            upgradeInfo.setNewVersionCode(sharedPreferences.getInt(Upgrade.NEW_VERSION_CODE,
                    DeviceUtil.getAppVersionCode(context)));
            // If the name key is missing, the installed app's own version name stands in.
            upgradeInfo.setNewVersionName(sharedPreferences.getString(Upgrade.NEW_VERSION_NAME,
                    DeviceUtil.getAppVersionName(context)));
            upgradeInfo.setReleaseTime(sharedPreferences.getLong(Upgrade.RELEASE_TIME, 0));
            upgradeInfo.setMd5(sharedPreferences.getString(Upgrade.MD5,""));
        }
        return upgradeInfo;
    }

    public static long getUpgradeTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Upgrade.UPGRADE_PREFER,
                Context.MODE_PRIVATE);
        // 0 means no record has been saved yet.
        return sharedPreferences.getLong("upgradeTime", 0);
    }

}
