/*
 * Shows a list of company notices, one row per notice with its title, memo and the first ten
 * characters of its creation date. getView inflates a row only when no recycled view is offered.
 * It caches the row's three text views in a ViewHolder stored as the view's tag, and updateView
 * then fills them from the notice at that position. The list can be swapped later through the
 * notifyDataSetChanged overload.
 */
package com.cymetra.yuesao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.NoticePage;

import java.util.List;

public class CompanyNoticeAdapter extends BaseAdapter {

    private List<NoticePage.Notice> mNoticeList;

    private Context mContext;

    public CompanyNoticeAdapter(Context context, List<NoticePage.Notice> notices) {
        mNoticeList = notices;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield zero rows, so the list view never asks for a
        // row in either case.
        return mNoticeList != null && mNoticeList.size() != 0 ? mNoticeList.size() : 0;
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
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_company_notice, null, false);
            holder = new ViewHolder();
            holder.mItemTitle = (TextView) view.findViewById(R.id.company_notice_item_title);
            holder.mItemContent = (TextView) view.findViewById(R.id.company_notice_item_content);
            holder.mItemTime = (TextView) view.findViewById(R.id.company_notice_item_time);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        updateView(holder, position);

        return view;
    }

    private void updateView(ViewHolder holder, int position) {
        holder.mItemTitle.setText(mNoticeList.get(position).getTitle());
        holder.mItemContent.setText(mNoticeList.get(position).getMemo());
        // Keeps characters 0 to 9 of the creation date; a date string shorter than ten characters
        // throws StringIndexOutOfBoundsException.
        holder.mItemTime.setText(mNoticeList.get(position).getCreateDate().substring(0, 10));
    }

    /**
     * Stores the given list itself and redraws; passing null shows an empty list because getCount
     * checks for null.
     */
    public void notifyDataSetChanged(List<NoticePage.Notice> notices) {
        this.mNoticeList = notices;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView mItemTitle;
        private TextView mItemContent;
        private TextView mItemTime;
    }
}
