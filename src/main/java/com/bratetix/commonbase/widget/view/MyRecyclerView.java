/*
 * Tells a pull-to-refresh layout whether this list may be pulled from the top (canPullHead) or the
 * bottom (canPullFoot). Both checks allow a pull when there is no adapter or the adapter has no
 * items. Any exception thrown during a check returns false, which blocks the pull.
 */
package com.bratetix.commonbase.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lib.recyclerview.LibRecyclerView;

public class MyRecyclerView extends LibRecyclerView implements lib.pulllayout.pull.Pullable {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullHead() {
        try {
            if (getAdapter() == null) {
                return true;
            }
            if (getAdapter().getItemCount() == 0) return true;
            // A first completely visible position of 0 or lower, together with a first child whose
            // top is not above the list's edge, means the list sits at its start. If there are no
            // children, getChildAt returns null and the resulting exception ends in the catch.
            if (getFirstCompleteVisiblePosition() <= 0 && getChildAt(0).getTop() >= 0)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public boolean canPullFoot() {
        try {
            if (getAdapter() == null) {
                return true;
            }
            if (getAdapter().getItemCount() == 0) return true;
            // The foot pull is considered only when the adapter's last item is the last completely
            // visible one.
            if (getLastCompleteVisiblePosition() == getAdapter().getItemCount() - 1) {
                // Subtracting the first visible position turns an adapter position into an index
                // among attached children. For example, first 5 and last 9 gives child 4.
                View view = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
                if (view != null) {
                    // The last row's bottom edge must lie within the view's measured height.
                    if (view.getBottom() <= getMeasuredHeight()) return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
