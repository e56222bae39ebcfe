/*
 * A drag-to-toggle switch drawn from four bitmaps: an on background, an off background and a knob
 * for each state. While isSlipping is true, touch handling records the finger's x in currentX, and
 * onDraw uses that value to place the knob under the finger. On release, the side of the midline
 * where the finger lifted decides the new state, and the listener is notified only when that state
 * changed. When the switch is not sliding, the knob rests at the precomputed on or off position.
 * The view measures itself to the on background's size, and setImageResource must run before
 * measuring or drawing because both read its bitmaps.
 */
package com.cymetra.yuesao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.util.LayoutUtil;

public class SlipSwitch extends View implements View.OnTouchListener {
	/**
	 * 开关状态切换时的回调接口
	 */
	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Bitmap									mSwitch_off_Bkg;

	private Bitmap									mSwitch_on_Bkg;

	private Bitmap									mBtnOff;

	private Bitmap									mBtnOn;

	/**
	 * isSlipping is true from an accepted down event until up or cancel; isSwitchOn is the
	 * committed state.
	 */
	private boolean									isSlipping	= false,							//
			isSwitchOn	= false;
	/**
	 * currentX is the last touch x in view coordinates; previousX records where the down event
	 * landed.
	 */
	private float									previousX, currentX;

	private OnSwitchListener				mOnSwitchListener;

	/**
	 * Resting knob positions: the on rectangle is flush with the background's right edge, the off
	 * rectangle with its left edge.
	 */
	private Rect	mOn_Rect, mOff_Rect;

	private Context	mContext						= null;

	private static final int M = 3;

	/**
	 * Pixel value of M dp, set in init; onDraw keeps the knob at least this far from either end.
	 */
	private int							mLAYOUT_MARGIN	= -1;

	public SlipSwitch(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		setOnTouchListener(this);

		setImageResource(R.drawable.btn_slip_bg_on, R.drawable.btn_slip_bg_off, R.drawable.btn_on, R.drawable.btn_on);

		mLAYOUT_MARGIN = LayoutUtil.GetPixelByDIP(mContext, M);
	}

	protected void setImageResource(int switch_on_Bkg, int switch_off_Bkg, int btn_off, int btn_on) {
		mSwitch_on_Bkg = BitmapFactory.decodeResource(getResources(), switch_on_Bkg);
		mSwitch_off_Bkg = BitmapFactory.decodeResource(getResources(), switch_off_Bkg);
		mBtnOff = BitmapFactory.decodeResource(getResources(), btn_off);
		mBtnOn = BitmapFactory.decodeResource(getResources(), btn_on);
		// E.g. a 100 px wide background and a 40 px knob give an on rectangle whose left edge is
		// 60, so the resting knob sits flush right.
		mOn_Rect = new Rect(mSwitch_off_Bkg.getWidth() - mBtnOn.getWidth(), 0, mSwitch_off_Bkg.getWidth(), mBtnOn.getHeight());
		mOff_Rect = new Rect(0, 0, mBtnOff.getWidth(), mBtnOff.getHeight());
	}

	public boolean isSwitchOn() {
		return isSwitchOn;
	}

	protected boolean getSwitchState() {
		return isSwitchOn;
	}

	/**
	 * Changes only the committed state and redraws; the switch listener is not called.
	 */
	public void setSwitchState(boolean switchState) {
		isSwitchOn = switchState;

		invalidate();
	}

	/**
	 * 当前设置的Context对象去更新开关的状态
	 * 
	 * @param context
	 * @param switchState
	 */
	public void updateSwitchState(Context context, boolean switchState) {
		mContext = context;
		isSwitchOn = switchState;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0; // 滑块左侧的位置

		// The background follows the last touch x rather than isSwitchOn, e.g. with a 100 px
		// width, currentX 49 draws off and 50 draws on.
		if (currentX < (mSwitch_on_Bkg.getWidth() / 2)) {// 滑动到前半段与后半段的背景不同,在此做判断
			canvas.drawBitmap(mSwitch_off_Bkg, matrix, paint);// 画出关闭时的背景
		} else {
			canvas.drawBitmap(mSwitch_on_Bkg, matrix, paint);// 画出打开时的背景
		}

		if (isSlipping) {// 是否是在滑动状态,
			// Past the right edge the knob is pinned to the right end; otherwise it is centred on
			// the finger, e.g. currentX 70 with a 40 px knob gives x = 50.
			if (currentX > mSwitch_on_Bkg.getWidth())// 避免滑块越界
				x = mSwitch_on_Bkg.getWidth() - mBtnOff.getWidth();
			else
				x = currentX - mBtnOff.getWidth() / 2;// 对滑块进行定位，主要是对当前位置减去滑块的一半宽度
		} else {// 非滑动状态
			if (isSwitchOn) {
				x = (float) mOn_Rect.left;
				canvas.drawBitmap(mSwitch_on_Bkg, matrix, paint);
			} else {
				x = (float) mOff_Rect.left;
				canvas.drawBitmap(mSwitch_off_Bkg, matrix, paint);
			}
		}
		// 对滑块滑动的位置进行异常判断
		if (x < mLAYOUT_MARGIN)
			x = mLAYOUT_MARGIN;
		else if (x > mSwitch_on_Bkg.getWidth() - mBtnOff.getWidth() - mLAYOUT_MARGIN)
			x = mSwitch_on_Bkg.getWidth() - mBtnOff.getWidth() - mLAYOUT_MARGIN;
		// 画出滑块
		if (currentX < (mSwitch_on_Bkg.getWidth() / 2)) {// 如果最后触点在前半段
			// The x used here has been clamped to the range margin .. width - knob - margin, e.g.
			// width 100, knob 40 and margin 6 give 6..54; the knob is centred vertically, and its
			// bitmap also follows which half the last touch was in.
			canvas.drawBitmap(mBtnOff, x, (mSwitch_off_Bkg.getHeight() - mBtnOff.getHeight()) / 2, paint);
		} else
			canvas.drawBitmap(mBtnOn, x, (mSwitch_on_Bkg.getHeight() - mBtnOn.getHeight()) / 2, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the background bitmap's size and ignores the parent's measure specs.
		setMeasuredDimension(mSwitch_on_Bkg.getWidth(), mSwitch_on_Bkg.getHeight());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops parent views, such as a scrolling container, from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);

			// A down event outside the background's bounds is declined, so no slide starts and the
			// event is left unhandled by this listener.
			if ((event.getX() > mSwitch_on_Bkg.getWidth()) || (event.getY() > mSwitch_on_Bkg.getHeight())) {
				return false;
			}
			isSlipping = true;
			previousX = event.getX();
			currentX = previousX;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isSlipping = false;
			final boolean previousSwitchState = isSwitchOn;
			// With a 100 px width, lifting at x 50 or more turns the switch on and below 50 turns
			// it off; a cancel event is decided the same way.
			if (event.getX() >= (mSwitch_on_Bkg.getWidth() / 2))
				isSwitchOn = true;
			else
				isSwitchOn = false;
			// Compares against the state held before this release, so lifting on the same side as
			// the current state fires nothing.
			if (mOnSwitchListener != null && previousSwitchState != isSwitchOn) // 发生切换
				mOnSwitchListener.onSwitched(isSwitchOn);
			break;
		}
		// Redraws after every event so the knob follows the finger; returning true consumes the
		// event.
		invalidate();
		return true;
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.mOnSwitchListener = onSwitchListener;
	}
}
