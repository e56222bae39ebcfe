/*
 * Eager singleton that caches the current YuesaoInfo in memory, backed by a JSON copy in SpHelper
 * preferences. Reads go through initYuesaoInfo, which loads and parses the stored JSON the first
 * time the cache is empty. updateYuesaoInfo asks NetManager for fresh data using the cached
 * record's guid. On success it replaces both the cache and the stored JSON, then notifies the
 * optional listener. clearLoginState empties both copies, so the next read finds nothing.
 */
package com.cymetra.yuesao.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.StringUtil;

public class LoginManager {

    private static final Log log = Log.getLog("LoginManager");
    /**
     * Null means not yet loaded, logged out, or stored JSON that could not be parsed.
     */
    private volatile YuesaoInfo mYuesaoInfo;

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        return instance;
    }

    private static final LoginManager instance = new LoginManager();

    /**
     * Can return null when nothing is stored or parsing failed.
     */
    public YuesaoInfo getYueSaoInfo(Context context) {
        initYuesaoInfo(context);
        return mYuesaoInfo;
    }

    public void updateLocalYuesaoInfo(Context context, YuesaoInfo info) {
        this.mYuesaoInfo = info;
        SpHelper.saveYuesaoInfo(context, toJson(info));
    }

    public void clearLoginState(Context context) {
        this.mYuesaoInfo = null;
        SpHelper.clearYuesaoInfo(context);
    }

    public void updateYuesaoInfo(final Context context) {
        updateYuesaoInfo(context, null);
    }

    public interface UpdateListener {
        void onSuccess(YuesaoInfo info);

        void onFailed();
    }

    /**
     * Without a cached record no request is sent, and the listener is never called.
     */
    public void updateYuesaoInfo(final Context context, final UpdateListener listener) {
        initYuesaoInfo(context);
        if (mYuesaoInfo != null) {
            NetManager.getInstance(context).updateYuesaoInfo(mYuesaoInfo.getGuid(), new Request.OnResponseListener<YuesaoInfo>() {
                @Override
                public void onSuccess(Result<YuesaoInfo> result) {
                    // A null result or null data leaves the cache untouched and calls neither
                    // listener method.
                    if (result != null && result.getData() != null) {
                        mYuesaoInfo = result.getData();
                        log.e(mYuesaoInfo.toString());
                        updateLocalYuesaoInfo(context, mYuesaoInfo);
                        if (listener != null) {
                            listener.onSuccess(mYuesaoInfo);
                        }
                    }
                }

                @Override
                public void onFailed(Result<Object> result) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            });
        }
    }

    /**
     * Only touches preferences while the cache is null. The "" default for a missing key counts as
     * blank and leaves it null.
     */
    private void initYuesaoInfo(Context context) {
        if (mYuesaoInfo == null) {
            String json = SpHelper.getYuesaoInfo(context);
            if (!StringUtil.isEmptyOrBlank(json)) {
                mYuesaoInfo = parseJson(json, new TypeToken<YuesaoInfo>() {
                });
            }
        }
    }

    /**
     * Swallows parse errors and returns null, so callers see a bad record the same as a missing
     * one.
     */
    private static <T> T parseJson(String json, TypeToken<T> type) {
        T obj = null;
        try {
            Gson gson = new GsonBuilder().create();
            obj = gson.fromJson(json, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private static <T> String toJson(T obj) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(obj);
    }
}
