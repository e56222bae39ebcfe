/*
 * Runs the login screen: the view fields are filled from their annotations, the title bar and
 * click listeners are wired, and taps are routed through onClick. Login reads the phone and
 * password, rejects blank input locally, shows a loading dialog, and sends both values through
 * NetManager. On success with data, the returned YuesaoInfo is stored through LoginManager and
 * MainActivity replaces this screen. Otherwise a toast reports the problem and the user stays
 * here.
 */
package com.cymetra.yuesao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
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

@ViewMapping(id = R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewMapping(id = R.id.backImageView)
    private ImageView backImageView;

    @ViewMapping(id = R.id.titleTextView)
    private TextView titleTextView;

    @ViewMapping(id = R.id.rightTextView)
    private TextView rightTextView;

    @ViewMapping(id = R.id.phoneEditText)
    private EditText phoneEditText;

    @ViewMapping(id = R.id.passwordEditText)
    private EditText passwordEditText;

    @ViewMapping(id = R.id.forgetPasswordTextView)
    private TextView forgetPwdTextView;

    @ViewMapping(id = R.id.loginBtn)
    private Button loginBtn;

    @ViewMapping(id = R.id.login_phone_layout)
    private View loginPhoneLayout;

    @ViewMapping(id = R.id.login_pwd_layout)
    private View loginPwdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before initTitle and init, because both dereference the annotated view
        // fields.
        ViewMappingUtil.mapView(this, this);

        initTitle();
        init();
    }

    private void initTitle(){
        titleTextView.setText("月嫂之星");
        // The back arrow is hidden, and the right-hand title text becomes the register entry
        // handled in onClick.
        backImageView.setVisibility(View.GONE);
        rightTextView.setText("注册");
        rightTextView.setOnClickListener(this);
    }

    private void init(){
        loginBtn.setOnClickListener(this);
        forgetPwdTextView.setOnClickListener(this);
        // Tapping anywhere on the phone or password row focuses that field and opens the keyboard,
        // not only taps on the EditText itself.
        loginPhoneLayout.setOnClickListener(this);
        loginPwdLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backImageView:
                finish();
                break;
            case R.id.login_phone_layout:
                phoneEditText.requestFocus();
                SoftInputUtil.showInputKeyboard(this, phoneEditText);
                break;
            case R.id.login_pwd_layout:
                passwordEditText.requestFocus();
                SoftInputUtil.showInputKeyboard(this, passwordEditText);
                break;
            case R.id.forgetPasswordTextView:
                openForgetPwdActivity();
                break;
            case R.id.loginBtn:
                login();
                break;
            case R.id.rightTextView:
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                // Finishing here removes the login screen from the back stack, so pressing back in
                // registration does not return to it.
                finish();
                break;
        }
    }

    private void login(){
        String phone = phoneEditText.getText().toString();
        String pwd = passwordEditText.getText().toString();

        // A value such as three spaces counts as blank, so the toast appears and no dialog is
        // shown or request sent.
        if(StringUtil.isEmptyOrBlank(phone) || StringUtil.isEmptyOrBlank(pwd)){
            ToastUtil.showLongToast(getApplicationContext(), "请输入手机号和密码再登录...");
            return;
        }

        // The dialog is shown before the request and dismissed at the start of both callbacks, so
        // neither outcome leaves it on screen.
        final Dialog loadingDialog = LoadingHelper.createLoadingDialog(this);
        loadingDialog.show();

        NetManager.getInstance(getApplicationContext()).login(phone, pwd, new Request.OnResponseListener<YuesaoInfo>() {
            @Override
            public void onSuccess(Result<YuesaoInfo> result) {
                // 登录完成后，将用户信息存到本地
                loadingDialog.dismiss();

                YuesaoInfo yuesaoInfo = result.getData();
                // A successful response without data is treated as a system error, and nothing is
                // stored.
                if(yuesaoInfo != null){
                    LoginManager.getInstance().updateLocalYuesaoInfo(getApplicationContext(), yuesaoInfo);

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // Finishing after starting MainActivity means back from the main screen does
                    // not reopen login.
                    finish();
                }else{
                    ToastUtil.showLongToast(getApplicationContext(), "系统错误，请稍后！");
                }
            }

            @Override
            public void onFailed(Result<Object> result) {
                loadingDialog.dismiss();
                // ToastUtils picks the message from the failed result, so this screen adds no text
                // of its own.
                ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
            }
        });
    }

    /**
     * Unlike the register path, this leaves LoginActivity running, so back from the reset screen
     * returns here.
     */
    private void openForgetPwdActivity(){
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        startActivity(intent);
    }
}
