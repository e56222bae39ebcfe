/*
 * Shows a card screen with a WebView that loads a fixed page, a title, a back button and a share
 * button. The layout is inflated first, and then initViewData finds the views and wires them. The
 * back image calls onBackPressed. The right image opens the share view from ShareHelper using the
 * application context and fixed share text.
 */
package com.cymetra.yuesao.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.util.ShareHelper;

public class MyCardActivity extends BaseActivity {
	private ImageView mRightImageView;
	private ImageView mBackImageView;
	private TextView mMyPromotionTitleTextView;
	
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_card);
		initViewData();
	}

	private void initViewData() {
		mBackImageView = (ImageView) findViewById(R.id.backImageView);
		mRightImageView = (ImageView) findViewById(R.id.rightImageView);
		mWebView = (WebView) findViewById(R.id.my_card_web_view);
		// Returning false from shouldOverrideUrlLoading makes the WebView load clicked links
		// itself rather than handing them to another app; the error, page-start and page-finish
		// callbacks add nothing beyond the defaults.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onReceivedError(WebView web, int code, String msg,
					String url) {

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		mWebView.loadUrl("https://www.baidu.com/");
		// The title view is looked up only after the WebView setup, but each lookup depends only
		// on the layout inflated in onCreate, so the order among these steps does not matter.
		mMyPromotionTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mMyPromotionTitleTextView.setText("我的名片");
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going through onBackPressed instead of finish makes this button follow the same
				// path as the system back key.
				MyCardActivity.this.onBackPressed();
			}
		});

		mRightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.showShareView(getApplicationContext(), "www.baidu.com", "","测试测试","测试内容。。。。。");
			}
		});

		mWebView.loadUrl("https://www.baidu.com/");

	}
}
