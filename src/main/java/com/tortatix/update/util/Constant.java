/*
 * Resolves resource ids by name and type at run time against the Context's package, so the library
 * code finds the layouts, views, styles, animations and strings that the host app supplies.
 */
package com.tortatix.update.util;

import android.content.Context;

/**
 * Looks up the library's resources by name in the host app's package, so the library needs no R
 * of its own.
 */
public class Constant {

    public static String getResString(Context context, String name) {
        return context.getString(getResId(context, name, "string"));
    }

    public static int getResLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getResViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getResAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static int getResStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and getResString then
        // fails inside getString.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
