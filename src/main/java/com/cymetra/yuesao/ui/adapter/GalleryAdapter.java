package com.cymetra.yuesao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymetra.yuesao.R;
import com.cymetra.yuesao.bean.YuesaoPhoto;
import com.cymetra.yuesao.log.Log;
import com.cymetra.yuesao.util.LayoutUtil;

import java.util.List;


public class GalleryAdapter extends FancyCoverFlowAdapter {

    private Context context;
    private List<YuesaoPhoto> yuesaoPhotos;
    private final Log log = Log.getLog("GalleryAdapter");

    public GalleryAdapter(Context context,List<YuesaoPhoto> yuesaoPhotos) {
        this.context = context;
        this.yuesaoPhotos = yuesaoPhotos;
    }


    @Override
    public int getCount() {
        // An empty list still counts as one slot for the default image; otherwise there is one
        // slot per photo.
        return yuesaoPhotos.size()==0?1:yuesaoPhotos.size();
    }

    @Override
    public Integer getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        SimpleDraweeView simpleDraweeView;
        if (yuesaoPhotos.size() == 0) {
            simpleDraweeView = new SimpleDraweeView(viewGroup.getContext());
            simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            simpleDraweeView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, LayoutUtil.GetPixelByDIP(context, 130)));
            Uri uri = Uri.parse("res://com.cymetra.yuesao/" + R.drawable.gallery_default);
            log.d("uri=" + uri);
            simpleDraweeView.setImageURI(uri);
        } else {
            YuesaoPhoto yuesaoPhoto = yuesaoPhotos.get(i);
            if (reuseableView != null) {
                simpleDraweeView = (SimpleDraweeView) reuseableView;
                // A reused view gets the default placeholder and a fixed 130 dp height before its
                // new URL is set; a newly built view only gets the crop scale type.
                simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.gallery_default);
                simpleDraweeView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, LayoutUtil.GetPixelByDIP(context, 130)));
            } else {
                simpleDraweeView = new SimpleDraweeView(viewGroup.getContext());
                simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // If parsing or setting the URL throws, the exception is only printed, setImageURI is
            // skipped, and the view is still returned.
            try {
                Uri uri = Uri.parse(yuesaoPhoto.getUrl());
                log.d("uri=" + uri + ";url=" + yuesaoPhoto.getUrl());
                simpleDraweeView.setImageURI(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return simpleDraweeView;
    }
}
