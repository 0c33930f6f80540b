/*
 * Turns a RecyclerView's free scrolling into page steps. setUpRecyclerView must be called first,
 * because it stores the view that every helper reads and installs a fling listener and a scroll
 * listener. A fling, or the end of a drag, picks a target page at most one step from
 * startPageIndex, and scrollToPage smooth-scrolls there. When that scroll goes idle, the scroll
 * listener runs again, finds distance 0, and onPageSettled records the page and notifies the
 * listener. Page size, offset and range are re-read from the view on every call, for whichever
 * axis the layout manager scrolls.
 */
package lib.recyclerview.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a RecyclerView turn whole pages (one page = the list's width, or its height when it
 * scrolls vertically): a fling or a drag past half a page goes to the next page, a shorter drag
 * springs back, and the listener hears each new page.
 */
public class PagingScrollHelper {

    private RecyclerView mRecyclerView;
    private OnPageChangeListener mOnPageChangeListener;
    /** page at the start of this drag */
    private int startPageIndex;
    private int currentPageIndex;

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            int velocity = vertical() ? velocityY : velocityX;
            int page = startPageIndex;
            if (velocity > 0) {
                page++;
            } else if (velocity < 0) {
                page--;
            }
            scrollToPage(page);
            return true;
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                startPageIndex = currentPageIndex;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int size = pageSize();
                if (size <= 0) {
                    return;
                }
                // released after a slow drag with no fling: past half a page it turns, else springs back; already on a page it only reports the page
                int offset = offset();
                // Example with 1000 px pages and start page 2: offset 2600 rounds to 3, and offset
                // 1400 rounds to 1. A long drag to offset 4700 rounds to 5 but is held at start
                // page plus one, which is 3.
                int page = Math.round((float) offset / size);
                // When the list is scrolled to its end, the last page is chosen even if the
                // rounded offset falls short of it.
                if (offset >= range() - size) {
                    page = maxPage();
                }
                scrollToPage(Math.max(startPageIndex - 1, Math.min(startPageIndex + 1, page)));
            }
        }
    };

    public void setUpRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(flingListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Neither setter scrolls. They only change where the next fling or drag counts from and which
     * page counts as a change.
     */
    public void setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    private void scrollToPage(int page) {
        int size = pageSize();
        if (size <= 0) {
            return;
        }
        page = Math.max(0, Math.min(maxPage(), page));
        // a last page that isn't full stops at the end of the list
        int distance = Math.min(page * size, range() - size) - offset();
        if (distance == 0) {
            // A page is reported only from here, once nothing is left to scroll. This includes the
            // idle callback that follows a smooth scroll started by this method.
            onPageSettled(page);
        } else if (vertical()) {
            mRecyclerView.smoothScrollBy(0, distance);
        } else {
            mRecyclerView.smoothScrollBy(distance, 0);
        }
    }

    private int maxPage() {
        int size = pageSize();
        // Computes the ceiling of range divided by size, minus one. Range 2500 with size 1000
        // gives 2, while range 0 gives -1, which is raised to 0. Callers check that size is above
        // 0 before this division.
        return Math.max(0, (range() + size - 1) / size - 1);
    }

    private void onPageSettled(int page) {
        if (page != currentPageIndex) {
            currentPageIndex = page;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChange(page);
            }
        }
        // This is updated even when the page did not change, so the next drag or fling counts from
        // the settled page.
        startPageIndex = page;
    }

    private boolean vertical() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        return lm != null && lm.canScrollVertically();
    }

    private int pageSize() {
        return vertical() ? mRecyclerView.getHeight() : mRecyclerView.getWidth();
    }

    private int offset() {
        return vertical() ? mRecyclerView.computeVerticalScrollOffset() : mRecyclerView.computeHorizontalScrollOffset();
    }

    private int range() {
        return vertical() ? mRecyclerView.computeVerticalScrollRange() : mRecyclerView.computeHorizontalScrollRange();
    }

    public interface OnPageChangeListener {
        void onPageChange(int page);
    }
}
