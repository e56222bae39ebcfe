/*
 * Lays out the ShareSDK platforms as a grid of icon-and-name tiles and forwards a tapped platform
 * to the parent ShareView. setData rebuilds the grid from the platform list, skipping hidden
 * names, and keeps the data map; setParent must be called before taps do anything. onClick drops
 * taps that arrive too soon and sends a copy of the data keyed by the tapped platform.
 */
package com.tortatix.tiger.sharewarpper.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.tortatix.sharewrapper.R;

import java.util.HashMap;

/**
 * Grid of the ShareSDK platforms, minus the hidden ones, in rows of COLUMNS icon-and-name items. A
 * tap shares a fresh copy of the data to the tapped platform through the parent ShareView.
 */
public class ShareGridView extends LinearLayout implements View.OnClickListener {

    private static final int COLUMNS = 4;
    /**
     * Milliseconds; taps closer than this to the last accepted one are dropped.
     */
    private static final int MIN_CLICK_INTERVAL = 1000;

    /**
     * Keys are platform names; only the keys are read, to skip platforms.
     */
    private HashMap<String, String> hiddenPlatforms;
    private HashMap<String, Object> data;
    private ShareView parent;
    /**
     * Time of the last accepted tap; 0 at start, so the first tap always passes.
     */
    private long lastClickTime;

    public ShareGridView(Context context, HashMap<String, String> hiddenPlatforms) {
        super(context);
        setOrientation(VERTICAL);
        this.hiddenPlatforms = hiddenPlatforms;
    }

    /**
     * Only direct sharing exists here, so silent is not read.
     */
    public void setData(HashMap<String, Object> data, boolean silent) {
        this.data = data;
        // Each call starts from an empty grid, so repeated calls never duplicate tiles.
        removeAllViews();
        Platform[] platforms = ShareSDK.getPlatformList();
        // A null platform list gives an empty grid instead of failing in the loop.
        if (platforms == null) {
            platforms = new Platform[0];
        }
        LinearLayout row = null;
        int count = 0;
        for (Platform plat : platforms) {
            if (hiddenPlatforms != null && hiddenPlatforms.containsKey(plat.getName())) {
                continue;
            }
            // Only shown platforms are counted, so hidden ones leave no gaps; six visible
            // platforms make rows at counts 0 and 4, holding 4 and 2 tiles.
            if (count++ % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                // With a weight sum of 4 each tile takes a quarter of the row, even in a short
                // last row.
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View item = View.inflate(getContext(), R.layout.share_grid_item_layout, null);
            // The logo is looked up by the name "logo_" plus the platform name.
            int logoId = com.mob.tools.utils.R.getBitmapRes(getContext(), "logo_" + plat.getName());
            // A result of 0 or less means no such drawable, and the layout's default image stays.
            if (logoId > 0) {
                ((ImageView) item.findViewById(R.id.logo)).setImageBitmap(BitmapFactory.decodeResource(getResources(), logoId));
            }
            int nameId = com.mob.tools.utils.R.getStringRes(getContext(), plat.getName());
            ((TextView) item.findViewById(R.id.app_name)).setText(nameId > 0 ? getContext().getString(nameId) : plat.getName());
            // The tag carries the platform so onClick knows which one was tapped.
            item.setTag(plat);
            item.setOnClickListener(this);
            // Zero width with weight 1 splits the row evenly by weight.
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setParent(ShareView parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // Without a parent the tap does nothing and the tap time is not recorded.
        if (time - lastClickTime < MIN_CLICK_INTERVAL || parent == null) {
            return;
        }
        // Updated only for accepted taps, so dropped taps do not extend the wait.
        lastClickTime = time;
        HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
        // ShareView.share changes the map it gets, so every tap gets its own copy.
        shareData.put((Platform) v.getTag(), new HashMap<String, Object>(data));
        parent.share(shareData);
    }
}
