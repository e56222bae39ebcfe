/*
 * Holds the app's network addresses as string constants, all built by concatenation from one base
 * host. Changing that base moves every endpoint together. Most constants are public and used
 * as-is. Three page addresses end in an empty query value, are private, and can only be reached
 * through the static builders, which append an identifier the caller supplies. Everything is
 * resolved when the class initializes, and there is no instance state.
 */
package com.cymetra.yuesao.net;

import android.util.Log;

/**
 * 地址。以及所有的参数信息
 * 只有参数，没有业务。
 */
public final class NetParams {

    /*------------------------API地址------------------------*/
    private static final String BASE_HOST_ON_LINE = "http://mobile.nanny-service.example/";
    /**
     * HOST below is built from the same two parts, so the update-check and icon addresses share
     * their root with the API endpoints.
     */
    private static final String HOST_ON_LINE = BASE_HOST_ON_LINE + "babysitter/";
    /*检查更新地址*/
    public static final String APP_CHECK_UPDATE_URL = HOST_ON_LINE + "st_android.json";
    /*应用分享地址*/
    public static final String APP_DOWN_URL_SHARE = "http://a.app.qq.com/o/simple.jsp?pkgname=com.cymetra.yuesao";
    /*应用图标地址*/
    public static final String APP_ICON_URL = HOST_ON_LINE + "ysicon.png";

    public static final String KEY = "";
    /**
     * The registration, login, upload and query endpoints below each append a relative path to
     * HOST.
     */
    public static final String HOST = BASE_HOST_ON_LINE + "babysitter/";
    /*注册URL地址*/
    public static final String REGIST_URL = HOST + "mobile/babysitter/register.html";
    /*注册协议地址*/
    public static final String REGIST_TERMS_URL = HOST + "registTerms.htm";
    /*获取验证码地址*/
    public static final String SEND_VERIFY_CODE = HOST + "mobile/common/code.html";
    /*登录URL地址*/
    public static final String LOGIN_URL = HOST + "mobile/babysitter/login.html";
    /*应用下载地址*/
    public static final String DOWNLOAD_APP_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.cymetra.yuesao"
            + "";
    /*上传头像*/
    public static final String UPLOAD_AVATAR_URL = HOST + "file/image/head.html";
    /*上传图片*/
    public static final String UPLOAD_LIFE_PHOTO_URL = HOST + "file/image/life.html";
    /*获取消息通知列表*/
    public static final String GET_NOTICE_LIST = HOST + "mobile/babysitter/notice.html";
    /*获取城市列表*/
    public static final String GET_CITY_LIST = HOST + "mobile/common/countyList.html";
    /*请假*/
    public static final String QingJia_URL = HOST + "mobile/babysitter/addRest.html";
    /*获取证件列表*/
    public static final String GET_Zhengjian_LIST = HOST + "mobile/babysitter/credentials.html ";
    /*获取全国的证件列表*/
    public static final String ALL_ZHENGJIAN_LIST_URL = HOST + "mobile/common/credentials.html";
    public static final String UPLOAD_ZHENGJIAN_PHOTO_URL = HOST + "mobile/babysitter/addCredential.html";
    /*修改密码*/
    public static final String MODIFY_PWD_URL = HOST + "mobile/babysitter/changepass.html";
    /*签约*/
    public static final String QIANG_ORDER_URL = HOST + "mobile/babysitter/panic.html";
    /*更新个人信息*/
    public static final String UPDATE_YUESAO_INFO = HOST + "mobile/babysitter/babysitter.html";
    /*验证手机号是否被注册*/
    public static final String CHECK_PHONE_RESTED_URL = HOST + "mobile/babysitter/checkRegister.html";
    /*月嫂订单查询接口*/
    public static final String QUERY_ORDER_URL = HOST + "mobile/babysitter/getServiceOrder.html";
    /*月嫂自荐待抢订单*/
    public static final String SUBMIT_PRIVATE_ORDER = HOST + "mobile/babysitter/addOrder.html";
    /*已抢单*/
    public static final String QIANGED_ORDER_LIST_URL = HOST + "mobile/babysitter/panicOrders.html";
    /*更新银行卡信息页面*/
    public static final String SAVE_BANK_CARD_INFO = HOST + "mobile/babysitter/updateBankCard.html";
    /**
     * Unlike the mobile/ endpoints, these two are .htm pages directly under HOST.
     */
    public static final String PC_MEMBER_TERMS = HOST + "userTerms.htm";
    public static final String PC_SERVICE_TERMS = HOST + "service.htm";
    /*提交期望最低工资*/
    public static final String SET_LOWEST_SALARY = HOST + "mobile/babysitter/addLowerSalary.html";
    /*月嫂加入活动*/
    public static final String JOIN_ACTIVITY = HOST + "mobile/babysitter/joinPromotion.html";
    /*查询所有活动列表*/
    public static final String GET_ACTIVITY_LIST = HOST + "mobile/babysitter/promotionList.html";
    /**
     * Built from the base host rather than HOST, so it sits outside the shared path. It ends at
     * "guid=" and is only complete after getMyMingPianUrl appends an id.
     */
    private static final String MY_MING_PIAN_URL = BASE_HOST_ON_LINE + "ysapp/detail.html?guid=";
    /**
     * These two end at "countyGuid=" and are private, so callers must supply the value through
     * getOrderSortUrl and getScoreSortUrl.
     */
    private static final String PC_ORDER_SORT_URL = HOST + "orderSort.htm?countyGuid=";
    private static final String PC_SCORE_SORT_URL = HOST + "scoreSort.htm?countyGuid=";
    public static final String NEW_RED_DOT_INFO = HOST + "mobile/babysitter/nonReadCount.html";
    public static final String PC_INTRUDUCE_USE_URL = HOST + "help.htm";
    public static final String PC_ABOUT_YSZX_APP = HOST + "about.htm";
    public static final String PC_LEVEL_INCREASE_WAY = HOST + "grade.htm";

    public static String getOrderSortUrl(String cityGuid) {
        // The guid is appended as-is, without URL encoding. For example, "abc" yields the sort
        // page address ending in "countyGuid=abc". A null argument is concatenated as the text
        // "null".
        String resultUrl = PC_ORDER_SORT_URL + cityGuid;
        Log.e("test", resultUrl);
        return resultUrl;
    }

    public static String getScoreSortUrl(String cityGuid) {
        // Works the same way as getOrderSortUrl, but against the score-ranking page.
        String resultUrl = PC_SCORE_SORT_URL + cityGuid;
        Log.e("test", resultUrl);
        return resultUrl;
    }

    public static String getMyMingPianUrl(String yuesaoGuid) {
        // Plain concatenation with no logging; a null guid becomes the text "null".
        return MY_MING_PIAN_URL + yuesaoGuid;
    }
}
