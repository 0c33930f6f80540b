package lib.pulllayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.pulllayout.pull.Pullable;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表（在 XML 里作为子 View），列表在顶部时下拉出头部，
 * 拉过 delayDist 松手就停在头部并回调 onRefresh；列表在底部时上拉出底部，拉过 delayDist 松手回调
 * onLoadMore。页面拿到数据后调 finishRefresh / finishLoadMore / finishPull 收起。
 */
public class PullLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_HEAD = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_FOOT = 3;
    private static final int STATE_LOADING = 4;

    /** 手指移动距离与拉出距离之比 */
    private static final float RESISTANCE = 0.5f;

    private final LinearLayout mHeadView;
    private final TextView mHeadText;
    private final ProgressBar mHeadProgress;
    private final LinearLayout mFootView;
    private final TextView mFootText;
    private final ProgressBar mFootProgress;
    private final int mTouchSlop;

    private View mPullableView;
    private PullListener mPullListener;
    private boolean canPullHead = true;
    private boolean canPullFoot = true;
    private boolean needHeader = true;
    private boolean needFooter = true;
    private float delayDist;

    private int mState = STATE_IDLE;
    /** 大于 0 为头部拉出的距离，小于 0 为底部拉出的距离 */
    private float mOffset;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private ValueAnimator mAnimator;

    public PullLayout(Context context) {
        this(context, null);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        delayDist = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mHeadProgress = new ProgressBar(context);
        mHeadText = new TextView(context);
        mHeadView = newIndicator(mHeadProgress, mHeadText, Gravity.TOP);
        mFootProgress = new ProgressBar(context);
        mFootText = new TextView(context);
        mFootView = newIndicator(mFootProgress, mFootText, Gravity.BOTTOM);
        addView(mHeadView);
        addView(mFootView);
        applyOffset();
    }

    private LinearLayout newIndicator(ProgressBar progress, TextView text, int gravity) {
        LinearLayout view = new LinearLayout(getContext());
        view.setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        view.addView(progress, new LinearLayout.LayoutParams(size, size));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setPadding(size / 2, 0, 0, 0);
        view.addView(text);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) delayDist, gravity));
        return view;
    }

    public void setPullListener(PullListener pullListener) {
        mPullListener = pullListener;
    }

    /**
     * 判断能否下拉、上拉所看的 View；它实现 Pullable 时问它，否则看它能否再向上、向下滚
     */
    public void setPullableView(View pullableView) {
        mPullableView = pullableView;
    }

    public void setCanPullHead(boolean canPullHead) {
        this.canPullHead = canPullHead;
    }

    public void setCanPullFoot(boolean canPullFoot) {
        this.canPullFoot = canPullFoot;
    }

    /**
     * false 时不显示头部，列表也不随手指下移；下拉距离仍通过 onPull 报出，松手过 delayDist 仍刷新
     */
    public void setNeedHeader(boolean needHeader) {
        this.needHeader = needHeader;
        applyOffset();
    }

    public void setNeedFooter(boolean needFooter) {
        this.needFooter = needFooter;
        applyOffset();
    }

    /**
     * 触发刷新、加载的拉出距离（像素），也是头部、底部的高度
     */
    public void setDelayDist(float delayDist) {
        this.delayDist = delayDist;
        mHeadView.getLayoutParams().height = (int) delayDist;
        mFootView.getLayoutParams().height = (int) delayDist;
        mHeadView.requestLayout();
        mFootView.requestLayout();
        applyOffset();
    }

    public void finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_IDLE;
            animateTo(0);
        }
    }

    public void finishLoadMore() {
        if (mState == STATE_LOADING) {
            mState = STATE_IDLE;
            animateTo(0);
        }
    }

    /**
     * 收起正在进行的刷新或加载
     */
    public void finishPull() {
        finishRefresh();
        finishLoadMore();
    }

    private boolean pullableCanPullHead() {
        View view = pullableView();
        if (view instanceof Pullable) {
            return ((Pullable) view).canPullHead();
        }
        return view == null || !view.canScrollVertically(-1);
    }

    private boolean pullableCanPullFoot() {
        View view = pullableView();
        if (view instanceof Pullable) {
            return ((Pullable) view).canPullFoot();
        }
        return view == null || !view.canScrollVertically(1);
    }

    /**
     * 未指定时取 XML 里的第一个子 View
     */
    private View pullableView() {
        if (mPullableView != null) {
            return mPullableView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeadView && child != mFootView) {
                return child;
            }
        }
        return null;
    }

    /**
     * 手指移动超过 touchSlop 且方向为竖直时，决定开始拉头部还是底部
     */
    private boolean startPull(MotionEvent ev) {
        if (mState != STATE_IDLE) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
            return false;
        }
        if (dy > 0 && canPullHead && pullableCanPullHead()) {
            mState = STATE_PULL_HEAD;
        } else if (dy < 0 && canPullFoot && pullableCanPullFoot()) {
            mState = STATE_PULL_FOOT;
        } else {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mLastY = ev.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_IDLE) {
                    startPull(ev);
                    return true;
                }
                float offset = mOffset + (ev.getY() - mLastY) * RESISTANCE;
                mLastY = ev.getY();
                if (mState == STATE_PULL_HEAD) {
                    setOffset(Math.max(0, offset));
                } else if (mState == STATE_PULL_FOOT) {
                    setOffset(Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 松手：拉过 delayDist 则停在 delayDist 处并回调，否则弹回
     */
    private void release() {
        if (mState == STATE_PULL_HEAD) {
            if (mOffset >= delayDist) {
                mState = STATE_REFRESHING;
                animateTo(delayDist);
                if (mPullListener != null) {
                    mPullListener.onRefresh(this);
                }
            } else {
                mState = STATE_IDLE;
                animateTo(0);
            }
        } else if (mState == STATE_PULL_FOOT) {
            if (-mOffset >= delayDist) {
                mState = STATE_LOADING;
                animateTo(-delayDist);
                if (mPullListener != null) {
                    mPullListener.onLoadMore(this);
                }
            } else {
                mState = STATE_IDLE;
                animateTo(0);
            }
        }
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        float old = mOffset;
        mOffset = offset;
        applyOffset();
        if (mPullListener != null && (offset > 0 || old > 0)) {
            mPullListener.onPull(offset);
        }
    }

    /**
     * 按当前拉出距离摆放列表、头部和底部，并更新提示
     */
    private void applyOffset() {
        float contentY = 0;
        if (mOffset > 0 && needHeader || mOffset < 0 && needFooter) {
            contentY = mOffset;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeadView && child != mFootView) {
                child.setTranslationY(contentY);
            }
        }
        mHeadView.setVisibility(needHeader && mOffset > 0 ? VISIBLE : INVISIBLE);
        mHeadView.setTranslationY(mOffset - delayDist);
        mFootView.setVisibility(needFooter && mOffset < 0 ? VISIBLE : INVISIBLE);
        mFootView.setTranslationY(mOffset + delayDist);

        boolean refreshing = mState == STATE_REFRESHING;
        mHeadProgress.setVisibility(refreshing ? VISIBLE : GONE);
        mHeadText.setText(refreshing ? "正在刷新..." : mOffset >= delayDist ? "松开立即刷新" : "下拉刷新");
        boolean loading = mState == STATE_LOADING;
        mFootProgress.setVisibility(loading ? VISIBLE : GONE);
        mFootText.setText(loading ? "正在加载..." : -mOffset >= delayDist ? "松开立即加载" : "上拉加载更多");
    }

    /**
     * 刷新、加载与拉动的回调，各方法默认什么都不做
     */
    public static class PullListener {

        public void onRefresh(PullLayout pullLayout) {
        }

        public void onLoadMore(PullLayout pullLayout) {
        }

        /**
         * 头部拉出的距离（像素），松手弹回时也逐帧报出，直到 0
         */
        public void onPull(float dist) {
        }
    }
}
