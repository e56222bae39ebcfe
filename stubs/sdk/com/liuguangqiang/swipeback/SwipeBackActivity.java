// Stand-in for SwipeBack's SwipeBackActivity (com.liuguangqiang.swipeback), written from the callers.
package com.liuguangqiang.swipeback;

import android.app.Activity;
import android.view.View;

/**
 * Plain Activity whose content sits in a {@link SwipeBackLayout}; a drag from the edge set with
 * {@link #setDragEdge} finishes the activity. No edge is set until setDragEdge is called.
 */
public class SwipeBackActivity extends Activity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayout = new SwipeBackLayout(this);
        getLayoutInflater().inflate(layoutResID, swipeBackLayout, true);
        super.setContentView(swipeBackLayout);
    }

    @Override
    public void setContentView(View view) {
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.addView(view);
        super.setContentView(swipeBackLayout);
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    /** Whether this screen wants swipe-back; screens that do not override it get true. */
    public boolean supportSwipeBack() {
        return true;
    }
}
