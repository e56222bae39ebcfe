/*
 * Launch screen that prepares startup state and then routes either to login or to the main screen.
 * It initializes the query-order flag and caches the update-check URL once, then branches on
 * whether a locally stored YuesaoInfo exists. Without stored info it waits three seconds and opens
 * login. With stored info it refreshes that record from the server by guid and opens MainActivity
 * on both success and failure, delayed so the splash stays up at least three seconds in total. Any
 * Message put in the launching intent under KEY_MESSAGE, as getStartIntent does, is forwarded to
 * MainActivity.
 */
package com.cymetra.yuesao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.tortatix.update.net.UrlCacheHelper;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.Message;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.Constant;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;

@ViewMapping(id = R.layout.acitivity_splash)
public class SplashActivity extends BaseActivity {
	
	/**
	 * Minimum time in milliseconds the splash stays visible, on both the login path and the main
	 * path.
	 */
	private static final int MIN_LEFT_TIME_MILLIS = 3 * 1000;

	@ViewMapping(id = R.id.testTextView)
	private TextView statusTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewMappingUtil.mapView(this, this);
		
		init();
	}
	
	private void init() {
		Constant.initQueryOrderFlag(getApplicationContext());
		
		// The URL is only written when none is cached yet, so an existing cached value is kept.
		if (!UrlCacheHelper.isCacheCheckUpdateUrl(getApplicationContext())) {
			UrlCacheHelper.cacheCheckUpdateUrl(getApplicationContext(),
					"http://mobile.sample-app.example/babysitter/st_android.json");
		}
		
		YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(SplashActivity.this);
		if (yuesaoInfo == null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Back during the wait has already closed the app; nothing opens then.
					if (!isFinishing()) {
						toLogin();
					}
				}
			}, MIN_LEFT_TIME_MILLIS);
		} else {
			updateYuesaoInfo(yuesaoInfo);
		}
	}
	
	private void toLogin() {
		Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void updateYuesaoInfo(YuesaoInfo yuesaoInfo) {
		statusTextView.setText("更新用户信息...");
		// Taken before the request is sent, so network time counts toward the three-second
		// minimum.
		final long startTimeMillis = System.currentTimeMillis();
		NetManager.getInstance(getApplicationContext()).updateYuesaoInfo(yuesaoInfo.getGuid(),
				new Request.OnResponseListener<YuesaoInfo>() {
					
					@Override
					public void onSuccess(Result<YuesaoInfo> result) {
						if (result.getData() != null) {
							LoginManager.getInstance().updateLocalYuesaoInfo(getApplicationContext(), result.getData());
						}
						
						// 保证启动页停留时间不少于 3s
						long leftTimes = startTimeMillis + MIN_LEFT_TIME_MILLIS - System.currentTimeMillis();
						// For example, a response after 1 200 ms gives 3 000 − 1 200 = 1 800 ms of
						// extra wait, while one after 4 500 ms gives −1 500, which is clamped to 0
						// and opens the main screen at once.
						leftTimes = leftTimes <= 0 ? 0 : leftTimes;
						openMainActivity(leftTimes);
					}
					
					@Override
					public void onFailed(Result<Object> result) {
						// A failed refresh still proceeds to the main screen, leaving the locally
						// stored info unchanged.
						ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
						// 保证启动页停留时间不少于 3s
						long leftTimes = startTimeMillis + MIN_LEFT_TIME_MILLIS - System.currentTimeMillis();
						leftTimes = leftTimes <= 0 ? 0 : leftTimes;
						openMainActivity(leftTimes);
					}
				});
	}
	
	private void openMainActivity(long delayTimeMillis) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips navigation if the splash is already finishing, for example after back was
				// pressed during the delay.
				if (isFinishing()) {
					return;
				}
				// getParcelableExtra returns null when no message was supplied, and that null is
				// passed straight to MainActivity.getStartIntent.
				Message message = getIntent().getParcelableExtra(KEY_MESSAGE);
				Intent intent = MainActivity.getStartIntent(getApplicationContext(), message);
				
				startActivity(intent);
				SplashActivity.this.finish();
			}
		}, delayTimeMillis);
	}
	
	@Override
	public boolean supportSwipeBack() {
		return false;
	}
	
	/**
	 * Builds a launch intent carrying a Message, which the splash later hands to MainActivity.
	 */
	public static Intent getStartIntent(Context context, Message message) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra(KEY_MESSAGE, message);
		return intent;
	}

}
