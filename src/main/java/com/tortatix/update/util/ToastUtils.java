/*
 * Shows short messages through one shared Toast, so a new message replaces the text of the current
 * one instead of queuing another toast.
 */
package com.tortatix.update.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private Context mContext;

    private static ToastUtils INSTANCE;

    private Toast mSingleToast = null;

    public static synchronized ToastUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ToastUtils(context);
        }
        return INSTANCE;
    }

    /**
     * Stores the application context, so holding the singleton never keeps an Activity alive.
     */
    private ToastUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showToast(int messageId) {
        showToast(mContext.getString(messageId), Toast.LENGTH_SHORT);
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(int messageId, int duration) {
        showToast(mContext.getString(messageId), duration);
    }

    /**
     * Creating and showing a Toast needs a thread with a Looper, so call this from the main
     * thread. Later calls only update the text and duration of the first Toast.
     */
    public void showToast(String message, int duration) {
        if (mContext != null) {
            if (mSingleToast == null) {
                mSingleToast = Toast.makeText(mContext, message, duration);
            } else {
                mSingleToast.setText(message);
                mSingleToast.setDuration(duration);
            }

            mSingleToast.show();
        }
    }

}
