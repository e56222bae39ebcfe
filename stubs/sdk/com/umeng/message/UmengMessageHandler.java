// Stand-in for Umeng push's UmengMessageHandler (com.umeng.message), written from the callers.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Handles pushed messages; apps override what they need.
 */
public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
