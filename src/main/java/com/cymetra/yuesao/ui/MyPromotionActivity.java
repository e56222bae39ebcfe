/*
 * Shows the list of promotions, with a list header holding the user's lowest salary field and its
 * own submit button. onCreate builds the adapter around a still-null list and attaches the header
 * and adapter. getNetData then fetches the promotions and hands them to the adapter. The salary
 * field starts from the user info held by LoginManager. Submitting greys out the button while the
 * request runs, and the button is restored only if the request fails. Pull-to-refresh is disabled,
 * and its callbacks just end any refresh.
 */
package com.cymetra.yuesao.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.Active;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.adapter.MyPromotionAdapter;
import com.cymetra.yuesao.util.ToastUtil;

import java.util.List;

public class MyPromotionActivity extends BaseActivity {

    /**
     * Null until getNetData succeeds; each successful response replaces it as a whole.
     */
    private List<Active> mActiveList;
    private MyPromotionAdapter mMyPromotionAdapter;

    private RelativeLayout mMyPromotionTopRelativeLayout;
    private TextView mMyPromotionLeastSalaryTitle;
    private EditText mMyPromotionLeastSalaryEditText;
    private LinearLayout mMyPromotionLinearLayout;
    private Button mMyPromotionSubmitButton;
    private PullToRefreshListView mMyPromotionListView;
    private ImageView mBackImageView;
    private TextView mMyPromotionTitleTextView;

    private void assignViews() {
        mMyPromotionTopRelativeLayout = (RelativeLayout) findViewById(R.id.my_promotion_top_relative_layout);
        mMyPromotionLeastSalaryTitle = (TextView) findViewById(R.id.my_promotion_least_salary_title);
        mMyPromotionLinearLayout = (LinearLayout) findViewById(R.id.my_promotion_linear_layout);
        mMyPromotionLeastSalaryEditText = (EditText) findViewById(R.id.my_promotion_least_salary_edit_text);
        mMyPromotionSubmitButton = (Button) findViewById(R.id.my_promotion_submit_button);
        mMyPromotionListView = (PullToRefreshListView) findViewById(R.id.my_promotion_list_view);
        // Pulling in both directions is switched off, so the refresh listener set later normally
        // has nothing to do.
        mMyPromotionListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mBackImageView = (ImageView) findViewById(R.id.backImageView);
        mMyPromotionTitleTextView = (TextView) findViewById(R.id.titleTextView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_promotion);
        assignViews();
        // initViewData must run before getNetData, because the network callback uses the adapter
        // created there.
        initViewData();
        getNetData();
    }

    private void initViewData() {
        // The adapter starts with a null list; the real data arrives later through
        // notifyDataSetChanged(list).
        mMyPromotionAdapter = new MyPromotionAdapter(this, mActiveList);
        // Inflated without a parent because it becomes a list header. The button and edit text
        // used below are looked up in this header, not through the activity's findViewById.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_my_promotion_header, null, false);
        final Button submitButton = (Button) headerView.findViewById(R.id.my_promotion_submit_button);
        final YuesaoInfo yueSaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
        LoginManager.getInstance().updateYuesaoInfo(getApplicationContext());
        final EditText lowestSalaryEditText = (EditText) headerView.findViewById(R.id.my_promotion_least_salary_edit_text);
        // Concatenating with an empty string turns the salary value into text; for example, a
        // value of 5000 is shown as "5000". The value comes from the object read before
        // updateYuesaoInfo is called.
        lowestSalaryEditText.setText(yueSaoInfo.getLowerSalary() + "");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) MyPromotionActivity.this.getSystemService(
                        MyPromotionActivity.this.INPUT_METHOD_SERVICE);
                // The keyboard is closed first so that the toast and the button state are visible.
                imm.hideSoftInputFromWindow(lowestSalaryEditText.getWindowToken(), 0);//强制隐藏键盘

                String lowestSalary = lowestSalaryEditText.getText().toString();
                if (TextUtils.isEmpty(lowestSalary)) {
                    ToastUtil.showLongToast(getApplicationContext(), "请填写最低工资");
                } else {
                    // Disabling and greying the button stops a second submit while the request is
                    // in flight. After success it stays disabled, so the salary can be sent only
                    // once while this screen is open.
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.grey_bg_round_corner);
                    NetManager.getInstance(getApplicationContext()).setLowestSalary(yueSaoInfo.getGuid(), lowestSalary,
                            new Request.OnResponseListener<Object>() {
                                @Override
                                public void onSuccess(Result<Object> result) {
                                    ToastUtil.showLongToast(getApplicationContext(), "提交成功");
                                }

                                @Override
                                public void onFailed(Result<Object> result) {
                                    ToastUtil.showLongToast(getApplicationContext(), result.toString());
                                    // Only a failure restores the clickable orange button, so the
                                    // user can retry.
                                    submitButton.setClickable(true);
                                    submitButton.setBackgroundResource(R.drawable.orange_btn_selector);
                                }
                            });
                }
            }
        });
        // The header is added before setAdapter, because on older Android versions a ListView
        // rejects headers added after its adapter is set.
        mMyPromotionListView.getRefreshableView().addHeaderView(headerView);
        mMyPromotionTitleTextView.setText("我的促销");
        mMyPromotionListView.setAdapter(mMyPromotionAdapter);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mMyPromotionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The mode is DISABLED, so these callbacks only close any refresh indicator right
                // away.
                mMyPromotionListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMyPromotionListView.onRefreshComplete();
            }
        });
    }

    private void getNetData() {
        NetManager.getInstance(this).getActivityList(new Request.OnResponseListener<List<Active>>() {
            @Override
            public void onSuccess(Result<List<Active>> result) {
                mActiveList = result.getData();
                mMyPromotionAdapter.notifyDataSetChanged(mActiveList);
            }

            @Override
            public void onFailed(Result<Object> result) {

            }
        });
    }
}
