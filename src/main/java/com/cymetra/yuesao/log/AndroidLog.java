/*
 * Forwards each level to the matching android.util.Log call with the tag held by Log, but only
 * when the caller passes isDebug true; otherwise nothing is written. The message is turned into
 * text with String.valueOf, so a null CharSequence logs as the word null instead of failing.
 */
package com.cymetra.yuesao.log;

/**
 * Log backend that writes to android.util.Log under this logger's tag.
 */
class AndroidLog extends Log {

    AndroidLog(String tag) {
        super(tag);
    }

    @Override
    void v(boolean isDebug, CharSequence message) {
        // Every override has this shape: the isDebug check comes first, so no log text is built
        // when debugging is off.
        if (isDebug) android.util.Log.v(getTag(), String.valueOf(message));
    }

    @Override
    void v(boolean isDebug, CharSequence message, Throwable e) {
        // The Throwable variants pass e on, so Android appends its stack trace to the entry.
        if (isDebug) android.util.Log.v(getTag(), String.valueOf(message), e);
    }

    @Override
    void d(boolean isDebug, CharSequence message) {
        if (isDebug) android.util.Log.d(getTag(), String.valueOf(message));
    }

    @Override
    void d(boolean isDebug, CharSequence message, Throwable e) {
        if (isDebug) android.util.Log.d(getTag(), String.valueOf(message), e);
    }

    @Override
    void i(boolean isDebug, CharSequence message) {
        if (isDebug) android.util.Log.i(getTag(), String.valueOf(message));
    }

    @Override
    void i(boolean isDebug, CharSequence message, Throwable e) {
        if (isDebug) android.util.Log.i(getTag(), String.valueOf(message), e);
    }

    @Override
    void w(boolean isDebug, CharSequence message) {
        if (isDebug) android.util.Log.w(getTag(), String.valueOf(message));
    }

    @Override
    void w(boolean isDebug, CharSequence message, Throwable e) {
        if (isDebug) android.util.Log.w(getTag(), String.valueOf(message), e);
    }

    @Override
    void e(boolean isDebug, CharSequence message) {
        if (isDebug) android.util.Log.e(getTag(), String.valueOf(message));
    }

    @Override
    void e(boolean isDebug, CharSequence message, Throwable e) {
        if (isDebug) android.util.Log.e(getTag(), String.valueOf(message), e);
    }
}
