package com.cymetra.yuesao.util;

/**
 * 全局常量
 */
public class Constants {
    // 此在bundle中的值表示需要打开的网页的url地址
    public static final String KEY_URL = "key_url_to_open";
    // 此在bundle中的值表示需要分享的文字描述
    public static final String SHARE_CONTENT_TEXT = "share_content_text";
    // 此在bundle中的值表示需要分享的图片地址
    public static final String SHARE_PIC_URL = "share_pic_url";
    // webview的顶部bar上显示的标题文本
    public static final String KEY_TITLE_TEXT = "key_title_text";
}
