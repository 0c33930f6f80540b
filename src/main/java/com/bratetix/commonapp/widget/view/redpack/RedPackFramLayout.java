/*
 * A frame layout that stacks red-pack cards and spreads them across the screen width. postPack
 * posts a NewRedPackData event on the default EventBus, and onNewPack receives it on the main
 * thread while this view is registered and builds a card from it. register and unregister also
 * toggle paused, so after unregister postPack drops new packs. Each card can be closed, which only
 * removes it, or opened, which shakes it, reports its uuid to the listener and removes it; both
 * paths re-spread the remaining cards.
 */
package com.bratetix.commonapp.widget.view.redpack;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.live.entity.HBFInfo;

import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPackFramLayout extends FrameLayout {
    private View topView;

    private int offsetX;

    private boolean paused = false;

    public RedPackFramLayout(Context context) {
        super(context);
    }

    public RedPackFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPackFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void postPack(HBFInfo info) {

        // Packs that arrive between unregister and register are dropped rather than queued.
        if (paused) {
            return;
        }

        NewRedPackData data = new NewRedPackData();
        data.hbfInfo = info;

        // The card is added in the main-thread subscriber, so postPack does not have to be called
        // on the UI thread; every registered subscriber of this event type receives it.
        EventBus.getDefault().post(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPack(NewRedPackData packData) {
        addRedPackView(packData.hbfInfo, null);
    }


    public static class RedPackOpenListener {
        public void onOpened(String uuid) {

        }
    }

    private void addRedPackView(HBFInfo info, RedPackOpenListener listener) {
        // Inflated without attaching so the fixed layout params below apply when it is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_redpack, this, false);
        final TextView tvOpen = (TextView) view.findViewById(R.id.tv_open);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_bg);
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivPic.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.redpackbg));

        if (ivAvatar != null) {
            // The avatar URL is built from the sender id and the avatar time.
            ImageLoader.loadWithPlaceholder(getContext(), ivAvatar, ApiUrls.getAvatarUrl(info.getFromid(), info.getAvatartime()));
        }

        if (tvName != null) {
            tvName.setText(info.getFromname());
        }

        if (tvContent != null) {
            tvContent.setText(info.getWord());
        }

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the card without notifying the listener.
                removeView(view);
                relayoutChildren();
            }
        });

        tvOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateAndRemove(view, info);
            }
        });

        // The card is 251 by 359 dp and centered; the 251 dp width must match the one subtracted
        // in relayoutChildren.
        FrameLayout.LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(251, getContext()), ScreenUtil.dpToPx(359, getContext()));
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        // Inserting at index 0 makes the newest card the first child, so it is drawn beneath the
        // others and relayoutChildren places it farthest right.
        this.addView(view, 0);
        relayoutChildren();
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }


    // Spreads the packs evenly over the screen width left free by one pack
    private void relayoutChildren() {
        float all = ScreenUtil.getDisplayMetrics(getContext()).widthPixels - ScreenUtil.dpToPxF(251.0F, getContext());
        int count = this.getChildCount();
        if (count == 0) {
            return;
        }
        if (count == 1) {
            View child = this.getChildAt(0);
            child.setTranslationX(0);
            return;
        }
        // Example: a screen 1080 px wide at density 3 gives a 753 px card, so all is 327; with
        // three cards the offset is 163.5 and the translations are 163.5, 0 and -163.5 from the
        // centre, which puts the outer cards against the screen edges.
        float offset = all / (float) (count - 1);
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            child.setTranslationX(all / 2 - i * offset);
        }
    }

    /**
     * Paired with unregister; postPack is only accepted while registered.
     */
    public void register() {
        EventBus.getDefault().register(this);
        paused = false;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        paused = true;
    }

    private RedPackOpenListener listener;

    public void setListener(RedPackOpenListener listener) {
        // Only the first listener set is kept; later calls are ignored.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    // Shakes the pack sideways, then reports it as opened and removes it
    private void animateAndRemove(final View view, final HBFInfo info) {

        // The shake oscillates around the card's current offset, so it ends where it started: 16
        // keyframes, 20 px either side, over 1000 ms.
        float x = view.getTranslationX();

        float d = 20;

        float[] tran = new float[]{x - d, x + 0, x + d, x + 0,
                x - d, x + 0, x + d, x + 0,
                x - d, x + 0, x + d, x + 0,
                x - d, x + 0, x + d, x + 0};

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", tran).setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The uuid is reported only when the animation ends, just before the card is
                // removed.
                if (listener != null) {
                    listener.onOpened(info.getUuid());
                }
                removeView(view);
                relayoutChildren();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }
}
