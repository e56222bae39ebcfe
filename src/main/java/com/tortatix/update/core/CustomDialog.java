/*
 * Builds an alert-style window from a layout template whose views are found by resource name
 * through Constant. The setters only store the title, message, content view and button text and
 * listeners until the dialog is created. onCreate then inflates the template, applies the stored
 * title and message to the views it found, adds the content view and wires the buttons. setTitle
 * and setMessage also update the views directly once they exist, but setView and setButton take
 * effect only in onCreate. Builder wraps one instance and hands it out from create.
 */
package com.tortatix.update.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.update.util.Constant;

/**
 * Dialog in the AlertDialog manner, built from lib_update_commom_custom_dialog_template: title,
 * message, an optional content view and a positive and a negative button. A button click calls its
 * listener with (this dialog, which) and then dismisses the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Title and message are kept here so that values set before onCreate can be applied once the
     * views exist.
     */
    private CharSequence mTitle;
    private CharSequence mMessage;
    /**
     * These stay null until onCreate finds them, and the setters only store values until then.
     */
    private TextView mTitleView;
    private TextView mMessageView;
    private View mView;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public CustomDialog(Context context) {
        super(context, Constant.getResStyleId(context, "lib_update_dialog"));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
            // A null title hides the view so the template leaves no empty row, while an empty
            // string still shows it.
            mTitleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
            mMessageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置消息下方的内容view，须在show之前调用
     */
    protected void setView(View view) {
        mView = view;
    }

    /**
     * @param which
     *            DialogInterface.BUTTON_POSITIVE 或 DialogInterface.BUTTON_NEGATIVE，须在show之前调用
     */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        // Any value other than BUTTON_POSITIVE, including BUTTON_NEUTRAL, is stored as the
        // negative button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mPositiveText = text;
            mPositiveListener = listener;
        } else {
            mNegativeText = text;
            mNegativeListener = listener;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        View layout = LayoutInflater.from(context).inflate(Constant.getResLayoutId(context, "lib_update_commom_custom_dialog_template"), null);
        mTitleView = (TextView) layout.findViewById(Constant.getResViewId(context, "title"));
        mMessageView = (TextView) layout.findViewById(Constant.getResViewId(context, "message"));
        // These calls come after the views are found, so the null checks in setTitle and
        // setMessage pass and the stored text and visibility are applied.
        setTitle(mTitle);
        setMessage(mMessage);
        if (mView != null) {
            ((ViewGroup) layout.findViewById(Constant.getResViewId(context, "content"))).addView(mView);
        }
        // A button with null text is hidden, so a dialog given only setPositiveButton shows a
        // single button.
        setupButton(layout, "positiveButton", DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
        setupButton(layout, "negativeButton", DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
        setContentView(layout);
    }

    private void setupButton(View layout, String idName, final int which, CharSequence text,
            final DialogInterface.OnClickListener listener) {
        Button button = (Button) layout.findViewById(Constant.getResViewId(getContext(), idName));
        // With null text the button is hidden and gets no click listener, even if a listener was
        // passed.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and the click then only dismisses the dialog.
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                }
                // Dismiss runs after the listener, so the listener still sees the dialog open and
                // can read its views.
                dismiss();
            }
        });
    }

    public static class Builder {
        /**
         * Every setter writes straight into this one dialog, and create returns that same instance
         * on each call.
         */
        private final CustomDialog mDialog;

        public Builder(Context context) {
            mDialog = new CustomDialog(context);
        }

        public Builder setTitle(String title) {
            mDialog.setTitle(title);
            return this;
        }

        /**
         * @param message
         *            HTML文本
         */
        public Builder setMessage(String message) {
            // The message is parsed as HTML, so plain text that contains < or & is read as markup.
            mDialog.setMessage(Html.fromHtml(message));
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public CustomDialog create() {
            return mDialog;
        }
    }
}
