/*
 * Shows a paged list of orders returned by queryOrderHasQiangEd for the logged-in user's guid.
 * onCreate binds the annotated fields, sets up the title and list, and then requests the first
 * page. Each successful getNetData call appends its page to allOrders, which the adapter was built
 * on, and advances pageNumber. The first load shows a loading dialog and switches between the list
 * and an empty tip. Later loads end the pull-up indicator and disable pulling once an empty page
 * comes back.
 */
package com.cymetra.yuesao.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.OrderPage;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.adapter.MyOrderAdapter;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;
import com.cymetra.yuesao.view.LoadingHelper;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity {

	@ViewMapping(id = R.id.backImageView)
	private ImageView backImageView;

	@ViewMapping(id = R.id.titleTextView)
	private TextView titleTextView;

	@ViewMapping(id = R.id.myOrderRefreshListView)
	private PullToRefreshListView myOrderListView;

	@ViewMapping(id = R.id.noContentTipsTextView)
	private TextView noContentTipsTextView;

	private MyOrderAdapter myOrderAdapter;

	private List<OrderPage.OrderEntity> allOrders = new ArrayList<OrderPage.OrderEntity>();

	private final int pageSize = 10;
	private int pageNumber = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before initTitle and init, because it fills the @ViewMapping fields that
		// they use; otherwise those fields are still null.
		ViewMappingUtil.mapView(this, this);
		initTitle();
		init();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		titleTextView.setText("我的抢单");
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyOrderActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		// PULL_FROM_END allows only a pull-up at the bottom of the list, which fetches the next
		// page; the pull-down handler below just ends any refresh at once.
		myOrderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		myOrderAdapter = new MyOrderAdapter(getApplicationContext(), allOrders);
		myOrderListView.setAdapter(myOrderAdapter);
		myOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			    myOrderListView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getNetData(false);
			}
		});
		getNetData(true);
	}

	private void getNetData(final boolean isFirstLoad) {
		// A dialog is built on every call but shown only on the first load; later loads rely on
		// the pull-up indicator instead.
		final Dialog dialog = LoadingHelper.createLoadingDialog(this);
		if (isFirstLoad) {
			dialog.show();
		}
		String guid = LoginManager.getInstance().getYueSaoInfo(this).getGuid();
		NetManager.getInstance(this).queryOrderHasQiangEd(guid, pageSize, pageNumber,
				new Request.OnResponseListener<OrderPage>() {

					@Override
					public void onSuccess(Result<OrderPage> result) {
						OrderPage orderPage = result.getData();
						if (isFirstLoad) {
							dialog.dismiss();
							if (orderPage == null
									|| orderPage.getResult() == null
									|| orderPage.getResult().isEmpty()) {
								myOrderListView.setVisibility(View.GONE);
								noContentTipsTextView.setVisibility(View.VISIBLE);
							} else {
								myOrderListView.setVisibility(View.VISIBLE);
								noContentTipsTextView.setVisibility(View.GONE);
							}
						} else {
							myOrderListView.onRefreshComplete();
							if (orderPage == null
									|| orderPage.getResult() == null
									|| orderPage.getResult().isEmpty()) {
								// A null or empty page is taken as the end of the data, so pulling
								// is switched off; pageNumber is still incremented below.
								myOrderListView.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						}
						if (orderPage != null
								&& orderPage.getResult() != null
								&& !orderPage.getResult().isEmpty()) {
							allOrders.addAll(orderPage.getResult());
							myOrderAdapter.notifyDataSetChanged();
						}
						// For example, the first call asks for page 1 with 10 items, and the next
						// pull-up asks for page 2; onFailed leaves pageNumber alone, so a retry
						// asks for the same page.
						pageNumber++;
					}

					@Override
					public void onFailed(Result<Object> result) {
						if (isFirstLoad) {
							dialog.dismiss();
						} else {
							myOrderListView.onRefreshComplete();
						}
						ToastUtil.showLongToast(getApplicationContext(), result.toString());
					}
				});
	}
}
