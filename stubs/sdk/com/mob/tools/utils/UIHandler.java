// Stand-in for MobTools' UIHandler (com.mob.tools.utils), written from the callers.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a callback's handleMessage on the main thread.
 */
public class UIHandler {

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }

    public static boolean sendEmptyMessageDelayed(int what, long delayMillis, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendEmptyMessageDelayed(what, delayMillis);
    }
}
