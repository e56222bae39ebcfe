// Stand-in for ShareSDK's ShareSDK entry point (cn.sharesdk.framework), written from the callers.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Entry point of the share service: after initSDK, the fixed set of platforms.
 */
public class ShareSDK {

    /**
     * The platform list is fixed here, while the real SDK's list depends on the app's ShareSDK
     * configuration.
     */
    private static final String[] NAMES = {"SinaWeibo", "TencentWeibo", "QZone", "Wechat", "WechatMoments", "QQ"};
    private static Platform[] platforms;

    public static synchronized void initSDK(Context context) {
        if (platforms == null) {
            Context app = context.getApplicationContext();
            platforms = new Platform[NAMES.length];
            for (int i = 0; i < NAMES.length; i++) {
                platforms[i] = new Platform(app != null ? app : context, NAMES[i]);
            }
        }
    }

    /** The platforms, or null before initSDK. */
    public static synchronized Platform[] getPlatformList() {
        return platforms == null ? null : platforms.clone();
    }
}
