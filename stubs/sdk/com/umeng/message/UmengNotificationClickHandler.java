// Stand-in for Umeng push's UmengNotificationClickHandler (com.umeng.message), written from the callers.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles a click on a push notification; apps override what they need.
 */
public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
