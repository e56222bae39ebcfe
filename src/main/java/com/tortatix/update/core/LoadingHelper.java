/*
 * Builds a cancelable, centered dialog whose icon plays a looping animation. The layout, icon
 * view, animation and dialog style are all looked up by resource name through Constant at runtime.
 * The animation starts on the icon before the view is put into the dialog.
 */
package com.tortatix.update.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tortatix.update.util.Constant;

/**
 * 旋转图标的dialog
 */
public class LoadingHelper {

    /**
     * 得到自定义的progressDialog
     * 
     * @param context
     * @return
     */
    public static Dialog createLoadingDialog(Context context) {

        View v = LayoutInflater.from(context).inflate(Constant.getResLayoutId(context, "lib_update_loading"), null);// 得到加载view
        ImageView loadingView = (ImageView) v.findViewById(Constant.getResViewId(context, "loading_icon"));// 旋转图标
        Animation animation =
        		AnimationUtils.loadAnimation(
        				context, Constant.getResAnimId(context, "lib_update_loading_animation"));// 旋转动画
        loadingView.startAnimation(animation); // 播放动画
        
        // The style resource decides the dialog's look. Only its name is fixed here.
        Dialog loadingDialog = new Dialog(context, Constant.getResStyleId(context, "lib_update_loadingDialog"));// 创建自定义样式dialog
        loadingDialog.setCancelable(true); // 可以用“返回键”取消
        loadingDialog.setContentView(v);
        
        // The window attributes are fetched, changed and written back so that centering takes
        // effect on the dialog's window.
        WindowManager.LayoutParams wmlp = loadingDialog.getWindow().getAttributes(); 
        wmlp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL; 
        loadingDialog.getWindow().setAttributes(wmlp); 
        return loadingDialog;
    }
}
