/*
 * Assembles share settings and opens a share panel with them. Build takes the link, image, brief
 * text, title and theme up front, and chained setters fill the rest of one Params object. show()
 * wraps that object in a new ShareCommonBuilder and calls showShareView. That method uses the
 * caller's ShareView if one was set, otherwise a new one, passes on only the values that are set,
 * adds each hidden platform name, then shows the panel. The string constants are platform names
 * for the hidden list.
 */
package com.tortatix.tiger.sharewarpper.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;

import com.tortatix.sharewrapper.R;

import java.util.ArrayList;

public class ShareCommonBuilder {
	private Context mContext;

	private Params params;

	protected ShareCommonBuilder(Params params, Context context) {
		mContext = context;
		this.params = params;
	}

	@SuppressLint("DefaultLocale")
	public static boolean isEmpty(String str) {
		return (str == null || str.equals("") || str.toUpperCase()
				.equals("NULL"));
	}

	private void showShareView() {
		ShareView customShare;
		if (params != null && params.customShare != null) {
			customShare = params.customShare;
		} else {
			customShare = new ShareView(mContext, params.isDayTheme);
		}

		if (params != null) {
			// An unset title falls back to the label string resource.
			if (isEmpty(params.title)) {
				customShare.setTitle(mContext
						.getString(R.string.tigerGameShareLabel));
			} else {
				customShare.setTitle(params.title);
			}
			if (isEmpty(params.digest)) {
				customShare.setText(params.digest);
			} else {
				customShare.setText(params.digest);
			}
			if (!isEmpty(params.image)) {
				customShare.setImageUrl(params.image);
			}
			// One url serves as both the content link and the title link.
			if (!isEmpty(params.url)) {
				customShare.setUrl(params.url);
				customShare.setTitleUrl(params.url);
			}
			if (!isEmpty(params.comment)) {
				customShare.setComment(params.comment);
			}

			if (!isEmpty(params.site)) {
				customShare.setSite(params.site);
			}
			if (!isEmpty(params.siteUrl)) {
				customShare.setSiteUrl(params.siteUrl);
			}
			// Zero counts as unset, so a coordinate of exactly 0 is not passed on.
			if (params.latitude != 0) {
				customShare.setLatitude(params.latitude);
			}
			if (params.longitude != 0) {
				customShare.setLongitude(params.longitude);
			}
			if (params.customizeCallback != null) {
				customShare
						.setShareContentCustomizeCallback(params.customizeCallback);
			}
			if (params.callback != null) {
				customShare.setCallback(params.callback);
			}
			if (params.hiddenPlatformList != null
					&& params.hiddenPlatformList.size() > 0) {
				// Each name is added in list order.
				for (int i = 0; i < params.hiddenPlatformList.size(); i++) {
					customShare.addHiddenPlatform(params.hiddenPlatformList
							.get(i));
				}
			}

			// Shown only after every setter has run, so the panel opens fully configured.
			customShare.show();

		}
	}

	/**
	 * Plain holder of share settings; Build writes it and showShareView reads it.
	 */
	public static class Params {
		public String title;
		public String titleUrl; // 标题的网络链接
		public String image;
		public String url;
		public String comment; // 我对这条分享的评论
		public String site; // 分享此内容的网站名称
		public String siteUrl; // 分享此内容的网站地址
		public float latitude; // 纬度
		public float longitude; // 经度
		public String digest;
		public boolean isDayTheme;
		public int resNotificationIcon;
		public String notificationString;
		public ArrayList<String> hiddenPlatformList;
		public ShareView customShare;
		public View parent;
		public int defaulLinePerPage;
		public int defaultColumnPerLine;
		public int defaultResBg;
		public ShareContentCustomizeCallback customizeCallback;
		public PlatformActionListener callback;
	}

	/**
	 * Collects settings into one Params; every setter returns this so calls can chain.
	 */
	public static class Build {
		private final Params mParams;
		private Context mContext;

		public Build(Context context, String url, String img, String briefInfo,
				String title, boolean isDayTheme) {
			mContext = context;
			mParams = new Params();
			mParams.title = title;
			mParams.image = img;
			mParams.url = url;
			mParams.digest = briefInfo;
			mParams.isDayTheme = isDayTheme;
		}

		public Build setComment(String comment) {
			mParams.comment = comment;
			return this;
		}

		public Build setSite(String site) {
			mParams.site = site;
			return this;
		}

		public Build setSiteUrl(String siteUrl) {
			mParams.siteUrl = siteUrl;
			return this;
		}

		public Build seIsDayTheme(boolean isDayTheme) {
			mParams.isDayTheme = isDayTheme;
			return this;
		}

		public Build setHiddenPlantformList(ArrayList<String> hiddenPlatformList) {
			mParams.hiddenPlatformList = hiddenPlatformList;
			return this;
		}

		public Build setDefaultLinePerPage(int linePerPage) {
			mParams.defaulLinePerPage = linePerPage;
			return this;
		}

		public Build setDefaultColumnPerLine(int columnPerLine) {
			mParams.defaultColumnPerLine = columnPerLine;
			return this;
		}

		public Build setDefaultViewBgRes(int res) {
			mParams.defaultResBg = res;
			return this;
		}

		public Build setCustomShare(ShareView view) {
			mParams.customShare = view;
			return this;
		}

		public Build setCustomShareCallback(
				ShareContentCustomizeCallback callback) {
			mParams.customizeCallback = callback;
			return this;
		}

		public Build setPlatformActionListener(PlatformActionListener callback) {
			mParams.callback = callback;
			return this;
		}

		/**
		 * Each call makes a new builder over the same Params and opens another panel.
		 */
		public ShareCommonBuilder show() {
			ShareCommonBuilder share = create();
			share.showShareView();
			return share;
		}

		private ShareCommonBuilder create() {
			// The Params object is handed over as is, not copied, so later setter calls on this
			// Build change it.
			return new ShareCommonBuilder(mParams, mContext);
		}
	}

	// 微信
	public static final String WEIXIN = "Wechat";
	// 微信朋友圈
	public static final String WEIXIN_FRIENDS = "WechatMoments";
	// QQ
	public static final String QQ = "QQ";
	// QQ空间
	public static final String QZONE = "QZone";
	// 新浪微博
	public static final String SINAWEIBO = "SinaWeibo";
	// 腾讯微博
	public static final String TENCENTWEIBO = "TencentWeibo";
}
