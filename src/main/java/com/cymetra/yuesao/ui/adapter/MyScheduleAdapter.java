package com.cymetra.yuesao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.YuesaoInfo;

import java.util.List;

public class MyScheduleAdapter extends BaseAdapter {

    /**
     * These state codes are matched in setState. States 2, 3 and 4 share the in-service look, and
     * 5 and 6 share the finished look. Any other value, including 0, falls to the leave look.
     */
    public static final int NEW_ORDER = 1;
    public static final int EARNEST_MONEY = 2;
    public static final int FULL_MONEY = 3;
    public static final int IN_ORDER = 4;
    public static final int OUT_ORDER = 5;
    public static final int ORDER_OVER = 6;

    private List<YuesaoInfo.OrdersEntity> mOrderList;

    private Context mContext;

    public MyScheduleAdapter(Context context, List<YuesaoInfo.OrdersEntity> schedules) {
        mOrderList = schedules;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so updateView is never called for
        // them.
        return mOrderList != null && mOrderList.size() != 0 ? mOrderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_schedule, null, false);
            holder = new ViewHolder();
            // Each detail row has a text field and a surrounding relative layout: text is set on
            // the text view, visibility on the layout.
            holder.mUserNameTextView = (TextView) view.findViewById(R.id.main_activity_user_name_text_view);
            holder.mUserSatisfactionTextView = (TextView) view.findViewById(R.id.user_satisfaction_text_view);
            holder.mUserPhoneTextView = (TextView) view.findViewById(R.id.user_phone_text_view);
            holder.mUserReasonTextView = (TextView) view.findViewById(R.id.user_reason_text_view);
            holder.mUserAddressTextView = (TextView) view.findViewById(R.id.user_address_text_view);
            holder.mUserTimeTextView = (TextView) view.findViewById(R.id.my_schedule_item_time_text_view);
            holder.mUserItemRightTextView = (TextView) view.findViewById(R.id.my_schedule_item_right_text_view);
            // The right-hand status box, whose background drawable changes with the state.
            holder.mUserRightItemRelativeLayout = (RelativeLayout) view.findViewById(R.id
                    .my_schedule_item_relativeLayout);
            holder.mUserReasonRelativeLayout = (RelativeLayout) view.findViewById(R.id.user_reason_relative_layout);
            holder.mUserAddressRelativeLayout = (RelativeLayout) view.findViewById(R.id.user_address_relative_layout);
            holder.mUserPhoneRelativeLayout = (RelativeLayout) view.findViewById(R.id.user_phone__relative_layout);
            holder.mUserSatisfactionRelativeLayout = (RelativeLayout) view.findViewById(R.id
                    .user_satisfaction_relative_layout);
            holder.mUserNameRelativeLayout = (RelativeLayout) view.findViewById(R.id
                    .main_activity_user_name_relative_layout);
            holder.mUserScheduleLeftImageView = (ImageView) view.findViewById(R.id.my_schedule_item_left_image_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        updateView(holder, position);

        return view;
    }

    private void updateView(ViewHolder holder, int position) {
        // Keeps the first ten characters of each date, so both dates must be at least ten
        // characters long or substring throws StringIndexOutOfBoundsException.
        String beginDate = mOrderList.get(position).getBeginDate().substring(0, 10);
        String endDate = mOrderList.get(position).getEndDate().substring(0, 10);
        holder.mUserTimeTextView.setText(beginDate + "—" + endDate);
        holder.mUserNameTextView.setText(mOrderList.get(position).getEmployerName());
        // An order without a score is still waiting for its rating.
        if (!TextUtils.isEmpty(mOrderList.get(position).getScore())) {
            holder.mUserSatisfactionTextView.setText("" + mOrderList.get(position).getScore());
        } else {
            holder.mUserSatisfactionTextView.setText("待评价");
        }
        // Phone and address are set for every state, including the leave state where their rows
        // are hidden.
        holder.mUserPhoneTextView.setText(mOrderList.get(position).getTelephone());
        holder.mUserAddressTextView.setText(mOrderList.get(position).getAddress());

        holder.mUserAddressTextView.setText(mOrderList.get(position).getAddress());

        // The position is passed along so the leave branch can fetch that order's evaluation text
        // as the reason.
        setState(mOrderList.get(position).getState(), holder, position);
    }

    private void setState(int state, ViewHolder holder, int position) {

        // Example: state 3 reaches the FULL_MONEY case. It shows the serving label and background,
        // the waiting icon and the in-service time color, and restores the normal detail rows.
        switch (state) {
            case NEW_ORDER:
                holder.mUserItemRightTextView.setText("等待上户");
                holder.mUserRightItemRelativeLayout.setBackgroundResource(R.drawable
                        .my_promotion_apply_service);
                holder.mUserScheduleLeftImageView.setBackgroundResource(R.drawable
                        .dq_dengdai_shanghu_icon);
                // Each state sets the time text color explicitly; otherwise a recycled row would
                // keep the color of its previous state.
                holder.mUserTimeTextView.setTextColor(Color.parseColor("#fd7c3d"));
                hiddenLeaveReason(holder);
                break;
            // The three in-service states use the same waiting icon as a new order; only the
            // label, background and time color differ from NEW_ORDER.
            case EARNEST_MONEY:
                holder.mUserItemRightTextView.setText("上户中");
                holder.mUserRightItemRelativeLayout.setBackgroundResource(R.drawable
                        .my_promotion_serving);
                holder.mUserScheduleLeftImageView.setBackgroundResource(R.drawable
                        .dq_dengdai_shanghu_icon);
                holder.mUserTimeTextView.setTextColor(Color.parseColor("#71c912"));
                hiddenLeaveReason(holder);
                break;
            case FULL_MONEY:
                holder.mUserItemRightTextView.setText("上户中");
                holder.mUserRightItemRelativeLayout.setBackgroundResource(R.drawable
                        .my_promotion_serving);
                holder.mUserScheduleLeftImageView.setBackgroundResource(R.drawable
                        .dq_dengdai_shanghu_icon);
                holder.mUserTimeTextView.setTextColor(Color.parseColor("#71c912"));
                hiddenLeaveReason(holder);
                break;
            case IN_ORDER:
                holder.mUserItemRightTextView.setText("上户中");
                holder.mUserRightItemRelativeLayout.setBackgroundResource(R.drawable
                        .my_promotion_serving);
                holder.mUserScheduleLeftImageView.setBackgroundResource(R.drawable
                        .dq_dengdai_shanghu_icon);
                holder.mUserTimeTextView.setTextColor(Color.parseColor("#71c912"));
                hiddenLeaveReason(holder);
                break;
            // Both closing states look the same: the finished label, background and icon, with
            // their own time color.
            case OUT_ORDER:
                holder.mUserItemRightTextView.setText("订单完成");
                holder.mUserRightItemRelativeLayout.setBackgroundResource(R.drawable
                        .my_promotion_finished);
                holder.mUserScheduleLeftImageView.setBackgroundResource(R.drawable
                        .dq_finish_icon);
                holder.mUserTimeTextView.setTextColor(Color.parseColor("#9d9b9b"));
                hiddenLeaveReason(holder);
                break;
            case ORDER_OVER:
                holder.mUserItemRightTextView.setText("订单完成");
                holder.mUserRightItemRelativeLayout.setBackgroundResource(R.drawable
                        .my_promotion_finished);
                holder.mUserScheduleLeftImageView.setBackgroundResource(R.drawable
                        .dq_finish_icon);
                holder.mUserTimeTextView.setTextColor(Color.parseColor("#9d9b9b"));
                hiddenLeaveReason(holder);
                break;
            // Any state not matched above is shown as on leave: the order's evaluation field
            // becomes the reason text and the detail rows are hidden.
            default:
                holder.mUserItemRightTextView.setText("请假中");
                holder.mUserRightItemRelativeLayout.setBackgroundResource(R.drawable
                        .my_promotion_need_leave);
                holder.mUserScheduleLeftImageView.setBackgroundResource(R.drawable
                        .dq_qingjia_icon);
                holder.mUserTimeTextView.setTextColor(Color.parseColor("#f71010"));
                // The reason text is set only in this branch; in other branches the reason row is
                // hidden by hiddenLeaveReason.
                holder.mUserReasonTextView.setText(mOrderList.get(position).getEvaluation());
                showLeaveReason(holder);
                break;
        }
    }

    /**
     * Leave layout: of these five rows only the reason row is visible, and the name, address,
     * phone and satisfaction rows are set to GONE so they take no space.
     */
    private void showLeaveReason(ViewHolder holder) {
        holder.mUserReasonRelativeLayout.setVisibility(View.VISIBLE);
        holder.mUserNameRelativeLayout.setVisibility(View.GONE);
        holder.mUserAddressRelativeLayout.setVisibility(View.GONE);
        holder.mUserPhoneRelativeLayout.setVisibility(View.GONE);
        holder.mUserSatisfactionRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Exact inverse of showLeaveReason; every non-leave branch calls it, so a recycled row that
     * last showed a leave reason gets its detail rows back.
     */
    private void hiddenLeaveReason(ViewHolder holder) {
        holder.mUserReasonRelativeLayout.setVisibility(View.GONE);
        holder.mUserNameRelativeLayout.setVisibility(View.VISIBLE);
        holder.mUserAddressRelativeLayout.setVisibility(View.VISIBLE);
        holder.mUserPhoneRelativeLayout.setVisibility(View.VISIBLE);
        holder.mUserSatisfactionRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the given list itself and redraws the list view.
     */
    public void notifyDataSetChanged(List<YuesaoInfo.OrdersEntity> evaluates) {
        this.mOrderList = evaluates;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one inflated row so later binds skip findViewById.
     */
    class ViewHolder {
        private TextView mUserNameTextView;
        private TextView mUserSatisfactionTextView;
        private TextView mUserPhoneTextView;
        private TextView mUserAddressTextView;
        private TextView mUserTimeTextView;
        private TextView mUserItemRightTextView;
        private TextView mUserReasonTextView;
        private RelativeLayout mUserRightItemRelativeLayout;
        private RelativeLayout mUserNameRelativeLayout;
        private RelativeLayout mUserReasonRelativeLayout;
        private RelativeLayout mUserPhoneRelativeLayout;
        private RelativeLayout mUserAddressRelativeLayout;
        private RelativeLayout mUserSatisfactionRelativeLayout;
        private ImageView mUserScheduleLeftImageView;
    }
}
