/*
 * An image view that can draw a red dot in its top-right corner over the image. The dot is shown
 * by default; setTag and clearTag flip the flag and request a redraw. onDraw paints the circle
 * after the image, so the dot appears on top of it.
 */
package com.cymetra.yuesao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public final class TagImageView extends ImageView {
	private boolean	hasTag	= true;

	public TagImageView(Context context) {
		super(context);
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTag() {
		hasTag = true;
		invalidate();
	}

	public void clearTag() {
		hasTag = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (hasTag == true) {
			Paint paint = new Paint();	
			paint.setAntiAlias(true);
			int color = Color.parseColor("#ffff5252");
			paint.setColor(color);
			int imageWidth = getWidth();
			int imageHeight = getHeight();
			// Before layout the size is zero, so no dot is drawn and an error is logged instead.
			if (imageWidth != 0 && imageHeight != 0) {
				int baseLength = imageWidth <= imageHeight ? imageWidth : imageHeight;
				// The radius is a tenth of the shorter side, e.g. a 200x300 view gives 20 and a
				// circle centred at (180, 20) that touches the top and right edges.
				int radius = baseLength / 10;
				canvas.drawCircle(imageWidth - radius, radius, radius, paint);
			} else {
				Log.e("TagImageView", "imageWidth or height is 0!");
			}
		}
	}
}
