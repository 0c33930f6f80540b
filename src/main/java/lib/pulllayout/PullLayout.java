/*
 * A FrameLayout that turns vertical drags on its content into a header or footer pull. The touch
 * handlers use startPull to decide whether a drag becomes a pull. onTouchEvent then moves one
 * signed offset, mOffset. A small state machine (idle, pulling head, pulling foot, refreshing,
 * loading) decides on release whether to settle at delayDist and call the listener, or to animate
 * back to 0. Every offset change goes through setOffset and applyOffset, which move the content
 * and both indicators. The indicators are built in code.
 */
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
 * Pull-to-refresh and pull-up-to-load container around a list (its child in XML): with the list at the top, a pull down shows the header,
 * and released past delayDist it stays on the header and calls onRefresh; with the list at the bottom, a pull up shows the footer, released past delayDist it calls
 * onLoadMore. Once the screen has its data it calls finishRefresh / finishLoadMore / finishPull to close.
 */
public class PullLayout extends FrameLayout {

    /**
     * Only one state holds at a time. A new pull can start only from idle, so a drag during
     * refresh or load is never turned into a pull.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_HEAD = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_FOOT = 3;
    private static final int STATE_LOADING = 4;

    /** ratio of finger travel to pulled distance */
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
    /** above 0 the header's pulled distance, below 0 the footer's */
    private float mOffset;
    private float mDownX;
    /**
     * mDownX and mDownY hold the last ACTION_DOWN position that startPull measures from. mLastY
     * holds the previous move's position once a pull is under way, so each move adds only its own
     * delta.
     */
    private float mDownY;
    private float mLastY;
    /**
     * This is the running spring or settle animation, or null when none is running. It is
     * cancelled whenever a new animation or a new pull begins.
     */
    private ValueAnimator mAnimator;

    public PullLayout(Context context) {
        this(context, null);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The default threshold is 60 dp converted to pixels. It must be set before newIndicator
        // runs, because that method uses it as the indicator height.
        delayDist = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mHeadProgress = new ProgressBar(context);
        mHeadText = new TextView(context);
        mHeadView = newIndicator(mHeadProgress, mHeadText, Gravity.TOP);
        mFootProgress = new ProgressBar(context);
        mFootText = new TextView(context);
        mFootView = newIndicator(mFootProgress, mFootText, Gravity.BOTTOM);
        // The indicators are added here, before inflation adds the XML children, so they sit at
        // indexes 0 and 1 and later children draw above them. pullableView and applyOffset skip
        // them by identity, not by index.
        addView(mHeadView);
        addView(mFootView);
        // Calling applyOffset here hides both indicators off the edges and sets their hints before
        // the first layout.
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
        // Each indicator is exactly delayDist tall and pinned to the top or bottom edge.
        // applyOffset then shifts it fully out of view at offset 0.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) delayDist, gravity));
        return view;
    }

    public void setPullListener(PullListener pullListener) {
        mPullListener = pullListener;
    }

    /**
     * The view looked at to decide whether a pull down or up is possible; asked when it implements Pullable, else whether it can scroll further up or down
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
     * false: no header shown and the list doesn't follow the finger; the pull is still reported through onPull, and a release past delayDist still refreshes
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
     * Pulled distance (pixels) that triggers refresh or load; also the height of the header and footer
     */
    public void setDelayDist(float delayDist) {
        this.delayDist = delayDist;
        // Updating the heights keeps the rule that an indicator is fully shown exactly when the
        // pull reaches the threshold.
        mHeadView.getLayoutParams().height = (int) delayDist;
        mFootView.getLayoutParams().height = (int) delayDist;
        mHeadView.requestLayout();
        mFootView.requestLayout();
        applyOffset();
    }

    public void finishRefresh() {
        // This acts only in the refreshing state, so calling it twice or during a pull does
        // nothing. The state goes back to idle before the animation starts, so the hint changes at
        // once and a new pull may begin while the header springs back.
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
     * Closes the refresh or load under way
     */
    public void finishPull() {
        // Each call checks its own state, so only the operation actually under way is closed.
        finishRefresh();
        finishLoadMore();
    }

    private boolean pullableCanPullHead() {
        View view = pullableView();
        if (view instanceof Pullable) {
            return ((Pullable) view).canPullHead();
        }
        // With no content view, a pull is always allowed. Otherwise a header pull needs the view
        // to be unable to scroll further up.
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
     * When not set, the first child view in XML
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
     * When the finger moves past touchSlop vertically, decides whether to pull the header or the footer
     */
    private boolean startPull(MotionEvent ev) {
        if (mState != STATE_IDLE) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        // A drag must go beyond the touch slop and be at least as vertical as it is horizontal.
        // Example: with slop 8, a move of dy 10 and dx 12 is left to the child as a horizontal
        // gesture.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
            return false;
        }
        // A downward drag can only open the header and an upward drag only the footer. Each is
        // gated by both the layout's switch and the content's scroll position.
        if (dy > 0 && canPullHead && pullableCanPullHead()) {
            mState = STATE_PULL_HEAD;
        } else if (dy < 0 && canPullFoot && pullableCanPullFoot()) {
            mState = STATE_PULL_FOOT;
        } else {
            return false;
        }
        if (mAnimator != null) {
            // Cancelling a spring-back that is still running lets the finger continue from the
            // current offset instead of jumping.
            mAnimator.cancel();
        }
        // Starting mLastY at the current finger position stops the slop distance already travelled
        // from being added to the pull.
        mLastY = ev.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // DOWN is never intercepted, so the child still gets taps and scrolls.
                // Interception happens on the first move that startPull accepts, and the rest of
                // the gesture then comes to onTouchEvent.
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
                // Returning true keeps the gesture coming here when no child consumed DOWN, so a
                // pull can still start over empty space.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_IDLE) {
                    startPull(ev);
                    // Before a pull starts, a move only tests startPull. Offset changes begin with
                    // the next move, measured from the position recorded there.
                    return true;
                }
                // Only half the finger travel is added: a 40 px move changes the offset by 20 px.
                float offset = mOffset + (ev.getY() - mLastY) * RESISTANCE;
                mLastY = ev.getY();
                if (mState == STATE_PULL_HEAD) {
                    // Clamping at 0 ends a header pull when the finger moves back up past its
                    // start, instead of turning it into a footer pull. The footer side clamps the
                    // same way in the other direction.
                    setOffset(Math.max(0, offset));
                } else if (mState == STATE_PULL_FOOT) {
                    setOffset(Math.min(0, offset));
                }
                // In the refreshing or loading state, a move that arrives here changes nothing.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Release: past delayDist it stays at delayDist and calls back, else springs back
     */
    private void release() {
        if (mState == STATE_PULL_HEAD) {
            // Example: delayDist of 60 dp is 180 px at density 3. With RESISTANCE 0.5, the finger
            // must travel about 360 px before a release refreshes.
            if (mOffset >= delayDist) {
                mState = STATE_REFRESHING;
                animateTo(delayDist);
                // The state is set and the settle animation started before the listener runs. As a
                // result, finishRefresh called from inside onRefresh springs straight back.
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
        // Each animation runs 200 ms from the current offset, so an interrupted one carries on
        // from wherever it stopped.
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
                // Clearing the field on end, which also follows a cancel, keeps mAnimator null
                // whenever nothing is running.
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        float old = mOffset;
        mOffset = offset;
        applyOffset();
        // onPull covers only the header side. It fires whenever the new or previous offset is
        // above 0, which includes the final 0 frame of a spring-back. Footer pulls are never
        // reported.
        if (mPullListener != null && (offset > 0 || old > 0)) {
            mPullListener.onPull(offset);
        }
    }

    /**
     * Places the list, header and footer by the current pulled distance and updates the hint
     */
    private void applyOffset() {
        float contentY = 0;
        // The content follows the pull only when the indicator on that side is wanted. Because &&
        // binds tighter than ||, each side checks its own flag.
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
        // The header is delayDist tall and pinned to the top edge, so offset 0 puts it just above
        // the view and offset delayDist shows it fully. The footer mirrors this from the bottom
        // edge.
        mHeadView.setTranslationY(mOffset - delayDist);
        mFootView.setVisibility(needFooter && mOffset < 0 ? VISIBLE : INVISIBLE);
        mFootView.setTranslationY(mOffset + delayDist);

        // The hint depends on the state first and, while pulling, on whether the offset has
        // reached delayDist. It therefore changes the moment a release would trigger the action.
        boolean refreshing = mState == STATE_REFRESHING;
        mHeadProgress.setVisibility(refreshing ? VISIBLE : GONE);
        mHeadText.setText(refreshing ? "正在刷新..." : mOffset >= delayDist ? "松开立即刷新" : "下拉刷新");
        boolean loading = mState == STATE_LOADING;
        mFootProgress.setVisibility(loading ? VISIBLE : GONE);
        mFootText.setText(loading ? "正在加载..." : -mOffset >= delayDist ? "松开立即加载" : "上拉加载更多");
    }

    /**
     * Refresh, load and pull callbacks; every method does nothing by default
     */
    public static class PullListener {

        public void onRefresh(PullLayout pullLayout) {
        }

        public void onLoadMore(PullLayout pullLayout) {
        }

        /**
         * The header's pulled distance (pixels), also reported frame by frame while springing back, down to 0
         */
        public void onPull(float dist) {
        }
    }
}
