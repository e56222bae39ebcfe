/*
 * Implements the same ten level methods as AndroidLog for code running outside Android, sending
 * every call to print with a one-letter level. print drops the call when isDebug is false, picks
 * the output stream from the level, and writes one line plus an optional stack trace.
 */
package com.cymetra.yuesao.log;

/**
 * Log backend for plain Java: prints level, tag and message to System.out, errors and warnings to
 * System.err.
 */
class SimpleLog extends Log {

    SimpleLog(String tag) {
        super(tag);
    }

    private void print(boolean isDebug, String level, CharSequence message, Throwable e) {
        if (!isDebug) {
            return;
        }
        // Routing depends on the letters being exactly E and W; an error level given any other
        // letter would go to System.out.
        java.io.PrintStream out = "E".equals(level) || "W".equals(level) ? System.err : System.out;
        out.println(level + "/" + getTag() + ": " + message);
        if (e != null) {
            // The stack trace goes to the same stream as its line, so the two stay together.
            e.printStackTrace(out);
        }
    }

    @Override
    void v(boolean isDebug, CharSequence message) {
        // The one-argument variants pass null for the Throwable, so print writes only the line.
        print(isDebug, "V", message, null);
    }

    @Override
    void v(boolean isDebug, CharSequence message, Throwable e) {
        print(isDebug, "V", message, e);
    }

    @Override
    void d(boolean isDebug, CharSequence message) {
        print(isDebug, "D", message, null);
    }

    @Override
    void d(boolean isDebug, CharSequence message, Throwable e) {
        print(isDebug, "D", message, e);
    }

    @Override
    void i(boolean isDebug, CharSequence message) {
        print(isDebug, "I", message, null);
    }

    @Override
    void i(boolean isDebug, CharSequence message, Throwable e) {
        print(isDebug, "I", message, e);
    }

    @Override
    void w(boolean isDebug, CharSequence message) {
        print(isDebug, "W", message, null);
    }

    @Override
    void w(boolean isDebug, CharSequence message, Throwable e) {
        print(isDebug, "W", message, e);
    }

    @Override
    void e(boolean isDebug, CharSequence message) {
        print(isDebug, "E", message, null);
    }

    @Override
    void e(boolean isDebug, CharSequence message, Throwable e) {
        print(isDebug, "E", message, e);
    }
}
