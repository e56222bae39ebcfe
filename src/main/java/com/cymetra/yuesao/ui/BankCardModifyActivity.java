/*
 * Lets the user edit a bank card number and pick the issuing bank from a spinner, then returns the
 * outcome to the calling screen as an activity result. A caller builds the launch intent with
 * getStartIntent, and initView reads those extras to prefill the number field and preselect the
 * matching bank. On submit, the entered values are validated and compared with the originals.
 * Unchanged values finish at once, while changed ones are sent to the server for the logged-in
 * user. Every finishing path goes through sendResultAndFinish, which reports RESULT_OK and carries
 * the bind flag and card info as extras.
 */
package com.cymetra.yuesao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.BankCardInfo;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.view.LoadingHelper;

/**
 * 银行账户管理
 */
@ViewMapping(id = R.layout.activity_bank_card_modify)
public class BankCardModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by getStartIntent and read by initView; changing a key on only one
     * side would leave the screen without its prefilled values.
     */
    private static final String KEY_PERSON_NAME = "personName";
    private static final String KEY_BANK_CARD_ZHENGJIANID = "zhengjianId";
    private static final String KEY_BANK_CARD_NO = "bankcardNumber";
    private static final String KEY_BANK_NAME = "bankName";

    @ViewMapping(id = R.id.titleTextView)
    private TextView titleTextView;
    @ViewMapping(id = R.id.rightTextView)
    private TextView rightTextView;
    @ViewMapping(id = R.id.bankCardNumberEditText)
    private EditText bankCardNumberEditText;
    @ViewMapping(id = R.id.bankNameSpinner)
    private Spinner bankNameSpinner;
    @ViewMapping(id = R.id.backImageView)
    private ImageView backImageView;
    @ViewMapping(id = R.id.submitBtn)
    private Button sumitBtn;

    /**
     * Original values from the launch intent; submitBankCardInfo compares the edited values
     * against bankCardNo and bankName to decide whether anything changed.
     */
    private String personName;
    private String bankCardNo;
    private String bankName;
    /**
     * Loaded from the bank_list array resource; submitBankCardInfo turns the spinner's selected
     * position back into a bank name by indexing this array.
     */
    private String[] bankList;

    /**
     * Passed unchanged to saveBankCard alongside the user's guid.
     */
    private String zhengjianId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewMapping fields, so it must run before initTitle and initView, which
        // dereference them.
        ViewMappingUtil.mapView(this, this);

        initTitle();
        initView();
    }

    private void initTitle() {
        titleTextView.setText("银行卡");
        backImageView.setOnClickListener(this);
    }

    private void initView() {
        personName = getIntent().getStringExtra(KEY_PERSON_NAME);
        bankCardNo = getIntent().getStringExtra(KEY_BANK_CARD_NO);
        bankName = getIntent().getStringExtra(KEY_BANK_NAME);
        zhengjianId = getIntent().getStringExtra(KEY_BANK_CARD_ZHENGJIANID);
        // Falls back to an empty string when the card number extra is absent.
        bankCardNumberEditText.setText(bankCardNo == null ? "" : bankCardNo);

        bankList = getResources().getStringArray(R.array.bank_list);

        // Linear search for the stored bank name. With no name, or a name not in bank_list, the
        // spinner stays on entry 0, the first bank.
        int bankNameSelectPosition = 0;
        if (bankName != null) {
            for (int i = 0; i < bankList.length; i++) {
                if (bankName.equals(bankList[i])) {
                    bankNameSelectPosition = i;
                    break;
                }
            }
        }
        bankNameSpinner.setSelection(bankNameSelectPosition);
        sumitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.submitBtn: // 提交本地修改
                submitBankCardInfo();
                break;
            default:
                break;
        }
    }

    private void submitBankCardInfo() {
        String cbankcardNo = bankCardNumberEditText.getText().toString().trim();
        // The value comes from bank_list rather than free text, so the blank check below only
        // rejects it if the resource holds an empty entry.
        String cbankName = bankList[bankNameSpinner.getSelectedItemPosition()];

        if (StringUtil.isEmptyOrBlank(cbankcardNo)) {
            ToastUtil.showShortToast(BankCardModifyActivity.this, "请输入银行卡卡号");
        } else if (StringUtil.isEmptyOrBlank(cbankName)) {
            ToastUtil.showShortToast(BankCardModifyActivity.this, "请输入银行卡开户行信息");
        } else {
            // Both comparisons are against the launch values. If the intent had no card number,
            // bankCardNo is null and equals returns false, so the request goes to the server.
            if (cbankcardNo.equals(bankCardNo) && cbankName.equals(bankName)) {
                ToastUtil.showShortToast(BankCardModifyActivity.this,"信息没有更改！");
                // Reports success with the original values and makes no network call, so the
                // caller receives the same card info it passed in.
                sendResultAndFinish(true, new BankCardInfo(personName,bankCardNo,bankName));
            } else {
                // With no logged-in user (null), nothing is sent and the caller is told the card
                // is not bound, with an empty BankCardInfo.
                final YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
                if(yuesaoInfo != null){
                    // The loading dialog is dismissed in both callbacks. Only success finishes the
                    // activity, so a failure leaves the form open for another try.
                    final Dialog dialog = LoadingHelper.createLoadingDialog(this);
                    dialog.show();
                    NetManager.getInstance(getApplicationContext()).saveBankCard(yuesaoInfo.getGuid(), zhengjianId, yuesaoInfo.getName(), cbankcardNo, cbankName, new Request.OnResponseListener<Object>() {
                        @Override
                        public void onSuccess(Result<Object> result) {
                            dialog.dismiss();
                            ToastUtil.showShortToast(getApplicationContext(), "银行卡信息保存成功！");
                            // The returned info uses the logged-in user's name rather than the
                            // personName extra, matching the name sent to the server.
                            sendResultAndFinish(true, new BankCardInfo(yuesaoInfo.getName(),cbankcardNo,cbankName));
                        }

                        @Override
                        public void onFailed(Result<Object> result) {
                            dialog.dismiss();
                            ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
                        }
                    });
                } else {
                    sendResultAndFinish(false,new BankCardInfo());
                }
            }
        }
    }

    /**
     * The result code is RESULT_OK even when bindResult is false, so callers must read
     * KEY_BANK_HAS_BIND to tell the outcome.
     */
    private void sendResultAndFinish(boolean bindResult, BankCardInfo bankCardInfo) {
        Intent intent = new Intent();
        intent.putExtra(MyPointsActivity.KEY_BANK_HAS_BIND, bindResult);
        intent.putExtra(MyPointsActivity.KEY_BANK_CARD_INFO, bankCardInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The id comes first here but is stored last. initView treats a null card number as empty and
     * a null bank name as the first spinner entry.
     */
    public static Intent getStartIntent(Context context, String bankcardZhengjianId, String personName, String bankCardNumber, String bankName) {
        Intent intent = new Intent(context, BankCardModifyActivity.class);
        intent.putExtra(KEY_PERSON_NAME,personName);
        intent.putExtra(KEY_BANK_CARD_NO,bankCardNumber);
        intent.putExtra(KEY_BANK_NAME,bankName);
        intent.putExtra(KEY_BANK_CARD_ZHENGJIANID, bankcardZhengjianId);
        return intent;
    }
}
