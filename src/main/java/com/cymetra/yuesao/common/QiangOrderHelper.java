/*
 * Polls the server for orders while a screen is in the foreground and opens QiangOrderActivity for
 * the first order it gets. onResume stores the context, raises OPEN_FLAG and, unless a request is
 * in flight, schedules a query 5 seconds later. onPause lowers the flag and drops the context.
 * Each query either reschedules itself 60 seconds later after an empty list or a failure, or stops
 * the loop by opening the order screen. The timer and response callbacks both check OPEN_FLAG, so
 * work started before a pause does not run its query or open a screen. The loop starts again on
 * the next onResume.
 */
package com.cymetra.yuesao.common;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.cymetra.yuesao.bean.Order;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.QiangOrderActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class QiangOrderHelper {

    private static final Log log = Log.getLog("QiangOrderHelper");

    private static final int FIRST_DISTANCE_OF_QUERY_ORDER_IN_SECONDS = 5;

    private static final int DEFAULT_DISTANCE_OF_QUERY_ORDER_IN_SECONDES = 60;

    private volatile boolean OPEN_FLAG = false;

    private Context mContext;

    /**
     * Set while a request is pending, so onResume does not start a second timer; that request's
     * callback reschedules instead.
     */
    private volatile boolean IS_IN_QUERY_PROGRESS = false;

    /**
     * Holds one timer at a time; each schedule cancels and replaces it.
     */
    private CountDownTimer mTimer;
    private static int getDefaultDistanceOfQuaryOrderInSeconds() {
        return DEFAULT_DISTANCE_OF_QUERY_ORDER_IN_SECONDES;
    }


    /**
     * One-shot timer: the tick interval equals the total duration, so only onFinish matters. The
     * query runs only if the screen is still open when it fires. A timer still pending is cancelled
     * first, so one helper runs one polling loop.
     */
    public void startFirstQuery(int distanceOfQueryOrderInSeconds) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(distanceOfQueryOrderInSeconds), TimeUnit.SECONDS.toMillis(distanceOfQueryOrderInSeconds)) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (OPEN_FLAG) {
                    queryOrder();
                }
            }
        }.start();
    }

    public void onResume(Context context) {
        this.mContext = context;
        // If a request is already in flight, no timer is scheduled here; its callback handles
        // rescheduling.
        OPEN_FLAG = true;
        if (!IS_IN_QUERY_PROGRESS) {
            startFirstQuery(FIRST_DISTANCE_OF_QUERY_ORDER_IN_SECONDS);
        }
    }

    public void onPause() {
        OPEN_FLAG = false;
        mContext = null;
    }

    /**
     * Uses mContext, so it must run between onResume and onPause; the guid comes from the cached
     * login record.
     */
    public void queryOrder() {
        IS_IN_QUERY_PROGRESS = true;
        log.e("query order! start------------------------------");
        String guid = LoginManager.getInstance().getYueSaoInfo(mContext).getGuid();
        NetManager.getInstance(mContext).queryOrder(guid, new Request.OnResponseListener<List<Order>>() {
            @Override
            public void onSuccess(Result<List<Order>> result) {
                IS_IN_QUERY_PROGRESS = false;
                log.e("query order! success------------------------------");
                // If the screen paused while the request was pending, the result is dropped and no
                // timer is scheduled.
                if (OPEN_FLAG) {
                    log.e("1111111111111111111111");
                    if (result.getData() == null || result.getData().isEmpty()) {
                        log.e("333333333333333333333333");
                        startFirstQuery(DEFAULT_DISTANCE_OF_QUERY_ORDER_IN_SECONDES);
                    } else {
                        log.e("2222222222222222222222222222");
                        // Only the first order is used, and no new timer is scheduled on this
                        // path.
                        openQiangOrderActivity(mContext, result.getData().get(0));
                    }
                } else {
                    log.e("no show query order result!!!!!  because open_flag is false!");
                }
            }

            @Override
            public void onFailed(Result<Object> result) {
                log.e("query order! failed------------------------------");
                IS_IN_QUERY_PROGRESS = false;
                // Reschedules even while paused; the timer's OPEN_FLAG check then keeps the query
                // from running.
                startFirstQuery(DEFAULT_DISTANCE_OF_QUERY_ORDER_IN_SECONDES);
            }
        });
    }

    private void openQiangOrderActivity(Context context, Order order) {
        // The cast means onResume must have been given an Activity.
        QiangOrderActivity.start((Activity) context, order);
    }
}
