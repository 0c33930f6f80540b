/*
 * Provides the bar of room action icons along the bottom of a room screen. It inflates one of four
 * layouts chosen by an XML attribute and forwards each icon tap to a single RoomBottomIconListener
 * by view id. It also exposes setters for badges, mic state, gift/game mode, and root visibility
 * and translation. readAttrs must run before initViews, because the layout is picked from
 * layoutType. Icons present only in some layouts (laba, mic, wait count, adv) are null-checked
 * before listeners are attached. Icons used by every layout are wired unconditionally.
 */
package com.bratetix.commonapp.widget.view.roombottomicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class RoomBottomIconView extends RelativeLayout implements View.OnClickListener {

    /**
     * Value of the first attribute in the RoomBottomIconView styleable; TYPE_ALT has no layout of
     * its own and falls through to the base one.
     */
    private static final int TYPE_BASE = 0;
    private static final int TYPE_ALT = 1;
    private static final int TYPE_GAME = 2;
    private static final int TYPE_VOICE_ANCHOR = 3;//语音直播,主播模式
    private static final int TYPE_VOICE_VIEWER = 4;//语音直播,观众模式
    private View rootView;
    private ImageView editView;
    private ImageView wanView;
    private ImageView arrowView;
    private ImageView gameView, giftView;
    private TextView unreadText;
    private RelativeLayout privateLayout;
    private ImageView shareView;
    private ImageView moreView;
    private ImageView wanLianmaiView;
    private ImageView advView;
    private ImageView labaView;
    private ImageView micView;
    private TextView waitSerText;
    /**
     * giftMode and gameMode are set only by showGiftMode and showGameMode, which keep them
     * opposite; both are false until one is called.
     */
    private boolean giftMode = false;
    private boolean gameMode = false;
    private int layoutType;

    public RoomBottomIconView(Context context) {
        // Without attributes layoutType stays 0, so this constructor always uses the base layout.
        super(context);
        initViews();
    }

    public RoomBottomIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs, 0, 0);
        initViews();
    }

    public RoomBottomIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomBottomIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttrs(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void readAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads only attribute index 0; any value not matched in initViews selects the base
        // layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoomBottomIconView, defStyleAttr, 0);
        layoutType = a.getInteger(0, 0);
        a.recycle();
    }

    private void initViews() {
        if (layoutType == TYPE_GAME) {
            // Inflated without attaching so addView below adds it exactly once as the single
            // child.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottomicon_room_game, this, false);
        } else if (layoutType == TYPE_VOICE_ANCHOR) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottomicon_room_voiceanchor, this, false);
        } else if (layoutType == TYPE_VOICE_VIEWER) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottomicon_room_voiceviewer, this, false);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottomicon_room, this, false);
        }

        addView(rootView);

        editView = (ImageView) rootView.findViewById(R.id.iv_bottom_edit);
        wanView = (ImageView) rootView.findViewById(R.id.iv_bottom_wan);
        arrowView = (ImageView) rootView.findViewById(R.id.iv_bottom_arrow);
        giftView = (ImageView) rootView.findViewById(R.id.iv_bottom_gift);
        gameView = (ImageView) rootView.findViewById(R.id.iv_bottom_game);
        privateLayout = rootView.findViewById(R.id.bottom_privateRL);
        unreadText = rootView.findViewById(R.id.tv_bottom_unread);
        shareView = rootView.findViewById(R.id.iv_bottom_share);
        moreView = rootView.findViewById(R.id.iv_bottom_more);
        wanLianmaiView = rootView.findViewById(R.id.iv_bottom_wantlianmai);
        micView = rootView.findViewById(R.id.iv_bottom_mic);
        labaView = (ImageView) rootView.findViewById(R.id.iv_bottom_laba);
        waitSerText = rootView.findViewById(R.id.tv_bottom_waitser);
        advView = rootView.findViewById(R.id.iv_bottom_adv);

        // These icons are expected in every layout variant; the ones after this block may be
        // absent and are guarded.
        editView.setOnClickListener(this);
        wanView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        gameView.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        wanLianmaiView.setOnClickListener(this);

        if (labaView != null) {
            labaView.setOnClickListener(this);
        }
        if (micView != null) {
            micView.setOnClickListener(this);
        }

        if (waitSerText != null) {
            waitSerText.setOnClickListener(this);
        }
        if (advView != null) {
            advView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setListener has been called.
        if (listener == null) {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.iv_bottom_edit) {
            listener.onEditClick();
        } else if (vid == R.id.iv_bottom_wan) {
            listener.onWanClick();
        } else if (vid == R.id.iv_bottom_arrow) {
            listener.onArrowClick();
        } else if (vid == R.id.iv_bottom_gift) {
            listener.onGiftClick();
        } else if (vid == R.id.iv_bottom_game) {
            listener.onGameClick();
        } else if (vid == R.id.bottom_privateRL) {
            listener.onPrivateClick();
        } else if (vid == R.id.iv_bottom_share) {
            listener.onShareClick();
        } else if (vid == R.id.iv_bottom_more) {
            listener.onMoreClick();
        } else if (vid == R.id.iv_bottom_wantlianmai) {
            listener.onWanLianmaiClick();
        } else if (vid == R.id.iv_bottom_laba) {
            listener.onLabaClick();
        } else if (vid == R.id.iv_bottom_mic) {
            listener.onMicClick();
        } else if (vid == R.id.tv_bottom_waitser) {
            listener.onWaitSerClick();
        } else if (vid == R.id.iv_bottom_adv) {
            listener.onAdvClick();
        }
    }

    /**
     * Before the first layout pass the height is 0, so the room_bottom_icons_h dimension is
     * returned instead.
     */
    public int getViewHeight() {
        int h = rootView.getHeight();
        if (h <= 0) {
            h = getResources().getDimensionPixelOffset(R.dimen.room_bottom_icons_h);
        }
        return h;
    }

    /**
     * Counts above 99 show "99+", e.g. 150 becomes "99+". Zero or negative uses INVISIBLE, so the
     * badge keeps its space in the layout.
     */
    public void setUnreadCount(int count) {
        if (count > 0) {
            unreadText.setVisibility(VISIBLE);
            String value = String.valueOf(count);
            if (count > 99) {
                value = "99+";
            }
            unreadText.setText(value);
        } else {
            unreadText.setVisibility(INVISIBLE);
        }
    }

    public void setArrowUp(boolean up) {
        if (up) {
            arrowView.setImageResource(R.drawable.room_arrow_up);
        } else {
            arrowView.setImageResource(R.drawable.room_arrow_down);
        }
    }

    public void setMicOn(boolean on) {
        if (micView == null) {
            return;
        }
        if (on) {
            micView.setImageResource(R.drawable.room_mic_on);
        } else {
            micView.setImageResource(R.drawable.room_mic_off);
        }
    }

    /**
     * Waiting shows the mic-off image; not waiting shows the shangmai image rather than mic-on.
     */
    public void setMicWaiting(boolean waiting) {
        if (micView == null) {
            return;
        }
        if (waiting) {
            micView.setImageResource(R.drawable.room_mic_off);
        } else {
            micView.setImageResource(R.drawable.room_bottom_shangmai);
        }
    }

    public boolean isGiftMode() {
        return giftMode;
    }

    public boolean isGameMode() {
        return gameMode;
    }


    public void showGiftMode() {
        giftView.setVisibility(VISIBLE);
        gameView.setVisibility(GONE);
        giftMode = true;
        gameMode = false;
    }

    public void showGameMode() {
        giftView.setVisibility(GONE);
        gameView.setVisibility(VISIBLE);
        gameMode = true;
        giftMode = false;
    }

    private void updateMicIcon(boolean micOn) {
        if (micOn) {
            micView.setImageResource(R.drawable.room_mic_on);
        } else {
            micView.setImageResource(R.drawable.room_mic_off);
        }
    }

    /**
     * Gift and game icons are collapsed by zeroing their layout size instead of visibility. Later
     * showGiftMode or showGameMode calls only change visibility, and nothing here restores their
     * size.
     */
    public void hideActionIcons() {
        wanView.setVisibility(GONE);
        arrowView.setVisibility(GONE);

        ViewGroup.LayoutParams gLayoutParams = giftView.getLayoutParams();
        gLayoutParams.width = 0;
        gLayoutParams.height = 0;

        ViewGroup.LayoutParams gmLayoutParams = gameView.getLayoutParams();
        gmLayoutParams.width = 0;
        gmLayoutParams.height = 0;

        privateLayout.setVisibility(GONE);
        shareView.setVisibility(GONE);
        moreView.setVisibility(GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's measured height, so getViewHeight still reports
     * the real size.
     */
    public void hideIcons() {
        rootView.setVisibility(INVISIBLE);
    }

    public void showIcons() {
        rootView.setVisibility(VISIBLE);
    }

    /**
     * Zero or negative hides the count but keeps its space; this assumes the current layout
     * contains tv_bottom_waitser.
     */
    public void setWaitCount(int wait) {
        if (wait <= 0) {
            waitSerText.setVisibility(INVISIBLE);
        } else {
            waitSerText.setText(String.valueOf(wait));
            waitSerText.setVisibility(VISIBLE);
        }
    }

    /**
     * Concrete class with empty methods so callers override only the icons they handle.
     */
    public static class RoomBottomIconListener {

        public void onWaitSerClick() {
        }

        public void onEditClick() {
        }

        public void onGiftClick() {
        }

        public void onGameClick() {
        }

        public void onPrivateClick() {
        }

        public void onMicClick() {
        }

        public void onLabaClick() {
        }

        public void onArrowClick() {
        }

        public void onShareClick() {
        }

        public void onMoreClick() {
        }

        public void onAdvClick() {
        }

        public void onWanClick() {
        }

        public void onWanLianmaiClick() {
        }
    }

    private RoomBottomIconListener listener;

    public void setListener(RoomBottomIconListener listener) {
        this.listener = listener;
    }

    public void setRootTranslationX(float translationX) {
        rootView.setTranslationX(translationX);
    }

    /**
     * The view animator starts on its own; a later animate call on the same property replaces this
     * one.
     */
    public void animateTranslationX(float translationX, long duration) {
        rootView.animate().translationX(translationX).setDuration(duration);
    }

    public void setRootTranslationY(float translationY) {
        rootView.setTranslationY(translationY);
        // Cancelling after the jump stops any running translation animation, which could otherwise
        // keep moving the bar away from the value just set.
        rootView.animate().cancel();//取消动画
    }

    public void animateTranslationY(float translationY, long duration) {
        rootView.animate().translationY(translationY).setDuration(duration);
        // The arrow flips at once, not when the animation ends: back at 0 shows up, any other
        // offset shows down.
        if (translationY == 0) {
            setArrowUp(true);
        } else {
            setArrowUp(false);
        }
    }
}
