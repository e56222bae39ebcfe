// Stand-in for Umeng push's UTrack (com.umeng.message), written from the callers.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Click statistics for the push service, which is not reachable from here: nothing is sent.
 */
public class UTrack {

    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /**
     * Sends nothing here; Umeng's trackMsgClick reports the click to the push service.
     */
    public void trackMsgClick(UMessage msg) {
    }
}
