/*
 * A RecyclerView subclass that hides which kind of layout manager is set. Each position query
 * tries the support LinearLayoutManager first, which also covers grid managers because they extend
 * it. It then tries the staggered manager, whose per-span answers are reduced with min or max.
 * Otherwise it reads the attached children directly. All answers are adapter positions, and
 * NO_POSITION means none.
 */
package lib.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * RecyclerView that answers the visible positions of its layout manager (linear, grid or
 * staggered) and scrolls to a position at a given offset or at a given speed.
 */
public class LibRecyclerView extends RecyclerView {

    public LibRecyclerView(Context context) {
        super(context);
    }

    public LibRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LibRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getFirstVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof android.support.v7.widget.LinearLayoutManager) {
            return ((android.support.v7.widget.LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        if (lm instanceof android.support.v7.widget.StaggeredGridLayoutManager) {
            return min(((android.support.v7.widget.StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null));
        }
        // For any other manager, the answer is the adapter position of the first attached child,
        // or NO_POSITION when no children are attached.
        return childPosition(0);
    }

    public int getFirstCompleteVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof android.support.v7.widget.LinearLayoutManager) {
            return ((android.support.v7.widget.LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
        }
        if (lm instanceof android.support.v7.widget.StaggeredGridLayoutManager) {
            return min(((android.support.v7.widget.StaggeredGridLayoutManager) lm).findFirstCompletelyVisibleItemPositions(null));
        }
        // Other managers get the same answer as getFirstVisiblePosition, without a check that the
        // item is fully shown.
        return childPosition(0);
    }

    public int getLastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof android.support.v7.widget.LinearLayoutManager) {
            return ((android.support.v7.widget.LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof android.support.v7.widget.StaggeredGridLayoutManager) {
            return max(((android.support.v7.widget.StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null));
        }
        // For an empty list, getChildCount() - 1 is -1. getChildAt returns null for it, so
        // childPosition answers NO_POSITION.
        return childPosition(getChildCount() - 1);
    }

    public int getLastCompleteVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof android.support.v7.widget.LinearLayoutManager) {
            return ((android.support.v7.widget.LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
        }
        if (lm instanceof android.support.v7.widget.StaggeredGridLayoutManager) {
            return max(((android.support.v7.widget.StaggeredGridLayoutManager) lm).findLastCompletelyVisibleItemPositions(null));
        }
        return childPosition(getChildCount() - 1);
    }

    /**
     * Scrolls item position to the start of the list, offset pixels from it
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof android.support.v7.widget.LinearLayoutManager) {
            ((android.support.v7.widget.LinearLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else if (lm instanceof android.support.v7.widget.StaggeredGridLayoutManager) {
            ((android.support.v7.widget.StaggeredGridLayoutManager) lm).scrollToPositionWithOffset(position, offset);
        } else {
            // Other managers have no offset variant, so the offset is dropped and scrollToPosition
            // places the item where the manager decides.
            scrollToPosition(position);
        }
    }

    /**
     * Smooth scroll that stops with item position at the start of the list; millisPerInch is the time to scroll an inch, larger is slower
     */
    public void smoothScrollToPosition(int position, final float millisPerInch) {
        LayoutManager lm = getLayoutManager();
        // Without a layout manager there is nothing to scroll, so the call does nothing.
        if (lm == null) {
            return;
        }
        // Snapping to start on both axes lets the same scroller serve vertical and horizontal
        // lists.
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This returns milliseconds per pixel. Example: 100 ms per inch at 480 dpi gives
                // about 0.21 ms per pixel, so 1000 px takes about 208 ms.
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        lm.startSmoothScroll(scroller);
    }

    private int childPosition(int index) {
        View child = getChildAt(index);
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    /**
     * Returns the lowest position across the spans, skipping NO_POSITION entries for empty spans.
     * Example: [4, -1, 2] gives 2, and all -1 gives -1.
     */
    private static int min(int[] positions) {
        int result = NO_POSITION;
        for (int p : positions) {
            if (p != NO_POSITION && (result == NO_POSITION || p < result)) {
                result = p;
            }
        }
        return result;
    }

    /**
     * NO_POSITION is -1 and real positions are 0 or more, so a plain greater-than comparison skips
     * empty spans. Example: [3, -1, 7] gives 7.
     */
    private static int max(int[] positions) {
        int result = NO_POSITION;
        for (int p : positions) {
            if (p > result) {
                result = p;
            }
        }
        return result;
    }
}
