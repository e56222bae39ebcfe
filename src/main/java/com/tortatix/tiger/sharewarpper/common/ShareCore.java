/*
 * Shares a data map to one ShareSDK platform. A bitmap given without an image path is first saved
 * as a JPEG in the cache and its path written back into the map; the map then becomes ShareParams,
 * the optional customize callback edits them, and the platform shares them.
 */
package com.tortatix.tiger.sharewarpper.common;

import android.graphics.Bitmap;
import android.util.Log;

import cn.sharesdk.framework.Platform;

import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Turns a share data map into Platform.ShareParams and shares it to one platform.
 */
public class ShareCore {

    private static final String TAG = "ShareCore";

    /**
     * Optional; when null the params go out exactly as built from the map.
     */
    private ShareContentCustomizeCallback customizeCallback;

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /**
     * A "viewToShare" bitmap without an "imagePath" is saved to a cache file first, and its path
     * shared as imagePath.
     */
    public boolean share(Platform plat, HashMap<String, Object> data) {
        Bitmap viewToShare = (Bitmap) data.get("viewToShare");
        Object imagePath = data.get("imagePath");
        // A recycled bitmap is skipped, and an empty imagePath counts as missing.
        if (viewToShare != null && !viewToShare.isRecycled() && (imagePath == null || String.valueOf(imagePath).length() == 0)) {
            try {
                // The name is the current time in milliseconds, under the "screenshot" cache
                // folder.
                File file = new File(R.getCachePath(plat.getContext(), "screenshot"), System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Quality 100 keeps the most detail for the shared image.
                    viewToShare.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    // The stream is closed even if compress throws.
                    out.close();
                }
                // This writes into the caller's map, which is why ShareGridView passes a copy.
                data.put("imagePath", file.getAbsolutePath());
            } catch (IOException e) {
                Log.e(TAG, "save viewToShare failed", e);
                // A failed save stops the share and returns false, so nothing is sent.
                return false;
            }
        }

        // Built after the image path is filled in, so the params include it.
        Platform.ShareParams sp = new Platform.ShareParams(data);
        if (customizeCallback != null) {
            customizeCallback.onShare(plat, sp);
        }
        plat.share(sp);
        // true means the share was handed to the platform, not that it finished.
        return true;
    }
}
