/*
 * Collects a private order (start and end times, price, address, contact name and phone) and
 * submits it for the logged-in user. Both time rows open the same date-time dialog. mTimeType is
 * set just before the dialog is shown, and it decides which time text receives the chosen value in
 * onSaveSelectedDate. The address is not typed here; it comes back from AddressInputActivity
 * through onActivityResult. On submit, all six values are checked for emptiness and sent through
 * NetManager; on success, the user info is refreshed and the screen closes.
 */
package com.cymetra.yuesao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.timepicker.widget.DateTimeSelectorDialogBuilder;
import com.cymetra.yuesao.util.ToastUtil;

public class MyPrivateSingleActivity extends BaseActivity implements DateTimeSelectorDialogBuilder.OnSaveListener, View.OnClickListener {

    private ImageView mPrivateSingleStartTimeImageView;
    private TextView mPrivateSingleStartTimeTextView;
    private ImageView mPrivateSingleEndTimeImageView;
    private TextView mPrivateSingleEndTimeTextView;
    private ImageView mPrivateSinglePriceImageView;
    private TextView mPrivateSinglePriceTextView;
    private EditText mPrivateSinglePriceEditText;
    private ImageView mPrivateSingleAddressImageView;
    private TextView mPrivateSingleAddressTextView;
    private ImageView mPrivateSingleNameImageView;
    private EditText mPrivateSingleNameTextView;
    private ImageView mPrivateSinglePhoneImageView;
    private EditText mPrivateSinglePhoneTextView;
    private Button mPrivateSingleSubmitBtn;
    private ImageView mBackImageView;
    private RelativeLayout mPrivateSingleStartTimeRelativeLayout;
    private RelativeLayout mPrivateSingleEndTimeRelativeLayout;
    /**
     * Created lazily on the first tap of either time row and then reused for both start and end,
     * so its save listener is registered only once.
     */
    private DateTimeSelectorDialogBuilder dialogBuilder;
    /**
     * Null until a time row is tapped. It must be set before the shared dialog is shown, because
     * the dialog's save callback carries only the date and not which field it was opened for.
     */
    private TIME_TYPE mTimeType;
    private TextView mMyPromotionTitleTextView;
    private RelativeLayout mMyPrivateSingleAddressRelativeLayout;
    private ImageView mPrivateSingleAddressRightImageView;
    /**
     * Matched in onActivityResult to recognise the reply from the address screen.
     */
    private static final int REQUEST_CODE_FOR_ADRESS = 100;
    /**
     * Extra name under which the returned Intent is read for the chosen address.
     */
    public static final String KEY_ADDRESS = "KEY_ADDRESS";

    private enum TIME_TYPE {
        START, END
    }

    private void assignViews() {
        mPrivateSingleStartTimeImageView = (ImageView) findViewById(R.id.private_single_start_time_image_view);
        mPrivateSingleStartTimeTextView = (TextView) findViewById(R.id.private_single_start_time_text_view);
        mPrivateSingleEndTimeImageView = (ImageView) findViewById(R.id.private_single_end_time_image_view);
        mPrivateSingleEndTimeTextView = (TextView) findViewById(R.id.private_single_end_time_text_view);
        mPrivateSinglePriceImageView = (ImageView) findViewById(R.id.private_single_price_image_view);
        mPrivateSinglePriceTextView = (TextView) findViewById(R.id.private_single_price_text_view);
        mPrivateSinglePriceEditText = (EditText) findViewById(R.id.private_single_price_edit_text);
        mPrivateSingleAddressImageView = (ImageView) findViewById(R.id.private_single_address_image_view);
        mPrivateSingleAddressRightImageView = (ImageView) findViewById(R.id.private_single_address_right_image_view);
        mPrivateSingleAddressTextView = (TextView) findViewById(R.id.private_single_address_text_view);
        mPrivateSingleNameImageView = (ImageView) findViewById(R.id.private_single_name_image_view);
        mPrivateSingleNameTextView = (EditText) findViewById(R.id.private_single_name_text_view);
        mPrivateSinglePhoneImageView = (ImageView) findViewById(R.id.private_single_phone_image_view);
        mPrivateSinglePhoneTextView = (EditText) findViewById(R.id.private_single_phone_text_view);
        mPrivateSingleSubmitBtn = (Button) findViewById(R.id.private_single_submitBtn);
        mBackImageView = (ImageView) findViewById(R.id.backImageView);
        mPrivateSingleStartTimeRelativeLayout = (RelativeLayout) findViewById(R.id.private_single_start_time_relative_layout);
        mPrivateSingleEndTimeRelativeLayout = (RelativeLayout) findViewById(R.id.mPrivateSingleEndTimeRelativeLayout);
        mMyPromotionTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mMyPrivateSingleAddressRelativeLayout = (RelativeLayout) findViewById(R.id.private_single_address_relative_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_single);
        // Views must be looked up before initViewData attaches listeners to them; otherwise those
        // fields would still be null.
        assignViews();
        initViewData();
    }

    private void initViewData() {
        mMyPromotionTitleTextView.setText("提交私单");
        mPrivateSingleStartTimeRelativeLayout.setOnClickListener(this);
        mPrivateSingleEndTimeRelativeLayout.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mPrivateSingleSubmitBtn.setOnClickListener(this);
        mMyPrivateSingleAddressRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onSaveSelectedDate(String selectedDate) {
        // If mTimeType is still null because no row was tapped, neither branch matches and the
        // selected date is dropped.
        if (mTimeType == TIME_TYPE.START) {
            mPrivateSingleStartTimeTextView.setText(selectedDate);
        } else if (mTimeType == TIME_TYPE.END) {
            mPrivateSingleEndTimeTextView.setText(selectedDate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                //返回按钮
                onBackPressed();
                break;
            case R.id.private_single_start_time_relative_layout:
                // Set before show() so that the later save callback writes into the start-time
                // text.
                mTimeType = TIME_TYPE.START;
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
            case R.id.mPrivateSingleEndTimeRelativeLayout:
                // Same steps as the start row, but the saved date goes to the end-time text; a
                // dialog created by an earlier start tap is reused here.
                mTimeType = TIME_TYPE.END;
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
            case R.id.private_single_address_relative_layout:
                // Launched for a result rather than with a plain start, so the chosen address
                // comes back to onActivityResult under REQUEST_CODE_FOR_ADRESS.
                Intent intent = new Intent(getApplicationContext(), AddressInputActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_ADRESS);
                break;
            case R.id.private_single_submitBtn:
                // The guid is read from the logged-in user's info before validation, so it is
                // fetched even when the form is then rejected.
                String guid = LoginManager.getInstance().getYueSaoInfo(this).getGuid();
                String startTime = mPrivateSingleStartTimeTextView.getText().toString();
                String endTime = mPrivateSingleEndTimeTextView.getText().toString();
                String price = mPrivateSinglePriceEditText.getText().toString();
                String address = mPrivateSingleAddressTextView.getText().toString();
                String name = mPrivateSingleNameTextView.getText().toString();
                String phone = mPrivateSinglePhoneTextView.getText().toString();
                // TextUtils.isEmpty only checks for null or zero length, so a field holding a
                // single space (length 1) passes and is sent as is. Any one empty field shows a
                // toast and breaks out without sending a request.
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || TextUtils.isEmpty(price)
                        || TextUtils.isEmpty(address) || TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    ToastUtil.showLongToast(getApplicationContext(), "信息填写不完整");
                    break;
                }
                // In this call, name comes before address, unlike the order in which the fields
                // were read above.
                NetManager.getInstance(this).submitPrivateOrder(guid, startTime, endTime, price, name, address, phone, new Request.OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        ToastUtil.showLongToast(getApplicationContext(), "提交成功");
                        // After a successful submit, the stored user info is refreshed before the
                        // screen is left with onBackPressed.
                        LoginManager.getInstance().updateYuesaoInfo(getApplicationContext());
                        onBackPressed();
                    }

                    @Override
                    public void onFailed(Result<Object> result) {
                        // On failure, the server's message is shown and the form stays open with
                        // its values, so the user can submit again.
                        ToastUtil.showLongToast(getApplicationContext(), result.getMessage());
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FOR_ADRESS:
                // A cancelled address screen or a missing result Intent leaves the previously
                // shown address untouched.
                if (resultCode == RESULT_OK && data != null) {
                    String address = data.getStringExtra(KEY_ADDRESS);
                    mPrivateSingleAddressTextView.setText(address);
                }
                break;
        }
    }
}
