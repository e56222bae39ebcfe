/*
 * Shows a bottom share panel through ShareSDK's FakeActivity and reports how each share ended.
 * Callers fill a request map through the setters and call show(), which starts the SDK and opens
 * the page. onCreate builds the layout, hands a copy of the map to a ShareGridView of platforms,
 * and slides the panel in. share picks a shareType for each platform's data, rewrites Weibo text,
 * shows a progress dialog and sends through ShareCore. SDK results are posted via UIHandler to
 * handleMessage, which shows a toast and, on success or cancel, closes the page with a fade and
 * slide-down animation.
 */
package com.tortatix.tiger.sharewarpper.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.UIHandler;
import com.tortatix.sharewrapper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The class is its own click listener, platform listener and handler callback, so by default SDK
 * results come back to it and end up in handleMessage.
 */
public class ShareView extends FakeActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    
    
    private static final String TAG = "ShareView";
    
    /**
     * Request fields keyed by names such as "title", "text", "imagePath" and "url". The setters
     * write here, and onCreate and buildShowView copy it so the grid works on a snapshot.
     */
    private HashMap<String, Object> reqMap;
    private ShareContentCustomizeCallback customShareContentCallback;//自定义分享内容回调
    /**
     * These values are compared with msg.what in handleMessage. For MSG_ACTION_CCALLBACK, arg1
     * holds 1 for success, 2 for failure and 3 for cancel, and arg2 holds the SDK action.
     */
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    private static final int MSG_HIDE_DIALOG = 4;

    private boolean canceled;
    private boolean disableSSO;
    /**
     * Set by the first onFinish so the close animation starts only once; onCreate resets it to
     * false.
     */
    private boolean finishing;
    /**
     * True from the constructor and passed to the grid in initDefaultView, so setSilent only
     * matters before onCreate.
     */
    private boolean silent;
    private ShareCustomeProgressDialog mProgressDialog;
    protected Context mContext;
    private LinearLayout shadow;
    private boolean isDayTheme;
    private View showView;
    /** 上出现的动画  */
    private Animation animUp;
    private Animation animDown;
    private Animation animShow;
    private Animation animHide;
    /**
     * The listener given to every platform in share. It defaults to this, so replacing it through
     * setCallback skips the toasts and finish done in handleMessage.
     */
    private PlatformActionListener callback;

    /**
     * 构造函数
     * @param context 
     * @param isDayTheme 
     */
    public ShareView(Context context,boolean isDayTheme) {
        super();
        this.showView = null;
        this.silent = true;
        mContext = context;
        reqMap = new HashMap<String, Object>();
        callback = this;
        this.isDayTheme = isDayTheme;
        // Created here, so addHiddenPlatform can be called right after construction.
        hiddenPlatforms = new HashMap<String, String>();
    }
    
    /**
     * <pre>
     * 过滤字符串，去除特殊及无意义字符
     * </pre>
     */
    public static String splitAndFilterString(String input) {
        // Null or whitespace-only input gives "". Example: "a&amp;b<br/>(c)" loses "&amp;" to give
        // "ab<br/>(c)", loses the tag to give "ab(c)", then loses the bracket characters to give
        // "abc". Numeric entities such as "&#39;" do not match the 1-10 letter pattern and stay.
        if (input == null || input.trim().equals("")) {
            return "";
        }
        // 去掉所有html元素, 
        String str = input.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "");
        // 去掉括号、斜杠及尖括号字符
        return str.replaceAll("[(/>)<]", "");
    }

    public static ArrayList<Platform> getPlatFromList() {
        // A null platform list becomes an empty array, so callers always get a new, modifiable
        // ArrayList.
        Platform[] platList = ShareSDK.getPlatformList();
        if (platList == null) {
            platList = new Platform[0];
        }
        return new ArrayList<Platform>(Arrays.asList(platList));
    }
    /**
     * 自定义分享监听
     * @param customShareContentCallback 
     */
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customShareContentCallback){
        this.customShareContentCallback=customShareContentCallback;
    }
    
    public void show() {
        // The SDK is initialized before super.show opens the page, which gets no Intent.
        ShareSDK.initSDK(this.mContext);
        super.show(mContext, null);
    }

    public void setTitle(String title) {
        reqMap.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        reqMap.put("titleUrl", titleUrl);
    }

    public String getText() {
       // Returns null only when the key is absent. If setText(null) stored a null value,
       // String.valueOf returns the string "null".
       return  reqMap.containsKey("text")?String.valueOf(reqMap.get("text")):null;
    }
    
    public void setText(String text) {
        reqMap.put("text", text);
    }

    public void setImagePath(String imagePath) {
        // A null or empty path is ignored, so an earlier path stays in the map.
        if (!TextUtils.isEmpty(imagePath)) {
            reqMap.put("imagePath", imagePath);
        }
    }

    public void setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            reqMap.put("imageUrl", imageUrl);
        }
    }

    public void setUrl(String url) {
        reqMap.put("url", url);
    }

    public void setFilePath(String filePath) {
        reqMap.put("filePath", filePath);
    }

    public void setComment(String comment) {
        reqMap.put("comment", comment);
    }

    public void setSite(String site) {
        reqMap.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        reqMap.put("siteUrl", siteUrl);
    }

    public void setLatitude(float latitude) {
        // Stored boxed as a Float.
        reqMap.put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        reqMap.put("longitude", longitude);
    }

    public void setPlatform(String platform) {
        reqMap.put("platform", platform);
    }

    public PlatformActionListener getCallback() {
        return callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }


    
    public void disableSSOWhenAuthorize() {
        // Read in share, where each platform gets it through SSOSetting before sending.
        disableSSO = true;
    }
    
    /**
     * Platform names mapped to themselves and used as a set. The map is passed to ShareGridView
     * when initDefaultView builds the grid.
     */
    protected HashMap<String,String> hiddenPlatforms;
    public void addHiddenPlatform(String platform) {
       hiddenPlatforms.put(platform,platform);
    }
    
    public void onCreate() {
        HashMap<String, Object> copy = new HashMap<String, Object>();
        copy.putAll(reqMap);
        // 初始化
        finishing = false;
        canceled = false;
        initAnim();
        activity.setContentView(buildShowView());
    }
    
    protected FrameLayout flPage;
    protected View buildShowView() {
        HashMap<String, Object> copy = new HashMap<String, Object>();
        copy.putAll(reqMap);
        // 初始化
        
        View mainView = View.inflate(mContext, R.layout.share_main_layout, null);
        // flPage is the page root that is returned. showAnim and onFinish reach the panel as its
        // child at index 1, and onFinish fades child 0.
        flPage=(FrameLayout)mainView.findViewById(R.id.main_layout);
        // A tap on the page reaches onClick with main_layout's id and closes the panel like the
        // cancel button.
        flPage.setOnClickListener(this);
        shadow = (LinearLayout) mainView.findViewById(R.id.shadow_layout);
        // Read when the view is built, so setDefaultBgResId has to be called before onCreate.
        Drawable da=mContext.getResources().getDrawable(defaultBgResResId);
        shadow.setBackgroundDrawable(da);
        
        initDefaultView(copy);
        showAnim();
        return flPage;
    }
    
    /**
     * Background of the shadow layout; it defaults to share_bg.
     */
    private int defaultBgResResId=R.drawable.share_bg;
    public void setDefaultBgResId(int defaultBgResResId){
        this.defaultBgResResId=defaultBgResResId;
    }
    
    protected void initDefaultView(HashMap<String, Object> copy){
        View view = View.inflate(mContext, R.layout.share_content_layout, null);
        
        View dividerLine=view.findViewById(R.id.share_title_divider_line);//分割线
        
        
        // The panel fills the width, wraps its height and is pinned to the bottom of the frame by
        // Gravity.BOTTOM.
        FrameLayout.LayoutParams lpLl=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpLl.gravity=Gravity.BOTTOM;
        view.setLayoutParams(lpLl);
        // Inserting at index 1 puts the panel right after the layout's first child. This index is
        // what getChildAt(1) relies on in showAnim and onFinish.
        flPage.addView(view,1);
        LinearLayout llPage = (LinearLayout) view.findViewById(R.id.share_channal_layout);
        LinearLayout wholeLinearLayout = (LinearLayout) view.findViewById(R.id.dospy_share_view_whole_linear_layout);
        // 获取gridView
        ShareGridView grid = new ShareGridView(mContext,hiddenPlatforms);
        LinearLayout.LayoutParams lpWg=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        grid.setLayoutParams(lpWg);

        llPage.addView(grid);
        // The grid gets the request copy and the silent flag, and setParent gives it this view.
        grid.setData(copy, silent);
        grid.setParent(this);
        TextView shareCancelBtn = (TextView) view.findViewById(R.id.share_cancelBtn);
        TextView shareTitleTextView = (TextView) view.findViewById(R.id.share_title);
        shareCancelBtn.setOnClickListener(this);
        // The day theme uses fixed colors, including the title text. The other theme takes colors
        // from resources and leaves the title with its layout color.
        if(isDayTheme){
            wholeLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            shareTitleTextView.setTextColor(Color.parseColor("#48474c"));
            dividerLine.setBackgroundColor(Color.parseColor("#c2c2c2"));
            
        }else{
            wholeLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.textview_white_ffffff));
            dividerLine.setBackgroundColor(mContext.getResources().getColor(R.color.textview_dark_48474c));
        }
    }
    
    protected void showAnim(){
        // The shadow fades in while the panel slides up, both over 200 ms. The listener set
        // afterwards does nothing.
        shadow.clearAnimation();
        shadow.startAnimation(animShow);
        flPage.getChildAt(1).clearAnimation();
        flPage.getChildAt(1).startAnimation(animUp);
        
        animUp.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    public View getShowView() {
        return showView;
    }

    public void setShowView(View view) {
        // Nothing in the shown code reads showView except getShowView.
        showView = null;
        showView = view;
    }
    

    private void initAnim() {
        // 显示面板动画---->上拉
        animUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0F);
        animUp.setDuration(200L);
        
        // 隐藏面板动画---->下移
        animDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animDown.setDuration(200L);
        
        animShow = new AlphaAnimation(0, 1);
        animShow.setDuration(200L);
        
        animHide = new AlphaAnimation(1, 0);
        animHide.setDuration(200L);
    }

   
    
    @Override
    public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1; // 1表示成功
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        Log.e(TAG, "onComplete");
    }
    
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // obj carries the Throwable, because handleMessage picks its message from the exception's
        // simple class name.
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;// 表示失败
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        Log.e(TAG, "onError"+ t.getMessage());

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // arg1 3 marks a cancel, and handleMessage closes the page as it does after a success.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;// 用户取消
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }
    
    public void showProgressBar() {
        // The dialog is created once on the host activity with the loading text, then reused for
        // every later share.
        if (mProgressDialog == null) {
            mProgressDialog = new ShareCustomeProgressDialog(activity);
            mProgressDialog.setMessage(mContext.getString(R.string.loading_operating));
        }
        mProgressDialog.show();
    }
    
    public void dissMissProgressBar() {
        // Dismisses only a dialog that exists and is showing while the host activity is still set.
        if (mProgressDialog != null && mProgressDialog.isShowing() && activity != null) {
            mProgressDialog.dismiss();
        }
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        // Sends MSG_HIDE_DIALOG 50 ms later, so the progress dialog is dismissed in handleMessage
        // after the page pauses.
        UIHandler.sendEmptyMessageDelayed(MSG_HIDE_DIALOG, 50, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message first dismisses the progress dialog. The method always returns false.
        dissMissProgressBar();
        switch (msg.what) {
            case MSG_TOAST: {
                String text = String.valueOf(msg.obj);
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            } break;
            case MSG_ACTION_CCALLBACK: {
                switch (msg.arg1) {
                    case 1: {
                        dissMissProgressBar();
                        // 成功
                        
                        if (msg.obj instanceof Platform) {
                        }
                        
                        // On success a toast is shown and the page closes through finish.
                        Toast.makeText(mContext, mContext.getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                        break;
                    case 2: {
                        // 失败
                        dissMissProgressBar();
                        // On failure the network is checked first, so when offline the
                        // network-error text wins whatever the exception is. Otherwise the simple
                        // class name picks the text; for example, an exception class named
                        // QQClientNotExistException shows qq_client_inavailable. The page stays
                        // open on failure.
                        if (!isNetworkOK()) {
                            Toast.makeText(mContext, mContext.getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                        }else{
                            String expName = msg.obj.getClass().getSimpleName();
                            if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)
                                    || "WechatFavoriteNotSupportedException".equals(expName)) {
                                Toast.makeText(mContext, mContext.getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
                            } else if ("QQClientNotExistException".equals(expName)) {
                                Toast.makeText(mContext, mContext.getString(R.string.qq_client_inavailable), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.share_failed),
                                    Toast.LENGTH_SHORT).show();
                            }
                        }
                    }break;
                    case 3: {
                        // 用户取消
                        dissMissProgressBar();
                        Toast.makeText(mContext, mContext.getString(R.string.share_canceled),
                            Toast.LENGTH_SHORT).show();
                        finish();
                        
                    }break;
                }
            } break;
            // Shows the same cancel toast and close as arg1 3, but is its own message type.
            case MSG_CANCEL_NOTIFY: {
                dissMissProgressBar();
                Toast.makeText(mContext, mContext.getString(R.string.share_canceled), Toast.LENGTH_SHORT).show();
                finish();
            } break;
            case MSG_HIDE_DIALOG:
                dissMissProgressBar();
                break;
        }
        return false;
    }

    public void onClick(View view) {
        // The cancel button and a tap on the page root both close the panel with animation.
        if (view.getId() == R.id.share_cancelBtn||view.getId()== R.id.main_layout) {
            canceled = true;
            onFinish();
        }
    }
    
    /**
     * 用于自定义分享使用
     * @param plat 
     * @param reedData
     */
    public void customShare(Platform plat,HashMap<String,Object> reedData ){
        // Wraps a single platform and its data into the map that share takes.
        HashMap<Platform, HashMap<String, Object>> shareRequest = new HashMap<Platform, HashMap<String, Object>>();
        shareRequest.put(plat, reedData);
        share(shareRequest);
    }
    
    /**
     * @param shareRequest
     */
    public void share(HashMap<Platform, HashMap<String, Object>> shareRequest) {
        // Each entry is handled on its own. Its data map is changed in place: shareType is added,
        // and text or imagePath may be replaced.
        for (Map.Entry<Platform, HashMap<String, Object>> ent : shareRequest.entrySet()) {
            Platform plat = ent.getKey();
            plat.SSOSetting(disableSSO);
            HashMap<String, Object> data = ent.getValue();
            int shareType = Platform.SHARE_TEXT;
            // String.valueOf turns a missing path into "null", so image is never null. A missing
            // path is then normally a file that does not exist, and the else branch runs.
            String image = String.valueOf(data.get("imagePath"));

            // Order of checks: an existing local file gives SHARE_IMAGE. A path ending in ".gif"
            // becomes SHARE_EMOJI; otherwise a non-empty url makes it SHARE_WEBPAGE. With no local
            // file, a live viewToShare bitmap is tried next, then imageUrl. SHARE_TEXT stays when
            // none apply.
            if (image != null && new File(image).exists()) {
                shareType = Platform.SHARE_IMAGE;
                if (image.endsWith(".gif")) {
                    shareType = Platform.SHARE_EMOJI;
                } else if (data.get("url") != null && !TextUtils.isEmpty(data.get("url").toString())) {
                    shareType = Platform.SHARE_WEBPAGE;
                }
            } else {
                // 如果viewToShare已经赋值，说明要拿截图来进行分享
                Bitmap viewToShare = (Bitmap) data.get("viewToShare");
                if (viewToShare != null && !viewToShare.isRecycled()) {
                    shareType = Platform.SHARE_IMAGE;
                    if (data.containsKey("url")) {
                        Object _data = data.get("url");
                        if (_data != null && !TextUtils.isEmpty(_data.toString())) {
                            shareType = Platform.SHARE_WEBPAGE;
                        }
                    }
                } else {
                    Object imageUrl = data.get("imageUrl");
                    if (imageUrl != null && !TextUtils.isEmpty(String.valueOf(imageUrl))) {
                        shareType = Platform.SHARE_IMAGE;
                        // As with the local path, a ".gif" imageUrl becomes SHARE_EMOJI even when
                        // a url is present.
                        if (String.valueOf(imageUrl).endsWith(".gif")) {
                            shareType = Platform.SHARE_EMOJI;
                        } else if (data.containsKey("url")) {
                            Object _data = data.get("url");
                            if (_data != null && !TextUtils.isEmpty(_data.toString())) {
                                shareType = Platform.SHARE_WEBPAGE;
                            }
                        }
                    }
                }
            }

            data.put("shareType", shareType);
            // A progress dialog is shown for each platform before sending. handleMessage dismisses
            // it when that platform's result arrives.
            showProgressBar();
            // Results go to callback, which is this unless setCallback replaced it.
            plat.setPlatformActionListener(callback);
            ShareCore shareCore = new ShareCore();
            // 传入自定义分享监听
            if (customShareContentCallback != null) {
                shareCore.setShareContentCustomizeCallback(customShareContentCallback);
            }
            // The Weibo rewrite runs only when a text key exists, so the other fields never get
            // the label prefix alone.
            if (data.containsKey("text")) {
                if (plat.getName().equals("SinaWeibo") || plat.getName().equals("TencentWeibo")) {
                    data.put("text", getWeiboShareContent(data));
                }
            }
            if ("SinaWeibo".equals(plat.getName())) {
                // 分享到新浪微博时的数据修改
                Object imageUrl = data.get("imageUrl");
                // For SinaWeibo with a non-empty imageUrl, imagePath is set to an empty string.
                // This happens after shareType was already chosen from the old imagePath.
                if (imageUrl != null && !TextUtils.isEmpty(String.valueOf(imageUrl))) {
                    data.put("imagePath", "");
                }
            }
            shareCore.share(plat, data);
        }
    }
    
    /**
     * Character budget for the Weibo text, url included.
     */
    private final static int WEIBO_DEFAULT_MAX_LENTH = 120;//微博截取长度
    
    private String getWeiboShareContent(HashMap<String, Object> data){
        // Builds "#label#" + title + "----" + filtered text + two spaces, using a single space for
        // a missing title or text. With a url, the text is cut to 120 minus the url length. For
        // example, a 30-char url gives 90; a 100-char builder is cut to 90 chars and gets "..."
        // plus the url, 123 chars in all.
        StringBuilder shareContentBuilder = new StringBuilder("#" + mContext.getString(R.string.tigerGameShareLabel) + "#");
        shareContentBuilder.append(data.get("title") == null ? " " : data.get("title") + "----")
                             .append(data.get("text") == null ? " " : splitAndFilterString(data.get("text") + "") + "  ");
        String returnContent;
        Log.d("shareContent", "WEIBO_Default_max_length=" + WEIBO_DEFAULT_MAX_LENTH);
        if(data.get("url")!=null){
            int maxLength=WEIBO_DEFAULT_MAX_LENTH - ((""+data.get("url")).length());
            Log.d("shareContent", "maxLength=" + maxLength +"/  shareCOntentBuilder.length()="+shareContentBuilder.length());
            if(shareContentBuilder.length()> maxLength){
                // Math.max keeps substring from going negative. For a 130-char url, maxLength is
                // -10, so the result is just "..." followed by the url.
                returnContent = shareContentBuilder.substring(0, Math.max(maxLength, 0))+"..."+  data.get("url");
            }else{
                returnContent = shareContentBuilder.append(data.get("url")).toString();
            }
        }else{
            // Without a url the text is cut to 120 chars with no ellipsis.
            if(shareContentBuilder.length()> WEIBO_DEFAULT_MAX_LENTH){
                returnContent = shareContentBuilder.substring(0, WEIBO_DEFAULT_MAX_LENTH);
            }else{
                returnContent = shareContentBuilder.toString();
            }
        }
        
        return returnContent;
    }




    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is consumed and closes the panel like the cancel button. Other keys go to
        // FakeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canceled = true;
            onFinish();
            ret = true;
        }
        return ret ? ret : super.onKeyEvent(keyCode, event);
    }

    public boolean onFinish() {
        dissMissProgressBar();
        // 关闭动画
        if (finishing) {
            return super.onFinish();
        }
        // animDown is null only if onCreate never ran initAnim. Then there is nothing to animate,
        // and the page finishes at once.
        if (animDown == null) {
            finishing = true;
            super.finish();
            return super.onFinish();
        }
        
        
        finishing = true;
        // The real finish comes when the slide-down ends, 200 ms later. The frame is hidden first,
        // and ShareView.super.finish calls FakeActivity's finish from inside the anonymous
        // listener.
        animDown.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                Log.e("animDown", "animDown");
                if(flPage!=null){
                    // The page background is removed as soon as the slide-down starts.
                    flPage.setBackgroundDrawable(null);//需要把背景都去掉。。
                }
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if(flPage!=null){
                    flPage.setVisibility(View.GONE);
                    ShareView.super.finish();
                }
                
            }
        });
        if(flPage!=null){
            // Child 0 fades out while the panel at index 1 slides down. The animDown listener set
            // above then finishes the page.
            flPage.getChildAt(0).clearAnimation();
            flPage.getChildAt(0).startAnimation(animHide);
            flPage.getChildAt(1).clearAnimation();
            flPage.getChildAt(1).startAnimation(animDown);
        }
       
        return super.onFinish();
    }

    public int getNetworkType() {
        // Checks Wi-Fi, then mobile, then Ethernet, and returns the first connected type. It
        // returns -1 when none is connected or the info is null.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(
            Context.CONNECTIVITY_SERVICE);
        int type = -1;
        NetworkInfo mWi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mEthernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (mWi != null && mWi.isConnected()) {
            type = ConnectivityManager.TYPE_WIFI;
        } else if (mMobile != null && mMobile.isConnected()) {
            type = ConnectivityManager.TYPE_MOBILE;
        } else if (mEthernet != null && mEthernet.isConnected()) {
            type = ConnectivityManager.TYPE_ETHERNET;
        }
        return type;
    }

    public boolean isNetworkOK() {
        // Used by handleMessage to choose the network-error toast for failed shares.
        return getNetworkType() != -1;
    }

    public void setSilent(boolean silent) {
        // Has effect only before onCreate, because initDefaultView passes the value to the grid.
        this.silent = silent;
    }
}
