/*
 * Stacks a BannerViewPager and a LinearLayout of dot ImageViews in a FrameLayout. setAdapter and
 * setCanLoop both go through applyAdapter, which shows the caller's adapter directly or wraps it
 * in a LoopPagerAdapter that repeats its pages. toReal maps positions back, so the dots and the
 * outside listener only see real page numbers. Auto-turning is a Runnable posted on this view:
 * startTurning arms it, each run moves one page and posts itself again, and touches pause and
 * re-arm it.
 */
package lib.viewpager.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Banner container: a ViewPager and a row of page dots. May loop (end to start) and turn pages on a timer (paused while held);
 * page listeners get the real page number. Pages are any PagerAdapter: a picture banner, or the fragments of the main tabs.
 */
public class ConvenientBanner extends FrameLayout {

    /** when looping, the fake page count is a multiple of the real one, starting in the middle */
    private static final int LOOP_MULTIPLE = 200;

    /**
     * Created in the constructor and never replaced; getViewPager exposes it to callers.
     */
    private final BannerViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    /**
     * Dot views in page order; dot i is lit while real page i is shown.
     */
    private final ArrayList<ImageView> mIndicators = new ArrayList<>();
    /**
     * Null until setPageIndicator. selectIndicator reads it only while mIndicators has entries,
     * and those are only added after it is set.
     */
    private int[] mIndicatorIds;
    /**
     * Held in pixels; setPageIndicatorMargin converts from dp.
     */
    private int mIndicatorMargin;

    /**
     * The caller's adapter. When mLoopAdapter is not null it wraps this one and is what the pager
     * shows.
     */
    private PagerAdapter mAdapter;
    private LoopPagerAdapter mLoopAdapter;
    /**
     * False by default, so pages do not loop until setCanLoop(true).
     */
    private boolean canLoop;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * True between startTurning and stopTurning; turnRunnable and dispatchTouchEvent check it.
     */
    private boolean turning;
    /**
     * Delay in milliseconds between turns, also used to re-arm the timer after a touch.
     */
    private long turningTime;
    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            // Makes a run that is already queued after stopTurning do nothing.
            if (!turning) {
                return;
            }
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps the last page to the first. With 3 pages and no loop, item 2
                // goes to 0; with the loop adapter the count is 600, so it wraps only at the very
                // end.
                int next = (mViewPager.getCurrentItem() + 1) % adapter.getCount();
                mViewPager.setCurrentItem(next, true);
            }
            // Posts again even with one page or no adapter, so turning resumes once there are more
            // pages.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerViewPager(context);
        // A generated id lets the pager save its state and lets fragment adapters, which address
        // their container by id, place their pages.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        // Dots start centred at the bottom; setPageIndicatorAlign changes the gravity.
        addView(mIndicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mIndicatorMargin = dp(4);
        // This single inner listener converts every position with toReal before updating the dots
        // and passing it on, so the loop adapter's page numbers never reach callers.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(toReal(position));
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        // A new adapter always starts at real page 0.
        applyAdapter(0);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (mAdapter != null) {
            // Rebuilds at the page now shown, so turning the loop on or off keeps the same real
            // page; before any adapter is set only the flag changes.
            applyAdapter(currentItem());
        }
    }

    /**
     * When looping, wraps the adapter in a LoopPagerAdapter with many fake pages. A fragment can be in one place only at a time,
     * so a fragment adapter loops only when it has more pages than are kept at once (2 * offscreenPageLimit + 1).
     */
    private void applyAdapter(int realItem) {
        int count = mAdapter.getCount();
        boolean fragments = mAdapter instanceof FragmentPagerAdapter || mAdapter instanceof FragmentStatePagerAdapter;
        // The old wrapper stops observing mAdapter before it is dropped, so it no longer forwards
        // change notifications.
        if (mLoopAdapter != null) {
            mLoopAdapter.release();
            mLoopAdapter = null;
        }
        // With offscreenPageLimit at its default of 1, a fragment adapter needs at least 4 pages
        // to loop, since 3 pages would need one fragment in two places at once.
        if (canLoop && count > 1 && (!fragments || count > 2 * mViewPager.getOffscreenPageLimit() + 1)) {
            mLoopAdapter = new LoopPagerAdapter(mAdapter);
            mViewPager.setAdapter(mLoopAdapter);
            // Starts in the middle group to leave room to scroll both ways. With 5 pages and
            // realItem 2 this is item 5 * 100 + 2 = 502 of 1000.
            mViewPager.setCurrentItem(count * (LOOP_MULTIPLE / 2) + realItem, false);
        } else {
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(realItem, false);
        }
        // The dots are also set here directly, not only through onPageSelected.
        selectIndicator(realItem);
    }

    /**
     * Wrapped pages repeat every count pages, so with 5 real pages position 502 is page 2; without
     * the wrapper positions are already real. A count of 0 gives 0 and avoids a division by zero.
     */
    private int toReal(int position) {
        if (mLoopAdapter == null) {
            return position;
        }
        int count = mAdapter.getCount();
        return count == 0 ? 0 : position % count;
    }

    private int currentItem() {
        return toReal(mViewPager.getCurrentItem());
    }

    /**
     * item is the real page number; when looping, goes to that page in the group nearest the current one
     */
    public void setCurrentItem(int item) {
        // current - toReal(current) is the first page of the current group. For example, current
        // 503 with 5 pages gives 500, and item 1 then gives 501, so the pager moves fewer than
        // count pages.
        if (mLoopAdapter != null) {
            int current = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(current - toReal(current) + item);
        } else {
            mViewPager.setCurrentItem(item);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * the listener gets the real page number as position
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * whether pages can be turned by hand
     */
    public void setManualPageable(boolean manualPageable) {
        // Switches off only the pager's touch handling; auto-turning and setCurrentItem still move
        // pages.
        mViewPager.canScroll = manualPageable;
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        // Passing true draws pages from last to first.
        mViewPager.setPageTransformer(true, transformer);
    }

    /**
     * Turns a page every time milliseconds
     */
    public void startTurning(long time) {
        turningTime = time;
        turning = true;
        // Removes any queued run first, so repeated calls never leave two timers going.
        removeCallbacks(turnRunnable);
        postDelayed(turnRunnable, time);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnRunnable);
    }

    /**
     * Pauses the turning while held and restarts the timer on release
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Touches change the timer only while turning is on, and the event is always passed on
        // through super.
        if (turning) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Pressing down cancels the pending turn, so the page does not move under the
                // finger.
                removeCallbacks(turnRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turnRunnable);
                // Releasing or cancelling starts a full turningTime wait again, counted from the
                // release.
                postDelayed(turnRunnable, turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Page dots: ids[0] the unselected, ids[1] the selected image, count of them
     */
    public void setPageIndicator(int[] ids, int count) {
        mIndicatorIds = ids;
        mIndicatorLayout.removeAllViews();
        mIndicators.clear();
        // count does not depend on the adapter; dot i lights only when real page i is shown, so a
        // dot beyond the page count never lights.
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(mIndicatorMargin, mIndicatorMargin, mIndicatorMargin, mIndicatorMargin);
            mIndicatorLayout.addView(point, params);
            mIndicators.add(point);
        }
        // Lights the dot of the page already showing, which is page 0 before any adapter is set.
        selectIndicator(currentItem());
    }

    private void selectIndicator(int realItem) {
        for (int i = 0; i < mIndicators.size(); i++) {
            // Every dot is reset each time, so at most one shows the selected image; a realItem
            // outside the dots leaves all of them unselected.
            mIndicators.get(i).setImageResource(i == realItem ? mIndicatorIds[1] : mIndicatorIds[0]);
        }
    }

    /**
     * Space between page dots: margin dp around each; dots that setPageIndicator makes afterwards use it
     */
    public void setPageIndicatorMargin(int margin) {
        mIndicatorMargin = dp(margin);
    }

    public void setPageIndicatorVisible(boolean visible) {
        mIndicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPageIndicatorOrientation(PageIndicatorOrientation orientation) {
        mIndicatorLayout.setOrientation(orientation.orientation);
    }

    /**
     * Where the page dots sit in the container, e.g. (BOTTOM, CENTER_HORIZONTAL)
     */
    public void setPageIndicatorAlign(PageIndicatorAlign vertical, PageIndicatorAlign horizontal) {
        LayoutParams params = (LayoutParams) mIndicatorLayout.getLayoutParams();
        params.gravity = vertical.gravity | horizontal.gravity;
        mIndicatorLayout.setLayoutParams(params);
    }

    public void setIndicatorBackground(int resId) {
        mIndicatorLayout.setBackgroundResource(resId);
    }

    private int dp(float dp) {
        // applyDimension gives a float that the cast truncates. At density 2.75, 4 dp is 11.0 px,
        // and 3 dp is 8.25, which becomes 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Each member carries the LinearLayout orientation constant that setPageIndicatorOrientation
     * passes on.
     */
    public enum PageIndicatorOrientation {
        HORIZONTAL(LinearLayout.HORIZONTAL);

        final int orientation;

        PageIndicatorOrientation(int orientation) {
            this.orientation = orientation;
        }
    }

    /**
     * Members carry Gravity flags that setPageIndicatorAlign joins with |, so BOTTOM with
     * CENTER_HORIZONTAL places the dots at the bottom centre.
     */
    public enum PageIndicatorAlign {
        BOTTOM(Gravity.BOTTOM),
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * ViewPager that can be kept from paging by touch.
     */
    private static class BannerViewPager extends ViewPager {

        boolean canScroll = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When canScroll is false neither method calls super, so the pager ignores drags and
            // children get the touches.
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }

    /**
     * Repeats the real adapter's pages LOOP_MULTIPLE times; each fake page is the real page position % count
     */
    private static class LoopPagerAdapter extends PagerAdapter {

        private final PagerAdapter mReal;
        /**
         * Forwards change notifications from the real adapter, so the pager also refreshes when
         * the caller updates its data.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopPagerAdapter(PagerAdapter real) {
            mReal = real;
            real.registerDataSetObserver(mObserver);
        }

        void release() {
            mReal.unregisterDataSetObserver(mObserver);
        }

        private int toReal(int position) {
            int count = mReal.getCount();
            return count == 0 ? 0 : position % count;
        }

        @Override
        public int getCount() {
            // For example, 5 real pages become 1000 fake ones, and an empty adapter stays at 0.
            return mReal.getCount() * LOOP_MULTIPLE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each fake position goes to the real adapter as its real position, so fake positions
            // that are count apart get the same real page.
            return mReal.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Passes the same real position that instantiateItem used, so the real adapter removes
            // the page it created.
            mReal.destroyItem(container, toReal(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mReal.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mReal.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Any answer other than POSITION_NONE is reported as unchanged, because a real index
            // is not a fake page position; POSITION_NONE still makes the pager rebuild that page.
            return mReal.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public Parcelable saveState() {
            // Saved state is the real adapter's own, so restoreState hands it straight back to
            // that adapter.
            return mReal.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mReal.restoreState(state, loader);
        }
    }
}
