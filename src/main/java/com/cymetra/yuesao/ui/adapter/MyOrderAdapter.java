package com.cymetra.yuesao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.OrderPage;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderPage.OrderEntity> orderEntities;

    public MyOrderAdapter(Context context, List<OrderPage.OrderEntity> orderEntities) {
        super();
        this.mContext = context;
        this.orderEntities = orderEntities;
    }

    @Override
    public int getCount() {
        // The list must be non-null here; an empty list gives zero rows.
        return orderEntities.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Fetched once and used for all six fields below.
        final OrderPage.OrderEntity orderEntity = orderEntities.get(i);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.my_order_item, null);
            holder.serviceTimeTextView = (TextView) view.findViewById(R.id.serviceTimeTextView);
            holder.employeeInfoTextView = (TextView) view.findViewById(R.id.employeeInfoTextView);
            holder.employeeAdressTextView = (TextView) view.findViewById(R.id.employeeAdressTextView);
            holder.employeeOrderPriceTextView = (TextView) view.findViewById(R.id.employeeOrderPriceTextView);
            holder.createTime = (TextView) view.findViewById(R.id.qiangOrderTimeTextView);
            holder.orderStatus = (TextView) view.findViewById(R.id.orderStatusTextView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is rewritten on each bind, so a recycled row never shows the previous
        // entry's text.
        holder.serviceTimeTextView.setText("服务时间：" + orderEntity.getServiceBeginDate() + "-" + orderEntity
                .getServiceEndDate());
        holder.employeeInfoTextView.setText("雇主信息：" + orderEntity.getName());
        holder.employeeAdressTextView.setText("服务地址：" + orderEntity.getAddress());
        holder.employeeOrderPriceTextView.setText("服务价格：" + orderEntity.getOrderPrice());
        holder.createTime.setText("抢单时间：" + orderEntity.getCreateDate());
        holder.orderStatus.setText("订单状态：" + orderEntity.getStateDesc());
        return view;
    }

    /**
     * Static, so it holds no reference to the adapter; its fields are looked up once per inflated
     * row.
     */
    static class ViewHolder {

        TextView serviceTimeTextView;
        TextView employeeInfoTextView;
        TextView employeeAdressTextView;
        TextView employeeOrderPriceTextView;
        TextView orderStatus;
        TextView createTime;
    }
}
