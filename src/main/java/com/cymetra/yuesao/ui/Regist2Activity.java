/*
 * Second registration step: collects the real name, ID card number, city and an optional avatar,
 * then creates the account. The phone, password and verify code come from the previous step
 * through getStartIntent. The city comes back from CityListActivity (request code 2) and is kept
 * both as the text and as the view's tag. The avatar path arrives from PhotoSelector results in
 * onActivityResult. registAccount validates the input, shows a loading dialog, calls
 * NetManager.regist, caches the returned profile and uploads the avatar if one was picked. It then
 * opens MainActivity in a fresh task whether or not the upload succeeded.
 */
package com.cymetra.yuesao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.Avatar;
import com.cymetra.yuesao.bean.City;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.city.CityListActivity;
import com.cymetra.yuesao.util.SoftInputUtil;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.util.photo.Constant;
import com.cymetra.yuesao.util.photo.PhotoSelector;
import com.cymetra.yuesao.view.LoadingHelper;

@ViewMapping(id = R.layout.activity_regist_2)
public class Regist2Activity extends BaseActivity implements View.OnClickListener {

	@ViewMapping(id = R.id.backImageView)
	private ImageView backImageView;
	@ViewMapping(id = R.id.titleTextView)
	private TextView titleTextView;
	@ViewMapping(id = R.id.rightTextView)
	private TextView rightTextView;
	@ViewMapping(id = R.id.uploadAvatarView)
	private SimpleDraweeView uploadAvatarView;
	@ViewMapping(id = R.id.realNameEditText)
	private EditText realNameEditText;
	@ViewMapping(id = R.id.re2_name_layout)
	private View re2NameLayout;
	@ViewMapping(id = R.id.idCardNumberEditText)
	private EditText idCardNumberEditText;
	@ViewMapping(id = R.id.re2_idcard_layout)
	private View re2IdcardLayout;
	@ViewMapping(id = R.id.selectCityEditText)
	private TextView selectCityTextView;
	@ViewMapping(id = R.id.registBtn)
	private Button registBtn;
	/**
	 * These three keys are written by getStartIntent and read in init; the fields below are null
	 * if the extras are missing.
	 */
	private static final String KEY_PHONE = "KEY_PHONE";
	private static final String KEY_PWD = "KEY_PWD";
	private static final String KEY_VERIFY_CODE = "KEY_VERIFY_CODE";
	private String phone;
	private String verifyCode;
	private String password;
	private final Log log = Log.getLog("regist2");
	private PhotoSelector mPhotoSelector;
	private boolean isShowDialog = false;
	/**
	 * Set only when a picked-photo result arrives. Null means no avatar was chosen, and
	 * registration then skips the upload.
	 */
	private String tempFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must come before initTitle and init, which set listeners on the mapped fields.
		ViewMappingUtil.mapView(this, this);
		initTitle();
		init();
	}

	private void initTitle() {
		titleTextView.setText("月嫂之星");
		backImageView.setOnClickListener(this);
	}

	private void init() {
		registBtn.setOnClickListener(this);
		selectCityTextView.setOnClickListener(this);
		uploadAvatarView.setOnClickListener(this);
		re2NameLayout.setOnClickListener(this);
		re2IdcardLayout.setOnClickListener(this);
		Intent intent = getIntent();
		phone = intent.getStringExtra(KEY_PHONE);
		verifyCode = intent.getStringExtra(KEY_VERIFY_CODE);
		password = intent.getStringExtra(KEY_PWD);
		// The selector is created with this activity, and its picking and cropping results come
		// back through onActivityResult.
		mPhotoSelector = new PhotoSelector(this);
		if (isShowDialog){
			mPhotoSelector.show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.uploadAvatarView:
			mPhotoSelector.show();
			break;
		case R.id.re2_name_layout:
			realNameEditText.requestFocus();
			SoftInputUtil.showInputKeyboard(this, realNameEditText);
			break;
		case R.id.re2_idcard_layout:
			idCardNumberEditText.requestFocus();
			SoftInputUtil.showInputKeyboard(this, idCardNumberEditText);
			break;
		case R.id.selectCityEditText:
			openCityListAct();
			break;
		case R.id.registBtn:
			registAccount();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开城市列表界面
	 */
	private void openCityListAct() {
		Intent intent = new Intent(this, CityListActivity.class);
		// Request code 2 is what onActivityResult matches to read the chosen City.
		startActivityForResult(intent, 2);
	}

	public static Intent getStartIntent(Context context, String phone, String verifyCode, String password) {
		Intent intent = new Intent(context, Regist2Activity.class);
		intent.putExtra(KEY_PHONE, phone);
		intent.putExtra(KEY_PWD, password);
		intent.putExtra(KEY_VERIFY_CODE, verifyCode);
		return intent;
	}

	/**
	 * 提交注册
	 */
	private void registAccount() {
		final String realName = realNameEditText.getText().toString();
		// Whitespace-only names are rejected, but the name is sent untrimmed.
		if (StringUtil.isEmptyOrBlank(realName)) {
			ToastUtil.showShortToast(getApplicationContext(), "请填写姓名！");
			return;
		}
		final String cardNo = idCardNumberEditText.getText().toString().trim();
		if (StringUtil.isEmptyOrBlank(cardNo)) {
			ToastUtil.showShortToast(getApplicationContext(), "请填写身份证号！");
			return;
		}
		// cardNo is trimmed: its length must be 15 or 18, and it is what gets sent.
		int cardNoLength = cardNo.length();
		// For example, an 18-character number passes and a 16-character one shows the digit-count
		// toast. The characters themselves are not checked.
		if (cardNoLength != 15 && cardNoLength != 18) {
			ToastUtil.showShortToast(getApplicationContext(), "身份证号位数不正确！");
			return;
		}
		String cityName = selectCityTextView.getText().toString();
		City city = (City) selectCityTextView.getTag();
		// Both the text and the City tag are required; the tag, set in onActivityResult, supplies
		// the guid sent to the server.
		if (StringUtil.isEmptyOrBlank(cityName) || city == null) {
			ToastUtil.showShortToast(getApplicationContext(), "请选择城市！");
			return;
		}
		// Every path below dismisses this dialog: a regist failure, null data, no avatar file, or
		// either outcome of the upload.
		final Dialog loadingDialog = LoadingHelper.createLoadingDialog(this);
		loadingDialog.show();
		NetManager.getInstance(getApplicationContext()).regist(phone, password, realName, cardNo, city.getGuid(), verifyCode,
				new Request.OnResponseListener<YuesaoInfo>() {
					@Override
					public void onSuccess(Result<YuesaoInfo> result) {
						if (result.getData() != null) {
							ToastUtil.showShortToast(Regist2Activity.this, "注册成功");
							// The returned profile is cached before the avatar upload, which uses
							// the new account's guid from the same result.
							LoginManager.getInstance().updateLocalYuesaoInfo(getApplicationContext(), result.getData());
							if (tempFilePath != null) {
								NetManager.getInstance(getApplicationContext()).uploadAvatar(tempFilePath,
										result.getData().getGuid(), new Request.OnResponseListener<Avatar>() {

											@Override
											public void onSuccess(Result<Avatar> result) {
												loadingDialog.dismiss();
												ToastUtil.showShortToast(Regist2Activity.this, "上传头像成功！");
												// Upload success and failure both go on to the main
												// screen, so a failed avatar upload does not block
												// registration.
												openMainActivity();
											}

											@Override
											public void onFailed(Result<Object> result) {
												loadingDialog.dismiss();
												ToastUtil.showShortToast(Regist2Activity.this, "上传头像失败！");
												openMainActivity();
											}
										});
							} else {
								loadingDialog.dismiss();
								android.util.Log.d("test", "nofile.....................");
								openMainActivity();
							}
						} else {
							loadingDialog.dismiss();
							// With no data the user stays on the form and can tap register again.
							ToastUtil.showShortToast(Regist2Activity.this, "数据异常,请重试！");
						}

					}

					@Override
					public void onFailed(Result<Object> result) {
						loadingDialog.dismiss();
						ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
					}
				});
	}

	/**
	 * 打开主界面
	 */
	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// Both registration screens go, so Back from the main screen does not return to the form.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// The city result carries a City under the "city" extra; it is shown as text and kept as
		// the tag that registAccount reads.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			City city = data.getParcelableExtra("city");
			selectCityTextView.setText(city.getName());
			selectCityTextView.setTag(city);
		}
		// The selector is hidden for every result that comes back, including the city result.
		mPhotoSelector.hidden();
		if (resultCode == RESULT_OK) {
			// A picked-photo result carries the saved file path. Any other OK result goes to the
			// selector with its request code.
			if (requestCode == Constant.REQUEST_CODE_PHOTO_PICKED) {
				uploadAvatar(data);
			} else {
				mPhotoSelector.modifyImage(requestCode, data);
			}
		}
	}

	private void uploadAvatar(Intent data) {
		tempFilePath = data.getStringExtra("save-path");
		uploadAvatarView.setImageURI(Uri.parse("file://" + tempFilePath));
		log.d("filePath:" + tempFilePath);
	}

}
