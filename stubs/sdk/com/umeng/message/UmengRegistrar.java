// Stand-in for Umeng push's UmengRegistrar (com.umeng.message), written from the callers.
package com.umeng.message;

import android.content.Context;

/**
 * Where the device's push registration id is kept.
 */
public class UmengRegistrar {

    static final String PREFS = "umeng_push";
    static final String KEY_REGISTRATION_ID = "registration_id";

    /** The id stored by {@link PushAgent#enable()}, or "" before the first registration. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }
}
