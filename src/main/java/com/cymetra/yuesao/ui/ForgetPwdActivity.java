/*
 * Resets a forgotten password in two steps: the user requests a verification code for a phone
 * number, then submits the phone, the code and a new password. Both steps first pass the phone
 * through isPhoneValid, which shows its own toast and returns false for a blank or malformed
 * number. A successful code request disables the send button during a 60-second countdown, and a
 * successful change finishes the screen. On failure, each request dismisses its loading dialog and
 * shows a toast built from the server result.
 */
package com.cymetra.yuesao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.VerifyCode;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.view.LoadingHelper;

import java.util.concurrent.TimeUnit;

/**
 * 忘记密码
 */
@ViewMapping(id = R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(id = R.id.titleTextView)
    private TextView titleTextView;
    @ViewMapping(id = R.id.rightTextView)
    private TextView rightTextView;
    @ViewMapping(id = R.id.backImageView)
    private ImageView backImageView;

    @ViewMapping(id = R.id.phoneEditText)
    private EditText phoneEditText;
    @ViewMapping(id = R.id.verifyCodeEditText)
    private EditText verifyCodeEditText;
    @ViewMapping(id = R.id.passwordEditText)
    private EditText passwordEditText;

    @ViewMapping(id = R.id.sendCodeBtn)
    private Button sendCodeBtn;
    @ViewMapping(id = R.id.submitBtn)
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewMapping fields, so it must run before initTitle and init register
        // listeners on them.
        ViewMappingUtil.mapView(this, this);

        initTitle();
        init();
    }

    private void initTitle() {
        titleTextView.setText("忘记密码");
        backImageView.setOnClickListener(this);
    }

    private void init() {
        sendCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.sendCodeBtn: // 发送验证码
                sendCode();
                break;
            case R.id.submitBtn: // 提交修改密码
                submitPwdChange();
                break;
            case R.id.rightTextView: // 注册
                Intent intent = new Intent(ForgetPwdActivity.this, RegistActivity.class);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = phoneEditText.getText().toString().trim();
        // An invalid phone ends the call with no request, because isPhoneValid has already shown
        // the reason.
        if(isPhoneValid(phone)) {
            final Dialog loadingDialog = LoadingHelper.createLoadingDialog(this);
            loadingDialog.show();
            NetManager.getInstance(getApplicationContext())
                    .sendVerifyCode(phone, NetManager.TypeOfSendCode.ModifyPwd, new Request.OnResponseListener<VerifyCode>() {
                        @Override
                        public void onSuccess(Result<VerifyCode> result) {
                            // Disabled only after the server accepts the request, so a failed send
                            // leaves the button enabled for an immediate retry.
                            sendCodeBtn.setEnabled(false);
                            loadingDialog.dismiss();
                            ToastUtil.showShortToast(getApplicationContext(), "发送成功！");
                            // Counts down 60 seconds in 1-second ticks and shows the remaining
                            // seconds on the button. toSeconds truncates, so about 59,980 ms left
                            // shows as 59s. The button is re-enabled in onFinish, not on the last
                            // tick.
                            new CountDownTimer(TimeUnit.SECONDS.toMillis(60), TimeUnit.SECONDS.toMillis(1)){

                                @Override
                                public void onTick(long l) {
                                    long leftSecond = TimeUnit.MILLISECONDS.toSeconds(l);
                                    sendCodeBtn.setText(leftSecond + "s");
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

    }

    /**
     * 提交修改
     */
    private void submitPwdChange() {
        String phone = phoneEditText.getText().toString().trim();
        if(isPhoneValid(phone)) {
            // Unlike the phone, the code and password are not trimmed. The blank checks still
            // reject input that is only whitespace, but other spaces are sent as typed.
            String verifyCode = verifyCodeEditText.getText().toString();
            if (StringUtil.isEmptyOrBlank(verifyCode)) {
                ToastUtil.showLongToast(getApplicationContext(), "请输入验证码！");
                return;
            }
            String password = passwordEditText.getText().toString();
            if (StringUtil.isEmptyOrBlank(password)) {
                ToastUtil.showLongToast(getApplicationContext(), "请输入修改后的密码！");
                return;
            }

            // The dialog is dismissed in both callbacks. Only success finishes the screen, so a
            // wrong code leaves the inputs in place for correction.
            final Dialog loadingDialog = LoadingHelper.createLoadingDialog(this);
            loadingDialog.show();
            NetManager.getInstance(getApplicationContext())
                    .modifyPwd(phone, password, verifyCode, new Request.OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(Result<Object> result) {
                            loadingDialog.dismiss();
                            ToastUtil.showShortToast(getApplicationContext(), "修改成功！");
                            ForgetPwdActivity.this.finish();
                        }

                        @Override
                        public void onFailed(Result<Object> result) {
                            loadingDialog.dismiss();
                            ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
                        }
                    });
        }

    }

    /**
     * Returns true only for a non-blank number that passes StringUtil.isValidPhoneNumber. Each
     * rejection shows its own long toast, so callers show no message of their own.
     */
    private boolean isPhoneValid(String phone){
        boolean result = false;
        if (StringUtil.isEmptyOrBlank(phone)) {
            ToastUtil.showLongToast(getApplicationContext(), "请填写手机号！");
        } else if(!StringUtil.isValidPhoneNumber(phone)){
            ToastUtil.showLongToast(getApplicationContext(), "请输入正确的手机号！");
        } else {
            result = true;
        }
        return result;
    }


}
