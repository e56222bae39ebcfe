/*
 * Shows one web page in a ProgressWebView under a title bar. Callers start it through
 * getStartIntent, which packs the URL and title as extras. init reads those extras plus an
 * optional share text and picture URL, uses the title to decide whether the share button is shown,
 * and loads the page. Links tapped inside the page load in the same view and update currentUrl,
 * which the share button then uses. The back key steps back through the web history while any
 * history remains.
 */
package com.cymetra.yuesao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.net.NetParams;
import com.cymetra.yuesao.util.Constants;
import com.cymetra.yuesao.util.ShareHelper;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.view.ProgressWebView;

@ViewMapping(id = R.layout.activity_webview)
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private final Log log = Log.getLog("WebViewActivity");

    /**
     * Starts as the intent URL and follows each in-page navigation, so sharing uses the page last
     * navigated to.
     */
    private String currentUrl;

    private String titleText;

    @ViewMapping(id = R.id.contentWebView)
    private ProgressWebView webView;

    @ViewMapping(id = R.id.titleTextView)
    private TextView titleTextView;

    @ViewMapping(id = R.id.backImageView)
    private ImageView backImageView;

    @ViewMapping(id = R.id.rightImageView)
    private ImageView mRightImageView;

    /**
     * Optional share extras; they are null when the caller set none, as with intents built by
     * getStartIntent.
     */
    private String mShareContentText;

    private String mSharePicUrl;

    /**
     * Extra keys written by getStartIntent and read back in init.
     */
    public final static String KEY_URL_TO_GO = "key_url_to_open";//KEY值

    public final static String KEY_TITLE_TEXT = "key_title_text";

    public static Intent getStartIntent(Context context, String url, String titleText) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(KEY_URL_TO_GO, url);
        intent.putExtra(KEY_TITLE_TEXT, titleText);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapView(this, this);
        init();
    }

    /***
     * description:初始化数据
     */
    private void init() {
        // Assigned before initWebView, which configures this view.
        webView = (ProgressWebView) findViewById(R.id.contentWebView);
        initWebView();
        currentUrl = getIntent().getStringExtra(KEY_URL_TO_GO);
        titleText = getIntent().getStringExtra(KEY_TITLE_TEXT);
        mShareContentText = getIntent().getStringExtra(Constants.SHARE_CONTENT_TEXT);
        mSharePicUrl = getIntent().getStringExtra(Constants.SHARE_PIC_URL);

        // Only the titles 学习中心 and 我的名片 show the share button; every other title, null included,
        // hides it.
        if (TextUtils.equals(titleText, "学习中心")) {
            mRightImageView.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(titleText, "我的名片")){
            mRightImageView.setVisibility(View.VISIBLE);
        }else{
            mRightImageView.setVisibility(View.GONE);
        }

        //设置标题
        titleTextView.setText(titleText);

        //监听事件
        backImageView.setOnClickListener(this);
        // Loaded last, after initWebView has installed the client and the key listener, so the
        // first navigation already goes through them.
        webView.loadUrl(currentUrl);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        //按返回键时网页后退
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key-down only. It returns true to consume back while history exists, and
                // false otherwise so the activity handles back.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records the new URL and loads it in this same view; returning true keeps the
                // view from handling the URL itself.
                currentUrl = url;
                view.loadUrl(currentUrl);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {// 加载错误的时候回调

            }
        });
        //右边分享按钮
        mRightImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Title中带"个人中心"的处理方式
                if (titleText.contains("个人中心")){
                    YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
                    ShareHelper.showShareView(getApplicationContext(), NetParams.APP_DOWN_URL_SHARE, "http://mobile.app.example/babysitter/ysicon.png", "安贝家，全国100多城市运营", "我是" + yuesaoInfo.getName() + "," + "我在安贝家");
                    return;
                }
                //个人名片分享处理方式
                if (titleText.contains("我的名片")){
                    YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
                    ShareHelper.showShareView(getApplicationContext(), currentUrl, mSharePicUrl, "安贝家，专业月嫂评级&在线交易平台", "您好，我是安贝家的" + yuesaoInfo.getName() + "，" + "这是我的档案");
                    return;
                }
                // Otherwise shares the current page with a fixed icon, using the share text extra
                // as the description and the title text as the headline.
                ShareHelper.showShareView(getApplicationContext(), currentUrl, "http://mobile.app.example/babysitter/ysicon.png", mShareContentText, titleText);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back image uses this listener. It finishes the activity directly, without
        // stepping back in the web history.
        switch (v.getId()) {
            case R.id.backImageView://点击返回按钮销毁改页面
                finish();
                break;
            default:
                break;
        }
    }

}
