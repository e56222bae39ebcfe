/*
 * Shows the logged-in user's company notices in a pull-to-refresh list that loads further pages
 * when pulled from the bottom. onCreate wires the views and adapter, then fetches the first page
 * behind a loading dialog, and each later page is fetched by pulling up. Every successful response
 * appends to mNoticeList, the list handed to the adapter, and advances pageNumber, so pages are
 * requested as 1, 2, 3 and so on. After the first page, an empty response turns the pull gesture
 * off, which ends paging.
 */
package com.cymetra.yuesao.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.NoticePage;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.adapter.CompanyNoticeAdapter;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.view.LoadingHelper;

import java.util.ArrayList;
import java.util.List;

public class CompanyNoticeActivity extends BaseActivity {

    private static final String TAG = CompanyNoticeActivity.class.toString();
    private PullToRefreshListView mCompanyNoticeListView;
    private CompanyNoticeAdapter mCompanyNoticeAdapter;
    private TextView mMyPromotionTitleTextView;
    private ImageView mBackImageView;
    private List<NoticePage.Notice> mNoticeList = new ArrayList<NoticePage.Notice>();

    /**
     * Next page to request, starting at 1. It is incremented only on success, so a failed load
     * asks for the same page on the next pull.
     */
    private int pageNumber = 1;
    /**
     * Number of notices requested per page.
     */
    private final int PageSize =10;

    private void assignViews() {
        mCompanyNoticeListView = (PullToRefreshListView) findViewById(R.id.company_notice_list_view);
        mBackImageView = (ImageView) findViewById(R.id.backImageView);
        mMyPromotionTitleTextView = (TextView) findViewById(R.id.titleTextView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_notice);
        assignViews();
        initViewData();
        getNetData(true);
    }

    private void getNetData(final boolean isFirst) {
        // Created on every call but shown only for the first load; later loads rely on the list's
        // own refresh indicator.
        final Dialog dialog = LoadingHelper.createLoadingDialog(this);
        if(isFirst) dialog.show();

        // Requires a logged-in user, because getYueSaoInfo's result is dereferenced directly.
        String guid = LoginManager.getInstance().getYueSaoInfo(this).getGuid();
        NetManager.getInstance(this).getNoticeList(guid,pageNumber,PageSize, new Request.OnResponseListener<NoticePage>() {
            @Override
            public void onSuccess(Result<NoticePage> result) {
                List<NoticePage.Notice> newNotices = result.getData().getResult();
                // Appends rather than replaces, so the list grows page by page. A null page adds
                // nothing but still advances pageNumber below.
                if(newNotices != null) mNoticeList.addAll(newNotices);
                Log.d(TAG, "mNoticeList:" + String.valueOf(mNoticeList));
                mCompanyNoticeAdapter.notifyDataSetChanged(mNoticeList);
                if(isFirst) {
                    dialog.dismiss();
                } else {
                    mCompanyNoticeListView.onRefreshComplete();
                    // Only for pull-up loads: an empty page switches the mode to DISABLED. For
                    // example, with 23 notices, pages 1 to 3 return 10, 10 and 3, and the pull for
                    // page 4 returns none and stops paging.
                    if(newNotices == null || newNotices.isEmpty()) {
                        mCompanyNoticeListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                pageNumber++;
            }

            @Override
            public void onFailed(Result<Object> result) {
                // Stops whichever indicator this call started, so the list is not left refreshing
                // after an error.
                if(isFirst) {
                    dialog.dismiss();
                } else {
                    mCompanyNoticeListView.onRefreshComplete();
                }
                ToastUtil.showLongToast(getApplicationContext(),result.toString());
            }
        });
    }

    private void initViewData() {
        mCompanyNoticeAdapter = new CompanyNoticeAdapter(this,mNoticeList);
        mCompanyNoticeListView.setAdapter(mCompanyNoticeAdapter);

        mMyPromotionTitleTextView.setText("公司通知");
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only pulling from the end is enabled, so loading more is the only active gesture.
        // onPullDownToRefresh just completes any refresh.
        mCompanyNoticeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mCompanyNoticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCompanyNoticeListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNetData(false);
            }
        });
    }

}
