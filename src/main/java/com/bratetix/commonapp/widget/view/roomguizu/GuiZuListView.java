/*
 * Panel view with two tabs for one room: a GuiZu user list loaded in one request, and a paged list
 * of all online users with pull-to-refresh and load-more. Showing either tab makes the panel
 * visible, records the room number, registers the view on the default EventBus and starts a fetch
 * through RoomUserListFetcher. Results come back as EventBus events on the main thread and are
 * pushed into the matching list controller. The registered flag ties this together: it prevents
 * double registration, and hide() unregisters, empties both lists and hides the panel. setActivity
 * must be called before a tab is shown, because the controllers and the GuiZu fetcher are built
 * from it.
 */
package com.bratetix.commonapp.widget.view.roomguizu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.roomuser.GuiZuListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomOnlineListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListFetcher;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListener;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.RoomUserListController;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuiZuListView extends RelativeLayout implements View.OnClickListener {
    private BaseActivity activity;
    private RelativeLayout rootLayout;
    private UserListController userListController;
    /**
     * True between a show call and hide(); mirrors the EventBus registration and gates
     * refreshGuiZuUsers and onUserResult.
     */
    private boolean registered = false;
    /**
     * List object shared with userListController; it is cleared in place by hide() and by each
     * GuiZu result.
     */
    private ArrayList<RoomUser> guiZuUsers;
    /**
     * Room whose data is fetched; online-list results for any other room are ignored.
     */
    private String roomNumber;
    private RoomUserListFetcher guiZuLoader;
    private AudioRoomUserListener onlineUserListener;

    private TextView tvTotalCount, tvGuiZuCount, tvOpen;
    private MyRecyclerView guiZuRecycler, userRecycler;
    private PullLayout pullLayout;
    private LinearLayout guiZuLayout, totalLayout;
    private RoomUserListController onlineUserHelper;
    /**
     * Backing list for the online tab, shared with onlineUserHelper and grown page by page.
     */
    private ArrayList<RoomUser> onlineUsers;
    private RoomUserListFetcher onlineUserLoader;
    /**
     * Online paging starts at page 1 with 100 users per request; currentPage holds the page of the
     * latest request and is handed to the result handler.
     */
    private final int initialPage = 1;
    private final int pageSize = 100;
    private int currentPage = initialPage;
    private LoadMoreListener loadMoreCallback;

    public GuiZuListView(Context context) {
        super(context);
        initViews();
    }

    public GuiZuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuiZuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuiZuListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates without attaching and adds the root manually, then wires taps on the open label and
     * on each tab header; the tab headers and the pull layout are null-checked, so a layout
     * without them still works.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_room_guizulist, this, false);
        this.addView(rootLayout);
        tvTotalCount = rootLayout.findViewById(R.id.tv_totalcount);
        tvGuiZuCount = rootLayout.findViewById(R.id.tv_guizucount);
        tvOpen = rootLayout.findViewById(R.id.tv_kaitong);
        guiZuRecycler = rootLayout.findViewById(R.id.rv_list_guizu);
        pullLayout = rootLayout.findViewById(R.id.pullView_user);
        userRecycler = rootLayout.findViewById(R.id.rv_list_user);
        guiZuLayout = rootLayout.findViewById(R.id.guizuLL);
        totalLayout = rootLayout.findViewById(R.id.totalLL);
        rootLayout.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        if (totalLayout != null) {
            totalLayout.setOnClickListener(this);
        }
        if (guiZuLayout != null) {
            guiZuLayout.setOnClickListener(this);
        }

        if (pullLayout != null) {
            // Pull-down restarts the online list at page 1; pull-up requests the next page.
            pullLayout.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onRefresh(PullLayout v) {
                    loadFirstOnlinePage();
                }

                @Override
                public void onLoadMore(PullLayout v) {
                    loadNextOnlinePage();
                }
            });
        }
        // The panel starts hidden until a show method is called.
        this.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Tapping a tab header switches to that tab for the stored room number; the open label
        // only forwards to onlineUserListener.onRefresh().
        switch (v.getId()) {
            case R.id.tv_kaitong:
                if (onlineUserListener != null) {
                    onlineUserListener.onRefresh();
                }
                break;
            case R.id.guizuLL:
                showGuiZuList(roomNumber);
                break;
            case R.id.totalLL:
                showTotalList(roomNumber);
                break;
            case R.id.parentRL:
                hide();
                break;
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * Returns false when the panel was visible and has just been hidden, and true when it was
     * already hidden and nothing was done.
     */
    public boolean hideIfVisible() {
        if (GuiZuListView.this.getVisibility() == View.VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    public void showGuiZu(String roomNumber) {
        showGuiZuList(roomNumber);
    }

    /**
     * Shows the GuiZu tab; the pull layout is made INVISIBLE rather than GONE, so both lists keep
     * their place in the layout.
     */
    public void showGuiZuList(String roomNumber) {
        this.setVisibility(View.VISIBLE);
        guiZuRecycler.setVisibility(View.VISIBLE);
        if (pullLayout != null) {
            pullLayout.setVisibility(View.INVISIBLE);
        }
        if (guiZuLayout != null) {
            guiZuLayout.setSelected(true);
        }
        if (totalLayout != null) {
            totalLayout.setSelected(false);
        }
        this.roomNumber = roomNumber;
        // Registering only while unregistered avoids a second EventBus registration of the same
        // subscriber, which EventBus rejects with an exception.
        if (!registered) {
            EventBus.getDefault().register(GuiZuListView.this);
        }
        getGuiZuUsers();
        registered = true;
    }

    public void showTotalList(String roomNumber) {
        // Without a pull layout there is nowhere to show the online list, so the call does
        // nothing, not even showing the panel.
        if (pullLayout == null) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        guiZuRecycler.setVisibility(View.INVISIBLE);
        pullLayout.setVisibility(View.VISIBLE);
        if (guiZuLayout != null) {
            guiZuLayout.setSelected(false);
        }
        if (totalLayout != null) {
            totalLayout.setSelected(true);
        }
        this.roomNumber = roomNumber;
        if (!registered) {
            EventBus.getDefault().register(GuiZuListView.this);
        }
        // Each switch to this tab reloads from page 1 instead of keeping earlier pages.
        loadFirstOnlinePage();
        registered = true;
    }

    public void hide() {
        // Clearing both lists before notifying makes each controller show its empty state, so the
        // next show starts from empty content.
        EventBus.getDefault().unregister(this);
        if (guiZuUsers != null) {
            guiZuUsers.clear();
        }
        if (userListController != null) {
            userListController.notifyUsersChanged();
        }
        if (onlineUsers != null) {
            onlineUsers.clear();
        }
        if (onlineUserHelper != null) {
            onlineUserHelper.refresh();
        }
        setVisibility(View.GONE);
        registered = false;
    }

    /**
     * Unregisters while ignoring any exception EventBus raises, for example when the view is not
     * registered.
     */
    public void unregisterSafely() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Both labels must exist or neither is updated; empty counts are shown as "0".
     */
    public void setCounts(String totalCount, String guiZuCount) {
        if (tvTotalCount == null || tvGuiZuCount == null) {
            return;
        }
        if (StringUtil.isEmpty(totalCount)) {
            totalCount = "0";
        }
        tvTotalCount.setText(totalCount);
        if (StringUtil.isEmpty(guiZuCount)) {
            guiZuCount = "0";
        }
        tvGuiZuCount.setText(guiZuCount);
    }


    /**
     * Builds the GuiZu controller once with module 24; the list, listener and recycler must be set
     * before initAdapters(), because the adapters are created from them there.
     */
    private void initAdapter() {
        if (guiZuUsers == null) {
            guiZuUsers = new ArrayList<>();
        }
        if (userListController == null) {
            userListController = new UserListController(activity);
            userListController.setModule(24);
            userListController.setUsers(guiZuUsers);
            userListController.setOnlineUserListener(onlineUserListener);
            userListController.setRecyclerView(guiZuRecycler);
            userListController.initAdapters();
        }
    }

    private void getGuiZuUsers() {
        // Adapter setup comes before the fetch, so the controller exists when the GuiZuListData
        // event arrives.
        initAdapter();
        if (guiZuLoader == null) {
            guiZuLoader = new RoomUserListFetcher(activity.getApplication());
        }
        guiZuLoader.loadGuiZuList(roomNumber);
    }


    /**
     * Reloads only while the panel is shown and subscribed, since otherwise no handler would
     * receive the result event.
     */
    public void refreshGuiZuUsers() {
        if (registered) {
            getGuiZuUsers();
        }
    }

    /**
     * Replaces the whole GuiZu list with the result through the controller, which also refreshes
     * the recycler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuiZuListResult(GuiZuListData data) {
        userListController.replaceUsers(guiZuUsers, data.list);
    }


    /**
     * Stores the listener and passes it to any controller already built; controllers built later
     * read the stored value.
     */
    public void setListener(AudioRoomUserListener onlineUserListener) {
        this.onlineUserListener = onlineUserListener;
        if (userListController != null) {
            userListController.setOnlineUserListener(onlineUserListener);
        }
        if (onlineUserHelper != null) {
            onlineUserHelper.setListener(onlineUserListener);
        }
    }

    private void loadFirstOnlinePage() {
        currentPage = initialPage;
        requestOnlinePage();
    }

    private void loadNextOnlinePage() {
        // Does nothing before the first online request has created the loader; otherwise the page
        // number is derived by RoomUserListFetcher.pageCount from how many users onlineUsers
        // already holds and the page size of 100.
        if (onlineUserLoader == null) {
            return;
        }
        currentPage = RoomUserListFetcher.pageCount(onlineUsers, pageSize);
        requestOnlinePage();
    }

    /**
     * Ensures the online controller exists, creates the fetcher once from the application
     * instance, then requests currentPage for the current room.
     */
    private void requestOnlinePage() {
        initOnlineAdapter();
        if (onlineUserLoader == null) {
            onlineUserLoader = new RoomUserListFetcher(App.getInstance());
        }
        onlineUserLoader.loadRoomOnlineList(currentPage, pageSize, roomNumber);
    }

    private void initOnlineAdapter() {
        if (onlineUsers == null) {
            onlineUsers = new ArrayList<>();
        }
        // Built once with module 20; the load-more callback is cached, so every setup receives the
        // same instance.
        if (onlineUserHelper == null) {
            onlineUserHelper = new RoomUserListController(activity);
            onlineUserHelper.setNowModule(20);
            onlineUserHelper.setUsers(onlineUsers);
            onlineUserHelper.setRecyclerView(userRecycler);
            onlineUserHelper.setListener(onlineUserListener);
            onlineUserHelper.setLoadMoreListener(getLoadMoreCallback());
            onlineUserHelper.setupAdapters();
        }
    }

    private LoadMoreListener getLoadMoreCallback() {
        if (loadMoreCallback == null) {
            loadMoreCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextOnlinePage();
                }
            };
        }
        return loadMoreCallback;
    }

    /**
     * Drops results that arrive after hide() or that belong to another room; the rest go to
     * applyPageResult along with the requested page, the page size and the pull layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(RoomOnlineListData data) {
        if (!registered) {
            return;
        }
        if (data.roomnumber.equals(roomNumber)) {
            onlineUserHelper.applyPageResult(pullLayout, onlineUsers, currentPage, pageSize, 1, data.list);
        }
    }
}
