// Stand-in for SwipeBack's SwipeBackLayout (com.liuguangqiang.swipeback), written from the callers.
package com.liuguangqiang.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame that follows a drag starting at its drag edge and finishes the hosting activity when the
 * drag goes past a third of its size; a shorter drag springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge { LEFT, TOP, RIGHT, BOTTOM }

    private DragEdge dragEdge;
    private final int edgeSize;
    private final int touchSlop;
    private boolean tracking;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (30 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    private boolean nearEdge(float x, float y) {
        switch (dragEdge) {
            case LEFT: return x <= edgeSize;
            case RIGHT: return x >= getWidth() - edgeSize;
            case TOP: return y <= edgeSize;
            default: return y >= getHeight() - edgeSize;
        }
    }

    /** How far the finger has gone from the edge inwards. */
    private float distance(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (dragEdge) {
            case LEFT: return dx;
            case RIGHT: return -dx;
            case TOP: return dy;
            default: return -dy;
        }
    }

    private void follow(float d) {
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        d = Math.max(d, 0);
        boolean horizontal = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
        boolean positive = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.TOP;
        if (horizontal) {
            content.setTranslationX(positive ? d : -d);
        } else {
            content.setTranslationY(positive ? d : -d);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEdge == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            tracking = nearEdge(downX, downY);
            return false;
        }
        return tracking && ev.getActionMasked() == MotionEvent.ACTION_MOVE && distance(ev) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEdge == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = nearEdge(downX, downY);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    follow(distance(ev));
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean horizontal = dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT;
                float threshold = (horizontal ? getWidth() : getHeight()) / 3f;
                // Only the drag distance decides here, and the activity finishes at once. The real
                // layout also finishes on a fast fling, and it slides the content out first.
                if (tracking && ev.getActionMasked() == MotionEvent.ACTION_UP && distance(ev) > threshold
                        && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    // Jumps straight back with no animation, where the real layout settles the
                    // content back smoothly.
                    follow(0);
                }
                tracking = false;
                return true;
        }
        return tracking;
    }
}
