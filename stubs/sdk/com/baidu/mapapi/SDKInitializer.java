// Stand-in for Baidu map SDK's SDKInitializer (com.baidu.mapapi), written from the callers.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Set-up of the map SDK. The stand-in's search needs none.
 */
public class SDKInitializer {

    /**
     * Does nothing here, unlike the real SDK.
     */
    public static void initialize(Context context) {
    }
}
