// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view), written from the callers.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that shows the image at a Uri: http(s) is fetched and files are decoded off the main
 * thread, res://pkg/id shows that resource. The placeholder shows until the image arrives.
 */
public class SimpleDraweeView extends ImageView {

    private static final String TAG = "SimpleDraweeView";
    /**
     * Three shared threads and no memory or disk cache, so every setImageURI fetches and decodes
     * the image again; Fresco keeps decoded images in a cache and reuses them.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);

    /** What the view shows besides the image itself: here only the placeholder. */
    public class Hierarchy {
        private int placeholderResId;

        public void setPlaceholderImage(int resId) {
            placeholderResId = resId;
            if (!loaded) {
                setImageResource(resId);
            }
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Hierarchy hierarchy = new Hierarchy();
    private Uri currentUri;
    private boolean loaded;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Hierarchy getHierarchy() {
        return hierarchy;
    }

    @Override
    public void setImageURI(final Uri uri) {
        currentUri = uri;
        loaded = false;
        if (hierarchy.placeholderResId != 0) {
            setImageResource(hierarchy.placeholderResId);
        } else {
            setImageDrawable(null);
        }
        if (uri == null) {
            return;
        }
        if ("res".equals(uri.getScheme())) {
            try {
                setImageResource(Integer.parseInt(uri.getLastPathSegment()));
                loaded = true;
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad resource uri " + uri);
            }
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setImageURI on this (reused) view wins over an older load.
                        if (bitmap != null && uri.equals(currentUri)) {
                            loaded = true;
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(Uri uri) {
        String scheme = uri.getScheme();
        InputStream in = null;
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + uri);
                    return null;
                }
                in = conn.getInputStream();
            } else if (scheme == null || "file".equals(scheme)) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = getContext().getContentResolver().openInputStream(uri);
            }
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + uri + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
