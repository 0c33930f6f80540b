/*
 * Touch and drawing both go through the horizontal ViewPager. swapXY turns each vertical gesture
 * into a horizontal one before super sees it. The page transformer then cancels the sideways slide
 * and moves each page up or down instead. canScroll is checked first in both touch methods, so
 * turning it off bypasses the pager's gesture handling entirely.
 */
package lib.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down: touch coordinates are swapped before the horizontal pager
 * sees them, and each page is moved from the horizontal slot to the vertical one.
 * setCanScroll(false) stops paging by touch.
 */
public class VerticalViewPager extends ViewPager {

    private boolean canScroll = true;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs for every page on each scroll; position is the page's offset from the current page
        // in pages, negative before it.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // For a page at position 1, translationX of minus the width cancels its horizontal
                // offset, and translationY of plus the height places it one page below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        // No edge effect is drawn when dragging past the first or last page.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Swaps the touch's x and y (scaled by width and height); a second call restores them
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // On a 1080 by 1920 view, a touch at (0, 1920) becomes (1920 / 1920 * 1080, 0) = (1080,
        // 0), and swapping that again gives back (0, 1920).
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children handle the touch, and the pager never starts a drag.
        if (!canScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back after the intercept check, so children that receive the event afterwards see
        // the real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        // Unlike onInterceptTouchEvent, the event is left with swapped coordinates after super
        // handles it.
        return super.onTouchEvent(swapXY(ev));
    }
}
