/*
 * Shows the logged-in user's schedule, merging booked orders and rest periods into one list
 * ordered newest first. initViewData reads the stored user info and turns each rest period into an
 * order entry. It then sorts all entries by begin date, latest first, and hands them to
 * MyScheduleAdapter. The right-hand text in the title bar opens NeedLeaveActivity to ask for
 * leave.
 */
package com.cymetra.yuesao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.ui.adapter.MyScheduleAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyScheduleActivity extends BaseActivity {

    private static final String TAG = MyScheduleActivity.class.toString();

    private PullToRefreshListView mMyScheduleListView;
    private ImageView mBackImageView;
    private TextView mMyPromotionTitleTextView;
    private MyScheduleAdapter mMyScheduleAdapter = null;
    private TextView mRightTextView;

    private void assignViews() {
        mMyScheduleListView = (PullToRefreshListView) findViewById(R.id.my_schedule_list_view);
        mBackImageView = (ImageView) findViewById(R.id.backImageView);
        mMyPromotionTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mRightTextView = (TextView) findViewById(R.id.rightTextView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        assignViews();
        initViewData();
    }

    private void initViewData() {
        mRightTextView.setText("我要请假");
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到请假界面
                startActivity(new Intent(MyScheduleActivity.this, NeedLeaveActivity.class));
            }
        });

        YuesaoInfo yueSaoInfo = LoginManager.getInstance().getYueSaoInfo(this);
        LoginManager.getInstance().updateLocalYuesaoInfo(this, yueSaoInfo);

        // Entries are added directly into the list returned by getOrders; no copy is made here.
        final List<YuesaoInfo.OrdersEntity> orders = yueSaoInfo.getOrders();

        //合并档期和订单为同一种数据类型
        List<YuesaoInfo.RestInfosEntity> restInfos = yueSaoInfo.getRestInfos();
        for (YuesaoInfo.RestInfosEntity restInfo:restInfos){
            // A rest period becomes an order entry holding only its begin date, end date and, as
            // the evaluation, the rest memo; every other order field keeps its default.
            YuesaoInfo.OrdersEntity ordersEntity = new YuesaoInfo.OrdersEntity();
            ordersEntity.setBeginDate(restInfo.getBeginDate());
            ordersEntity.setEndDate(restInfo.getEndDate());
            ordersEntity.setEvaluation(restInfo.getMemo());
            // Whether an entry already counts as present is decided by OrdersEntity.equals, so a
            // rest period equal to an existing entry is not added twice.
            if (!orders.contains(ordersEntity)) {
                orders.add(ordersEntity);
            }
        }

        // Sorted in descending order: an lhs with the later begin date returns -1, so an entry
        // starting a day after another is listed before it.
        Collections.sort(orders, new Comparator<YuesaoInfo.OrdersEntity>() {
            @Override
            public int compare(YuesaoInfo.OrdersEntity lhs, YuesaoInfo.OrdersEntity rhs) {
                int result = 0;
                Calendar calendarLhs = Calendar.getInstance();
                Calendar calendarRhs = Calendar.getInstance();
                try {
                    // Both begin dates must follow yyyy-MM-dd HH:mm:ss. If either fails to parse,
                    // the stack trace is printed and compare returns 0, treating the pair as
                    // equal.
                    calendarLhs.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lhs.getBeginDate()));
                    calendarRhs.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rhs.getBeginDate()));
                    long lhsMillis = calendarLhs.getTimeInMillis();
                    long rhsMillis = calendarRhs.getTimeInMillis();
                    if (lhsMillis > rhsMillis) {
                        result = -1;
                    } else if (lhsMillis == rhsMillis) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });

        Log.d(TAG,"orders:"+orders.toString());

        // The adapter receives the merged and sorted list, so order entries and rest periods
        // appear in a single list.
        mMyScheduleAdapter = new MyScheduleAdapter(this, orders);
        mMyScheduleListView.setAdapter(mMyScheduleAdapter);
        mMyPromotionTitleTextView.setText("我的档期");
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Pull-to-refresh is disabled, so the listener below only closes any refresh indicator at
        // once.
        mMyScheduleListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mMyScheduleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMyScheduleListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMyScheduleListView.onRefreshComplete();
            }
        });
    }
}
