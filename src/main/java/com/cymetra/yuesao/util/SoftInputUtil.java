/*
 * Hides or shows the soft keyboard for an activity; both methods return silently when given a null
 * argument.
 */
package com.cymetra.yuesao.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 操作软键盘的类
 */
public final class SoftInputUtil {
    /**
     * 关闭输入键盘
     *
     * @param activity
     */
    public static void hiddenInputKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManage = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManage.isActive()) {
            // Hiding uses the decor view's window token, so it works whichever view holds focus;
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
            inputMethodManage.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     *
     * @param activity
     * @param view     当前需要输入数据的EditText
     */
    public static void showInputKeyboard(final Activity activity, final View view) {
        if (activity == null || view == null) {
            return;
        }
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread. The focus request and showSoftInput
        // then run about 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new EditText(activity).performClick();
                view.requestFocus();
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }
}
