/*
 * Hosts a room's web game, or a bottom web strip, inside a frame beneath a touch layer, and routes
 * touches between that game and the view behind it. A host calls attach with the activity and
 * parent view, then setRoomInfo. onLayout (once an activity is attached) or setRoomInfo (once laid
 * out) sets up the WebView once and runs updateLayout, which picks one of four modes from the
 * room's URLs and sizes the game frame from the touch layer's width. In touch mode, onTouch
 * forwards each event to the game, records points, classifies one swipe per gesture and reports
 * moves and ends to a GameListener; the host then drives the slides back through the move and
 * animate methods. Page callbacks arrive through the WebGameListener methods and go to the
 * listener or to the balance event bus.
 */
package com.bratetix.commonapp.widget.view.roomgame;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.tbs.js.JsBridge;
import com.bratetix.commonapp.module.js.UrlInterceptor;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.web.WebGameListener;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import java.util.ArrayList;

import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click, touch and web-game listener, so the inflated children and the JsBridge
 * built in initWeb all call back into this one instance.
 */
public class RoomWebRL extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, WebGameListener {

    /**
     * Display modes chosen by updateLayout: none, a bottom web page only, a game taking the whole
     * touch layer, or a game whose touchable strip is only the bottom gameHeight pixels.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_FULL_WEB = 1;
    public static final int MODE_GAME_TOUCH = 2;
    public static final int MODE_GAME_BOTTOM = 3;
    private View rootView;
    private WebView webView;
    private FrameLayout gameLayout;
    private RelativeLayout.LayoutParams gameLayoutParams;
    private FrameLayout.LayoutParams webLayoutParams;
    private View touchView;
    private ImageView moreButton;
    private View moreLayout;
    private TextView chatView;
    private TextView giftView;
    private View giftLine;
    private TextView closeView;

    /**
     * Drives onTouch routing, isWebShown, isGameTouchMode and the show/hide rules in
     * animateHorizontal and animateVertical; only updateLayout changes it.
     */
    private int mode = MODE_NONE;
    private View parentView;
    private RoomInfo roomInfo;
    private BaseActivity activity;
    private JsBridge jsBridge;
    /**
     * Set by initWeb so the JsBridge and WebView setup run at most once, and also stops later
     * onLayout passes from re-running updateLayout.
     */
    private boolean initialized = false;
    private GameListener listener;
    /**
     * Pixel height of the bottom strip, set in full-web and game-bottom modes as touch layer width
     * times bottom_url_height; game-touch mode leaves the earlier value in place.
     */
    private int gameHeight;
    private boolean alignToTop; //如果为true，将大游戏和底部游戏向上对齐

    private WebViewListener webCallback;
    private UrlCheckHelper urlChecker;
    private NotifyUserData userData;
    /**
     * Pixel height of a band at the bottom of the touch layer where down and move events in
     * game-touch mode go to the game but are not recorded as swipe points; 0 turns the band off.
     */
    private int touchZoneHeight;
    /**
     * Lets setRoomInfo know the touch layer has real dimensions, since updateLayout derives every
     * size from touchView's width and height.
     */
    private boolean laidOut = false;
    /**
     * Once hideGift sets it, swipe moves and ends are no longer reported to the listener, though
     * touches still reach the game.
     */
    private boolean giftHidden = false;

    public RoomWebRL(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RoomWebRL(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, because initViews reads alignToTop to move the game frame to
        // the top of the parent.
        applyAttributes(context, attrs, 0, 0);
        initViews();
    }

    public RoomWebRL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomWebRL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * 读取自定义属性的设置
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Index 0 is the first attribute in the RoomWebRL styleable; the array is recycled right
        // after, so alignToTop keeps the only value used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomWebRL, defStyleAttr, 0);
        alignToTop = typedArray.getBoolean(0, false);

        typedArray.recycle();
    }

    public boolean isAlignToTop() {
        return alignToTop;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        // Without an attached activity the first layouts do nothing, and setRoomInfo or a later
        // layout does the setup; after initialization, layout passes no longer call updateLayout.
        if (!initialized) {
            if (activity == null) {
                return;
            }
            initWeb();
            //room info 优先于layout
            updateLayout();
        }
    }

    private void initViews() {
        // Inflated with attachToRoot false and added by hand, so rootView is the inflated layout's
        // root and not this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_roomweb, this, false);
        this.addView(rootView);
        gameLayout = rootView.findViewById(R.id.gameFL);
        // Kept as the frame's own params object, so the rule swap below edits the params the frame
        // already holds.
        gameLayoutParams = (LayoutParams) gameLayout.getLayoutParams();
        if (alignToTop) {
            gameLayoutParams.removeRule(ALIGN_PARENT_BOTTOM);
            gameLayoutParams.addRule(ALIGN_PARENT_TOP);
        }
        webView = rootView.findViewById(R.id.wv_game);
        webLayoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        touchView = rootView.findViewById(R.id.touchView);
        moreButton = rootView.findViewById(R.id.iv_gamemore);
        moreLayout = rootView.findViewById(R.id.moreLL);
        chatView = rootView.findViewById(R.id.tv_chat);
        giftView = rootView.findViewById(R.id.tv_gift);
        giftLine = rootView.findViewById(R.id.v_line_gift);
        closeView = rootView.findViewById(R.id.tv_close);

        // The more menu starts hidden; the more button shows it, and any touch or menu click hides
        // it again.
        moreLayout.setVisibility(View.INVISIBLE);
        moreButton.setOnClickListener(this);
        chatView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        touchView.setOnTouchListener(this);
    }

    /**
     * Must be called before the first layout for onLayout to initialize; parentView receives
     * touches above the strip in game-bottom mode.
     */
    public void attach(BaseActivity activity, View parentView) {
        this.parentView = parentView;
        this.activity = activity;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // Before the first layout nothing is sized yet, so the room info is only stored and
        // onLayout applies it.
        if (this.laidOut) {
            initWeb();
            updateLayout();
        }
    }

    public void reloadWeb() {
        webView.reload();
    }

    public void hideGift() {
        // Besides hiding the gift entry, this stops onTouch from reporting swipe moves and ends.
        giftHidden = true;
        giftView.setVisibility(GONE);
        giftLine.setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the layer closes the more menu first.
        moreLayout.setVisibility(View.INVISIBLE);
        // With no room the layer consumes every touch, so nothing reaches the game or the parent.
        if (roomInfo == null) {
            return true;
        }
        if (mode == MODE_GAME_BOTTOM) {
            // The strip sits at the bottom: with a 1000 px layer and gameHeight 400, y 500 is
            // below 600 and goes to the parent, while y 700 goes to the game.
            if (event.getY() < touchView.getHeight() - this.gameHeight) {
                parentView.dispatchTouchEvent(event);
            } else {
                gameLayout.dispatchTouchEvent(event);
            }
        } else if (mode == MODE_GAME_TOUCH) {
            // The game always gets the event first; the code below only adds swipe tracking on top
            // of it.
            gameLayout.dispatchTouchEvent(event);
            // With a 1000 px layer and touchZoneHeight 150, down or move events below y 850 return
            // here unrecorded; up and cancel still fall through and end the gesture.
            if (touchZoneHeight > 0 && event.getY() > touchView.getHeight() - touchZoneHeight) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
            }
            // Each gesture runs down, moves, then up: down starts the point list, moves classify
            // once and report progress, and up reports the result and resets.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (listener != null) {
                        listener.onTouchDown();
                    }
                    recordTouch(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recordTouch(event);
                    // Distances run from the first recorded point to the last, so an upward swipe
                    // gives a negative y distance; times are differences of TimeUtil.now values.
                    if (!giftHidden) {
                        if (touches.size() >= 2) {
                            Touch first = touches.get(0);
                            Touch last = touches.get(touches.size() - 1);
                            // Only right, down and up swipes are reported; a left swipe sets its
                            // flag but leads to no call.
                            if (swipeRight) {
                                if (listener != null) {
                                    listener.onHorizontalEnd(last.x - first.x, last.time - first.time, touches);
                                }
                            } else if (swipeDown) {
                                if (listener != null) {
                                    listener.onSwipeDownEnd(last.y - first.y, last.time - first.time, touches);
                                }
                            } else if (swipeUp) {
                                if (listener != null) {
                                    listener.onSwipeUpEnd(last.y - first.y, last.time - first.time, touches);
                                }
                            }
                        }
                    }
                    // Clears the points and the decided flag so the next down starts a new
                    // classification; the direction flags stay until the next detectGesture reset.
                    clearTouches();
                    break;
                case MotionEvent.ACTION_MOVE:
                    recordTouch(event);
                    // The point is recorded first so the classification and the distance below
                    // both include this move.
                    detectGesture();
                    if (!giftHidden) {
                        if (touches.size() >= 2) {
                            Touch first = touches.get(0);
                            Touch last = touches.get(touches.size() - 1);
                            if (swipeRight) {
                                // Right swipes move the game frame and more button directly by the
                                // offset, while vertical swipes are handed to the listener to move
                                // things.
                                moveHorizontal(last.x - first.x);
                            } else if (swipeDown) {
                                if (listener != null) {
                                    listener.onSwipeDownMove(last.y - first.y);
                                }
                            } else if (swipeUp) {
                                if (listener != null) {
                                    listener.onSwipeUpMove(last.y - first.y);
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Points of the current gesture, created on first use and emptied, not replaced, by
     * clearTouches, so listener calls get this same list instance.
     */
    private ArrayList<Touch> touches;
    private boolean gestureDecided = false;//一组事件中，手势是否已经判定了
    /**
     * At most one of these is true after detectGesture decides; they read the first-to-last
     * movement of the gesture.
     */
    private boolean swipeDown = false;
    private boolean swipeUp = false;
    private boolean swipeLeft = false;
    private boolean swipeRight = false;

    /**
     * Takes the point in view coordinates with the current time, appending in event order so index
     * 0 is the down point.
     */
    private void recordTouch(MotionEvent event) {
        if (touches == null) {
            touches = new ArrayList<>();
        }
        Touch touch = new Touch(event.getX(), event.getY(), TimeUtil.now());
        touches.add(touch);
    }

    private void clearTouches() {
        gestureDecided = false;
        if (touches != null) {
            touches.clear();
        }
    }

    /**
     * Runs on every move but decides only once per gesture; until movement reaches 10 px on some
     * axis it clears the flags and returns, so it retries on the next move.
     */
    private void detectGesture() {
        if (!gestureDecided) {
            swipeLeft = false;
            swipeRight = false;
            swipeUp = false;
            swipeDown = false;
            if (touches == null || touches.size() < 2) {
                return;
            }
            float dx = touches.get(touches.size() - 1).x - touches.get(0).x;
            float dy = touches.get(touches.size() - 1).y - touches.get(0).y;
            // Movement under 10 px on both axes counts as no gesture yet, e.g. dx 6, dy -8.
            if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                return;
            }
            if (dx == 0 && dy != 0) {
                if (dy < 0) {
                    swipeDown = false;
                    swipeUp = true;
                    swipeLeft = false;
                    swipeRight = false;
                } else {
                    swipeDown = true;
                    swipeUp = false;
                    swipeLeft = false;
                    swipeRight = false;
                }
            } else if (dx != 0 && dy == 0) {
                if (dx < 0) {
                    swipeDown = false;
                    swipeUp = false;
                    swipeLeft = true;
                    swipeRight = false;
                } else {
                    swipeDown = false;
                    swipeUp = false;
                    swipeLeft = false;
                    swipeRight = true;
                }
            } else if (dx != 0 && dy != 0) {
                // The larger axis wins: dx 30 and dy -12 gives a right swipe, dx 5 and dy -20 an
                // up swipe; equal magnitudes fall to the vertical branch.
                if (Math.abs(dx) > Math.abs(dy)) {
                    //基本是水平方向的，判定和水平有关
                    if (dx < 0) {
                        swipeDown = false;
                        swipeUp = false;
                        swipeLeft = true;
                        swipeRight = false;
                    } else {
                        swipeDown = false;
                        swipeUp = false;
                        swipeLeft = false;
                        swipeRight = true;
                    }
                } else {
                    //基本是垂直方向的，判定和垂直有关
                    if (dy < 0) {
                        swipeDown = false;
                        swipeUp = true;
                        swipeLeft = false;
                        swipeRight = false;
                    } else {
                        swipeDown = true;
                        swipeUp = false;
                        swipeLeft = false;
                        swipeRight = false;
                    }
                }
            }
            // Locks the direction for the rest of the gesture, so turning mid-swipe does not
            // change what is reported.
            gestureDecided = true;
        }
    }

    public int getGameHeight() {
        return gameHeight;
    }

    /**
     * Needs touchView already measured, since every size comes from its width or height; a
     * bottom_url wins over a game_url, and a game_url with no bottom height gives touch mode.
     */
    private void updateLayout() {
        if (hasBottomUrl()) {
            mode = MODE_FULL_WEB;
            hideTouchView();
            moreButton.setVisibility(INVISIBLE);
            gameLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // bottom_url_height is a ratio of the width: a 1080 px layer with "0.5" gives a 540 px
            // strip; a value that is not a number makes Float.valueOf throw.
            float v = Float.valueOf(roomInfo.bottom_url_height);
            gameHeight = (int) (touchView.getWidth() * v);
            ViewGroup.LayoutParams layoutParams = gameLayout.getLayoutParams();
            layoutParams.width = touchView.getWidth();
            layoutParams.height = gameHeight;
            gameLayout.setLayoutParams(layoutParams);
            layoutParams = webView.getLayoutParams();
            layoutParams.width = touchView.getWidth();
            layoutParams.height = gameHeight;
            webView.setLayoutParams(layoutParams);

            webView.loadPage(roomInfo.bottom_url);
            gameLayout.setTranslationY(0);
            gameLayout.setTranslationX(0);
            if (listener != null) {
                listener.onBottomShown();
            }
        } else if (hasGameUrl()) {
            // An empty bottom height means the game takes the full layer; any value means only a
            // bottom strip of that ratio reacts to touches.
            String bottomHeight = roomInfo.bottom_url_height;
            if (TextUtils.isEmpty(bottomHeight)) {
                mode = MODE_GAME_TOUCH;
                showTouchView();
                moreButton.setVisibility(View.VISIBLE);
                gameLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);

                String touchHeight = roomInfo.touch_height;
                if (TextUtils.isEmpty(touchHeight)) {
                    touchZoneHeight = 0;//未设置底部的不响应区域
                } else {
                    float v = Float.valueOf(touchHeight);
                    // Same width ratio rule: a 1080 px layer with touch_height "0.1" gives a 108
                    // px band.
                    touchZoneHeight = (int) (touchView.getWidth() * v);
                }

                // The frame and the WebView both take the full touch layer size in this mode.
                ViewGroup.LayoutParams layoutParams = gameLayout.getLayoutParams();
                layoutParams.width = touchView.getWidth();
                layoutParams.height = touchView.getHeight();
                gameLayout.setLayoutParams(layoutParams);
                layoutParams = webView.getLayoutParams();
                layoutParams.width = touchView.getWidth();
                layoutParams.height = touchView.getHeight();
                webView.setLayoutParams(layoutParams);

                webView.loadPage(roomInfo.game_url);
                gameLayout.setTranslationX(0);
                gameLayout.setTranslationY(0);
                if (listener != null) {
                    listener.onGameShown();
                }
            } else {
                // The WebView still fills the whole layer; gameHeight only sets where onTouch
                // splits touches between parent and game, and which offset animateVertical treats
                // as hidden.
                mode = MODE_GAME_BOTTOM;
                showTouchView();
                moreButton.setVisibility(INVISIBLE);
                gameLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                float v = Float.valueOf(bottomHeight);
                gameHeight = (int) (touchView.getWidth() * v);

                ViewGroup.LayoutParams layoutParams = gameLayout.getLayoutParams();
                layoutParams.width = touchView.getWidth();
                layoutParams.height = touchView.getHeight();
                gameLayout.setLayoutParams(layoutParams);
                layoutParams = webView.getLayoutParams();
                layoutParams.width = touchView.getWidth();
                layoutParams.height = touchView.getHeight();
                webView.setLayoutParams(layoutParams);

                webView.loadPage(roomInfo.game_url);
                gameLayout.setTranslationY(0);
                gameLayout.setTranslationX(0);
                if (listener != null) {
                    listener.onBottomShown();
                }
            }
        } else {
            // No URL, or no room info, hides everything; touches then never reach the layer
            // because it is invisible.
            mode = MODE_NONE;
            hideTouchView();
            gameLayout.setVisibility(INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onNoneShown();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each menu item closes the more menu before notifying the listener, and nothing is sent
        // when no listener is set.
        int id = v.getId();
        if (id == R.id.iv_gamemore) {
            moreLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_chat) {
            moreLayout.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onChatClicked();
            }
        } else if (id == R.id.tv_close) {
            moreLayout.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onCloseClicked();
            }
        } else if (id == R.id.tv_gift) {
            moreLayout.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onGiftClicked();
            }
        }
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    private boolean hasBottomUrl() {
        if (roomInfo == null) {
            return false;
        }
        return !TextUtils.isEmpty(roomInfo.bottom_url);
    }

    private boolean hasGameUrl() {
        if (roomInfo == null) {
            return false;
        }
        return !TextUtils.isEmpty(roomInfo.game_url);
    }

    /**
     * True for both modes that show a bottom strip; game-touch mode answers through
     * isGameTouchMode instead.
     */
    public boolean isWebShown() {
        if (mode == MODE_GAME_BOTTOM) {
            return true;
        }
        return mode == MODE_FULL_WEB;
    }

    public boolean isGameTouchMode() {
        return mode == MODE_GAME_TOUCH;
    }

    public boolean isNoneMode() {
        return mode == MODE_NONE;
    }

    /**
     * Needs an attached activity, since it is handed to the WebView and to the URL interceptor.
     */
    private void initWeb() {
        if (initialized) {
            return;
        }
        initialized = true;
        jsBridge = new JsBridge(this);
        // The bridge is registered under the name "liveapp", which page scripts use to reach the
        // WebGameListener methods here.
        webView.setupWebView(jsBridge, "liveapp");
        webView.setActivity(activity);
        webView.setUrlCheckHeper(createUrlChecker());

        webView.setListener(createWebCallback());
    }

    /**
     * Built once and cached; the overrides only call the base behaviour.
     */
    private WebViewListener createWebCallback() {
        if (webCallback == null) {
            webCallback = new WebViewListener() {
                @Override
                public void onReceivedTitle(String title) {
                    super.onReceivedTitle(title);
                }

                @Override
                public void onPageLoaded() {
                    super.onPageLoaded();
                }
            };
        }
        return webCallback;
    }

    /**
     * Also built once; the UrlInterceptor gets the activity and this view, and handleUrl defers to
     * it unchanged.
     */
    private UrlCheckHelper createUrlChecker() {
        if (urlChecker == null) {
            urlChecker = new UrlInterceptor(activity, this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlChecker;
    }

    //通知余额变化
    private void notifyBalance(String balance) {
        // Writes the new balance into the shared user cache and posts one reused NotifyUserData
        // event, so every subscriber sees the updated cache object.
        UserCache cache = UserCache.getInstance().getCache();
        cache.balance = balance;
        if (userData == null) {
            userData = new NotifyUserData();
        }
        userData.userCache = cache;
        EventBus.getDefault().post(userData);
    }

    private void callJsNotifyTs() {
        webView.callJs("jsNotifyTs()");
    }


    public void refreshBalanceFromNative() {
        // Any exception from the script call is swallowed, so callers never see a failure.
        try {
            webView.callJs("refreshBalanceFromNative()");
        } catch (Exception e) {
        }
    }

    /**
     * After this the WebView is destroyed, so reloadWeb and the script calls above must not be
     * used.
     */
    public void destroyWeb() {
        webView.clearHistory();
        webView.destroy();
    }

    /**
     * The more button moves with the frame so it stays on the game while dragged sideways.
     */
    public void moveHorizontal(float delta) {
        gameLayout.setTranslationX(delta);
        moreButton.setTranslationX(delta);
    }

    /**
     * animate() starts on its own, so the touch layer's visibility changes at the start of the
     * slide; exact float matches decide it, 0 showing the layer and the full width hiding it.
     */
    public void animateHorizontal(float to, long time) {
        gameLayout.animate().translationX(to).setDuration(time);
        moreButton.animate().translationX(to).setDuration(time);
        if (mode == MODE_GAME_TOUCH || mode == MODE_GAME_BOTTOM) {
            if (to == 0) {
                showTouchView();
            } else if (to == touchView.getWidth()) {
                hideTouchView();
            }
        }
    }

    public void moveVertical(float delta) {
        gameLayout.setTranslationY(delta);
    }

    /**
     * Same scheme vertically: 0 restores the layer and, in bottom mode, the frame; an offset of
     * exactly gameHeight hides both at the start of the slide.
     */
    public void animateVertical(float to, long time) {
        gameLayout.animate().translationY(to).setDuration(time);

        if (mode == MODE_GAME_TOUCH || mode == MODE_GAME_BOTTOM) {
            if (to == 0) {
                showTouchView();
                if (mode == MODE_GAME_BOTTOM) {
                    gameLayout.setVisibility(View.VISIBLE);
                }
            } else if (to == getGameHeight()) {
                hideTouchView();
                if (mode == MODE_GAME_BOTTOM) {
                    gameLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    private void hideTouchView() {
        touchView.setVisibility(View.INVISIBLE);
    }

    private void showTouchView() {
        touchView.setVisibility(View.VISIBLE);
    }

    /**
     * Every callback has an empty default body, so a host overrides only the events it needs.
     */
    public static class GameListener {
        //游戏相关
        public void onHorizontalEnd(float distance, float spendTime, ArrayList<Touch> touches) {

        }

        public void onGameShown() {

        }

        public void onTouchDown() {

        }

        public void onSwipeUpMove(float distance) {

        }

        public void onSwipeUpEnd(float distance, float spendTime, ArrayList<Touch> touches) {

        }

        public void onSwipeDownMove(float distance) {

        }

        public void onSwipeDownEnd(float distance, float spendTime, ArrayList<Touch> touches) {

        }

        public void onGiftClicked() {

        }

        public void onBottomShown() {

        }

        public void onNoneShown() {

        }

        public void onShowGift(String parm) {

        }


        //按钮操作相关
        public void onCloseClicked() {

        }

        public void onChatClicked() {

        }

        public void onSendGift(String giftResource) {

        }
    }


    @Override
    public void onWebGameCallSendGift(String parm) {
        if (listener != null) {
            listener.onSendGift(parm);
        }
    }

    @Override
    public void onWebGameCallShowGift(String t, String u) {
        if (listener != null) {
            // Only the first argument goes on to the listener; the second is not passed.
            listener.onShowGift(t);
        }
    }

    @Override
    public void onWebGameRefreshBalance(String balance) {
        notifyBalance(balance);
    }

    @Override
    public void onWebGameLoadComplete() {

    }

    @Override
    public void onGetShareUrlFromWeb(String url) {

    }

    @Override
    public void onGetShareUrlFromWeb(String sharetitle, String sharedes, String sharebackurl) {

    }
}
