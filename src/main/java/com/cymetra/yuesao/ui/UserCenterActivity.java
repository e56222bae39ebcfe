/*
 * Shows the logged-in member's profile page and routes its taps to other screens or actions.
 * Annotated view fields are bound, then filled from the YuesaoInfo that LoginManager keeps
 * locally. Taps open web pages through WebViewActivity, open a share sheet, open a photo selector
 * for the avatar, or log out. The selector's results come back through onActivityResult: a picked
 * photo is uploaded, and any other result is handed back to the selector. After a successful
 * upload, the stored profile is refreshed and the avatar is redrawn.
 */
package com.cymetra.yuesao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.message.PushAgent;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.Avatar;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.NetParams;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.ShareHelper;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.util.photo.Constant;
import com.cymetra.yuesao.util.photo.PhotoSelector;
import com.cymetra.yuesao.view.LoadingHelper;

/**
 * 个人中心
 */
@ViewMapping(id = R.layout.activity_user_center)
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private final Log log = Log.getLog("UserCenterActivity");

    @ViewMapping(id = R.id.backImageView)
    private ImageView backImageView;//后退按钮

    @ViewMapping(id = R.id.jiaVImageView)
    private ImageView jiaVImageView;

    @ViewMapping(id = R.id.levelImageView)
    private ImageView levelImageView;

    @ViewMapping(id = R.id.titleTextView)
    private TextView titleTextView;

    @ViewMapping(id = R.id.avatarView)
    SimpleDraweeView avatarView;//头像

    @ViewMapping(id = R.id.nameTextView)
    TextView nameTextView;//姓名

    @ViewMapping(id = R.id.userCodeTextView)
    TextView userCodeTextView;//会员号码

    @ViewMapping(id = R.id.user_satisfaction_content_text_view)
    TextView userScoreTextView;//用户满意度

    @ViewMapping(id = R.id.receive_order_number_content_text_view)
    TextView orderNumberTextView;//接单数量

    @ViewMapping(id = R.id.orderRankItem)
    RelativeLayout orderRankItem;//接单排行榜

    @ViewMapping(id = R.id.flagRankItem)
    RelativeLayout flagRankItem;//满意排行榜

    @ViewMapping(id = R.id.orderNumberRankTextView)
    TextView orderNumberRankTextView;//接单排行

    @ViewMapping(id = R.id.flagNumberRankTextView)
    TextView flagRankTextView;//满意排行

    @ViewMapping(id = R.id.serviceItem)
    TextView serviceItem;// 服务准则

    @ViewMapping(id = R.id.introduceItemTextView)
    TextView introduceItemTextView;// 使用指南

    @ViewMapping(id = R.id.levelItemTextView)
    TextView levelItem;// 评级

    @ViewMapping(id = R.id.menberProtocal)
    TextView memberProtocalItem;//会员协议

    @ViewMapping(id = R.id.shareItemTextView)
    TextView shareItem;//分享

    @ViewMapping(id = R.id.aboutYszxTextView)
    TextView aboutAppItem;//关于

    @ViewMapping(id = R.id.clearLoginBtn)
    Button clearLoginStateBtn;

    /**
     * Created in onCreate after the views are bound. It is shown when the avatar is tapped and
     * hidden again on every activity result.
     */
    private PhotoSelector mPhotoSelector;

    /**
     * Profile snapshot read in init and replaced when the post-upload refresh succeeds. The rank,
     * share and upload handlers read its county guid, name and guid.
     */
    private YuesaoInfo mYuesaoInfo;

    /**
     * Read only in onCreate; when true, the photo selector opens as soon as the page is created.
     */
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTitle and init, because both use the annotated view fields that this
        // mapping fills in.
        ViewMappingUtil.mapView(this, this);//mapingId
        initTitle();
        init();
        // Created after init so it exists before any avatar tap or activity result reaches it.
        mPhotoSelector = new PhotoSelector(this);
        if (isShowDialog) {
            mPhotoSelector.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     *  description  初始化头部导航
     */
    private void initTitle() {
        titleTextView.setText("个人中心");
        backImageView.setOnClickListener(this);
    }

    /***
     * description: 初始化界面
     */
    private void init() {
        orderRankItem.setOnClickListener(this);
        flagRankItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        levelItem.setOnClickListener(this);
        memberProtocalItem.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        aboutAppItem.setOnClickListener(this);
        introduceItemTextView.setOnClickListener(this);
        clearLoginStateBtn.setOnClickListener(this);

        // When this returns null, every text and image below keeps what the layout set, while the
        // listeners above stay attached.
        mYuesaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());

        //设置头像
        if (mYuesaoInfo != null && !StringUtil.isEmptyOrBlank(mYuesaoInfo.getHeadUrl())) {
            // Errors while parsing or loading the head URL are caught and printed, leaving the
            // avatar view unchanged.
            try {
                avatarView.setImageURI(Uri.parse(mYuesaoInfo.getHeadUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mYuesaoInfo != null) {
            setLevelImageView(mYuesaoInfo.isV(), mYuesaoInfo.getLevel());
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            nameTextView.setText(mYuesaoInfo.getName() + "");
            userCodeTextView.setText(mYuesaoInfo.getCardNo() + "");
            userScoreTextView.setText(mYuesaoInfo.getScore() + "分");
            orderNumberTextView.setText(mYuesaoInfo.getOrderCount() + "");
            // Each rank index is wrapped in the ordinal pattern; for example, an order count index
            // of 3 shows as 第3名.
            orderNumberRankTextView.setText("第" + mYuesaoInfo.getOrderCountIndex() + "名");
            flagRankTextView.setText("第" + mYuesaoInfo.getScoreIndex() + "名");
        }
    }

    /**
     *  description  根据加V状态和等级设置图标
     */
    private void setLevelImageView(boolean isV, String level) {
        // The V badge is always set: the coloured drawable when verified, the grey one otherwise.
        jiaVImageView.setBackgroundResource(isV ? R.drawable.level_v : R.drawable.level_v_grey);

        log.e("level=" + level);
        // The label 无 hides the level icon with INVISIBLE, so it keeps its space and the layout
        // does not shift; any other label shows it.
        if (TextUtils.equals(level, "无")) {
            levelImageView.setVisibility(View.INVISIBLE);
        } else {
            levelImageView.setVisibility(View.VISIBLE);
        }
        // Each known label maps to one of seven drawables in ascending order; for example, 高级月嫂
        // gives level_3. An unknown label matches no case, so the icon stays visible with whatever
        // background it already had.
        switch (level) {
            case "无":
                break;
            case "初级月嫂":
                levelImageView.setBackgroundResource(R.drawable.level_1);
                break;
            case "中级月嫂":
                levelImageView.setBackgroundResource(R.drawable.level_2);
                break;
            case "高级月嫂":
                levelImageView.setBackgroundResource(R.drawable.level_3);
                break;
            case "特级月嫂":
                levelImageView.setBackgroundResource(R.drawable.level_4);
                break;
            case "皇冠月嫂":
                levelImageView.setBackgroundResource(R.drawable.level_5);
                break;
            case "金牌月嫂":
                levelImageView.setBackgroundResource(R.drawable.level_6);
                break;
            case "钻石月嫂":
                levelImageView.setBackgroundResource(R.drawable.level_7);
                break;
        }
    }

    /***
     * 监听按钮单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every listener registered in initTitle and init lands here and is dispatched on the view
        // id.
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.avatarView:
                //更换头像
                mPhotoSelector.show();
                break;
            case R.id.orderRankItem:
                //接单排行榜
                startActivity(WebViewActivity.getStartIntent(UserCenterActivity.this, NetParams.getOrderSortUrl(mYuesaoInfo.getCounty().getGuid()), "接单排行榜"));
                break;
            case R.id.flagRankItem:
                //评分排行榜
                startActivity(WebViewActivity.getStartIntent(UserCenterActivity.this, NetParams.getScoreSortUrl(mYuesaoInfo.getCounty().getGuid()), "客户满意度排行榜"));
                break;
            case R.id.serviceItem:
                // None of the titles passed from this page is one that WebViewActivity checks, so
                // its share button stays hidden on these pages.
                startActivity(WebViewActivity.getStartIntent(UserCenterActivity.this, "http://mobile.app.example/babysitter/service.htm", "服务准则"));
                break;
            case R.id.menberProtocal:
                startActivity(WebViewActivity.getStartIntent(UserCenterActivity.this, "http://mobile.app.example/babysitter/userTerms.htm", "会员协议"));
                break;
            case R.id.levelItemTextView:
                startActivity(WebViewActivity.getStartIntent(UserCenterActivity.this, "http://mobile.app.example/babysitter/grade.htm", "评级办法"));
                break;
            case R.id.shareItemTextView:
                // Shares the app download link with a fixed icon and headline; the message text
                // includes the member's name.
                ShareHelper.showShareView(getApplicationContext(), NetParams.APP_DOWN_URL_SHARE, "http://mobile.app.example/babysitter/ysicon.png", "安贝家，全国100多城市运营", "我是" + mYuesaoInfo.getName() + "," + "我在安贝家");
                break;
            case R.id.introduceItemTextView:
                startActivity(WebViewActivity.getStartIntent(UserCenterActivity.this, "http://mobile.app.example/babysitter/help.htm", "使用教程"));
                break;
            case R.id.aboutYszxTextView:
                startActivity(WebViewActivity.getStartIntent(UserCenterActivity.this, "http://mobile.app.example/babysitter/about.htm", "关于安贝家"));
                break;
            case R.id.clearLoginBtn:
                exitLogin();
                break;
            default:
                break;
        }
    }

    /**
     *  description  退出登录
     */
    private void exitLogin() {
        // The push agent is enabled before the alias removal is queued.
        final PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());

        mPushAgent.enable();

        // The guid is read here, before clearLoginState runs below, because the background task
        // still needs it after the stored login state is cleared.
        final String yuesaoId = LoginManager.getInstance().getYueSaoInfo(getApplicationContext()).getGuid();

        // Alias removal runs off the main thread and its failures are only printed. Logout goes on
        // without waiting for it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mPushAgent.removeAlias(yuesaoId, "yuesao");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

        // Runs right after the task is started, not after it finishes.
        LoginManager.getInstance().clearLoginState(getApplicationContext());

        Intent intent = new Intent();
        // Returns RESULT_OK with an "exit" extra set to true, which lets the starting activity
        // tell a logout apart from a plain back press.
        intent.putExtra("exit", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.e("onActivityResult()  requestCode=" + requestCode + ";resultCode=" + resultCode + ";data=" + data);
        // The selector is hidden on every result, including cancelled ones, before the result code
        // is checked.
        mPhotoSelector.hidden();

        if (resultCode != RESULT_OK) {
            log.e("onActivityResult()   result not ok!");
            return;
        }
        // A picked-photo result goes straight to upload; every other OK result is passed to
        // modifyImage so the selector can handle it.
        if (requestCode == Constant.REQUEST_CODE_PHOTO_PICKED) {
            log.e("onActivityResult()  1111111111111111");
            uploadAvatar(data);
        } else {
            log.e("onActivityResult()   222222222222222");
            mPhotoSelector.modifyImage(requestCode, data);
        }
    }

    /***
     * description: 上传头像
     * @param data
     */
    private void uploadAvatar(Intent data) {
        // The image file path comes from the "save-path" extra; when it is null, the dialog is
        // dismissed and nothing is uploaded.
        String tempFilePath = data.getStringExtra("save-path");
        log.d("filePath:" + tempFilePath);
        // The dialog is dismissed on each exit path: success, failure and a missing path.
        final Dialog loadingDialog = LoadingHelper.createLoadingDialog(this);
        loadingDialog.show();
        if (tempFilePath != null) {
            //调用头像上传接口
            NetManager.getInstance(getApplicationContext()).uploadAvatar(tempFilePath, mYuesaoInfo.getGuid(), new Request.OnResponseListener<Avatar>() {
                @Override
                public void onSuccess(Result<Avatar> result) {
                    loadingDialog.dismiss();
                    log.e("result=" + result);
                    // The listener form below copies the refreshed info into mYuesaoInfo and into
                    // local storage, then redraws the avatar from the new head URL.
                    LoginManager.getInstance().updateYuesaoInfo(getApplicationContext());
                    LoginManager.getInstance().updateYuesaoInfo(getApplicationContext(), new LoginManager.UpdateListener() {
                        @Override
                        public void onSuccess(YuesaoInfo yuesaoInfo) {
                            mYuesaoInfo = yuesaoInfo;
                            LoginManager.getInstance().updateLocalYuesaoInfo(getApplicationContext(), yuesaoInfo);
                            avatarView.setImageURI(Uri.parse(mYuesaoInfo.getHeadUrl()));
                            log.e("yuesaoInfo=" + yuesaoInfo);
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                    ToastUtil.showShortToast(UserCenterActivity.this, "上传头像成功！");
                    // Shows the URL returned by the upload right away; the profile refresh later
                    // sets the avatar again from the refreshed head URL.
                    avatarView.setImageURI(Uri.parse(result.getData().getAvatarUrl()));
                }

                @Override
                public void onFailed(Result<Object> result) {
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(UserCenterActivity.this, "上传头像失败！");
                }
            });
        } else {
            loadingDialog.dismiss();
            android.util.Log.d("test", "nofile.....................");
        }
    }

}
