/*
 * Shows a progress bar in CustomDialog's content area. onCreate inflates the layout for the chosen
 * style and passes it to setView before the superclass builds the dialog. The setters store their
 * values and call onProgressChanged, which does nothing until the bar exists and afterwards pushes
 * all stored values to the views. onCreate calls it once to apply whatever was set before show.
 */
package com.tortatix.update.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortatix.update.util.Constant;

/**
 * CustomDialog with a spinner (style 0) or a horizontal progress bar with percent and number texts
 * (style 1). Progress values may be set before or after show.
 */
public class ProgressDialog extends CustomDialog {

    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    private int mProgressStyle = STYLE_SPINNER;
    private boolean mIndeterminate;
    private int mMax = 100;
    private int mProgressValue;
    private Formatter mFormatter;
    private ProgressBar mProgress;
    private TextView mProgressPercent;
    private TextView mProgressNumber;

    public ProgressDialog(Context context) {
        super(context);
    }

    /**
     * 须在show之前调用
     */
    public void setProgressStyle(int style) {
        mProgressStyle = style;
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        onProgressChanged();
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    public void setMax(int max) {
        mMax = max;
        onProgressChanged();
    }

    public void setProgress(int progress) {
        mProgressValue = progress;
        onProgressChanged();
    }

    public void setProgressNumberFormatter(Formatter formatter) {
        mFormatter = formatter;
        onProgressChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        // The style is read only here, so changing it after the dialog is created has no effect.
        View view = LayoutInflater.from(context).inflate(Constant.getResLayoutId(context, mProgressStyle == STYLE_HORIZONTAL
                ? "lib_update_common_alert_dialog_progress"
                : "lib_update_common_progress_dialog"), null);
        mProgress = (ProgressBar) view.findViewById(Constant.getResViewId(context, "progress"));
        // only in the horizontal layout
        mProgressPercent = (TextView) view.findViewById(Constant.getResViewId(context, "progress_percent"));
        mProgressNumber = (TextView) view.findViewById(Constant.getResViewId(context, "progress_number"));
        // This must come before super.onCreate, which is where CustomDialog adds mView to the
        // content container.
        setView(view);
        super.onCreate(savedInstanceState);
        onProgressChanged();
    }

    private void onProgressChanged() {
        if (mProgress == null) {
            return;
        }
        mProgress.setIndeterminate(mIndeterminate);
        mProgress.setMax(mMax);
        mProgress.setProgress(mProgressValue);
        if (mProgressNumber != null) {
            // Without a formatter the text is progress/max, so 37 of 100 shows "37/100".
            mProgressNumber.setText(mFormatter != null ? mFormatter.format(mProgressValue, mMax) : mProgressValue + "/" + mMax);
            // The long product keeps large values from overflowing: 30,000,000 of 50,000,000 gives
            // 3,000,000,000 before division, which is beyond int's range, and the result is 60%. A
            // max of 0 or less would divide by zero, so the text is empty then, and also while
            // indeterminate.
            mProgressPercent.setText(mIndeterminate || mMax <= 0 ? "" : (100L * mProgressValue / mMax) + "%");
        }
    }

    /**
     * 进度数字的显示格式
     */
    public interface Formatter {
        String format(int progress, int max);
    }
}
