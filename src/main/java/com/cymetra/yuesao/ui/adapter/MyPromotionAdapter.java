package com.cymetra.yuesao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.Active;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.util.ToastUtil;

import java.util.List;

public class MyPromotionAdapter extends BaseAdapter {

    private List<Active> mActiveList;
    /**
     * Captured at construction; the joined check in updateView reads this instance, not the one
     * fetched on click.
     */
    private YuesaoInfo yueSaoInfo;

    private Context mContext;

    public MyPromotionAdapter(Context context, List<Active> applies) {
        mActiveList = applies;
        mContext = context;
        yueSaoInfo = LoginManager.getInstance().getYueSaoInfo(mContext);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return mActiveList != null && mActiveList.size() != 0 ? mActiveList.size() : 0;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_promotion, null, false);
            holder = new ViewHolder();
            holder.mItemTitle = (TextView) view.findViewById(R.id.my_promotion_item_title);
            holder.mItemContent = (TextView) view.findViewById(R.id.my_promotion_item_content);
            holder.mItemScore = (TextView) view.findViewById(R.id.my_promotion_item_score_text_view);
            holder.mItemTime = (TextView) view.findViewById(R.id.my_promotion_item_time);
            holder.mJoinButton = (Button) view.findViewById(R.id.my_promotion_item_take_in_button);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        updateView(holder, position);

        return view;
    }

    private void updateView(ViewHolder holder, final int position) {
        holder.mItemTitle.setText(mActiveList.get(position).getTitle());
        holder.mItemContent.setText(mActiveList.get(position).getMemo());
        // The score is wrapped in the points label; for example, score 20 gives 积分20分.
        holder.mItemScore.setText("积分" + mActiveList.get(position).getScore() + "分");
        holder.mItemTime.setText(mActiveList.get(position).getBeginDate() + "--" + mActiveList.get(position)
                .getEndDate());

        // A new listener is set on every bind, so a click uses the position of the activity the
        // row currently shows.
        holder.mJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user info at click time, then asks LoginManager to refresh it; the
                // request below uses the guid from the info read before that refresh call.
                YuesaoInfo yuesaoInfo = LoginManager.getInstance().getYueSaoInfo(mContext);
                LoginManager.getInstance().updateYuesaoInfo(mContext);

                String guid = mActiveList.get(position).getGuid();
                // Both callbacks only show a toast; the button's look is not changed here.
                NetManager.getInstance(mContext).joinActivity(yuesaoInfo.getGuid(), guid, new Request
                        .OnResponseListener<Object>() {
                    @Override
                    public void onSuccess(Result<Object> result) {
                        ToastUtil.showLongToast(mContext, "参与成功!");
                    }

                    @Override
                    public void onFailed(Result<Object> result) {
                        ToastUtil.showLongToast(mContext, "参与失败!");
                    }
                });
            }
        });

        // A recycled row may carry the joined look; the listener above made it clickable again.
        holder.mJoinButton.setText("参与");
        holder.mJoinButton.setBackgroundResource(R.drawable.orange_btn_selector);

        List<YuesaoInfo.PromotionsEntity> promotionsEntities = yueSaoInfo.getPromotions();
        // An activity counts as joined only when both its title and memo equal those of one of the
        // user's promotions; several matches just repeat the same disabled styling.
        for (YuesaoInfo.PromotionsEntity active : promotionsEntities) {
            if (mActiveList.get(position).getTitle().equals(active.getTitle()) && mActiveList.get(position).getMemo
                    ()
                    .equals(active.getMemo())) {
                // With clicking turned off, the listener set above no longer fires for this row.
                holder.mJoinButton.setClickable(false);
                holder.mJoinButton.setText("已参与");
                holder.mJoinButton.setBackgroundResource(R.drawable.light_orange_bg_round_corner);
            }
        }
    }

    /**
     * Stores the given list and redraws; the user info captured in the constructor is left as it
     * was.
     */
    public void notifyDataSetChanged(List<Active> applies) {
        this.mActiveList = applies;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView mItemTitle;
        private TextView mItemContent;
        private TextView mItemScore;
        private TextView mItemTime;
        private Button mJoinButton;
    }
}
