/*
 * Shows scrolling-text fly messages one at a time. showFlyMsg takes only extras whose txtScroll is
 * "2" while the view is not stopped, and a pool thread fills the item and appends it to
 * pendingItems. Only an item that brings the queue to one entry is posted on EventBus, which
 * delivers it on the main thread to onCallToShowFlyMsg. That method renders the text and stays
 * visible for staytime ms through a no-op animation. When the animation ends, it drops the head
 * and shows the next item or hides. register must run first so the posts reach this view.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.textview.AlwaysMarqueeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlyMsgMarqueeView extends RelativeLayout {

    private FlyMsgItem msgItem;
    /**
     * FIFO queue whose head is the item on screen; guarded by this view's monitor in enqueue and
     * onAnimationEnd.
     */
    private ArrayList<FlyMsgItem> pendingItems;
    private View marqueeView;

    /**
     * Set by unregister and cleared by register; showFlyMsg is the only place that reads it.
     */
    private boolean stopped = false;
    private OnFlyMsgClickListener clickListener;

    public FlyMsgMarqueeView(Context context) {
        super(context);
    }

    public FlyMsgMarqueeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyMsgMarqueeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FlyMsgMarqueeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void setMsgInfo(FlyMsgItem msg) {
        this.msgItem = msg;

        renderMarquee();
    }

    private void renderMarquee() {
        // Inflated once and reused, so later messages only replace the text.
        if (marqueeView == null) {
            marqueeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_marquee_flymsg, this, false);
            addView(marqueeView);
        }
        AlwaysMarqueeTextView marqueeText = (AlwaysMarqueeTextView) marqueeView.findViewById(R.id.txtScrollView);

        SpannableString sp = new SpannableString(msgItem.msg);

        ArrayList<MColor> colors = msgItem.colors;
        if (colors != null) {
            for (MColor mColor : colors) {
                // Color as #AARRGGBB
                if (mColor.end > msgItem.msg.length()) {
                    // The clamp is written back into the item's MColor and persists.
                    mColor.end = msgItem.msg.length();
                }
                sp.setSpan(new ForegroundColorSpan(Color.parseColor(mColor.color)), mColor.start, mColor.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // The base color applies to every character not covered by a span.
        marqueeText.setTextColor(Color.parseColor(msgItem.txtcolor));
        marqueeText.setSingleLine(true);
        marqueeText.setMaxLines(1);
        marqueeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        marqueeText.setSpeed(0.4f);
        marqueeText.setMarqueeText(sp,1);
    }

    /**
     * Created lazily and nulled by unregister, so a later show after register builds a fresh pool.
     */
    private ExecutorService executor;

    public void showFlyMsg(final CostumFlyMsgExtra CostumFlyMsgExtra, final FlyMsgItem item) {
        // Non-"2" extras are dropped before any work is queued.
        if (!"2".equals(CostumFlyMsgExtra.getTxtScroll())) {
            return;
        }
        if (stopped) {
            return;
        }
        prepareInBackground(CostumFlyMsgExtra, item);
    }

    private void prepareInBackground(final CostumFlyMsgExtra CostumFlyMsgExtra, final FlyMsgItem item) {
        if (executor == null) {
            // A cached pool may run each fill on its own thread, so queue order follows fill
            // completion, not call order.
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {

                //设置线程的优先级别，让主线程优先运行
                final int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
                // Lowered priority keeps the fill from competing with the main thread.
                android.os.Process.setThreadPriority(priority);

                FlyMsgItemFiller.fillFlyMsgItem(CostumFlyMsgExtra, item);

                enqueue(item);
            }
        });
    }


    /**
     * Example: A arrives and is posted; B arrives while A shows, making the size 2, so B is not
     * posted; when A ends, A is removed and B is shown by the animation chain.
     */
    private synchronized void enqueue(FlyMsgItem item) {
        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        }
        pendingItems.add(item);
        if (pendingItems.size() == 1) {
            //首个，跨线程广播显示
            EventBus.getDefault().post(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToShowFlyMsg(final FlyMsgItem item) {
        // Re-checked because EventBus hands this subscriber every posted FlyMsgItem, not only ones
        // from its own queue.
        if (!"2".equals(item.getTxtScroll())) {
            return;
        }
        this.setMsgInfo(item);

        // The listener in place at display time is bound to this item, replacing the previous
        // item's click handler; a listener set later applies from the next item.
        if (clickListener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onFlyMsgClick(item);
                }
            });
        }

        this.setVisibility(VISIBLE);

        AnimatorSet set = new AnimatorSet();
        // Animating from 0 to 0 never moves the view; it only acts as a timer lasting staytime ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, 0);
        animator.setDuration(item.staytime);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Drops the finished head item, then shows the next one or hides the view when the
                // queue is empty.
                try {
                    // Runs on the main thread and locks out enqueue while the head is removed and
                    // the next item starts.
                    synchronized (FlyMsgMarqueeView.this) {
                        if (pendingItems != null) {
                            if (pendingItems.size() > 0) {
                                pendingItems.remove(0);
                            }
                            if (pendingItems.size() > 0) {
                                //取出第二个
                                onCallToShowFlyMsg(pendingItems.get(0));
                            } else {
                                setVisibility(GONE);
                            }
                        } else {
                            setVisibility(GONE);
                        }
                    }
                } catch (Exception e) {
                    // The head item could not be shown; drop it and move on to the next one.
                    onAnimationEnd(animator);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set.play(animator);
        set.start();

    }

    public void register() {
        // Subscribing before clearing stopped means a post can arrive as soon as showFlyMsg
        // accepts items again.
        EventBus.getDefault().register(this);
        stopped = false;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        stopped = true;

        if (executor != null) {
            // shutdownNow attempts to interrupt fills still running, but items already in
            // pendingItems are not cleared.
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
    }

    public void setListener(OnFlyMsgClickListener clickListener) {
        // Takes effect for the next item shown, not the one already on screen.
        this.clickListener = clickListener;
    }

    /**
     * Receives the item that was on screen when the view was clicked.
     */
    public interface OnFlyMsgClickListener {
        void onFlyMsgClick(FlyMsgItem item);
    }
}
