/*
 * Slide-in panel listing a room's online users, kept off-screen to the left by its translation and
 * dragged or animated into view. Showing it requests page 1 through RoomUserListFetcher. Results
 * arrive as RoomOnlineListData on the EventBus main thread and are merged by
 * RoomUserListController into the users list this view shares with it; the controller also drives
 * the RecyclerView adapters. Pull-to-refresh reloads page 1, while pull-up and the adapter's
 * load-more listener fetch the next page. A touch view forwards touches to the content and tracks
 * a leftward swipe to drag the panel and close it. Call setActivity, setListener and setRoomnumber
 * before the first show, and registerEventBus before results can arrive.
 */
package com.bratetix.commonapp.widget.view.roomuser.onlineuser;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.roomuser.RoomOnlineListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListFetcher;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ScreenUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioRoomUserListRL extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private View rootView;
    private RelativeLayout contentLayout;
    private View touchView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private ImageView bgImage;
    private ImageView backImage;
    private AudioRoomUserListener listener;
    private LoadMoreListener loadMoreListener;

    private String roomnumber;
    private BaseActivity activity;

    private RoomUserListFetcher userListLoader;
    private ArrayList<RoomUser> users;
    /**
     * Created lazily on the first request and kept afterwards, so the activity and listener it
     * receives are the ones set at that moment.
     */
    private RoomUserListController userListController;

    private final int DEFAULT_PAGE = 1;
    private final int PAGE_SIZE = 100;

    public AudioRoomUserListRL(Context context) {
        super(context);
        initView();
    }

    public AudioRoomUserListRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioRoomUserListRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioRoomUserListRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_audioroom_userlist, this, false);
            addView(rootView);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentRL);
            touchView = rootView.findViewById(R.id.touchView);
            recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_list);
            pullLayout = (PullLayout) rootView.findViewById(R.id.pullView);
            bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
            backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        }
        // start hidden off the left edge of the screen
        setTranslationX(-ScreenUtil.getDisplayMetrics(getContext()).widthPixels);
        pullLayout.setDelayDist(150.0F);
        backImage.setOnClickListener(this);

        touchView.setOnTouchListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshFirstPage();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadNextPage();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if (listener != null) {
                listener.onBackClick();
            }
        }
    }

    public void setBgBm(Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void registerEventBus(){
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus(){
        EventBus.getDefault().unregister(this);
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    /**
     * When shown, the press is passed to the listener's onBackClick and false is returned; when
     * hidden, true is returned without notifying anyone.
     */
    public boolean handleBackPressed() {
        if (shown) {
            if (listener != null) {
                listener.onBackClick();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Set by show and cleared by hide; onUserResult drops results while it is false, so a response
     * arriving after the panel closed does not refill the list.
     */
    private boolean shown;

    public void show() {
        shown = true;
        refreshFirstPage();
    }


    public void hide() {
        shown = false;
        if (userListController != null) {
            // Passing the first page with a null result makes applyPageResult clear users and
            // switch the RecyclerView to the empty adapter, so the next show starts from a blank
            // list; the controller exists only after a first request.
            userListController.applyPageResult(pullLayout, users, DEFAULT_PAGE, PAGE_SIZE, DEFAULT_PAGE, null);
        }
    }

    /**
     * Page most recently requested; onUserResult hands it to applyPageResult, which clears the
     * list for DEFAULT_PAGE and appends otherwise.
     */
    private int page = DEFAULT_PAGE;

    private void refreshFirstPage() {
        page = DEFAULT_PAGE;
        requestUserList();
    }


    private void loadNextPage() {
        // Without a loader no first page was ever requested, so there is nothing to continue from.
        if (userListLoader == null) {
            return;
        }
        page = RoomUserListFetcher.pageCount(users, PAGE_SIZE);
        requestUserList();
    }

    private void requestUserList() {
        // The list and controller must exist before the request goes out, because onUserResult
        // writes into them as soon as the result event arrives.
        initAdapter();
        if (userListLoader == null) {
            userListLoader = new RoomUserListFetcher(App.initStack());
        }
        userListLoader.loadRoomOnlineList(page, PAGE_SIZE, roomnumber);
    }


    private void initAdapter() {
        if (users == null) {
            users = new ArrayList<RoomUser>();
        }
        if (userListController == null) {
            userListController = new RoomUserListController(activity);
            // 20 is the module value handed on to every adapter; setNowModule keeps list mode for
            // it.
            userListController.setNowModule(20);
            userListController.setUsers(users);
            userListController.setRecyclerView(recyclerView);
            userListController.setListener(listener);
            userListController.setLoadMoreListener(getLoadMoreListener());
            userListController.setupAdapters();
        }
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Runs on the main thread because it changes the adapters' list; results for another room
     * number are ignored, and the current page field decides whether the list is replaced or
     * extended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(RoomOnlineListData data) {
        if (!shown) {
            return;
        }
        if (data.roomnumber.equals(roomnumber)) {
            userListController.applyPageResult(pullLayout, users, page, PAGE_SIZE, DEFAULT_PAGE, data.list);
        }
    }

    public void setListener(AudioRoomUserListener listener) {
        this.listener = listener;
    }


    /**
     * The offset is how far the panel has slid in from the left: 0 puts it one full width
     * off-screen, and getWidth() puts it at translation 0, fully visible.
     */
    public void setDrawerOffset(float offset) {
        setTranslationX(offset - getWidth());
    }

    /**
     * The animation and the data change start together: an offset of exactly 0 hides and clears
     * the list, while any other offset, even a partial slide, shows the panel and refreshes page
     * 1.
     */
    public void animateTo(float offset, long duration) {
        animate().translationX(offset - getWidth()).setDuration(duration);
        if (offset == 0) {
            hide();
        } else {
            show();
        }
    }

    private ArrayList<Touch> touches;
    private long animDuration = 150;
    private boolean gestureStarted = false;
    private boolean swipeDown = false;
    private boolean swipeUp = false;
    private boolean swipeLeft = false;
    private boolean swipeRight = false;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.touchView) {
            // forward the touch to the content while tracking the swipe
            contentLayout.dispatchTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordTouch(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recordTouch(event);
                    // On release, a gesture classified as a left swipe closes the panel through
                    // onBackClick; touches and direction flags are then reset for the next
                    // gesture.
                    if (touches.size() >= 2) {
                        Touch firstTouch = touches.get(0);
                        Touch lastTouch = touches.get(touches.size() - 1);
                        if (swipeLeft) {
                            if (listener != null) {

                                listener.onBackClick();
                            }
                        }

                    }
                    clearTouches();
                    break;
                case MotionEvent.ACTION_MOVE:
                    recordTouch(event);
                    detectGesture();
                    if (touches.size() >= 2) {

                        Touch firstTouch = touches.get(0);
                        Touch lastTouch = touches.get(touches.size() - 1);
                        if (swipeLeft) {
                            // The panel follows the finger: with touchView and this view both 600
                            // px wide, moving from x 500 to 350 gives -150 + 600 = 450, so
                            // translationX becomes 450 - 600 = -150. Right swipes do not move it.
                            final float dist = lastTouch.x - firstTouch.x + touchView.getWidth();
                            setDrawerOffset(dist);
                        }
                    }
                    break;
            }
        }
        // Returning true consumes every event, so the touch view keeps receiving the whole gesture
        // after ACTION_DOWN.
        return true;
    }

    /**
     * Touches accumulate from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so the first and last
     * entries measure the whole drag.
     */
    private void recordTouch(MotionEvent event) {
        if (touches == null) {
            touches = new ArrayList<Touch>();
        }
        touches.add(new Touch(event.getX(), event.getY(), TimeUtil.now()));
    }

    private void clearTouches() {
        gestureStarted = false;
        swipeLeft = swipeRight = swipeUp = swipeDown = false;
        if (touches != null) {
            touches.clear();
        }
    }

    // classifies the swipe direction once per gesture
    private void detectGesture() {
        // gestureStarted latches the first classification until clearTouches runs; movement under
        // 10 px on both axes returns before latching, so later moves can try again.
        if (!gestureStarted) {
            swipeLeft = swipeRight = swipeUp = swipeDown = false;
            if (touches == null || touches.size() < 2) {
                return;
            }
            float distanceX = touches.get(touches.size() - 1).x - touches.get(0).x;
            float distanceY = touches.get(touches.size() - 1).y - touches.get(0).y;
            float slop = 10;
            if (Math.abs(distanceX) < slop && Math.abs(distanceY) < slop) {
                return;
            }
            if (distanceX == 0 && distanceY != 0) { // going UP/DOWN
                if (distanceY < 0) {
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
            } else if (distanceX != 0 && distanceY == 0) { // going LEFT/RIGHT
                if (distanceX < 0) {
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
            } else if (distanceX != 0 && distanceY != 0) { // going diagonal
                // The larger axis wins and equal magnitudes count as vertical. For example, dx -30
                // and dy 12 is a left swipe, and dx 20 and dy -20 is an upward one, since screen y
                // grows downward.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (distanceX < 0) {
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


                    if (distanceY < 0) {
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
            gestureStarted = true;
        }
    }
}
