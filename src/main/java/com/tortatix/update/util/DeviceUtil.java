/*
 * Reads device, network, memory, storage, screen and app-version facts from Android system
 * services and returns them as plain strings or numbers. The class keeps no state. Most methods
 * turn missing values into "" or 0, while getPhoneNum and getDeviceIpAddress return null.
 * UpgradeUtil uses the version getters as defaults, and getUniqueId combines three of the
 * identifiers into one hash.
 */
package com.tortatix.update.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

public final class DeviceUtil {

    /**
     * Both fields stay "" when the Wi-Fi service or its connection info is absent. The BSSID loses
     * its colons and is upper-cased, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF"; the SSID is
     * kept as returned.
     */
    public static WiFiProperty getWiFiProperty(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WiFiProperty wp = new WiFiProperty();
        if (wm != null) {
            WifiInfo info = wm.getConnectionInfo();
            if (info != null) {
                wp.ssid = info.getSSID();
                String bssid = info.getBSSID();
                if (!TextUtils.isEmpty(bssid)) {
                    bssid = bssid.replace(":", "");
                }
                wp.bssid = TextUtils.isEmpty(bssid) ? "" : bssid.toUpperCase();
            }
        }
        return wp;
    }

    public static class WiFiProperty {
        public String ssid = "";
        public String bssid = "";
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An all-zero value or "0" is treated as no id and returned as ""; a real id is
        // lower-cased.
        String deviceId = tm.getDeviceId();
        if (TextUtils.isEmpty(deviceId) || deviceId.equals("000000000000000") || deviceId.equals("0")) {
            return "";
        }
        return deviceId.toLowerCase();
    }

    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subId = tm.getSubscriberId();
        if (TextUtils.isEmpty(subId) || subId.equals("000000000000000") || subId.equals("0")) {
            return "";
        }
        return subId.toLowerCase();
    }

    /**
     * Uses the same colon stripping and upper-casing as the BSSID in getWiFiProperty, and returns
     * "" when no address is reported.
     */
    public static String getMac(Context context) {
        String target;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo wi = wm.getConnectionInfo();
        target = wi.getMacAddress();
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        target = target.replace(":", "");
        return TextUtils.isEmpty(target) ? "" : target.toUpperCase();
    }

    public static String getAndroidId(Context context) {
        String temp = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Fall back to a random id when the system id is missing, the known emulator value or too short
        if (temp == null || temp.equals("9774d56d682e549c") || temp.length() < 15) {
            // The fallback is drawn fresh on every call, so in this case two calls return
            // different ids. A 64-bit value prints as at most 16 hex digits, and fewer when it has
            // leading zeros.
            SecureRandom srg = new SecureRandom();
            temp = new BigInteger(64, srg).toString(16);
        }
        return temp;
    }

    public static String getDeviceCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Compares the SIM operator code against fixed values and returns a short label, or
        // "other" for any code not listed.
        if (tm.getSimOperator().equals("46000")
                || tm.getSimOperator().equals("46002")
                || tm.getSimOperator().equals("46007"))
            return "cm";
        else if (tm.getSimOperator().equals("46001"))
            return "cu";
        else if (tm.getSimOperator().equals("46003"))
            return "ct";
        else
            return "other";
    }

    public static String getPhoneNum(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String lineNum = manager.getLine1Number();
        // Keeps the last 11 characters, so a 14-character number drops its first three; shorter or
        // empty numbers give null.
        if (!TextUtils.isEmpty(lineNum) && lineNum.length() >= 11) {
            return lineNum.substring(lineNum.length() - 11);
        }
        return null;
    }

    public static String getDevIDShort() {
        // Each Build field adds one digit, its length modulo 10, so a field 12 characters long
        // adds "2". Thirteen digits follow the fixed prefix, giving a 15-character string.
        String longDevIDShort = "35"
                + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        return longDevIDShort;
    }

    public static String getUniqueId(Context context) {
        // The three ids are joined before hashing, so when getAndroidId falls back to a random
        // value the result also changes between calls.
        return Md5Util.md5(getAndroidId(context) + getDeviceId(context) + getMac(context));
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static long getSystemAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static long getSystemTotalMemory(Context context) {
        // On API 16 and later the total comes from ActivityManager; older releases parse
        // /proc/meminfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem;
        } else {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
                String memLine = reader.readLine();
                // The first line has the form "MemTotal: 2048000 kB", so the second token is the
                // size in kB: 2048000 × 1024 gives 2097152000 bytes. Any read failure falls
                // through to return 0.
                String[] parts = memLine.split("\\s+");
                long totalSize = Integer.valueOf(parts[1]).intValue() * 1024L;
                reader.close();
                return totalSize;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    public static long getFreeAppDataStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBlocks = stat.getAvailableBytes();
        } else {
            // The long cast makes the product 64-bit; in int math, 2,000,000 blocks of 4096 bytes
            // would overflow.
            availableBlocks = stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }

        return availableBlocks;
    }

    public static long getTotalAppDataStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long totalBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBlocks = stat.getTotalBytes();
        } else {
            // Widens to long in the same way as above; on API 18 and later StatFs reports bytes
            // directly.
            totalBlocks = (long) stat.getBlockCount() * stat.getBlockSize();
        }

        return totalBlocks;
    }

    public static String getDeviceIpAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (wifiMgr == null ? null : wifiMgr.getConnectionInfo());
        if (wifiInfo != null) {
            // getIpAddress packs the address with the first octet in the low byte, and int2ip
            // unpacks it.
            String ipAddress = int2ip(wifiInfo.getIpAddress());
            return ipAddress;
        }
        return null;
    }

    private static String int2ip(long ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String getDeviceScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Puts the larger side first so the result does not depend on orientation: 1080 wide by
        // 1920 high, or the reverse, both give "1920*1080".
        return
                dm.heightPixels > dm.widthPixels ?
                        (dm.heightPixels + "*" + dm.widthPixels) :
                        (dm.widthPixels + "*" + dm.heightPixels);
    }


    /**
     * Returns 0 if the package lookup throws; UpgradeUtil uses this as a default value.
     */
    public static int getAppVersionCode(Context mContext) {
        int version = 0;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Returns "" if the package lookup throws.
     */
    public static String getAppVersionName(Context mContext) {
        String version = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        return version;
    }
}
