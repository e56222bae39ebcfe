// Stand-in for MobTools' resource helper R (com.mob.tools.utils), written from the callers.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

/**
 * Looks up the app's resources by name and gives cache folders.
 */
public class R {

    public static int getStringRes(Context context, String name) {
        return getRes(context, "string", name);
    }

    public static int getBitmapRes(Context context, String name) {
        return getRes(context, "drawable", name);
    }

    /** The id of the named resource, trying the name as given and then lower-cased; 0 if absent. */
    private static int getRes(Context context, String type, String name) {
        if (context == null || name == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name.toLowerCase(), type, context.getPackageName());
        }
        return id;
    }

    /** The folder of that name under the cache dir, created, as a path ending in "/". */
    public static String getCachePath(Context context, String category) {
        File dir = category == null ? context.getCacheDir() : new File(context.getCacheDir(), category);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
