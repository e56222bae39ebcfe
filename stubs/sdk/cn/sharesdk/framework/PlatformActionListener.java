// Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), written from the callers.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how an action on a platform ended, on a background thread.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
