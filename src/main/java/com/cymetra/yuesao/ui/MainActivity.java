/*
 * The home dashboard for a logged-in account. onCreate binds the views, starts a version check,
 * loads the stored profile and badge counts, fills the header, turns on push registration and
 * opens whatever push message launched the screen. onResume repeats the profile and badge load, so
 * the header and badges refresh each time the screen returns to the front. The shared field
 * mYuesaoInfo is filled by getNoticeData and read by initData, onClick and the badge callback, so
 * getNoticeData must run before initData. Tile clicks launch other screens, and the user-center
 * screen is started for a result so that logging out there returns to the login screen.
 */
package com.cymetra.yuesao.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.tortatix.update.core.UpgradeHelper;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.Message;
import com.cymetra.yuesao.bean.NewRedDotInfo;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.bean.ZhengJian;
import com.cymetra.yuesao.common.Constant;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.NetParams;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.Constants;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.toString();

    private final Log logger = Log.getLog("MainActivity");

    /**
     * The label on this view also holds the on/off state: onClick compares its text to
     * Constant.CLOSE_QIANG_ORDER to decide which way to switch.
     */
    private TextView qiangOrderSwitcher;//抢单开关


    private ImageView mMainActivityTitileTextView;

    private RelativeLayout mMainActivityUserInfoRelativeLayout;

    private SimpleDraweeView mMainActivityUserAvatar;

    private LinearLayout mMainActivityUserInfoLinearLayout;

    private RelativeLayout mMainActivityUserNameRelativeLayout;
    private TextView mMainActivityUserNameTextView;
    private RelativeLayout mMainActivityUserNumberRelativeLayout;
    private TextView mMainActivityUserNumberTextView;
    private TextView mMainActivityUserNumberContentTextView;
    private RelativeLayout mUserSatisfactionRelativeLayout;
    private TextView mUserSatisfactionTextView;
    private TextView mUserSatisfactionContentTextView;
    private RelativeLayout mReceiveOrderNumberRelativeLayout;
    private TextView mReceiveOrderNumberTextView;
    private TextView mReceiveOrderNumberContentTextView;
    private RelativeLayout mMainActivityScoreRelativeLayout;
    private TextView mMainActivityScoreTextView;
    private TextView mMainActivityScoreContentTextView;
    private TextView mMainActivityScoreLevelUpLeftTextView;

    private TextView mMainActivityCheckDetailTextView;

    private RelativeLayout mMainActivityMyCardRelativeLayout;
    private ImageView mMyCardImageView;
    private RelativeLayout mMainActivityMyScheduleRelativeLayout;
    private ImageView mMyScheduleImageView;
    private RelativeLayout mMainActivityMyPrivateSingleRelativeLayout;
    private ImageView mMyPrivateSingleImageView;
    private RelativeLayout mMainActivityMyPromotionRelativeLayout;
    private ImageView mMyPromotionImageView;
    private RelativeLayout mMainActivityMyStudyCenterRelativeLayout;
    private ImageView mMyStudyCenterImageView;
    private RelativeLayout mMainActivityMyOrderRelativeLayout;
    private ImageView mMyOrderImageView;
    private RelativeLayout mMainActivityContactCompanyRelativeLayout;
    private ImageView mContactCompanyImageView;
    private RelativeLayout mMainActivityCompanyNoticeRelativeLayout;
    private ImageView mCompanyNoticeImageView;
    private RelativeLayout mMainActivityUserCenterRelativeLayout;
    private ImageView mUserCenterImageView;
    private ImageView mUserCenterLevelImageView;
    private ImageView mUserCenterLevelImageView_V;
    private TextView mMyPromotionTextView;
    private TextView mMyStudyCenterTextView;
    private TextView mMyCompanyNoticeTextView;


    /**
     * Request code passed to startActivityForResult for the user-center screen and matched again
     * in onActivityResult.
     */
    private final int REQUEST_CODE_USER_CENTER = 1;//用户中心退出登录标识

    /**
     * Puts the push Message into the intent under KEY_MESSAGE; accordMessageTypeOpenActivity reads
     * it back under the same key once the screen is created.
     */
    public static Intent getStartIntent(final Context context, Message message) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_MESSAGE, message);
        return intent;
    }

    /**
     * Must run after setContentView, because findViewById only searches the layout that is already
     * inflated. Each cast must match the view type declared in the layout, or a ClassCastException
     * is thrown here.
     */
    private void assignViews() {
        mMainActivityTitileTextView = (ImageView) findViewById(R.id.main_activity_titile_text_view);
        mMainActivityUserInfoRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_user_info_relative_layout);
        mMainActivityUserAvatar = (SimpleDraweeView) findViewById(R.id.main_activity_user_avatar);
        mMainActivityUserInfoLinearLayout = (LinearLayout) findViewById(R.id.main_activity_user_info_linear_layout);
        mMainActivityUserNameRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_user_name_relative_layout);
        mMainActivityUserNameTextView = (TextView) findViewById(R.id.main_activity_user_name_text_view);
        mMainActivityUserNumberRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_user_number_relative_layout);
        mMainActivityUserNumberTextView = (TextView) findViewById(R.id.main_activity_user_number_text_view);
        mMainActivityUserNumberContentTextView = (TextView) findViewById(R.id.main_activity_user_number_content_text_view);
        mUserSatisfactionRelativeLayout = (RelativeLayout) findViewById(R.id.user_satisfaction_relative_layout);
        mUserSatisfactionTextView = (TextView) findViewById(R.id.user_satisfaction_text_view);
        mUserSatisfactionContentTextView = (TextView) findViewById(R.id.user_satisfaction_content_text_view);
        mReceiveOrderNumberRelativeLayout = (RelativeLayout) findViewById(R.id.receive_order_number_relative_layout);
        mReceiveOrderNumberTextView = (TextView) findViewById(R.id.receive_order_number_text_view);
        mReceiveOrderNumberContentTextView = (TextView) findViewById(R.id.receive_order_number_content_text_view);
        mMainActivityScoreRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_score_relative_layout);
        mMainActivityScoreTextView = (TextView) findViewById(R.id.main_activity_score_text_view);
        mMainActivityScoreContentTextView = (TextView) findViewById(R.id.main_activity_score_content_text_view);
        mMainActivityScoreLevelUpLeftTextView = (TextView) findViewById(R.id.main_activity_score_level_up_left_text_view);
        mMainActivityCheckDetailTextView = (TextView) findViewById(R.id.main_activity_check_detail_text_view);
        mMainActivityMyCardRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_my_card_relative_layout);
        mMyCardImageView = (ImageView) findViewById(R.id.my_card_image_view);
        mMainActivityMyScheduleRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_my_schedule_relative_layout);
        mMyScheduleImageView = (ImageView) findViewById(R.id.my_schedule_image_view);
        mMainActivityMyPrivateSingleRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_my_private_single_relative_layout);
        mMyPrivateSingleImageView = (ImageView) findViewById(R.id.my_private_single_image_view);
        mMainActivityMyPromotionRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_my_promotion_relative_layout);
        mMyPromotionImageView = (ImageView) findViewById(R.id.my_promotion_image_view);
        mMainActivityMyStudyCenterRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_my_study_center_relative_layout);
        mMyStudyCenterImageView = (ImageView) findViewById(R.id.my_study_center_image_view);
        mMainActivityMyOrderRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_my_order_relative_layout);
        mMyOrderImageView = (ImageView) findViewById(R.id.my_order_image_view);
        mMainActivityContactCompanyRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_contact_company_relative_layout);
        mContactCompanyImageView = (ImageView) findViewById(R.id.contact_company_image_view);
        mMainActivityCompanyNoticeRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_company_notice_relative_layout);
        mCompanyNoticeImageView = (ImageView) findViewById(R.id.company_notice_image_view);
        mMainActivityUserCenterRelativeLayout = (RelativeLayout) findViewById(R.id.main_activity_user_center_relative_layout);
        mUserCenterImageView = (ImageView) findViewById(R.id.user_center_image_view);
        mUserCenterLevelImageView_V = (ImageView) findViewById(R.id.main_activity_user_level_v_image_view);
        mUserCenterLevelImageView = (ImageView) findViewById(R.id.main_activity_user_level_image_view);
        mMyPromotionTextView = (TextView) findViewById(R.id.my_promotion_notice_image_view);
        mMyStudyCenterTextView = (TextView) findViewById(R.id.my_study_center_notice_image_view);
        mMyCompanyNoticeTextView = (TextView) findViewById(R.id.my_company_notice_image_view);

        qiangOrderSwitcher = (TextView) findViewById(R.id.qiangOrderSwitcher);
        // The first label comes from the stored switch state. When order listening is already on,
        // the button offers to close it; otherwise it offers to open it.
        qiangOrderSwitcher.setText(Constant.isQueryOrderOpened() ? Constant.CLOSE_QIANG_ORDER : Constant.OPEN_QIANG_ORDER);

        // Every clickable view below sends its clicks to this activity's onClick, which picks the
        // action by view id. A view that is not registered here never reaches onClick.
        qiangOrderSwitcher.setOnClickListener(this);
        mMainActivityCheckDetailTextView.setOnClickListener(this);
        mMainActivityMyCardRelativeLayout.setOnClickListener(this);
        mMainActivityMyScheduleRelativeLayout.setOnClickListener(this);
        mMainActivityMyPrivateSingleRelativeLayout.setOnClickListener(this);
        mMainActivityMyPromotionRelativeLayout.setOnClickListener(this);
        mMainActivityMyStudyCenterRelativeLayout.setOnClickListener(this);
        mMainActivityMyOrderRelativeLayout.setOnClickListener(this);
        mMainActivityContactCompanyRelativeLayout.setOnClickListener(this);
        mMainActivityCompanyNoticeRelativeLayout.setOnClickListener(this);
        mMainActivityUserCenterRelativeLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // View binding comes first because the steps after it write to these fields.
        assignViews();
        startCheckVersion();

        // Loads mYuesaoInfo from LoginManager before initData dereferences it. The server refresh
        // started inside runs asynchronously, so initData still draws the stored copy.
        getNoticeData();
        initData();
        openPushService(); //开启友盟推送服务
        accordMessageTypeOpenActivity();//友盟PUSH消息 根据类型打开相对应的Activity
    }

    @Override
    protected void onResume() {
        // The first launch runs onCreate and then onResume, so the profile and badge requests are
        // sent twice at startup and once more on every return to this screen.
        getNoticeData();//请求 新动态 数据
        initData();
        super.onResume();
    }

    //开启友盟推送消息
    private void openPushService() {
        // The register callback is set before enable(), so it is in place when registration
        // completes.
        final PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setRegisterCallback(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String s) {
                // The guid is read from LoginManager's stored profile at the moment registration
                // finishes, not from this activity's field.
                String yuesaoId = LoginManager.getInstance().getYueSaoInfo(getApplicationContext()).getGuid();
                // Binds the account guid as a push alias of type "yuesao" off the main thread. Any
                // exception is caught and printed, so a failed alias does not end the app.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            android.util.Log.d("msg", "yuesaoid=" + yuesaoId);
                            mPushAgent.addAlias(yuesaoId, "yuesao");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
                // The device token is only logged and not stored or sent anywhere here.
                String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
                logger.e("deviceToken=" + device_token);
            }

        });
        mPushAgent.enable();
    }

    //根据消息的类型跳转到相应的activity
    private void accordMessageTypeOpenActivity() {
        // An intent built by getStartIntent carries the Message, and the message itself chooses
        // which screen to open. A normal launch has no extra and only logs.
        if (getIntent().getParcelableExtra(KEY_MESSAGE) != null) {
            Message message = getIntent().getParcelableExtra(KEY_MESSAGE);
            message.openMessageActivity(this);
        } else {
            logger.e("不是消息 推送消息点击。。。。。不做跳转。。。。");
        }
    }

    /**
     * Profile shared across the screen: first the stored copy, then replaced by the server copy
     * when the update succeeds.
     */
    private YuesaoInfo mYuesaoInfo;
    private NewRedDotInfo mNewRedDotInfo;

    /**
     * Three steps: read the stored profile, ask the server for a fresh one, and request the badge
     * counts. The last two run asynchronously and in no fixed order.
     */
    private void getNoticeData() {
        mYuesaoInfo = LoginManager.getInstance().getYueSaoInfo(this);

        //更新用户信息
        LoginManager.getInstance().updateYuesaoInfo(this, new LoginManager.UpdateListener() {
            @Override
            public void onSuccess(YuesaoInfo yuesaoInfo) {
                mYuesaoInfo = yuesaoInfo;
                LoginManager.getInstance().updateLocalYuesaoInfo(getApplicationContext(), yuesaoInfo);
            }

            @Override
            public void onFailed() {
            }
        });

        //获取首页 新动态 数据
        NetManager.getInstance(this).getNewsDotInfo(mYuesaoInfo.getGuid(), new Request.OnResponseListener<NewRedDotInfo>() {
            @Override
            public void onSuccess(Result<NewRedDotInfo> result) {
                mNewRedDotInfo = result.getData();
                // Taken from whichever profile is in mYuesaoInfo when the response arrives, which
                // can be either the stored copy or the updated one.
                List<ZhengJian> credentials = mYuesaoInfo.getCredentials();

                // The promotion badge is only shown or hidden; no number is written into it.
                if (mNewRedDotInfo.getPromotionCount() == 0) {//【我的拓展  新动态】
                    mMyPromotionTextView.setVisibility(View.GONE);
                } else {
                    mMyPromotionTextView.setVisibility(View.VISIBLE);
                }

                // When the server flags new study content, the badge shows the number of
                // credentials in the profile, not a count taken from NewRedDotInfo. For example, 2
                // credentials show "2".
                if (!mNewRedDotInfo.isHasNewStudyInfo()) {//【学习中心  新动态】
                    mMyStudyCenterTextView.setVisibility(View.GONE);
                } else {
                    mMyStudyCenterTextView.setVisibility(View.VISIBLE);
                    mMyStudyCenterTextView.setText("" + credentials.size());
                }


                // The notice badge shows the advice count itself. For example, a count of 3 shows
                // "3", and 0 hides the badge.
                if (mNewRedDotInfo.getAdviceCount() == 0) {//【通知 新动态】
                    mMyCompanyNoticeTextView.setVisibility(View.GONE);
                } else {
                    mMyCompanyNoticeTextView.setVisibility(View.VISIBLE);
                    mMyCompanyNoticeTextView.setText("" + mNewRedDotInfo.getAdviceCount());
                }
            }

            // On failure the badges keep whatever visibility they had before.
            @Override
            public void onFailed(Result<Object> result) {
            }
        });

    }

    //整个页面的数据 展示
    private void initData() {
        android.util.Log.d("mYuesaoInfo", "mYuesaoInfo:" + mYuesaoInfo.toString());

        // The avatar is only set when the head URL has text; otherwise the layout's default image
        // stays. Any exception from parsing or loading is caught and printed.
        if (mYuesaoInfo != null && !StringUtil.isEmptyOrBlank(mYuesaoInfo.getHeadUrl())) {
            try {
                mMainActivityUserAvatar.setImageURI(Uri.parse(mYuesaoInfo.getHeadUrl()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The V flag and the level text pick the two badge images; see setLevelImageView.
        setLevelImageView(mYuesaoInfo.isV(), mYuesaoInfo.getLevel());

        // Concatenating with "" turns each value into text for setText.
        mMainActivityUserNameTextView.setText("" + mYuesaoInfo.getName());
        mMainActivityUserNumberContentTextView.setText("" + mYuesaoInfo.getCardNo());
        // Scores get the unit suffix, so a score of 95 shows "95分".
        mUserSatisfactionContentTextView.setText(mYuesaoInfo.getScore() + "分");
        mReceiveOrderNumberContentTextView.setText("" + mYuesaoInfo.getOrderCount());
        mMainActivityScoreContentTextView.setText(mYuesaoInfo.getCredentialScore() + "分");
        // Html.fromHtml colors just the missing points. For example, 120 renders the sentence with
        // "120" in the font color given in the markup.
        mMainActivityScoreLevelUpLeftTextView.setText(Html.fromHtml("距离下一等级还差 <font color='#cf1601'>" + mYuesaoInfo.getLastLevelScore() + "</font> 分"));
    }

    /**
     * The V badge is drawn in color when isV is true and in grey otherwise. The level image is
     * hidden with INVISIBLE when the level is "无", which keeps its space in the layout. Each of
     * the seven named levels maps in order to level_1 through level_7. Any other text leaves the
     * image visible with its previous background.
     */
    private void setLevelImageView(boolean isV, String level) {

        mUserCenterLevelImageView_V.setBackgroundResource(isV ? R.drawable.level_v : R.drawable.level_v_grey);

        if (TextUtils.equals(level, "无")) {
            mUserCenterLevelImageView.setVisibility(View.INVISIBLE);
        } else {
            mUserCenterLevelImageView.setVisibility(View.VISIBLE);
        }

        switch (level) {
            case "初级月嫂":
                mUserCenterLevelImageView.setBackgroundResource(R.drawable.level_1);
                break;
            case "中级月嫂":
                mUserCenterLevelImageView.setBackgroundResource(R.drawable.level_2);
                break;
            case "高级月嫂":
                mUserCenterLevelImageView.setBackgroundResource(R.drawable.level_3);
                break;
            case "特级月嫂":
                mUserCenterLevelImageView.setBackgroundResource(R.drawable.level_4);
                break;
            case "皇冠月嫂":
                mUserCenterLevelImageView.setBackgroundResource(R.drawable.level_5);
                break;
            case "金牌月嫂":
                mUserCenterLevelImageView.setBackgroundResource(R.drawable.level_6);
                break;
            case "钻石月嫂":
                mUserCenterLevelImageView.setBackgroundResource(R.drawable.level_7);
            // The last named level has no break and falls into the shared empty branch, which does
            // nothing more after the background is set.
            case "无":
            default:
                break;
        }
    }

    @Override
    public boolean supportSwipeBack() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The label is flipped first and then the matching open or close call is made. For
            // example, a click while the label reads CLOSE_QIANG_ORDER sets OPEN_QIANG_ORDER and
            // stops listening.
            case R.id.qiangOrderSwitcher:
                String currentText = qiangOrderSwitcher.getText().toString();
                if (Constant.CLOSE_QIANG_ORDER.equals(currentText)) {
                    qiangOrderSwitcher.setText(Constant.OPEN_QIANG_ORDER);
                    //关闭监听订单
                    closeQueryOrder();
                } else {
                    qiangOrderSwitcher.setText(Constant.CLOSE_QIANG_ORDER);
                    //开启监听订单
                    openQueryOrder();

                }
                break;
            case R.id.main_activity_check_detail_text_view:
                Intent intent01 = new Intent(this, MyPointsActivity.class);
                startActivity(intent01);
                break;

            // Opens the card page in the web view, with the URL built from the account guid, a
            // title, share text and a share image. When the profile has no head URL, a fixed
            // default image is used.
            case R.id.main_activity_my_card_relative_layout:
                Intent intent02 = new Intent(this, WebViewActivity.class);
                intent02.putExtra(Constants.KEY_URL, NetParams.getMyMingPianUrl(mYuesaoInfo.getGuid()));
                android.util.Log.e("test", NetParams.getMyMingPianUrl(mYuesaoInfo.getGuid()));
                intent02.putExtra(Constants.KEY_TITLE_TEXT, "我的名片");
                intent02.putExtra(Constants.SHARE_PIC_URL,
                        StringUtil.isEmptyOrBlank(mYuesaoInfo.getHeadUrl()) ?
                                "http://mobile.app.example/babysitter/ysicon.png" : mYuesaoInfo.getHeadUrl());
                intent02.putExtra(Constants.SHARE_CONTENT_TEXT, "好帮手，专业月嫂评级&在线交易平台");

                startActivity(intent02);
                break;
            case R.id.main_activity_my_schedule_relative_layout:
                Intent intent03 = new Intent(this, MyScheduleActivity.class);
                startActivity(intent03);
                break;
            case R.id.main_activity_my_order_relative_layout:
                Intent intent04 = new Intent(this, MyOrderActivity.class);
                startActivity(intent04);
                break;
            case R.id.main_activity_my_promotion_relative_layout:
                Intent intent05 = new Intent(this, MyPromotionActivity.class);
                startActivity(intent05);
                break;
            // The study center page has a fixed URL. Its share image is the head URL with no
            // fallback, unlike the card tile.
            case R.id.main_activity_my_study_center_relative_layout:
                Intent intent06 = new Intent(this, WebViewActivity.class);
                intent06.putExtra(Constants.KEY_URL, "http://mobile.app.example/babysitter/studyCenter.htm");
                intent06.putExtra(Constants.SHARE_CONTENT_TEXT, "好帮手，专业月嫂评级&在线交易平台");
                intent06.putExtra(Constants.SHARE_PIC_URL, mYuesaoInfo.getHeadUrl());
                intent06.putExtra(Constants.KEY_TITLE_TEXT, "学习中心");
                startActivity(intent06);
                break;
            case R.id.main_activity_my_private_single_relative_layout:
                Intent intent07 = new Intent(this, MyPrivateSingleActivity.class);
                startActivity(intent07);
                break;
            case R.id.main_activity_contact_company_relative_layout:
                // Dials only when the company number is non-empty and is not the placeholder "无".
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; in every
                // other case a toast reports the failure.
                if (!TextUtils.isEmpty(mYuesaoInfo.getCompanyTelephone()) && !mYuesaoInfo.getCompanyTelephone().equals("无")) {
                    Intent intent08 = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mYuesaoInfo.getCompanyTelephone()));
                    intent08.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//直接跳转
                    startActivity(intent08);
                } else {
                    ToastUtil.showLongToast(this, "获取电话失败");
                }
                break;
            case R.id.main_activity_company_notice_relative_layout:
                Intent intent09 = new Intent(this, CompanyNoticeActivity.class);
                startActivity(intent09);
                break;
            case R.id.main_activity_user_center_relative_layout:
                Intent intent10 = new Intent(this, UserCenterActivity.class);
                // Started for a result so that a logout inside the user center can close this
                // screen too.
                startActivityForResult(intent10, REQUEST_CODE_USER_CENTER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_USER_CENTER:
                // Only RESULT_OK with the boolean extra "exit" set to true opens the login screen
                // and finishes this one. A cancelled result, missing data or a false flag changes
                // nothing.
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getBooleanExtra("exit", false)) {
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    }
                }
                break;
        }
    }


    /**
     * Created on the first version check and reused for any later call.
     */
    private UpgradeHelper mUpgradeHelper;

    private void startCheckVersion() {
        if (mUpgradeHelper == null) {
            mUpgradeHelper = new UpgradeHelper(this, mOnApkUpgradeChecked);
        }
        mUpgradeHelper.start(false);
    }

    /**
     * When the helper reports a forced close, the screen finishes and the app's own process is
     * killed, so nothing else keeps running.
     */
    private UpgradeHelper.OnApkUpgradeChecked mOnApkUpgradeChecked = new UpgradeHelper.OnApkUpgradeChecked() {
        @Override
        public void onForceClose() {
            MainActivity.this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };


    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long mExitTime; //用户按两次退出 退出程序

    /**
     * Back needs two presses within 2000 ms to finish. For example, a press at t=10000 (mExitTime
     * 0) shows the toast and stores 10000; a press at 11500 gives a gap of 1500 and finishes,
     * while a press at 13000 gives 3000 and shows the toast again. Returning true consumes the key
     * so the default back action does not also run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
