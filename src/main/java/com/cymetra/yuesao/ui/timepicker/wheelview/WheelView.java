/*
 * Draws and drives a scrollable picker over a WheelAdapter. currentItem is the single source of
 * truth: every change goes through setCurrentItem, which wraps or clamps the index and notifies
 * the changing listeners. Touch handling only adds up drag distance in scrollOffset and turns each
 * full itemHeight into a one-item move. onDraw renders the rows around currentItem shifted by the
 * leftover offset, and the scrolling listeners hear a start when a drag begins and a finish on
 * release.
 */
package com.cymetra.yuesao.ui.timepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing getVisibleItems() entries of its adapter, the current one in the middle
 * on a highlighted band. A drag moves the current item by one for each item height dragged, and a
 * fling moves it by a few items more.
 */
public class WheelView extends View {

    /**
     * Converted to pixels with scaledDensity in init, so the text follows the user's font size
     * setting.
     */
    private static final int TEXT_SIZE_SP = 18;
    private static final int TEXT_COLOR = Color.GRAY;
    private static final int CURRENT_TEXT_COLOR = Color.BLACK;
    private static final int BAND_COLOR = 0x33fd7c3d;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * The number of rows the view is sized for; onMeasure multiplies it by itemHeight.
     */
    private int visibleItems = 5;
    private boolean cyclic;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    /**
     * Fixed in init at twice the text size in pixels. Drag steps and row spacing both use it.
     */
    private int itemHeight;

    /** Drag distance not yet turned into a whole item, in pixels. */
    private float scrollOffset;
    /**
     * True from the first onScroll of a gesture until ACTION_UP or ACTION_CANCEL, so start and
     * finish are each reported once per drag.
     */
    private boolean scrolling;
    private GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // With 18 sp and a scaledDensity of 2, the text is 36 px and itemHeight becomes 72 px.
        textPaint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(BAND_COLOR);
        itemHeight = (int) (textPaint.getTextSize() * 2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scroll and
                // fling for the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(WheelView.this);
                    }
                }
                // distanceY is positive when the finger moves up, so an upward drag moves toward
                // higher indexes.
                scrollOffset += distanceY;
                // A while loop rather than an if handles fast drags that cover several rows in one
                // event. For example, with itemHeight 72, an offset of 150 makes two +1 steps and
                // leaves 6 px.
                while (Math.abs(scrollOffset) >= itemHeight) {
                    int step = scrollOffset > 0 ? 1 : -1;
                    if (!moveBy(step)) {
                        // An end of a non-cyclic wheel: drop the rest of the drag.
                        scrollOffset = 0;
                        break;
                    }
                    // Subtracting step times itemHeight keeps the sign, so the leftover stays
                    // strictly between -itemHeight and itemHeight.
                    scrollOffset -= step * itemHeight;
                }
                invalidate();
                return true;
            }

            // velocityY is in pixels per second and positive for a downward fling, hence the minus
            // sign. For example, a downward fling at 2880 px/s with itemHeight 72 gives 2880/4/72
            // = 10, so the wheel moves back 10 items, wrapped or clamped by setCurrentItem; the
            // int cast truncates toward zero.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // About a quarter second of travel at the fling speed.
                moveBy(-(int) (velocityY / 4 / itemHeight));
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        // scrollOffset and the listeners are left alone; only the index is adjusted.
        this.adapter = adapter;
        // Keeps the index inside the new item count without firing the changing listeners.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            // For example, index 7 with a new adapter of 5 items becomes 4, and a null or empty
            // adapter sets it to 0.
            currentItem = Math.max(0, count - 1);
        }
        // A new layout pass is requested because the measured width depends on the adapter's
        // maximum length.
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise. The move is never
     * animated.
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no items the call is ignored, so currentItem keeps its old value.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (cyclic) {
            // The double modulo keeps negative indexes in range. With 12 items, -1 becomes ((-1 %
            // 12) + 12) % 12 = 11, and 13 becomes 1.
            index = ((index % count) + count) % count;
        } else {
            // With 12 items, -3 becomes 0 and 20 becomes 11.
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Listeners fire only on a real change, so clamping at an end sends nothing. currentItem
        // is already updated when they run, so getCurrentItem inside a listener returns the new
        // value.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /** Returns whether the current item changed. */
    private boolean moveBy(int items) {
        int old = currentItem;
        // Goes through setCurrentItem, so wrapping, clamping and listener calls all apply. A false
        // result at a non-cyclic end is what stops the loop in onScroll.
        setCurrentItem(currentItem + items);
        return old != currentItem;
    }

    public void setVisibleItems(int count) {
        // No lower bound is checked; both the measured height and the range of drawn rows come
        // from this value.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        // Changes only future wrapping; the current index is already in range either way.
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Duplicates are kept, so a listener added twice is called twice, and one remove call
        // takes out only one copy.
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the widest text measured in digit widths: the adapter's maximum length, or
        // 4 when none is given, plus two characters of margin. For example, a maximum length of 2
        // and a digit 20 px wide give 80 px before padding.
        int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
        int chars = maxLength > 0 ? maxLength : 4;
        int width = (int) (textPaint.measureText("0") * (chars + 2)) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the parent override the computed one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The band is drawn before the empty check, so even an empty wheel shows the centre row.
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // One extra row is drawn above and below the visible ones, so rows sliding in during a
        // drag are already painted. With 5 visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        // Baseline shift that centres the text on its row.
        float textShift = -(textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // Cyclic wheels wrap here too, so the row above index 0 shows the last item.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            // A null item leaves its row blank instead of failing in drawText.
            if (text == null) {
                continue;
            }
            textPaint.setColor(i == 0 ? CURRENT_TEXT_COLOR : TEXT_COLOR);
            textPaint.setFakeBoldText(i == 0);
            // Subtracting the leftover drag makes the rows follow the finger between whole steps.
            canvas.drawText(text, centerX, centerY + i * itemHeight - scrollOffset + textShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on when the view is disabled or has no adapter.
        if (!isEnabled() || adapter == null) {
            return false;
        }
        // The detector sees every event first, so the last onScroll of a gesture is applied before
        // the reset below.
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Any partial drag shorter than one row is dropped on release, so the wheel snaps back
            // to the current item.
            scrollOffset = 0;
            if (scrolling) {
                scrolling = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            }
            invalidate();
        }
        // Claiming every event keeps the later move and up events of the gesture coming to this
        // view.
        return true;
    }
}
