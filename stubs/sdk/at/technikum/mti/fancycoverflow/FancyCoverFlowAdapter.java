// Stand-in for FancyCoverFlow's FancyCoverFlowAdapter (at.technikum.mti.fancycoverflow), written from the callers.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for the cover flow: each item view comes from {@link #getCoverFlowItem}, which gets the
 * view it returned before as the reusable one.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item view is returned unwrapped; the library wraps it in FancyCoverFlowItemWrapper.
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
