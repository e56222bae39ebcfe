/*
 * First registration screen: it collects a phone number, an SMS verification code and a password,
 * and requires the terms checkbox to be ticked. Sending a code takes two server calls in a row.
 * The phone is checked locally, then the server confirms it is not yet registered, and only then
 * is a registration code requested; the returned VerifyCode is stored and the button is locked for
 * a 60 s countdown. The "next" button validates every input against that stored code before
 * handing phone, code and password to Regist2Activity.
 */
package com.cymetra.yuesao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.VerifyCode;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.SoftInputUtil;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.view.LoadingHelper;

import java.util.concurrent.TimeUnit;

@ViewMapping(id = R.layout.activity_regist)
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewMapping(id = R.id.re1_phone_layout)
	private View re1phoneLayout;
	
	@ViewMapping(id = R.id.re1_code_layout)
	private View re1CodeLayout;
	
	@ViewMapping(id = R.id.re1_pwd_layout)
	private View re1PwdLayout;
	
	@ViewMapping(id = R.id.backImageView)
	private ImageView backImageView;
	
	@ViewMapping(id = R.id.titleTextView)
	private TextView titleTextView;
	
	@ViewMapping(id = R.id.rightTextView)
	private TextView rightTextView;
	
	@ViewMapping(id = R.id.sendCodeBtn)
	private Button sendCodeBtn;
	
	@ViewMapping(id = R.id.nextBtn)
	private Button nextBtn;
	
	@ViewMapping(id = R.id.phoneEditText)
	private EditText phoneEditText;
	
	@ViewMapping(id = R.id.verifyCodeEditText)
	private EditText verifyCodeEditText;
	
	@ViewMapping(id = R.id.passwordEditText)
	private EditText passwordEditText;
	
	@ViewMapping(id = R.id.agreeXieyiCheckbox)
	private CheckBox agreeXieyiCheckBox;
	
	@ViewMapping(id = R.id.xieyiTextView)
	private TextView xieyiTextView;
	
	/**
	 * Null until a send succeeds in this activity instance, and replaced on every resend; goToNext
	 * treats null as "no code yet" and blocks the next step.
	 */
	private VerifyCode verifyCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initTitle and init, because both dereference the annotated view fields,
		// which are only filled in by this mapping.
		ViewMappingUtil.mapView(this, this);
		
		initTitle();
		init();
	}
	
	private void initTitle() {
		titleTextView.setText("示例应用");
		backImageView.setOnClickListener(this);
	}

	private void init() {
		sendCodeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		xieyiTextView.setOnClickListener(this);
		
		// The three row containers forward taps to their own EditText, so tapping anywhere in a
		// row focuses that field and raises the keyboard.
		re1phoneLayout.setOnClickListener(this);
		re1CodeLayout.setOnClickListener(this);
		re1PwdLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
			
		case R.id.sendCodeBtn:
			checkWetherPhoneRegisted();
			break;
			
		case R.id.re1_phone_layout:
			phoneEditText.requestFocus();
			SoftInputUtil.showInputKeyboard(this, phoneEditText);
			
			break;
			
		case R.id.re1_code_layout:
			verifyCodeEditText.requestFocus();
			SoftInputUtil.showInputKeyboard(this, verifyCodeEditText);
			break;
			
		case R.id.re1_pwd_layout:
			passwordEditText.requestFocus();
			SoftInputUtil.showInputKeyboard(this, passwordEditText);
			break;
			
		case R.id.xieyiTextView:
			openXieyiWebView();
			break;
			
		case R.id.nextBtn:
			goToNext();
			break;

		default:
			break;
		}
	}
	
	/**
	 * No request is made for a blank or malformed phone. sendCode is reached only through the
	 * server's success callback, and the loading dialog is dismissed on both the success and the
	 * failure path.
	 */
	private void checkWetherPhoneRegisted() {
		final String phone = phoneEditText.getText().toString();
		if (StringUtil.isEmptyOrBlank(phone) || !StringUtil.isValidPhoneNumber(phone)) {
			ToastUtils.getInstance(getApplicationContext()).showToast("请正确填写手机号！");
		} else {
			final Dialog loadingDialog = LoadingHelper.createLoadingDialog(this);
			loadingDialog.show();
			NetManager.getInstance(getApplicationContext()).checkWetherPhoneRegisted(phone,
					new Request.OnResponseListener<Object>() {

						@Override
						public void onSuccess(Result<Object> result) {
							loadingDialog.dismiss();
							sendCode(phone);
						}

						@Override
						public void onFailed(Result<Object> result) {
							loadingDialog.dismiss();
							// 1016: the phone number is already registered
							if (result.getCode() == Result.CODE_YUESAO_EXISTS) {
								ToastUtils.getInstance(getApplicationContext()).showToast("用户已存在，请通过忘记密码进行密码重置");
							} else {
								ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
							}
						}
					});
		}
	}

	/**
	 * Requests a code of the Regist type; success and failure each dismiss this method's own
	 * loading dialog, which is separate from the one in checkWetherPhoneRegisted.
	 */
	private void sendCode(String phone) {
		final Dialog loadingDialog = LoadingHelper.createLoadingDialog(this);
		loadingDialog.show();
		NetManager.getInstance(getApplicationContext()).sendVerifyCode(phone, NetManager.TypeOfSendCode.Regist,
				new Request.OnResponseListener<VerifyCode>() {

					@Override
					public void onSuccess(Result<VerifyCode> result) {
						// The button is disabled only on success, so a failed send leaves it
						// usable for a retry; the timer's onFinish re-enables it.
						sendCodeBtn.setEnabled(false);
						loadingDialog.dismiss();
						ToastUtil.showShortToast(getApplicationContext(), "发送成功！");
						verifyCode = result.getData();
						
						// Runs 60 000 ms with 1 000 ms ticks. For example, millisUntilFinished 59
						// 400 is truncated by toSeconds to 59 and shown as "59s".
						new CountDownTimer(TimeUnit.SECONDS.toMillis(60), TimeUnit.SECONDS
								.toMillis(1)) {
							@Override
							public void onTick(long millisUntilFinished) {
								long leftSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
								sendCodeBtn.setText(leftSeconds + "s");
							}
							
							@Override
							public void onFinish() {
								sendCodeBtn.setEnabled(true);
								sendCodeBtn.setText("点击获取验证码");
							}
						}.start();
					}

					@Override
					public void onFailed(Result<Object> result) {
						loadingDialog.dismiss();
						ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
					}
				});
	}
	
	/**
	 * Checks run in a fixed order, stop at the first failure and show one toast each. For example,
	 * with a phone filled in and a code typed but never sent, verifyCode is null, so the "fill in
	 * code" toast appears rather than "wrong code".
	 */
	private void goToNext() {
		final String phone = phoneEditText.getText().toString();
		final String password = passwordEditText.getText().toString();
		final String verifyCodeStr = verifyCodeEditText.getText().toString();
		if (StringUtil.isEmptyOrBlank(phone)) {
			ToastUtils.getInstance(getApplicationContext()).showToast("请填写手机号！");
		} else if (verifyCode == null || StringUtil.isEmptyOrBlank(verifyCodeStr)) {
			ToastUtils.getInstance(getApplicationContext()).showToast("请填写验证码！");
		} else if (!verifyCodeStr.equals(verifyCode.getCode())) {
			ToastUtils.getInstance(getApplicationContext()).showToast("验证码错误，请重试！");
		} else if (StringUtil.isEmptyOrBlank(password)) {
			ToastUtils.getInstance(getApplicationContext()).showToast("请填写密码！");
		} else if (!agreeXieyiCheckBox.isChecked()) {
			ToastUtils.getInstance(getApplicationContext()).showToast("注册前需要您阅读并同意《服务许可协议》。");
		} else {
			// This activity is not finished here, so pressing back from the next step returns to
			// this screen.
			Intent intent = Regist2Activity.getStartIntent(this, phone, verifyCodeStr, password);
			startActivity(intent);
		}
	}

	private void openXieyiWebView() {
		// Opens the service agreement page in WebViewActivity, using the agreement name as the
		// page title.
		Intent intent = WebViewActivity.getStartIntent(this, "http://mobile.sample-app.example/babysitter/registTerms.htm", "服务许可协议");
		startActivity(intent);
	}
	
}
