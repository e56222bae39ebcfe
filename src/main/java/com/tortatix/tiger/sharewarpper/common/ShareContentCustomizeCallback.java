/*
 * Hook that lets a caller adjust share parameters for one platform before they are sent.
 */
package com.tortatix.tiger.sharewarpper.common;

import cn.sharesdk.framework.Platform;

/**
 * Called by ShareCore just before a share goes out, to change the parameters for one platform.
 */
public interface ShareContentCustomizeCallback {

    /**
     * ShareCore sends this same object right after the call, so any field set here reaches the
     * platform.
     */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
