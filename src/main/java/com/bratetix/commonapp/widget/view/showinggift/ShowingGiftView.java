/*
 * Drives one gift banner through showing, merging and hiding. showGift resets the combo and slides
 * the banner in, setSgginfo adds to the combo and can pull back a banner that is leaving, and the
 * delayed hideRunnable slides it out. All timers post on one main-looper Handler, and hideRunnable
 * is removed before each new post, so only one hide is ever pending. showFlash attaches a flash
 * scene to the FlashGLView and keeps it in flashScene, and clearFlash removes it; both the end of
 * a hide and stop call clearFlash. register and unregister switch the stopped flag together with
 * the GL view's resume and pause, and stopped holds back the hide event.
 */
package com.bratetix.commonapp.widget.view.showinggift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.config.PathConfig;
import com.bratetix.live.entity.SGGInfo;

import java.io.File;

import lib.flashsupport.FlashGLView;
import lib.flashsupport.FlashScene;
import lib.flashsupport.data.FlashData;
import lib.flashsupport.player.FlashAnimation;

import org.greenrobot.eventbus.EventBus;

/**
 * One gift banner of ShowingGiftRL: sender avatar and name, receiver, gift icon and a combo count.
 * It slides in, stays HIDE_DELAY ms after the last update, slides out and then posts GiftHideData
 * so the slot can take the next gift. Flash gifts also loop their unpacked .flajson behind it.
 */
public class ShowingGiftView extends RelativeLayout {
    private static final String TAG = "ShowingGiftView";
    /**
     * How long the banner stays after the latest showGift or setSgginfo before it slides out.
     */
    private static final long HIDE_DELAY = 3000;
    /**
     * Duration of the slide-in, the slide-out and the count pop.
     */
    private static final long ANIM_TIME = 300;

    private ImageView avatarView;
    private TextView nameView;
    private TextView toNameView;
    private ImageView giftView;
    private TextView countView;
    private FlashGLView flashView;
    private FlashScene flashScene;

    /**
     * Bound to the main looper, so hideRunnable always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that a new gift can cancel a slide-in; hideAnimator is kept so that a slide-out can
     * be reversed.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Gifts merged into the banner add their counts here.
     */
    private long comboCount;
    /**
     * Set by unregister. While it is true, a finished hide does not post GiftHideData, so no slot
     * is refilled while the view is paused.
     */
    private boolean stopped = false;

    /**
     * One shared instance, so removeCallbacks can find and drop the pending hide.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideGift();
        }
    };

    public ShowingGiftView(Context context) {
        super(context);
        initViews();
    }

    public ShowingGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShowingGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_showinggift_item, this, false);
        avatarView = view.findViewById(R.id.iv_avatar);
        nameView = view.findViewById(R.id.tv_name);
        toNameView = view.findViewById(R.id.tv_toname);
        giftView = view.findViewById(R.id.iv_gift);
        countView = view.findViewById(R.id.tv_count);
        flashView = view.findViewById(R.id.flashview);
        addView(view);
    }

    public void register() {
        stopped = false;
        flashView.onResume();
    }

    public void unregister() {
        stopped = true;
        flashView.onPause();
    }

    /**
     * Starts a new banner for info. Main thread only.
     */
    public void showGift(SGGInfo info) {
        // Drops any pending hide so the previous banner's timer cannot cut the new one short.
        handler.removeCallbacks(hideRunnable);
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        // A new banner starts its combo from zero, and fillInfo then adds this gift's count.
        comboCount = 0;
        fillInfo(info);
        setVisibility(View.VISIBLE);
        // Slides in from one full width to the left. Before the first layout getWidth() is 0, so
        // the screen width is used instead; on a 720px screen the slide starts at -720.
        float from = getWidth() > 0 ? -getWidth() : -getResources().getDisplayMetrics().widthPixels;
        showAnimator = ObjectAnimator.ofFloat(this, "translationX", from, 0);
        showAnimator.setDuration(ANIM_TIME);
        showAnimator.start();
        // Starts the HIDE_DELAY countdown; it is the only pending hide because the earlier one was
        // removed first.
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    /**
     * Merges another gift of the same sender, receiver and id into the showing banner and keeps it
     * up for another HIDE_DELAY ms.
     */
    public void setSgginfo(SGGInfo info) {
        handler.removeCallbacks(hideRunnable);
        // A banner that is already sliding out is stopped and slid back from its current offset,
        // so the merged gift stays on screen; the cancelled flag in hideGift's listener keeps the
        // old hide from finishing.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
            showAnimator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0);
            showAnimator.setDuration(ANIM_TIME);
            showAnimator.start();
        }
        // Unlike showGift, comboCount is not reset here, so counts build up: gifts of 5 and then 3
        // show x5 and then x8.
        fillInfo(info);
        // Pops the count from 1.5 times its size back to normal to mark the merge.
        countView.setScaleX(1.5f);
        countView.setScaleY(1.5f);
        countView.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_TIME).start();
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    private void fillInfo(SGGInfo info) {
        // Defaults to 1, so a null or non-numeric giftcount still adds one to the combo, because
        // parseLong's exception is caught.
        long count = 1;
        try {
            count = Long.parseLong(info.getGiftcount());
        } catch (Exception ignore) {
        }
        comboCount += count;
        // A hidden sender gets a fixed placeholder name and a cleared avatar instead of their own.
        if (info.isHideUser()) {
            nameView.setText("神秘人");
            avatarView.setImageDrawable(null);
        } else {
            nameView.setText(info.getFromname());
            ImageLoader.loadCircle(getContext(), avatarView, ApiUrls.getAvatarUrl(info.getFromid(), info.getUpdate_avatar_time()));
        }
        toNameView.setText(getResources().getString(R.string.showing_gift_to, info.getToname()));
        ImageLoader.load(getContext(), giftView, ApiUrls.getGiftUrl(info.getGiftimg()));
        // Shows the running total, not this gift's own count.
        countView.setText("x" + comboCount);
    }

    private void hideGift() {
        // Slides from the current offset to one width left, so a banner that is only partly shown
        // leaves smoothly.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), -getWidth());
        // Stored so that setSgginfo can cancel it while it runs.
        hideAnimator = animator;
        animator.setDuration(ANIM_TIME);
        animator.addListener(new AnimatorListenerAdapter() {
            // Needed because Android calls onAnimationEnd after onAnimationCancel as well; this
            // flag tells a cancelled hide apart from a finished one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A hide that setSgginfo cancelled must neither hide the view nor free the slot.
                if (cancelled) {
                    return;
                }
                setVisibility(View.INVISIBLE);
                clearFlash();
                if (!stopped) {
                    // Posts this view's id so the listener can refill this slot; nothing is posted
                    // while the view is stopped.
                    EventBus.getDefault().post(new GiftHideData(getId()));
                }
            }
        });
        animator.start();
    }

    /**
     * Loops the gift's unpacked flash (PathConfig.ROOM_DIR/giftid/giftid.flajson) behind the
     * banner. flashscale is the design width (config.ini size_x), fitted to this view's width. May
     * run on a worker thread.
     */
    public void showFlash(String giftid, float flashscale) {
        // Any earlier scene is removed first, so at most one flash loops behind the banner.
        clearFlash();
        File file = new File(PathConfig.ROOM_DIR + giftid + "/" + giftid + ".flajson");
        // Without an unpacked flash there is no background, and the banner still shows.
        if (!file.exists()) {
            return;
        }
        FlashData data = new FlashData();
        try {
            data.load(file.getAbsolutePath());
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return;
        }
        // Fits the design width to the view: a 1080px view with flashscale 540 gives 2.0. A zero
        // or negative flashscale, or a view with no width yet, keeps the scale at 1.
        float scale = flashscale > 0 && flashView.getWidth() > 0 ? flashView.getWidth() / flashscale : 1;
        FlashScene scene = new FlashScene();
        // The animation loops until clearFlash removes the scene.
        scene.addAnimation(new FlashAnimation(data, scale).setLoop(true)).prepare().start();
        // Recorded so that clearFlash can later detach exactly this scene.
        flashScene = scene;
        flashView.addScene(scene);
    }

    public void clearFlash() {
        // Read into a local once, so the check and the removal use the same scene even if the
        // field changes in between.
        FlashScene scene = flashScene;
        if (scene != null) {
            flashView.removeScene(scene);
            flashScene = null;
        }
    }

    /**
     * Drops timers, animation and flash; the banner goes invisible without posting GiftHideData.
     */
    public void stop() {
        // Stops the pending hide and any slide-in; comboCount stays as it is until the next
        // showGift resets it.
        handler.removeCallbacks(hideRunnable);
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        clearFlash();
        // INVISIBLE keeps the banner's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }
}
