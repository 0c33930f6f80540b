/*
 * A frame layout that stacks service red-pack cards, each locked until its countdown ends, and
 * spreads them across the screen width. postPack posts a NewServiceRedPackData event on the
 * default EventBus; onNewPack receives it on the main thread while this view is registered and
 * builds a card. Each card's open button starts disabled, and a ServiceRedPackTipCountDown of
 * info.getTime() seconds, ticking every 500 ms, updates its text and enables it at the end.
 * register and unregister toggle paused, so postPack drops packs while unregistered. Close removes
 * a card; open shakes it, reports its uuid to the listener and removes it, then the rest are
 * re-spread.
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
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.live.entity.HBFInfo;

import lib.util.CountDownTimer;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceRedPackFramLayout extends FrameLayout {
    private View topView;


    /**
     * Placed before the seconds shown on the open button, both when a card is built and on every
     * tick.
     */
    private String prefix = "";

    private boolean paused = false;

    private int slotCount;

    public ServiceRedPackFramLayout(Context context) {
        super(context);
    }

    public ServiceRedPackFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceRedPackFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void postPack(HBFInfo info) {

        // Packs posted while unregistered are dropped, not queued.
        if (paused) {
            return;
        }

        NewServiceRedPackData data = new NewServiceRedPackData();
        data.hbfInfo = info;

        // Delivery happens in the main-thread subscriber, so postPack can be called from any
        // thread; every registered subscriber of this type receives the event.
        EventBus.getDefault().post(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPack(NewServiceRedPackData packData) {
        addRedPackView(packData.hbfInfo, null);
    }


    public static class ServiceRedPackOpenListener {
        public void onOpened(String uuid) {

        }
    }

    private void addRedPackView(final HBFInfo info, ServiceRedPackOpenListener listener) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_serviceredpack, this, false);
        final TextView tvOpen = (TextView) view.findViewById(R.id.tv_open);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_bg);
        final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivPic.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.serviceredpack_bg));

        // Until the timer starts, the button shows the full time and stays disabled so it cannot
        // be opened early.
        tvOpen.setText(prefix + info.getTime());
        tvOpen.setEnabled(false);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The card is 180 by 210 dp and centered; the 180 dp width must match the one used in
        // relayoutChildren.
        FrameLayout.LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(180, getContext()), ScreenUtil.dpToPx(210, getContext()));
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        // The card is added before its timer starts; info.getTime() must parse as a whole number
        // of seconds, or Integer.parseInt throws after the card has already been added.
        this.addView(view, 0);
        // The pack can only be opened once its countdown (in seconds) has run out
        new ServiceRedPackTipCountDown(Integer.parseInt(info.getTime()) * 1000, 500, info, tvOpen).start();
        relayoutChildren();
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }


    // Spreads the packs evenly over the screen width left free by one pack
    private void relayoutChildren() {
        float all = ScreenUtil.getDisplayMetrics(getContext()).widthPixels - ScreenUtil.dpToPxF(180.0F, getContext());
        int count = this.getChildCount();
        if (count == 0) {
            return;
        }
        if (count == 1) {
            View child = this.getChildAt(0);
            child.setTranslationX(0);
            return;
        }
        // Example: a screen 1080 px wide at density 3 gives a 540 px card, so all is 540; with two
        // cards the offset is 540 and the translations are 270 and -270, placing them against the
        // screen edges.
        float offset = all / (float) (count - 1);
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            child.setTranslationX(all / 2 - i * offset);
        }
    }

    public void register() {
        EventBus.getDefault().register(this);
        paused = false;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        paused = true;
    }

    private ServiceRedPackOpenListener listener;

    public void setListener(ServiceRedPackOpenListener listener) {
        // Unlike the plain red-pack layout, each call replaces the previous listener.
        this.listener = listener;
    }

    // Shakes the pack sideways, then reports it as opened and removes it
    private void animateAndRemove(final View view, final HBFInfo info) {

        // Shakes around the current offset: 16 keyframes, 20 px either way, over 1000 ms, ending
        // where it began.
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

    /**
     * Drives a card's open button: onStart shows the full seconds, onTick shows the whole seconds
     * left, and onFinish shows the open label and enables the button.
     */
    private class ServiceRedPackTipCountDown extends CountDownTimer {
        private HBFInfo info;
        private TextView tipView;

        public ServiceRedPackTipCountDown(long millisInFuture, long countDownInterval, HBFInfo info, TextView tipView) {
            super(millisInFuture, countDownInterval);
            this.info = info;
            this.tipView = tipView;
        }

        @Override
        public void onStart() {
            tipView.setText(info.getTime());
            tipView.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Division truncates, e.g. 4700 ms shows 4; with a 500 ms interval the same number can
            // appear on two ticks in a row.
            tipView.setText(prefix + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            tipView.setText(getResources().getString(R.string.HongBao_txt_open_service));
            // The button only fires its click, and so animateAndRemove, once it is enabled here.
            tipView.setEnabled(true);
        }
    }

    /**
     * A variant that also hides the close button during the countdown and hides the tip text when
     * it ends, leaving a separate button enabled.
     */
    private class ServiceRedPackCountDown extends CountDownTimer {
        private HBFInfo info;
        private View button;
        private TextView tipView;
        private ImageView closeView;

        public ServiceRedPackCountDown(long millisInFuture, long countDownInterval, HBFInfo info, View button, TextView tipView, ImageView closeView) {
            super(millisInFuture, countDownInterval);
            this.info = info;
            this.tipView = tipView;
            this.closeView = closeView;
            this.button = button;
        }

        @Override
        public void onStart() {
            // The card cannot be dismissed until onFinish shows the close button again.
            closeView.setVisibility(INVISIBLE);
            tipView.setText(info.getTime());
            button.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tipView.setText(prefix + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            tipView.setVisibility(INVISIBLE);
            button.setEnabled(true);
            closeView.setVisibility(VISIBLE);
        }
    }
}
