/*
 * Shows an update prompt built from an Upgrade passed in the fragment arguments. newInstance
 * stores the upgrade and the force flag in a Bundle, so they are available again whenever the view
 * is created. onCreateView inflates the layout by resource name and fills the annotated view
 * fields through ViewMappingUtil, then init() wires the buttons and fills in the texts. Each
 * button dismisses the dialog first and then reports the click, with the upgrade, to the listener.
 * The listener is held only in a field, so it has to be set again on a recreated fragment.
 */
package com.tortatix.update.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.update.util.Constant;
import com.tortatix.update.util.ViewMapping;
import com.tortatix.update.util.ViewMappingUtil;

public class UpdateDialogFragment extends DialogFragment {

	private static final String TAG = "UpdateDialogFragment";
	
	public static final String KEY_UPGRADE = "key_upgrade";
	public static final String KEY_IS_FORCE_UPDATE = "key_is_force_update";
	
	private boolean isForceUpdate;

	@ViewMapping(str_ID = "updateNowBtn", type = "id")
	private Button mUpdateNowBtn;

	@ViewMapping(str_ID = "updateCloseBtn", type = "id")
	private Button mCloseUpdateDialogBtn;

	@ViewMapping(str_ID = "newVersionTextView", type = "id")
	private TextView mNewVersionTextView;

	@ViewMapping(str_ID = "newVersionDescription", type = "id")
	private TextView mNewVersionDescriptionTextView;

	@ViewMapping(str_ID = "mustUpdateTipsTextView", type = "id")
	private TextView mMustUpdateTipsTextView;

	private OnUpdateDialogClickListener mOnUpdateDialogClickListener;

	private Upgrade mUpgrade;

	public static UpdateDialogFragment newInstance(Upgrade upgrade, boolean isForceUpdate) {
		UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
		// A theme of 0 keeps the default dialog theme and only removes the title.
		updateDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		Bundle args = new Bundle();
		args.putParcelable(KEY_UPGRADE, upgrade);
		args.putBoolean(KEY_IS_FORCE_UPDATE, isForceUpdate);
		updateDialogFragment.setArguments(args);
		return updateDialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(Constant.getResLayoutId(getActivity(), "lib_update_update_dialog_fragment"), null);
		// This must run before init(), which uses the annotated fields and would hit nulls without
		// them.
		ViewMappingUtil.mapView(this, view);
		init();
		return view;
	}

	private void init() {

		/*
		 * 更新按钮
		 */
		mUpdateNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, so a listener that opens another
				// dialog is not stacked on this one.
				dismiss();
				if (mOnUpdateDialogClickListener != null) {
					mOnUpdateDialogClickListener.onUpdateNowBtnClick(v, mUpgrade);
				}
			}
		});

		/*
		 * 关闭按钮
		 */
		mCloseUpdateDialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnUpdateDialogClickListener != null) {
					mOnUpdateDialogClickListener.onCloseBtnClick(v, mUpgrade);
				}
			}
		});

		// The listeners read mUpgrade only at click time, so assigning it after wiring them is
		// enough.
		mUpgrade = getArguments().getParcelable(KEY_UPGRADE);
		isForceUpdate = getArguments().getBoolean(KEY_IS_FORCE_UPDATE);
		if (mUpgrade != null) {
			mNewVersionTextView.setText(mUpgrade.getNewVersionName());
			// The force flag only toggles this tip. Both buttons behave the same either way.
			mMustUpdateTipsTextView.setVisibility(isForceUpdate ? View.VISIBLE : View.GONE);
			// The description is rendered as HTML, so its tags become text styling.
			mNewVersionDescriptionTextView.setText(Html.fromHtml(mUpgrade.getDescription()));
		} else {
			// Without an upgrade, the views keep their layout text and both callbacks receive
			// null.
			Log.e(TAG, "error! can't get Upgrade instance!");
		}
	}

	public void setOnUpdateDialogClickListener(OnUpdateDialogClickListener l) {
		mOnUpdateDialogClickListener = l;
	}

	public interface OnUpdateDialogClickListener {

		void onUpdateNowBtnClick(View v, Upgrade mUpgrade);

		void onCloseBtnClick(View v, Upgrade mUpgrade);
	}
}
