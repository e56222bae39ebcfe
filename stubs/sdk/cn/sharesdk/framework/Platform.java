// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), written from the callers.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * One share target. The share service is outside this machine, so share() reports completion to
 * the listener from a background thread; failNextShare/cancelNextShare let a test make the next
 * share end in an error or a cancel instead.
 */
public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_EMOJI = 9;
    public static final int ACTION_SHARE = 9;

    private static Throwable nextError;
    private static boolean nextCancel;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    /** No client app signs in here, so single sign-on changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public static synchronized void failNextShare(Throwable error) {
        nextError = error;
    }

    public static synchronized void cancelNextShare() {
        nextCancel = true;
    }

    /**
     * Nothing is sent anywhere, and the listener hears success unless a test primed an error or a
     * cancel, whereas ShareSDK's Platform sends the share to the service and reports the outcome
     * that service gives.
     */
    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        final Throwable error;
        final boolean cancel;
        synchronized (Platform.class) {
            error = nextError;
            cancel = nextCancel;
            nextError = null;
            nextCancel = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (error != null) {
                    l.onError(Platform.this, ACTION_SHARE, error);
                } else if (cancel) {
                    l.onCancel(Platform.this, ACTION_SHARE);
                } else {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        }).start();
    }

    /** What to share (text, title, url, imageUrl, imagePath, shareType, ...), by key. */
    public static class ShareParams {

        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<String, Object>(params);
        }

        public Object get(String key) {
            return params.get(key);
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
