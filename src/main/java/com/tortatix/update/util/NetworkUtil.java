/*
 * One shared instance, created by the first getInstance, reports whether a network is connected
 * and holds at most one wake lock. acquireWakeLock creates and takes a lock only when this object
 * has none. releaseWakeLock releases the lock and drops it, so the next acquire creates a fresh
 * one.
 */
package com.tortatix.update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

/**
 * Singleton for the network state and a wake lock held while downloading. Keeps the application
 * context only.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    private static NetworkUtil INSTANCE;

    private Context mContext;

    private PowerManager.WakeLock mWakeLock;

    public static synchronized NetworkUtil getInstance(Context context) {
        // Creation is synchronized and lazy, and the context passed on later calls is ignored.
        if (INSTANCE == null) {
            INSTANCE = new NetworkUtil(context);
        }
        return INSTANCE;
    }

    private NetworkUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 当前是否有可用的网络连接
     */
    public boolean isNetWorkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network info means no network, and a network that is still connecting also
        // counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 获取唤醒锁，已持有时不再重复获取
     * 
     * @param keepScreenOn
     *            true 保持屏幕点亮，false 只保持CPU运行
     */
    public synchronized void acquireWakeLock(boolean keepScreenOn) {
        // While a lock exists, another acquire is ignored even if it asks for a different
        // keepScreenOn.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(keepScreenOn ? PowerManager.SCREEN_DIM_WAKE_LOCK : PowerManager.PARTIAL_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        }
    }

    /**
     * 释放唤醒锁，未持有时什么也不做
     */
    public synchronized void releaseWakeLock() {
        if (mWakeLock != null) {
            // Releasing a wake lock that is not held throws, hence the check.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // Clearing the reference lets the next acquire build a lock with its own screen mode.
            mWakeLock = null;
        }
    }
}
