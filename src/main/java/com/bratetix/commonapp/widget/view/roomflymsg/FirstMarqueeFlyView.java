/*
 * Shows marquee messages one at a time for items whose txtScroll is "1". offerMsg passes each item
 * to a background pool that fills it through FlyMsgItemFiller and appends it to a shared queue.
 * Only the item that makes the queue one long is posted on EventBus; onCallToShowFlyMsg then
 * renders it on the main thread and holds it for staytime. When the hold ends, the head is removed
 * and the next queued item is shown directly; if the queue is empty, the view is gone. Items flow
 * only between register and unregister.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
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

public class FirstMarqueeFlyView extends RelativeLayout {
    /**
     * Its head is the item on screen; it is read and changed only under this view's monitor.
     */
    private ArrayList<FlyMsgItem> queue;

    private View marqueeView;
    private FlyMsgItem currentItem;
    /**
     * Set by unregister; offerMsg drops new items while it is true.
     */
    private boolean detached = false;
    private MarqueeClickListener listener;

    public interface MarqueeClickListener {
        void onFlyMsgClick(FlyMsgItem item);
    }

    public FirstMarqueeFlyView(Context context) {
        super(context);
    }

    public FirstMarqueeFlyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstMarqueeFlyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FirstMarqueeFlyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void setMsgInfo(FlyMsgItem flimsgInfo) {
        currentItem = flimsgInfo;
        renderText();
    }

    /**
     * The layout is inflated once and reused for every later item.
     */
    private void renderText() {
        if (marqueeView == null) {
            marqueeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_marquee_flymsg, this, false);
            addView(marqueeView);
        }
        AlwaysMarqueeTextView mMarqueeTextView = marqueeView.findViewById(R.id.txtScrollView);

        SpannableString ss = new SpannableString(currentItem.msg);

        ArrayList<MColor> colors = currentItem.colors;
        if (colors != null) {
            for (MColor colorInfo : colors) {
                // Only the span end is clamped: with a five-character msg, a span from 2 to 9
                // becomes 2 to 5. Each color string must be a form that Color.parseColor accepts.
                if (colorInfo.end > currentItem.msg.length()) {
                    colorInfo.end = currentItem.msg.length();
                }
                ss.setSpan(new ForegroundColorSpan(Color.parseColor(colorInfo.color)), colorInfo.start, colorInfo.end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        mMarqueeTextView.setTextColor(Color.parseColor(currentItem.txtcolor));
        mMarqueeTextView.setSingleLine(true);
        mMarqueeTextView.setMaxLines(1);
        mMarqueeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        mMarqueeTextView.setSpeed(0.4f);
        mMarqueeTextView.setMarqueeText(ss, 1);
    }

    public void offerMsg(final CostumFlyMsgExtra extra, final FlyMsgItem item) {
        // This checks the extra's scroll flag; the display step checks the item's own flag.
        if (!"1".equals(extra.getTxtScroll())) {
            return;
        }
        if (detached) {
            return;
        }
        prepareMsg(extra, item);
    }

    private void prepareMsg(final CostumFlyMsgExtra extra, final FlyMsgItem item) {
        // The pool is created again when it is missing or has been shut down, so register after
        // unregister works again.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                FlyMsgItemFiller.fillFlyMsgItem(extra, item);
                enqueue(item);
            }
        });
    }

    private ExecutorService executor;

    /**
     * Shares a lock with the animation end handler. Only the arrival into an empty queue posts an
     * event: if three items arrive, the first is posted and the next two wait at sizes 2 and 3
     * until the chain reaches them.
     */
    private synchronized void enqueue(FlyMsgItem item) {
        if (queue == null) {
            queue = new ArrayList<>();
        }
        queue.add(item);
        if (queue.size() == 1) {
            EventBus.getDefault().post(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallToShowFlyMsg(final FlyMsgItem item) {
        // EventBus delivers every posted FlyMsgItem to every registered subscriber of that type,
        // including the other fly view, so items with another scroll mode are skipped here.
        if (!"1".equals(item.getTxtScroll())) {
            return;
        }
        setMsgInfo(item);
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFlyMsgClick(item);
                }
            });
        }
        setVisibility(VISIBLE);

        AnimatorSet set = new AnimatorSet();
        // A 0 to 0 translation does not move the view; it only works as a timer that lasts
        // staytime milliseconds.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(this, "translationX", 0f, 0f);
        oa1.setDuration(item.staytime);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Removing the head and reading the next item happen under the same lock as
                    // enqueue, so an item arriving at the same moment is either shown next or
                    // posted by enqueue.
                    synchronized (FirstMarqueeFlyView.this) {
                        if (queue != null) {
                            if (queue.size() > 0) {
                                queue.remove(0);
                            }
                            if (queue.size() > 0) {
                                // The next item is shown by a direct call, not through EventBus,
                                // because enqueue posts only for the first item.
                                onCallToShowFlyMsg(queue.get(0));
                            } else {
                                setVisibility(GONE);
                            }
                        } else {
                            setVisibility(GONE);
                        }
                    }
                } catch (Exception e) {
                    onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.play(oa1);
        set.start();
    }


    public void register() {
        EventBus.getDefault().register(this);
        detached = false;
    }

    /**
     * shutdownNow interrupts workers that are still filling items; detached stops new items from
     * arriving.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        detached = true;

        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
    }

    public void setListener(MarqueeClickListener listener) {
        this.listener = listener;
    }
}
