/*
 * Opens the share dialog from ShareCommonBuilder with the given link, picture, description and
 * title, and hides the platform named "TencentWeibo" from its list.
 */
package com.cymetra.yuesao.util;

import android.content.Context;

import com.tortatix.tiger.sharewarpper.common.ShareCommonBuilder;

import java.util.ArrayList;

/**
 * 用于分享操作
 */
public class ShareHelper {
    /**
     * 显示分享对话框
     */
    public static void showShareView(Context context, String shareUrl, String picUrl, String description, String title) {
        final ArrayList<String> hiddenList = new ArrayList<>();
        hiddenList.add("TencentWeibo");
        new ShareCommonBuilder.Build(context, shareUrl,picUrl, description, title,false)
                .setHiddenPlantformList(hiddenList)
                .show();
    }
}
