/*
 * Holds a push message's type code and optional URL, decides whether the pair is usable, and turns
 * it into an Intent for the screen that type maps to. isValid and openMessageActivity compare mt
 * against the same Constant type codes, so a new type has to be added to both. The object also
 * travels through a Parcel, written and read in the order mt, url.
 */
package com.cymetra.yuesao.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.cymetra.yuesao.common.Constant;
import com.cymetra.yuesao.ui.CompanyNoticeActivity;
import com.cymetra.yuesao.ui.MyPromotionActivity;
import com.cymetra.yuesao.ui.MyScheduleActivity;
import com.cymetra.yuesao.ui.WebViewActivity;
import com.cymetra.yuesao.util.StringUtil;

/**
 * 推送消息: the message type ("mt") and, for type 4, the URL to open.
 */
public class Message implements Parcelable {

    private String mt;
    private String url;

    /**
     * Neither value is checked here, so a null or unknown mt is only caught later by isValid.
     */
    public Message(String mt, String url) {
        this.mt = mt;
        this.url = url;
    }

    /**
     * A known type; the web page type also needs a non-blank URL.
     */
    public boolean isValid() {
        // The URL is checked only for the web page type; for every other type url is ignored and
        // may be null.
        if (Constant.MESSAGE_TYPE_OPEN_WEBVIEW_URL.equals(mt)) {
            return !StringUtil.isEmptyOrBlank(url);
        }
        // Any mt not in this list, including null, is invalid, because equals is called on the
        // constants rather than on mt.
        return Constant.MESSAGE_TYPE_OPEN_DANGQI.equals(mt)
                || Constant.MESSAGE_TYPE_OPEN_TONGZHI.equals(mt)
                || Constant.MESSAGE_TYPE_OPEN_CUXIAO.equals(mt)
                || Constant.MESSAGE_TYPE_OPEN_MAIN_ACTIVITY.equals(mt);
    }

    /**
     * 根据消息类型打开对应界面. The main-screen type opens nothing, since the caller is the main screen.
     */
    public void openMessageActivity(Context context) {
        // Stays null for the main-screen type and for any unrecognized type, which turns the call
        // into a no-op instead of starting an empty Intent.
        Intent intent = null;
        if (Constant.MESSAGE_TYPE_OPEN_DANGQI.equals(mt)) {
            intent = new Intent(context, MyScheduleActivity.class);
        } else if (Constant.MESSAGE_TYPE_OPEN_TONGZHI.equals(mt)) {
            intent = new Intent(context, CompanyNoticeActivity.class);
        } else if (Constant.MESSAGE_TYPE_OPEN_CUXIAO.equals(mt)) {
            intent = new Intent(context, MyPromotionActivity.class);
        } else if (Constant.MESSAGE_TYPE_OPEN_WEBVIEW_URL.equals(mt)) {
            // url is passed on unchecked here, so isValid is what rejects a blank one; the page
            // title is the fixed text 消息.
            intent = WebViewActivity.getStartIntent(context, url, "消息");
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mt);
        dest.writeString(url);
    }

    /**
     * Reads mt first and then url, the same order writeToParcel writes them.
     */
    protected Message(Parcel in) {
        mt = in.readString();
        url = in.readString();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
