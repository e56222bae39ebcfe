/*
 * Adapts a list of PoiInfo search results to list rows that show each result's name and address.
 * The list is kept by reference, not copied, so the owner changes it and then calls
 * notifyDataSetChanged. getView reuses a recycled row whenever one is offered.
 */
package com.cymetra.yuesao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.cymetra.yuesao.R;

import java.util.List;

/**
 * Rows of POI search results (name and address) over the activity's own list. Each row's tag is
 * its PoiInfo, which AddressSearchActivity reads back on a tap.
 */
public class AdressAdapter extends BaseAdapter {

    private Context mContext;
    private List<PoiInfo> poiInfos;

    public AdressAdapter(Context context, List<PoiInfo> poiInfos) {
        super();
        this.mContext = context;
        this.poiInfos = poiInfos;
    }

    @Override
    public int getCount() {
        // Reads the shared list's size at call time, so the rows follow whatever the owner has put
        // into it.
        return poiInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return poiInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PoiInfo poiInfo = poiInfos.get(i);
        // A recycled row already holds both TextViews, so a row is inflated only when none is
        // offered; attachToRoot false lets the ListView attach the row itself.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adress_list_item, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.adressNameTextView)).setText(poiInfo.name);
        ((TextView) view.findViewById(R.id.adressDetailTextView)).setText(poiInfo.address);
        // The tag is set on every bind, because a recycled row would otherwise keep the PoiInfo of
        // its previous position.
        view.setTag(poiInfo);
        return view;
    }
}
