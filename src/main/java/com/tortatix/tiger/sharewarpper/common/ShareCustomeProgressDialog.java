/*
 * A progress dialog with a custom style by default and a circular spinner; show() creates one,
 * sets its message and displays it.
 */
package com.tortatix.tiger.sharewarpper.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.tortatix.sharewrapper.R;

public class ShareCustomeProgressDialog extends ProgressDialog {

	private Context mContext;

	public ShareCustomeProgressDialog(Context context) {
		super(context, R.style.theme_customer_progress_dialog);
		mContext = context;
	}

	public ShareCustomeProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public static ShareCustomeProgressDialog show(Context context,
			String message) {
		ShareCustomeProgressDialog dialog = new ShareCustomeProgressDialog(
				context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The spinner is set in onCreate, when the dialog is built, and touching outside the
		// dialog cancels it.
		setIndeterminateDrawable(mContext.getResources().getDrawable(
				R.drawable.ic_circle_progress));
		setCanceledOnTouchOutside(true);
	}
}
