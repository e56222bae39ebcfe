/*
 * Sets up app-wide libraries when the process starts and wires up Umeng push handling. onCreate
 * initialises Fresco and the Baidu map SDK, then gets the PushAgent and registers two handlers.
 * The custom-message handler records a click and toasts the payload on the main thread. The
 * notification-click handler pulls a message type and a URL out of the push extras, wraps them in
 * a Message, and opens SplashActivity with it only when that Message reports itself valid. The
 * agent is kept in a field for the life of the application.
 */
package com.cymetra.yuesao;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.cymetra.yuesao.bean.Message;
import com.cymetra.yuesao.common.Constant;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.ui.SplashActivity;

public class YuesaoAppliction extends Application {

    private static final Log logger = Log.getLog("YuesaoAppliction");

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        // 自定义消息处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posts to a Handler bound to the main looper so the tracking call and the Toast
                // run on the UI thread, whatever thread invoked dealWithCustomMessage.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        // 自定义通知点击事件
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                logger.e("msg=" + msg.toString());
                if (msg.extra != null) {
                    String mt = null;
                    String url = null;
                    // Each extras key is matched against the two Constant keys. Unknown keys are
                    // only logged, and a key that is absent leaves mt or url null, which is left
                    // to Message.isValid to reject or accept.
                    for (String key : msg.extra.keySet()) {
                        if (key.equals(Constant.KEY_MESSAGE_TYPE)) {
                            mt = msg.extra.get(key);
                        } else if (key.equals(Constant.KEY_EXTRA)) {
                            url = msg.extra.get(key);
                        } else {
                            logger.e("message.extra unknown key:" + key + "; value=" + msg.extra.get(key));
                        }
                    }

                    logger.e("message:mt=" + mt + ";url=" + url);

                    // build the message from mt and url
                    Message message = new Message(mt, url);
                    if (message.isValid()) {
                        Intent intent = SplashActivity.getStartIntent(context, message);
                        // The context given to this callback need not be an Activity, and Android
                        // refuses startActivity from a non-Activity context unless
                        // FLAG_ACTIVITY_NEW_TASK is set.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        logger.e("消息格式不正确！！！！");
                    }
                } else {
                    logger.e("error! message.extra 为 空！");
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    private PushAgent mPushAgent;
}
