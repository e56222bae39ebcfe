/*
 * WebView subclass that carries a thin determinate progress bar overlaid at its top edge. The bar
 * is added as a child in the constructor, and a WebChromeClient set there updates and hides it as
 * pages load.
 */
package com.cymetra.yuesao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cymetra.yuesao.util.LayoutUtil;

/**
 * A WebView with a thin progress bar along its top edge that shows while a page loads.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style draws a determinate bar that can show a percentage.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebChromeClient reports progress from 0 to 100, so the scale maps directly.
        mProgressBar.setMax(100);
        // Position layout params at x 0, y 0 with full width and 3 dp height, laid over the page.
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                LayoutUtil.GetPixelByDIP(context, 3), 0, 0));
        // The chrome client only drives the bar; hidden once the page has fully loaded.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                mProgressBar.setProgress(newProgress);
                // The parent implementation still runs after the bar is updated.
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
