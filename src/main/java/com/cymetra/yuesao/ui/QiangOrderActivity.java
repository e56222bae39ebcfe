/*
 * Displays an incoming order passed in the launching Intent, plays an alert sound, and lets the
 * user grab or ignore the order. start() packs the Order under KEY_ORDER_INFO. In onCreate,
 * ViewMappingUtil binds the annotated views, then init reads the order back and fills the text
 * views, or shows an error toast and finishes when it is missing. Grabbing sends the profile guid
 * and order guid through NetManager.qiangOrder; on success it opens MyOrderActivity and closes
 * this screen, while ignoring just closes it. The SoundPool made for the alert is released in
 * onDestroy.
 */
package com.cymetra.yuesao.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.Order;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;

@ViewMapping(id= R.layout.activity_qiang_order)
public class QiangOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by start(), which writes the order, and init(), which reads it back.
     */
    private static final String KEY_ORDER_INFO = "key_order_info";
    /**
     * init may call finish(), but onCreate still goes on to playOrderComingSound, so this is set
     * by the time onDestroy releases it.
     */
    private SoundPool soundPool;
    private Order mOrder;
    @ViewMapping(id= R.id.yuChanQiTextView)
    private TextView yuchanqiTextView;
    @ViewMapping(id=R.id.employeeInfoTextView)
    private TextView employeeInfoTextView;
    @ViewMapping(id= R.id.employeeAdressTextView)
    private TextView employeeAdressTextView;
    @ViewMapping(id= R.id.priceTextView)
    private TextView priceTextView;
    @ViewMapping(id= R.id.qiangOrderBtn)
    private Button qiangBtn;
    @ViewMapping(id= R.id.ignoreOrderBtn)
    private Button ignoreOrderBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewMapping field and must run before init, which sets listeners on those
        // fields.
        ViewMappingUtil.mapView(this,this);
        init();
        playOrderComingSound();
    }

    private void init() {
        qiangBtn.setOnClickListener(this);
        ignoreOrderBtn.setOnClickListener(this);
        // Null when the activity was started without a Parcelable under KEY_ORDER_INFO.
        mOrder = getIntent().getParcelableExtra(KEY_ORDER_INFO);
        if (mOrder != null) {
            yuchanqiTextView.setText("预产期："+ mOrder.getServiceBeginDate());
            employeeInfoTextView.setText("雇主信息："+mOrder.getName());
            employeeAdressTextView.setText("服务地址："+ mOrder.getAddress());
            // The price is shown with the yuan suffix appended, so an order price of 8800 reads
            // "8800元".
            priceTextView.setText(mOrder.getOrderPrice() + "元");
        } else {
            ToastUtil.showShortToast(getApplicationContext(), "接口错误，请重试！");
            finish();
        }

    }

    /**
     * 有新的订单，播放提示声音
     */
    public void playOrderComingSound() {
        // Pool allows one stream at a time on the music stream; the constructor's third argument
        // is the source quality.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // Plays once (loop 0) at normal rate 1. Playing waits for this callback because a
                // sample cannot be played before its load finishes.
                soundPool.play(1, 10, 10, 0, 0, 1);
            }
        });
        // The trailing 1 is the load priority.
        soundPool.load(this, R.raw.order_is_coming, 1); // 1 优先级
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.qiangOrderBtn:
                qiangOrder();
                break;
            case R.id.ignoreOrderBtn:
                ignoreOrder();
                break;
        }
    }

    private void qiangOrder() {
        YuesaoInfo yueSaoInfo = LoginManager.getInstance().getYueSaoInfo(getApplicationContext());
        // Sends nothing if no profile is cached or no order was passed.
        if(yueSaoInfo == null || mOrder == null){
            return;
        }
        NetManager.getInstance(getApplicationContext()).qiangOrder(yueSaoInfo.getGuid(), mOrder.getGuid(), new Request.OnResponseListener<Object>() {
            @Override
            public void onSuccess(Result<Object> result) {
                ToastUtil.showLongToast(getApplicationContext(),"抢单成功！");

                Intent toMyOrder = new Intent(QiangOrderActivity.this,MyOrderActivity.class);
                startActivity(toMyOrder);
                // Finishing after opening MyOrderActivity means Back from the order list does not
                // return to this screen.
                finish();
            }

            @Override
            public void onFailed(Result<Object> result) {
                // The failure toast is chosen from the result; the screen stays open so the user
                // can grab or ignore again.
                ToastUtils.getInstance(getApplicationContext()).showToastAccordingResult(result);
            }
        });
    }

    private void ignoreOrder() {
        finish();
    }

    /**
     * Stores the order as a Parcelable extra, which init reads back with getParcelableExtra.
     */
    public static void start(Activity activity, Order o) {
        l.e(".....................start QiangOrderActivity-----------------------------");
        Intent intent = new Intent(activity, QiangOrderActivity.class);
        intent.putExtra(KEY_ORDER_INFO, o);
        activity.startActivity(intent);
    }
}
