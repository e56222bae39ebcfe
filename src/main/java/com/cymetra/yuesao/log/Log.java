/*
 * Abstract logger whose subclass is picked once, at class load. The static block probes for
 * android.util.Log via reflection, and getLog returns an AndroidLog when it is found or a
 * SimpleLog otherwise. Each public level method, v, d, i, w and e, with or without a Throwable,
 * passes the shared debug flag as read at call time to a package-private abstract overload.
 * Subclasses decide how that flag affects output.
 */
package com.cymetra.yuesao.log;

public abstract class Log {
    /**
     * Static and volatile, so one setDebug call affects every logger on every thread.
     */
    private static volatile boolean mDebug = true;
    private String mTag;
    private static boolean isAndroid;

    static {
        try {
            Class.forName("android.util.Log");
            isAndroid = true;
        } catch (ClassNotFoundException e) {
            isAndroid = false;
        }
    }

    Log(String tag) {
        // A null tag is stored as an empty string, so getTag never returns null.
        mTag = tag == null ? "" : tag;
    }

    public static Log getLog(String tag) {
        return isAndroid ? new AndroidLog(tag) : new SimpleLog(tag);
    }

    public static Log getLog(Object obj) {
        // A null object, or a class without a canonical name such as an anonymous class, ends up
        // with an empty tag through the constructor.
        return obj == null ? getLog(null) : getLog(obj.getClass().getCanonicalName());
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public String getTag() {
        return mTag;
    }

    public void v(CharSequence message) {
        v(mDebug, message);
    }

    public void v(CharSequence message, Throwable e) {
        v(mDebug, message, e);
    }

    abstract void v(boolean isDebug, CharSequence message);

    abstract void v(boolean isDebug, CharSequence message, Throwable e);

    public void d(CharSequence message) {
        d(mDebug, message);
    }

    public void d(CharSequence message, Throwable e) {
        d(mDebug, message, e);
    }

    abstract void d(boolean isDebug, CharSequence message);

    abstract void d(boolean isDebug, CharSequence message, Throwable e);

    public void i(CharSequence message) {
        i(mDebug, message);
    }

    public void i(CharSequence message, Throwable e) {
        i(mDebug, message, e);
    }

    abstract void i(boolean isDebug, CharSequence message);

    abstract void i(boolean isDebug, CharSequence message, Throwable e);

    public void w(CharSequence message) {
        w(mDebug, message);
    }

    public void w(CharSequence message, Throwable e) {
        w(mDebug, message, e);
    }

    abstract void w(boolean isDebug, CharSequence message);

    abstract void w(boolean isDebug, CharSequence message, Throwable e);

    public void e(CharSequence message) {
        e(mDebug, message);
    }

    public void e(CharSequence message, Throwable e) {
        e(mDebug, message, e);
    }

    abstract void e(boolean isDebug, CharSequence message);

    abstract void e(boolean isDebug, CharSequence message, Throwable e);

}
