/*
 * Collects a service address in two parts and returns it to the calling screen as an activity
 * result. The street field cannot be typed into. Tapping it opens AddressSearchActivity under
 * request code 11, and the area that screen returns fills the field. Submitting first checks that
 * both fields are non-blank. It then returns the street and door number joined with no separator,
 * under MyPrivateSingleActivity.KEY_ADDRESS.
 */
package com.cymetra.yuesao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;

/**
 * 地址输入activity
 */
@ViewMapping(id = R.layout.activity_input_adress)
public class AddressInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * AddressSearchActivity uses this extra name to send the chosen area back here.
     */
    public static final String KEY_AREA = "KEY_AREA";

    @ViewMapping(id = R.id.titleTextView)
    private TextView titleTextView;
    @ViewMapping(id = R.id.backImageView)
    private ImageView backImageView;
    @ViewMapping(id = R.id.areaNameEditText)
    private EditText areaEditText;
    @ViewMapping(id = R.id.adressDoorNumberEditText)
    private EditText doorNumberEditText;
    @ViewMapping(id = R.id.submitBtn)
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initTitle and init, because both use the mapped view fields.
        ViewMappingUtil.mapView(this, this);
        initTitle();
        init();
    }

    //初始化title
    private void initTitle() {
        titleTextView.setText("服务地址");
        backImageView.setOnClickListener(this);
    }

    private void init() {
        submitBtn.setOnClickListener(this);
        // Made unfocusable so it cannot take typed input; the click listener set next opens the
        // search screen instead.
        areaEditText.setFocusable(false);
        areaEditText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.submitBtn:
                setAdressAndReturn();
                break;
            case R.id.areaNameEditText:
                openAddressSearch();
                break;
            default:
                break;
        }
    }

    //填充数据并返回
    private void setAdressAndReturn() {
        String area = areaEditText.getText().toString();
        String doorNumber = doorNumberEditText.getText().toString();
        // The street is checked first, so when both fields are empty only the street prompt
        // appears.
        if (StringUtil.isEmptyOrBlank(area)) {
            ToastUtil.showLongToast(getApplicationContext(), "请输入街道地址！");
        } else if (StringUtil.isEmptyOrBlank(doorNumber)) {
            ToastUtil.showLongToast(getApplicationContext(), "请输入门牌号！");
        } else {
            Intent intent = new Intent();
            // The parts are joined with no separator, so "Main St" and "12" become "Main St12".
            intent.putExtra(MyPrivateSingleActivity.KEY_ADDRESS, area + doorNumber);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //打开地址搜索界面
    private void openAddressSearch() {
        Intent intent = new Intent(AddressInputActivity.this, AddressSearchActivity.class);
        // The request code 11 must match the case handled in onActivityResult.
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                // Backing out of the search screen gives a non-OK result and leaves the field
                // unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    String area = data.getStringExtra(KEY_AREA);
                    areaEditText.setText(area);
                }
                break;
            default:
                break;
        }
    }
}
