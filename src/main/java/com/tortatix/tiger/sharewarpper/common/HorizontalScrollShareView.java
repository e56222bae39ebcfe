/*
 * Builds a share panel whose platform buttons sit in one horizontal row pinned to the page bottom.
 * initDefaultView inflates the panel and nests the row in it. fillChildView then adds one
 * icon-and-label item for each ShareSDK platform not hidden by name. A tap shares a fresh copy of
 * the given data to that platform only, and one lastClickTime shared by all items drops taps that
 * come too soon.
 */
package com.tortatix.tiger.sharewarpper.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.tortatix.sharewrapper.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HorizontalScrollShareView extends ShareView {

	private Platform[] platformList;
	private long lastClickTime;
	private static final int MIN_CLICK_INTERVAL = 1000;

	@Override
	protected void initDefaultView(final HashMap<String, Object> copy) {
		View view = View.inflate(mContext, R.layout.share_content_layout, null);
		FrameLayout.LayoutParams lpLl = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpLl.gravity = Gravity.BOTTOM;
		view.setLayoutParams(lpLl);
		// Index 1 draws the panel above the page's first child; flPage must already hold a child
		// or addView throws.
		flPage.addView(view, 1);

		LinearLayout llPage = (LinearLayout) view
				.findViewById(R.id.share_channal_layout);

		View childView = View.inflate(mContext,
				R.layout.share_horizontal_scroll_layout, null);
		llPage.addView(childView);

		LinearLayout cll = (LinearLayout) childView
				.findViewById(R.id.linear_scroll_layout);

		fillChildView(cll, copy);
	}

	public HorizontalScrollShareView(Context context) {
		super(context, false);
	}

	@SuppressWarnings("deprecation")
	private void fillChildView(LinearLayout cll, final HashMap<String, Object> copy) {
		// A null list becomes empty so the loops below run zero times.
		platformList = ShareSDK.getPlatformList();
		if (platformList == null) {
			platformList = new Platform[0];
		}

		/* 如果隐藏列表存在，则过滤platformList, 需要加入新的ArrayList */
		if (hiddenPlatforms != null && hiddenPlatforms.size() > 0) {
			// Keeps platforms whose names are not keys of hiddenPlatforms, in the original order.
			ArrayList<Platform> ps = new ArrayList<Platform>();
			for (Platform p : platformList) {
				if (!hiddenPlatforms.containsKey(p.getName())) {
					ps.add(p);
				}
			}
			platformList = new Platform[ps.size()];
			for (int i = 0; i < platformList.length; i++) {
				platformList[i] = ps.get(i);
			}
		}

		// Clearing only when there is something to show leaves the layout's children in place for
		// an empty list.
		if (platformList.length > 0) {
			cll.removeAllViews();
		}
		for (int i = 0; i < platformList.length; i++) {
			final Platform plat = platformList[i];

			View view = View.inflate(mContext, R.layout.share_grid_item_layout,
					null);
			ImageView iv = (ImageView) view.findViewById(R.id.logo);
			iv.setImageBitmap(getIcon(plat));

			TextView tv = (TextView) view.findViewById(R.id.app_name);
			tv.setText(getName(plat));

			// The click handler reads the platform back from this tag.
			view.setTag(plat);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					long time = System.currentTimeMillis();
					// With a tap accepted at 5000 ms, one at 5600 ms is ignored (600 < 1000) and
					// one at 6000 ms is accepted; lastClickTime starts at 0, so the first tap
					// passes.
					if (time - HorizontalScrollShareView.this.lastClickTime >= MIN_CLICK_INTERVAL) {
						HorizontalScrollShareView.this.lastClickTime = time;
						Platform plat = (Platform) v.getTag();
						if (plat != null) {
							// Each accepted tap shares its own copy of the data to the tapped
							// platform only, since share() changes the map it gets.
							HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
							shareData.put(plat, new HashMap<String, Object>(copy));
							HorizontalScrollShareView.this.share(shareData);
						}
					}
				}

			});

			cll.addView(view);
		}
	}

	private String getName(Platform plat) {
		if (plat == null) {
			return "";
		}

		String name = plat.getName();
		if (name == null) {
			return "";
		}

		String res = null;
		// The label comes from a string resource named after the platform.
		int resId = com.mob.tools.utils.R.getStringRes(getContext(),
				plat.getName());
		if (resId > 0) {
			res = getContext().getString(resId);
		}

		return res;
	}

	private Bitmap getIcon(Platform plat) {
		Bitmap bitmap = null;
		if (plat != null) {
			String name = plat.getName();
			if (name != null) {
				// The icon is the drawable named logo_ plus the platform name, e.g. logo_Wechat.
				String resName = "logo_" + plat.getName();
				int resId = com.mob.tools.utils.R.getBitmapRes(getContext(),
						resName);
				Resources res = mContext.getResources();
				bitmap = BitmapFactory.decodeResource(res, resId);
			}
		}

		return bitmap;
	}
}
