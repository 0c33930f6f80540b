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
 * 轮播容器：一个 ViewPager 加一排页码点。可循环（首尾相接）、可定时自动翻页（按住时暂停），
 * 页面监听收到的是真实页码。页面是任意 PagerAdapter：图片轮播，也可以是主页各 tab 的 Fragment。
 */
public class ConvenientBanner extends FrameLayout {

    /** 循环时假页数为真实页数的倍数，从中间开始 */
    private static final int LOOP_MULTIPLE = 200;

    private final BannerViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private final ArrayList<ImageView> mIndicators = new ArrayList<>();
    private int[] mIndicatorIds;
    private int mIndicatorMargin;

    private PagerAdapter mAdapter;
    private LoopPagerAdapter mLoopAdapter;
    private boolean canLoop;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private boolean turning;
    private long turningTime;
    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % adapter.getCount();
                mViewPager.setCurrentItem(next, true);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        addView(mIndicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mIndicatorMargin = dp(4);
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
        applyAdapter(0);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (mAdapter != null) {
            applyAdapter(currentItem());
        }
    }

    /**
     * 循环时把 adapter 包成假页很多的 LoopPagerAdapter。Fragment 页同一时刻只能出现在一处，
     * 所以 Fragment adapter 的页数要多于同时保留的页数（2 * offscreenPageLimit + 1）才循环。
     */
    private void applyAdapter(int realItem) {
        int count = mAdapter.getCount();
        boolean fragments = mAdapter instanceof FragmentPagerAdapter || mAdapter instanceof FragmentStatePagerAdapter;
        if (mLoopAdapter != null) {
            mLoopAdapter.release();
            mLoopAdapter = null;
        }
        if (canLoop && count > 1 && (!fragments || count > 2 * mViewPager.getOffscreenPageLimit() + 1)) {
            mLoopAdapter = new LoopPagerAdapter(mAdapter);
            mViewPager.setAdapter(mLoopAdapter);
            mViewPager.setCurrentItem(count * (LOOP_MULTIPLE / 2) + realItem, false);
        } else {
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(realItem, false);
        }
        selectIndicator(realItem);
    }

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
     * item 为真实页码；循环时跳到离当前最近的一组中的那一页
     */
    public void setCurrentItem(int item) {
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
     * 监听收到的 position 是真实页码
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * 能否用手滑动翻页
     */
    public void setManualPageable(boolean manualPageable) {
        mViewPager.canScroll = manualPageable;
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(true, transformer);
    }

    /**
     * 开始每隔 time 毫秒自动翻一页
     */
    public void startTurning(long time) {
        turningTime = time;
        turning = true;
        removeCallbacks(turnRunnable);
        postDelayed(turnRunnable, time);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnRunnable);
    }

    /**
     * 按住时暂停自动翻页，松手后重新计时
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (turning) {
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turnRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turnRunnable);
                postDelayed(turnRunnable, turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 页码点：ids[0] 为未选中、ids[1] 为选中的图，共 count 个
     */
    public void setPageIndicator(int[] ids, int count) {
        mIndicatorIds = ids;
        mIndicatorLayout.removeAllViews();
        mIndicators.clear();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(mIndicatorMargin, mIndicatorMargin, mIndicatorMargin, mIndicatorMargin);
            mIndicatorLayout.addView(point, params);
            mIndicators.add(point);
        }
        selectIndicator(currentItem());
    }

    private void selectIndicator(int realItem) {
        for (int i = 0; i < mIndicators.size(); i++) {
            mIndicators.get(i).setImageResource(i == realItem ? mIndicatorIds[1] : mIndicatorIds[0]);
        }
    }

    /**
     * 页码点之间的间距：每个点四周留 margin dp，之后 setPageIndicator 建的点用它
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
     * 页码点在容器中的位置，如 (BOTTOM, CENTER_HORIZONTAL)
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
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public enum PageIndicatorOrientation {
        HORIZONTAL(LinearLayout.HORIZONTAL);

        final int orientation;

        PageIndicatorOrientation(int orientation) {
            this.orientation = orientation;
        }
    }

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
            return canScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return canScroll && super.onTouchEvent(ev);
        }
    }

    /**
     * 把真实 adapter 的页重复 LOOP_MULTIPLE 遍，每个假页交给真实的第 position % count 页
     */
    private static class LoopPagerAdapter extends PagerAdapter {

        private final PagerAdapter mReal;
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
            return position % mReal.getCount();
        }

        @Override
        public int getCount() {
            return mReal.getCount() * LOOP_MULTIPLE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mReal.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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
            return mReal.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public Parcelable saveState() {
            return mReal.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mReal.restoreState(state, loader);
        }
    }
}
