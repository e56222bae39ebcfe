/*
 * Shows toasts through one shared instance that keeps the application context and a single reused
 * Toast, so a new message replaces the previous text instead of queuing behind it. Every overload
 * ends in showToast(String, int), and showToastAccordingResult picks the text from a Result before
 * calling it.
 */
package com.cymetra.yuesao.util;

import android.content.Context;
import android.widget.Toast;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.net.Result;

public class ToastUtils {

    private static ToastUtils INSTANCE;
    private Context mContext;
    private Toast mSingleToast = null;

    private ToastUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 单例
     *
     * @param context
     */
    public static synchronized ToastUtils getInstance(Context context) {
        if (INSTANCE == null) {
            // Only the first caller's context is used, and contexts passed on later calls are
            // ignored.
            INSTANCE = new ToastUtils(context);
        }
        return INSTANCE;
    }

    /**
     * 弹出Toast消息
     *
     * @param resId
     */
    public void showToast(int resId) {
        showToast(mContext.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast消息
     *
     * @param msg
     */
    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast消息
     *
     * @param resId
     * @param duration
     */
    public void showToast(int resId, int duration) {
        showToast(mContext.getString(resId), duration);
    }

    /**
     * 弹出Toast消息
     *
     * @param msg
     * @param duration
     */
    public void showToast(String msg, int duration) {
        if (mContext == null)
            return;
        // The first call creates the Toast with the given text and duration, and later calls
        // update that same Toast and show it again.
        if (mSingleToast == null) {
            mSingleToast = Toast.makeText(mContext, msg, duration);
        } else {
            mSingleToast.setText(msg);
            mSingleToast.setDuration(duration);
        }
        mSingleToast.show();
    }

    public void showToastAccordingResult(Result result) {
        String toastTips;
        // Checked in order: no network gives the network error string; CODE_FAILED_MESSAGE uses
        // the server message even when it is blank; otherwise a non-blank message is used; else
        // the generic unknown-error string.
        if(result.isNoNet()){
            toastTips = mContext.getString(R.string.net_error_tips);
        }else if(result.getCode() == Result.CODE_FAILED_MESSAGE){
            toastTips = result.getMessage();
        }else if(!StringUtil.isEmptyOrBlank(result.getMessage())){
            toastTips =  result.getMessage();
        }else{
            toastTips = mContext.getString(R.string.unknownErrorTips);
        }

        showToast(toastTips);
    }
}
