/*
 * Common base for the app's screens. It adds left-edge swipe-back once a content view is set,
 * reports resume and pause to the analytics agent, and runs order monitoring alongside the
 * lifecycle. onResume creates a fresh QiangOrderHelper and starts it only when the query flag is
 * on and a user is logged in, and onPause stops it. openQueryOrder and closeQueryOrder toggle the
 * stored flag and the current helper, so they rely on onResume having created it.
 */
package com.cymetra.yuesao.ui;

import android.view.View;

import com.liuguangqiang.swipeback.SwipeBackActivity;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.umeng.analytics.MobclickAgent;
import com.cymetra.yuesao.common.Constant;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.common.QiangOrderHelper;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.util.ToastUtil;

public class BaseActivity extends SwipeBackActivity {
    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    protected static final Log l = Log.getLog("BaseActivity");

    /**
     * Replaced on every onResume, so a helper from an earlier resume is not reused.
     */
    private QiangOrderHelper qiangOrderHelper;

    /**
     * 打开监听订单
     */
    protected void openQueryOrder() {
        ToastUtil.showLongToast(getApplicationContext(), "已开始监控订单！");
        Constant.setQueryOrderFlag(getApplicationContext(), true);
        qiangOrderHelper.onResume(this);
    }

    /**
     * 关闭监听订单
     */
    protected void closeQueryOrder() {
        ToastUtil.showLongToast(getApplicationContext(), "已停止监控订单！");
        Constant.setQueryOrderFlag(getApplicationContext(), false);
        qiangOrderHelper.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        l.e("setContentView()");
        // Applied in both setContentView overloads, so the swipe edge is set however a subclass
        // provides its layout.
        if (supportSwipeBack())
            setDragEdge(SwipeBackLayout.DragEdge.LEFT);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (supportSwipeBack())
            setDragEdge(SwipeBackLayout.DragEdge.LEFT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        qiangOrderHelper = new QiangOrderHelper();

        if (Constant.isQueryOrderOpened()) {
            if (LoginManager.getInstance().getYueSaoInfo(this)!=null) {
                qiangOrderHelper.onResume(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (qiangOrderHelper != null)
            qiangOrderHelper.onPause();
    }

}
