/*
 * Sends the app's HTTP calls to the babysitter service through one process-wide object that owns a
 * single Volley queue. Each public call first runs isNoNetWorkAndReturn, which reports failure to
 * the listener at once and stops the call when there is no connection. Otherwise the call fills a
 * fresh parameter map and builds a Request or MultipartRequest from the endpoint URL and a Gson
 * TypeToken naming the expected Result payload, then adds it to the queue. Results arrive later
 * through the listener as onSuccess or onFailed. Multipart uploads parse their own JSON with
 * parseJson and map the outcome onto that same listener.
 */
package com.cymetra.yuesao.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cymetra.yuesao.bean.Active;
import com.cymetra.yuesao.bean.Avatar;
import com.cymetra.yuesao.bean.City;
import com.cymetra.yuesao.bean.NewRedDotInfo;
import com.cymetra.yuesao.bean.NoticePage;
import com.cymetra.yuesao.bean.Order;
import com.cymetra.yuesao.bean.OrderPage;
import com.cymetra.yuesao.bean.VerifyCode;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.bean.ZhengJian;
import com.cymetra.yuesao.log.Log;
import com.tortatix.update.util.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetManager {

    private static final String OS = "android";

    private static final Log log = Log.getLog(NetManager.class.getCanonicalName());

    /**
     * Created lazily by getInstance and kept for the life of the process; access is guarded by the
     * class lock of that synchronized method.
     */
    private static NetManager instance;

    /**
     * Tag given to cancelAll in cancelSyncAccountList; only queued requests carrying this exact
     * tag are cancelled.
     */
    private static final String TAG_SYNC_ACCOUNT_LIST = "tag_sync_account_list";

    private static final int BIND_UNBIND_TIME_OUT_MS = 40 * 1000;
    /**
     * Per-attempt timeout that setTimeOut applies to ordinary requests when no value is given.
     */
    private static final int DEFAULT_TIME_OUT_MS = 8 * 1000;

    /**
     * Always the application context, because the constructor is only reached from getInstance;
     * isNoNetWorkAndReturn uses it for the connectivity check.
     */
    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Private, so getInstance is the only way to get an instance; Volley.newRequestQueue builds
     * and starts a queue with its own dispatcher threads, so each extra instance would run an
     * extra queue.
     */
    private NetManager(Context context) {
        mContext = context;
        mQueue = Volley.newRequestQueue(context);
    }

    public static synchronized  NetManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the singleton never
            // holds on to an Activity; the context argument of every later call is ignored.
            instance = new NetManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns a new, empty, mutable map on every call, so each request owns its parameters and
     * callers can put into it freely; it currently adds no shared entries.
     */
    private static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    /**
     * Volley's DefaultRetryPolicy allows one retry, and each retry grows the timeout by timeout
     * times the multiplier. With 8000 ms and 1.0 the first attempt waits 8 s and the retry 16 s,
     * so a caller can wait about 24 s before onFailed.
     */
    private void setTimeOut(StringRequest request, int timeOutMs) {
        request.setRetryPolicy(new DefaultRetryPolicy(timeOutMs,
                1,
                1.0F));
    }

    /**
     * Must run before mQueue.add, because the policy is read when the request is dispatched.
     */
    private void setTimeOut(StringRequest request) {
        setTimeOut(request, DEFAULT_TIME_OUT_MS);
    }

    /**
     * Sends no parameters. The TypeToken is an anonymous subclass so that Gson can read the full
     * generic type Result<List<City>> at runtime despite erasure.
     */
    public void getCityList(Request.OnResponseListener<List<City>> onResponseListener) {
        // When this returns true the listener has already received onFailed synchronously, so the
        // method must stop here to avoid a second callback.
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();

        Request<List<City>> request = new Request<List<City>>(
                "http://mobile.service-host.example/babysitter/mobile/common/countyList.html",
                params,
                onResponseListener,
                new TypeToken<Result<List<City>>>() {
                });
        // setTimeOut takes a StringRequest, so Request is a StringRequest subclass and gets the 8
        // s, one-retry policy.
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Maps arguments to the server's field names: cardNumber is sent as identificationNo and
     * cityGuid as countyGuid. The verify code is passed through without any local check.
     */
    public void regist(String phone,
                       String yuesaoPwd,
                       String yuesaoName,
                       String cardNumber, String cityGuid, String verifyCode, Request.OnResponseListener<YuesaoInfo> onResponseListener) {

        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("telephone", phone);
        params.put("password", yuesaoPwd);
        params.put("name", yuesaoName);
        params.put("identificationNo", cardNumber);
        params.put("countyGuid", cityGuid);
        params.put("verifyCode", verifyCode);



        Request<YuesaoInfo> request = new Request<YuesaoInfo>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/register.html",
                params,
                onResponseListener,
                new TypeToken<Result<YuesaoInfo>>() {
                });
        setTimeOut(request);

        mQueue.add(request);

    }

    /**
     * Sends phone and password as given; on success the listener receives the account's
     * YuesaoInfo.
     */
    public void login(String phone, String yuesaoPwd, Request.OnResponseListener<YuesaoInfo> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("telephone", phone);
        params.put("password", yuesaoPwd);

        Request<YuesaoInfo> request = new Request<YuesaoInfo>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/login.html",
                params,
                onResponseListener,
                new TypeToken<Result<YuesaoInfo>>() {
                });
        setTimeOut(request);

        mQueue.add(request);

    }

    /**
     * The verify code goes under the key "code" here, while regist uses "verifyCode". The success
     * payload is typed as a plain Object.
     */
    public void modifyPwd(String phone, String pwd, String verifyCode, Request.OnResponseListener<Object> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("telephone", phone);
        params.put("password", pwd);
        params.put("code", verifyCode);

        Request<Object> request = new Request<Object>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/changepass.html",
                params,
                onResponseListener,
                new TypeToken<Result<Object>>() {
                });
        setTimeOut(request);

        mQueue.add(request);

    }

    /**
     * Looks up the credentials attached to one account by its guid, unlike getZhengJianDictionary,
     * which takes no parameters.
     */
    public void getYuesaoZhengjianList(String yuesaoGuid, Request.OnResponseListener<List<ZhengJian>> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);

        Request<List<ZhengJian>> request = new Request<List<ZhengJian>>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/credentials.html ",
                params,
                onResponseListener,
                new TypeToken<Result<List<ZhengJian>>>() {
                });
        setTimeOut(request);

        mQueue.add(request);

    }

    /**
     * The date strings are sent unchanged, so their format is set entirely by the caller; the
     * reason goes under "memo".
     */
    public void qingjia(String yuesaoGuid, String startDate, String endDate, String qingjiaReason,  Request.OnResponseListener<Object> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);
        params.put("beginDate", startDate);
        params.put("endDate", endDate);
        params.put("memo", qingjiaReason);

        Request<Object> request = new Request<Object>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/addRest.html",
                params,
                onResponseListener,
                new TypeToken<Result<Object>>() {
                });
        setTimeOut(request);

        mQueue.add(request);

    }

    /**
     * The salary is sent as text under "money" with no numeric parsing or range check here.
     */
    public void setLowestSalary(String yuesaoGuid, String lowestSalary,  Request.OnResponseListener<Object> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);
        params.put("money", lowestSalary);

        Request<Object> request = new Request<Object>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/addLowerSalary.html",
                params,
                onResponseListener,
                new TypeToken<Result<Object>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Links the account guid to a promotion guid; the reply body is typed as a plain Object.
     */
    public void joinActivity(String yuesaoGuid, String activitysGuid, Request.OnResponseListener<Object> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);
        params.put("promotionGuid", activitysGuid);

        Request<Object> request = new Request<Object>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/joinPromotion.html",
                params,
                onResponseListener,
                new TypeToken<Result<Object>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Sends only the guid and receives a YuesaoInfo, so it reads the current profile from the
     * server instead of submitting changed fields.
     */
    public void updateYuesaoInfo(String yuesaoGuid,
                                 Request.OnResponseListener<YuesaoInfo> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);

        Request<YuesaoInfo> request = new Request<YuesaoInfo>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/babysitter.html",
                params,
                onResponseListener,
                new TypeToken<Result<YuesaoInfo>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * typeOfSendCode selects the numeric "type" field; for example, TypeOfSendCode.Login is sent
     * as the string "3".
     */
    public void sendVerifyCode(String yuesaoPhone, TypeOfSendCode typeOfSendCode, Request.OnResponseListener<VerifyCode> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("telephone", yuesaoPhone);
        params.put("type", "" + typeOfSendCode.getType());

        Request<VerifyCode> request = new Request<VerifyCode>(
                "http://mobile.service-host.example/babysitter/mobile/common/code.html",
                params,
                onResponseListener,
                new TypeToken<Result<VerifyCode>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Multipart requests skip setTimeOut and keep Volley's default retry policy. The listener is
     * final because the anonymous error and response handlers capture it.
     */
    public void uploadAvatar(String filePath, String yuesaoGuid, final Request.OnResponseListener<Avatar> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);

        // Logs the account guid at error level on every upload.
        log.e("uploadAvatar:guid=" + yuesaoGuid);

        // The image is attached as the part named "file". The path is wrapped in a File without
        // any existence check here, so a bad path is left to MultipartRequest.
        MultipartRequest multipartRequest = new MultipartRequest("http://mobile.service-host.example/babysitter/file/image/head.html", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures, such as a timeout or no response, are reported as
                // CODE_FAILED_UNKNOWN with Volley's message, which may be null.
                onResponseListener.onFailed(new Result<Object>(Result.CODE_FAILED_UNKNOWN, volleyError.getMessage()));
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                log.e(s);
                // parseJson returns null instead of throwing when the body does not fit
                // Result<Avatar>.
                Result<Avatar> result = parseJson(s, new TypeToken<Result<Avatar>>() {
                });

                // Three outcomes: a parsed body with CODE_SUCCESS goes to onSuccess; an
                // unparseable body becomes a generic failure; a parsed body with any other code is
                // forwarded with the server's own code and message.
                if (result != null && result.getCode() == Result.CODE_SUCCESS) {
                    onResponseListener.onSuccess(result);
                } else if (result == null) {
                    // Null here means the HTTP call worked but the body could not be read as JSON
                    // of the expected shape; the user sees a fixed retry message.
                    onResponseListener.onFailed(new Result<Object>(Result.CODE_FAILED_UNKNOWN, "数据异常,请重试！"));
                } else {
                    // Keeps the server's code, so callers can tell business errors apart from
                    // CODE_FAILED_UNKNOWN and CODE_FAILED_NO_NET_CONNECTION.
                    onResponseListener.onFailed(new Result<Object>(result.getCode(), result.getMessage()));
                    log.d(result.getMessage());
                }
            }
        }, "file", new File(filePath), params);

        mQueue.add(multipartRequest);
    }

    /**
     * Builds its map directly instead of through getCommonParams. The result is the same while
     * getCommonParams adds no entries.
     */
    public void uploadZhengjianPhoto(String filePath, String yuesaoGuid, String zhengjianTypeId, final Request.OnResponseListener<ZhengJian> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        String requestUrl = "http://mobile.service-host.example/babysitter/mobile/babysitter/addCredential.html";

        // Keys are babysitterGuid and credentialGuid, not the guid key used by the simpler calls.
        Map<String, String> params = new HashMap<String, String>();
        params.put("babysitterGuid", yuesaoGuid);
        params.put("credentialGuid", zhengjianTypeId);

        MultipartRequest multipartRequest = new MultipartRequest(requestUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onResponseListener.onFailed(new Result<Object>(Result.CODE_FAILED_UNKNOWN, volleyError.getMessage()));
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                log.e(s);
                Result<ZhengJian> result = parseJson(s, new TypeToken<Result<ZhengJian>>() {
                });

                if (result != null && result.getCode() == Result.CODE_SUCCESS) {
                    onResponseListener.onSuccess(result);
                } else if (result == null) {
                    onResponseListener.onFailed(new Result<Object>(Result.CODE_FAILED_UNKNOWN, "数据异常,请重试！"));
                } else {
                    onResponseListener.onFailed(new Result<Object>(result.getCode(), result.getMessage()));
                    log.d(result.getMessage());
                }
            }
        }, "file", new File(filePath), params);

        mQueue.add(multipartRequest);
    }

    /**
     * Posts to the same addCredential endpoint as uploadZhengjianPhoto, with the same keys plus a
     * date field.
     */
    public void uploadLifePhoto(String filePath, String yuesaoGuid, String zhengjianGuid, final Request.OnResponseListener<ZhengJian> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("babysitterGuid", yuesaoGuid);
        params.put("credentialGuid", zhengjianGuid);
        // The current time in epoch milliseconds, sent as a decimal string.
        params.put("date", "" + System.currentTimeMillis());

        MultipartRequest multipartRequest = new MultipartRequest("http://mobile.service-host.example/babysitter/mobile/babysitter/addCredential.html", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onResponseListener.onFailed(new Result<Object>(Result.CODE_FAILED_UNKNOWN, volleyError.getMessage()));
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                log.e(s);
                Result<ZhengJian> result = parseJson(s, new TypeToken<Result<ZhengJian>>() {
                });

                if (result != null && result.getCode() == Result.CODE_SUCCESS) {
                    onResponseListener.onSuccess(result);
                } else if (result == null) {
                    onResponseListener.onFailed(new Result<Object>(Result.CODE_FAILED_UNKNOWN, "数据异常,请重试！"));
                } else {
                    onResponseListener.onFailed(new Result<Object>(result.getCode(), result.getMessage()));
                    log.d(result.getMessage());
                }
            }
        }, "file", new File(filePath), params);

        mQueue.add(multipartRequest);
    }

    /**
     * Fetches promotions with no parameters; a guid from this list is what joinActivity sends as
     * promotionGuid.
     */
    public void getActivityList(Request.OnResponseListener<List<Active>> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();

        Request<List<Active>> request = new Request<List<Active>>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/promotionList.html",
                params,
                onResponseListener,
                new TypeToken<Result<List<Active>>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * bankcardZhengjianId is sent as cardGuid next to the card holder, number and bank name. None
     * of these is validated here.
     */
    public void saveBankCard(String yuesaoGuid, String bankcardZhengjianId, String cardOwnerName, String bankCardNumber, String bankName, Request.OnResponseListener<Object> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("bankUserName", cardOwnerName);
        params.put("bankCardNo", bankCardNumber);
        params.put("bankName", bankName);
        params.put("guid", yuesaoGuid);
        params.put("cardGuid", bankcardZhengjianId);


        Request<Object> request = new Request<Object>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/updateBankCard.html",
                params,
                onResponseListener,
                new TypeToken<Result<Object>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Paging arguments come in the order pageNumber, pageSize and are sent as pageNo and pageSize
     * strings.
     */
    public void getNoticeList(String yuesaoGuid, int pageNumber, int pageSize, Request.OnResponseListener<NoticePage> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);
        params.put("pageNo", "" + pageNumber);
        params.put("pageSize", "" + pageSize);

        Request<NoticePage> request = new Request<>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/notice.html",
                params,
                onResponseListener,
                new TypeToken<Result<NoticePage>>() {
                });

        // Writes the whole parameter map, including the account guid, to the Android log under the
        // tag getNoticeList, bypassing the class logger.
        android.util.Log.d("getNoticeList", "request params:" + params);

        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * serviceTime is sent under "endDate", userName under "employerName" and moblieNumber under
     * "telephone"; a caller must pass the end value in the serviceTime position.
     */
    public void submitPrivateOrder(String yuesaoGuid, String startDate, String serviceTime, String price, String userName, String detailAddress, String moblieNumber, Request.OnResponseListener<Object> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);
        params.put("beginDate", startDate);
        params.put("endDate", serviceTime);
        params.put("price", price);
        params.put("address", detailAddress);
        params.put("employerName", userName);
        params.put("telephone", moblieNumber);

        Request<Object> request = new Request<Object>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/addOrder.html",
                params,
                onResponseListener,
                new TypeToken<Result<Object>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Fetches a NewRedDotInfo for the account, using the guid as the only parameter.
     */
    public void getNewsDotInfo(String yuesaoGuid, Request.OnResponseListener<NewRedDotInfo> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("guid", yuesaoGuid);

        Request<NewRedDotInfo> request = new Request<>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/nonReadCount.html",
                params,
                onResponseListener,
                new TypeToken<Result<NewRedDotInfo>>() {
                });
        setTimeOut(request);

        mQueue.add(request);

    }

    /**
     * Takes no parameters and returns the full list of credential types, unlike
     * getYuesaoZhengjianList, which is scoped to one account.
     */
    public void getZhengJianDictionary(Request.OnResponseListener<List<ZhengJian>> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();

        Request<List<ZhengJian>> request = new Request<>(
                "http://mobile.service-host.example/babysitter/mobile/common/credentials.html",
                params,
                onResponseListener,
                new TypeToken<Result<List<ZhengJian>>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Uses the key babysitterGuid rather than guid for the same account id.
     */
    public void queryOrder(String yuesaoGuid, Request.OnResponseListener<List<Order>> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("babysitterGuid", yuesaoGuid);

        Request<List<Order>> request = new Request<>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/getServiceOrder.html",
                params,
                onResponseListener,
                new TypeToken<Result<List<Order>>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Sends both the account and order guids; success or failure comes only from the server's
     * code.
     */
    public void qiangOrder(String yuesaoGuid, String orderGuid, Request.OnResponseListener<Object> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("babysitterGuid", yuesaoGuid);
        params.put("orderGuid", orderGuid);

        Request<Object> request = new Request<Object>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/panic.html",
                params,
                onResponseListener,
                new TypeToken<Result<Object>>() {
                });
        setTimeOut(request);

        mQueue.add(request);

    }

    /**
     * Argument order is pageSize, then pageNumber, the reverse of getNoticeList. Swapped int
     * arguments still compile and silently swap the page values.
     */
    public void queryOrderHasQiangEd(String yuesaoGuid, int pageSize, int pageNumber, Request.OnResponseListener<OrderPage> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("babysitterGuid", yuesaoGuid);
        params.put("pageSize", "" + pageSize);
        params.put("pageNo", "" + pageNumber);

        Request<OrderPage> request = new Request<OrderPage>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/panicOrders.html",
                params,
                onResponseListener,
                new TypeToken<Result<OrderPage>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * The answer comes only as onSuccess or onFailed, since the payload is typed as a plain
     * Object.
     */
    public void checkWetherPhoneRegisted(String mobileNumber, Request.OnResponseListener<Object> onResponseListener) {
        if (isNoNetWorkAndReturn(onResponseListener)) {
            return;
        }

        Map<String, String> params = getCommonParams();
        params.put("telephone", mobileNumber);

        Request<Object> request = new Request<Object>(
                "http://mobile.service-host.example/babysitter/mobile/babysitter/checkRegister.html",
                params,
                onResponseListener,
                new TypeToken<Result<Object>>() {
                });
        setTimeOut(request);

        mQueue.add(request);
    }

    /**
     * Builds a new Gson for each call and catches every exception, so malformed or mismatched JSON
     * yields null, and callers must treat null as a parse failure. The stack trace goes to
     * standard error only.
     */
    private <T> T parseJson(String json, final TypeToken<T> typeToken) {
        T t = null;
        try {
            Gson gson = new GsonBuilder().create();
            t = gson.fromJson(json, typeToken.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * Removes any still-queued or in-flight request tagged TAG_SYNC_ACCOUNT_LIST; requests with
     * other tags are not touched.
     */
    public void cancelSyncAccountList() {
        mQueue.cancelAll(TAG_SYNC_ACCOUNT_LIST);
    }

    /**
     * Takes a raw listener type so that one helper serves every payload type. It returns true
     * after calling onFailed synchronously on the caller's thread, before any request exists; a
     * null listener is allowed and just gets no callback.
     */
    private boolean isNoNetWorkAndReturn(final Request.OnResponseListener onResponseListener) {
        if (!NetworkUtil.getInstance(mContext).isNetWorkAvailable()) {
            if (onResponseListener != null) {
                onResponseListener.onFailed(new Result<Object>(Result.CODE_FAILED_NO_NET_CONNECTION, "no net work avaliable!"));
            }

            return true;
        }

        return false;
    }

    /**
     * Each constant carries the integer that sendVerifyCode sends as "type", from Regist = 1 to
     * ModifyPwd = 4.
     */
    public enum TypeOfSendCode {
        Regist(1), Order(2), Login(3), ModifyPwd(4);

        private int type;

        private TypeOfSendCode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

}
