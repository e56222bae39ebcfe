/*
 * Shows a centred dialog holding a list of strings and reports which row the user tapped. The
 * constructor copies the given array into a list and builds the view at once, so the rows are
 * fixed before the dialog is shown. A private adapter renders each string as a white, padded
 * TextView. The item click handler passes the row index to the registered listener and then closes
 * the dialog, so the listener is expected to be set before the dialog is shown. The show override
 * sizes the window to 80% of the shorter screen side just before displaying it.
 */
package com.cymetra.yuesao.util.photo;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.util.LayoutUtil;

import java.util.ArrayList;

/**
 * 自定义Dialog
 */
public class SelectDialog extends Dialog {
	private Context mContext;
	/**
	 * Holds the constructor's strings; the adapter reads its count and row text from here, so a
	 * row's position is also its index in this list.
	 */
	private ArrayList<String> mTextList = new ArrayList<String>();
	private LibOnItemSelectedListener mOnItemSelectedListener;

	/**
	 * 自定义dialog构造函数
	 * @param context 上下文
	 * @param textList 点击项的内容
	 */
	public SelectDialog(Context context, String[] textList) {
		super(context, R.style.LibDialog);
		mContext = context;

		// Copying element by element means later changes to the caller's array do not change the
		// rows shown.
		for (String text : textList) {
			mTextList.add(text);
		}

		// The content view is built during construction, so the list already exists before show is
		// called.
		initView();
	}

	/**
	 * 初始化布局和列表
	 */
	public void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.lib_dialog_select, null);
		ListView listView = (ListView) view.findViewById(R.id.lib_select_list);
		listView.setAdapter(new SelectListAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the zero-based row index, e.g. tapping the second string reports
				// 1; the dialog dismisses itself after the callback, so callers need not close it.
				mOnItemSelectedListener.onItemSelected(position);
				SelectDialog.this.dismiss();
			}
		});
		setContentView(view);
	}

	/**
	 * dialog显示的地方
	 */
	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();// 获得窗口属性
		params.gravity = Gravity.CENTER;// 设置dialog在中间显示
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);// 得到屏幕宽度属性
		Display dispaly = windowManager.getDefaultDisplay();
		// The width is 80% of the shorter display side, e.g. a 1080x1920 display gives 1080 * 0.8
		// = 864 px; using the shorter side gives the same width in portrait and landscape.
		params.width = (int) ((dispaly.getWidth() < dispaly.getHeight() ? dispaly.getWidth() : dispaly.getHeight()) * 0.8);
		// The height wraps the content, so the window grows with the number of rows.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);// 设置窗口属性
		// The attributes are applied before super.show, so the window already has this size when
		// it first appears.
		super.show();
	}

	/**
	 * 设置项目选择监听
	 * @param onItemSelectedListener 监听回调接口
	 */
	public void setOnItemSelectedListener(LibOnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}

	/**
	 * 自定义项的设配器
	 */
	private class SelectListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTextList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTextList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id equals the position, matching the index that is reported to the listener.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;

			// Only newly created rows get the selector background; a recycled row already has it.
			if (convertView == null) {
				textView = new TextView(mContext);
				textView.setBackgroundResource(R.drawable.lib_select_dialog_item_selector);
			} else {
				textView = (TextView) convertView;
			}

			// Text, colour, size and padding are set on every call, so a recycled row fully
			// reflects its new position.
			textView.setText(mTextList.get(position));
			textView.setTextColor(0xFFFFFFFF);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Converts 15 dp to pixels through LayoutUtil; the same value is used as padding on
			// all four sides.
			int margin = LayoutUtil.GetPixelByDIP(mContext, 15);
			textView.setPadding(margin, margin, margin, margin);

			return textView;
		}

	}

	/**
	 * 点击项的回调接口
	 */
	public interface LibOnItemSelectedListener {
		/**
		 * The index is the zero-based position of the tapped string in the array given to the
		 * constructor.
		 */
		void onItemSelected(int index);
	}
}
