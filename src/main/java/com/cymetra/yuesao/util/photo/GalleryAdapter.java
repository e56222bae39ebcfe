/*
 * Supplies list rows for the selected photos, each with a thumbnail and a delete control. getView
 * inflates a row or recycles one, then binds type-0 items. It decodes each file to a 150x150
 * bitmap once, reuses it from a map keyed by path, and wires the delete control to report the
 * row's position to the registered listener. The adapter keeps the list it was given rather than a
 * copy, so the caller's edits show up after notifyDataSetChanged.
 */
package com.cymetra.yuesao.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.util.ViewMapping;
import com.cymetra.yuesao.util.ViewMappingUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选图展示ADAPTER
 */
public class GalleryAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<GalleryItem> mFileItems;

    /**
     * Scratch reference that each getView call reassigns; it holds only the holder of the row
     * currently being bound.
     */
    private ViewHolder mHolder;

    /**
     * The same cap is read by PhotoSelector.toSelectPhotoWithLimit to refuse further picks.
     */
    public static final int MAX_PHOTOS = 7;

    private OnItemDeleteListener mOnItemDeleteListener;

    /**
     * Keyed by file path. Entries are added in getView and never removed in this class, so a path
     * decoded once is shown from memory after that, even if the file on disk changes.
     */
    private HashMap<String, Bitmap> bitmapHash = new HashMap<String, Bitmap>();

    /**
     * Receives the adapter position of the row whose delete control was tapped; removing the item
     * and refreshing the list are left to the listener.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int index);
    }

    public GalleryAdapter(Context context, ArrayList<GalleryItem> fileItems) {
        super();
        this.mContext = context;
        this.mFileItems = fileItems;
    }

    public int getCount() {
        return mFileItems.size();
    }

    public Object getItem(int position) {
        return mFileItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its holder filled from the @ViewMapping ids. The holder is
        // stored as the view's tag so recycled rows skip both steps.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lib_item_gallery, null);
            mHolder = new ViewHolder();
            ViewMappingUtil.mapView(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (mFileItems != null) {
            GalleryItem item = mFileItems.get(position);
            if (item != null) {
                // Only type 0 is bound; rows for other types are returned without an image or a
                // delete listener being set here.
                switch (item.getType()) {
                    case 0:
                        // Each bind installs a new listener, so a recycled row reports its current
                        // position rather than the one it was first created for.
                        mHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (mOnItemDeleteListener != null) {
                                    mOnItemDeleteListener.onItemDelete(position);
                                }
                            }
                        });
                        String filePath = mFileItems.get(position).getFilePath();
                        // The first bind of a given path decodes the file and stores the bitmap.
                        // Scrolling back to that row later reuses the stored object without
                        // reading the file again.
                        if (!bitmapHash.containsKey(filePath)) {
                            Bitmap b = ImageUtil.getBitmapFromFile(filePath, 150, 150);
                            mHolder.mImageView.setImageBitmap(b);
                            bitmapHash.put(filePath, b);
                        } else {
                            mHolder.mImageView.setImageBitmap(bitmapHash.get(filePath));
                        }
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * May be set at any time; taps before it is set are dropped by the null check in the click
     * handler.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    private class ViewHolder {
        @ViewMapping(id = R.id.lib_image)
        private ImageView mImageView;

        @ViewMapping(id = R.id.lib_delete)
        private TextView mDeleteView;
    }
}
