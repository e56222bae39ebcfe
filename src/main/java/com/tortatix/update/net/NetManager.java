/*
 * Fetches the remote update description over HTTP with Volley and turns its JSON body into an
 * Upgrade object. A process-wide instance holds one request queue. checkSoftUpdate takes its
 * target URL from UrlCacheHelper, so that URL must have been cached first, then hands the parsed
 * result, or null on any failure, to the caller's listener.
 */
package com.tortatix.update.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortatix.update.core.Upgrade;
import com.tortatix.update.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {
    private static NetManager instance;

    private RequestQueue mQueue;

    private static final String TAG = "NetManager";

    private Context context;

    /**
     * Keeps the application context, so the single instance never holds on to an Activity passed
     * in by the first caller.
     */
    public static synchronized NetManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetManager(context.getApplicationContext());
        }
        return instance;
    }

    private NetManager(Context context) {
        mQueue = Volley.newRequestQueue(context);
        this.context = context;
    }

    public void checkSoftUpdate(final OnGetUpgradeInfoListener onGetUpgradeInfoListener) {
        StringRequest stringRequest = new StringRequestUtf8(Request.Method.GET, UrlCacheHelper.getCheckUpdateUrl(context),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A blank body, a parse failure in getUpgradeInfo and a network error all
                        // reach the listener as null, so callers handle one failure case.
                        if (!StringUtil.isEmptyOrBlank(response)) {
                            onGetUpgradeInfoListener.onUpgradeInfoGet(getUpgradeInfo(response));
                        } else {
                            onGetUpgradeInfoListener.onUpgradeInfoGet(null);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onGetUpgradeInfoListener.onUpgradeInfoGet(null);
                // The callback has already run; logging happens only when the error carries a
                // non-empty message.
                if (!StringUtil.isEmpty(volleyError.toString()) && !StringUtil.isEmpty(volleyError.getMessage())) {
                    Log.e(TAG, volleyError.getMessage());
                }
            }
        });
        // Allows five seconds per attempt, with Volley's default retry count and backoff
        // multiplier.
        setTimeOut(stringRequest, 5000);
        mQueue.add(stringRequest);
        mQueue.start();

    }

    private void setTimeOut(StringRequest request, int timeOutMs) {

        request.setRetryPolicy(new DefaultRetryPolicy(timeOutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Missing keys do not fail: optString yields "" and optInt/optLong yield 0, so an object
     * holding only the APK url gives an Upgrade with version codes 0. Only text that does not
     * parse as a JSON object returns null.
     */
    private Upgrade getUpgradeInfo(String updateJsonStr) {
        Upgrade upgrade = new Upgrade();
        try {
            JSONObject jsonObject = new JSONObject(updateJsonStr);
            upgrade.setApkUrl(jsonObject.optString(Upgrade.APK_URL));
            upgrade.setMinVersionCode(jsonObject.optInt(Upgrade.MIN_VERSION_CODE));
            upgrade.setNewVersionCode(jsonObject.optInt(Upgrade.NEW_VERSION_CODE));
            upgrade.setNewVersionName(jsonObject.optString(Upgrade.NEW_VERSION_NAME));
            upgrade.setDescription(jsonObject.optString(Upgrade.DESCRIPTION));
            upgrade.setBadVersion(jsonObject.optString(Upgrade.BAD_VERSION_CODE));
            upgrade.setReleaseTime(jsonObject.optLong(Upgrade.RELEASE_TIME));
            upgrade.setMd5(jsonObject.optString(Upgrade.MD5));
        } catch (JSONException e) {
            e.printStackTrace();
            upgrade = null;
        }
        return upgrade;
    }


    /**
     * Called once per checkSoftUpdate request with the parsed Upgrade, or null when nothing usable
     * came back.
     */
    public interface OnGetUpgradeInfoListener {
        void onUpgradeInfoGet(Upgrade upgrade);
    }

}
