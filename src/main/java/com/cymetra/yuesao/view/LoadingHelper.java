/*
 * Builds a centred dialog showing an animated loading icon. The one-argument form delegates with
 * cancelable set to true, so the dialog can be cancelled unless a caller passes false. The icon's
 * animation is started before the dialog is returned, and the caller is responsible for showing
 * and dismissing the returned dialog.
 */
package com.cymetra.yuesao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cymetra.yuesao.R;

public class LoadingHelper {

    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, true);
    }

    public static Dialog createLoadingDialog(Context context, boolean cancelable) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading, null);// 得到加载view
        ImageView loadingView = (ImageView) v.findViewById(R.id.loading_icon);
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // 使用ImageView显示动画
        loadingView.startAnimation(loadingAnimation);
        Dialog loadingDialog = new Dialog(context, R.style.loadingDialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(v);// 设置布局
        // The gravity is written to the window's attribute object and then passed back through
        // setAttributes, which applies the change to the window.
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        loadingDialog.getWindow().setAttributes(params);
        return loadingDialog;
    }
}
