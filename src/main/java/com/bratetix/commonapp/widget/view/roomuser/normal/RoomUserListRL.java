/*
 * A horizontal list of users in a room, filled by paged fetches and kept current by a queue of
 * join and leave events. Pool threads do the work: loadFirstPage and loadNextPage fill allUsers
 * through loadPage, and one worker at a time drains operateQueue, inserting joins in sorted order
 * capped at maxSize and removing users who leave. Each change posts the shared changeData on
 * EventBus, and onCallNotifyAdapter, on the main thread, copies allUsers into displayUsers without
 * duplicates and refreshes either the RecyclerView or three fixed avatars. register must be called
 * for those posts to reach the view; setRoomNumber must come before any fetch or join, since both
 * read roomNumber.
 */
package com.bratetix.commonapp.widget.view.roomuser.normal;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListFetcher;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.live.entity.WelcomInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class RoomUserListRL extends RelativeLayout implements View.OnClickListener {

    private LinearLayout container;
    private MyRecyclerView recyclerView;

    /**
     * Used only when the layout has no rv_users; onCallNotifyAdapter then shows the first three
     * users in these instead of a list.
     */
    private AvatarView avatarView1, avatarView2, avatarView3;
    /**
     * Also the floor for maxSize and the divisor that turns the loaded count into the next page
     * number.
     */
    private int pageSize = 10; // 请求的每页多少
    private RoomUserAdapter adapter;
    private UserEventListener listener;
    private RoomUserListFetcher roomUserApi;
    /**
     * Written by the scroll listener; while true, the queue worker still updates allUsers but
     * posts no change and sets pendingWelcome or pendingBye instead.
     */
    private boolean scrolling = false;//列表正在滑动
    private boolean pendingBye = false;
    private boolean pendingWelcome = false;
    /**
     * Created lazily by whichever of processOperateQueue, loadNextPage or loadFirstPage runs
     * first; unregister sets it back to null, so a later call builds a new pool.
     */
    private ExecutorService executor;//后台处理操作队列和分页加载
    /**
     * Locked on itself by the queue worker, loadPage and onCallNotifyAdapter. It can hold the same
     * user twice, since joins are added without a check; the display step drops repeats.
     */
    private ArrayList<RoomUser> allUsers; // 全部用户
    private ArrayList<OperateUser> operateQueue; //欢迎和退出的操作队列
    /**
     * The adapter's list, rebuilt only on the main thread in onCallNotifyAdapter, so pool threads
     * never touch what the RecyclerView reads.
     */
    private ArrayList<RoomUser> displayUsers;
    private boolean destroyed = false;
    /**
     * One instance posted for every change; the subscriber rereads allUsers rather than any data
     * carried in the event.
     */
    private UserListChangeData changeData = new UserListChangeData();
    private UserSortComparator comparator = new UserSortComparator();//内容排序执行者
    private String roomNumber;

    public RoomUserListRL(Context context) {
        super(context);
        initView();
    }

    public RoomUserListRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomUserListRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomUserListRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * If the layout has no rv_users, recyclerView is null: no adapter or scroll listener is set up
     * and updates go to the three avatars.
     */
    private void initView() {
        container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_room_user, this, false);
        recyclerView = (MyRecyclerView) container.findViewById(R.id.rv_users);
        avatarView1 = (AvatarView) container.findViewById(R.id.avatarView1);
        avatarView2 = (AvatarView) container.findViewById(R.id.avatarView2);
        avatarView3 = (AvatarView) container.findViewById(R.id.avatarView3);

        addView(container);

        initAdapter();

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                /**
                 * Callback method to be invoked when RecyclerView's scroll state changes.
                 *
                 * @param recyclerView The RecyclerView whose scroll state has changed.
                 * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
                 *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
                 */
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Example: with 10 items, a stop where position 9 is fully visible loads the
                    // next page, and one where position 0 is fully visible reloads page 1. A list
                    // that fits on screen meets the first test, so it asks for the next page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //滚动停止IDLE
                        MyRecyclerView myl = (MyRecyclerView) recyclerView;
                        if (myl.getLastCompleteVisiblePosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            loadNextPage();
                        } else if (myl.getFirstCompleteVisiblePosition() == 0) {
                            loadFirstPage();
                        } else {
                            onScrollIdle();
                        }
                        // Cleared after the load or post is scheduled, so the queue worker posts
                        // its later changes directly again.
                        scrolling = false;
                    } else {
                        scrolling = true;
                    }
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }

    private void initAdapter() {
        displayUsers = new ArrayList<>();
        allUsers = new ArrayList<>();
        if (recyclerView != null) {
            // Built on displayUsers, not allUsers, so background edits reach the screen only
            // through onCallNotifyAdapter.
            adapter = new RoomUserAdapter(getContext(), displayUsers);
            // 0 为横向
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    private class RoomUserAdapter extends BaseAdapter {

        public RoomUserAdapter(Context context, ArrayList<RoomUser> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_userlist, parent, false);
            return view;
        }

        protected RoomUserViewHolder createUserHolder(ViewGroup parent, View holderView, int viewType) {
            return new RoomUserViewHolder(holderView);
        }

        protected void bindUser(RoomUserViewHolder holder, int position) {
            RoomUser u = (RoomUser) getItem(position);
            holder.avatar.setAvatarUrl(ApiUrls.getAvatarUrl(u.userid, u.update_avatar_time));
            holder.avatar.setLevels(u.vip_util, u.viplevel);
            holder.avatar.setGuiZuLevel(u.guizhu);
            // getClickListener reuses one listener per userid, so rebinding the same user
            // allocates nothing new.
            holder.itemView.setOnClickListener(getClickListener(u.userid));
        }


        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View holderView, int viewType) {
            return createUserHolder(parent, holderView, viewType);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int id) {
            bindUser((RoomUserViewHolder) holder, id);
        }
    }

    private class RoomUserViewHolder extends RecyclerView.ViewHolder {
        public AvatarView avatar;

        public RoomUserViewHolder(View itemView) {
            super(itemView);
            avatar = (AvatarView) itemView.findViewById(R.id.avatarView);
        }

    }

    private class UserIdClickListener implements OnClickListener {
        public String userId;

        public UserIdClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            onUserClick(userId);
        }
    }


    /**
     * 用户离开房间，加入操作队列
     */
    public void addByeUser(String userid) {
        // The queue is created lazily here and in addWelcome; the worker reads it only after one
        // of them has added an item.
        if (operateQueue == null) {
            operateQueue = new ArrayList<>();
        }
        // Only an item that arrives while no worker runs starts one. That worker drains the queue
        // until it is empty, and later items are picked up by the same loop.
        synchronized (operateLock) {
            operateQueue.add(new OperateUser(userid));
            if (!operating) {
                processOperateQueue();
            }
        }

    }

    /**
     * 重新加载首页
     */
    public void refresh() {
        // Runs in the background; a non-empty first page replaces allUsers, and an empty one
        // clears it.
        loadFirstPage();
    }

    /**
     * 用户进入房间，隐身用户除外，加入操作队列
     */
    public void addWelcome(WelcomInfo info) {
        WelcomInfo.Car car = info.getCar();
        // Users hidden by their car are never queued, so they never appear in the list.
        if (car != null && car.isHideUser()) {
            return;
        }
        if (operateQueue == null) {
            operateQueue = new ArrayList<>();
        }
        // Same rule as addByeUser: only an add made while no worker runs starts a new one.
        synchronized (operateLock) {
            operateQueue.add(new OperateUser(info));
            if (!operating) {
                processOperateQueue();
            }
        }

    }

    /**
     * True while loadPage fetches and rewrites allUsers; the queue worker waits on it, so no join
     * or leave is applied between a fetch starting and its results landing.
     */
    private volatile boolean loading = false;

    private final Object operateLock = new Object();
    /**
     * Read and written only while holding operateLock: set in processOperateQueue, which both add
     * methods call inside the lock, and cleared in peekOperate.
     */
    private boolean operating = false;

    /**
     * Returns the head without removing it. On empty it clears operating in the same lock, so an
     * add before this check is seen here and one after it starts a new worker.
     */
    private OperateUser peekOperate() {
        synchronized (operateLock) {
            if (operateQueue.isEmpty()) {
                operating = false;
                return null;
            }
            return operateQueue.get(0);
        }
    }

    private void removeOperateHead() {
        synchronized (operateLock) {
            operateQueue.remove(0);
        }
    }

    /**
     * 处理加入或退出房间队列
     */
    private void processOperateQueue() {
        // After unregister, adds still enqueue but start no worker and operating stays false; once
        // register runs, the next add starts a worker that drains everything queued.
        if (destroyed) {
            return;
        }
        operating = true;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // The head of the queue is removed only after it is handled. That keeps the size
                // above zero, and this worker clears operating only when it finds the queue empty,
                // so addByeUser and addWelcome start no second worker.
                OperateUser data;
                while ((data = peekOperate()) != null) {
                    // Polls every 250 ms until any page load finishes; an interrupt is swallowed
                    // and the wait goes on.
                    while (loading) {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                        }
                    }
                    WelcomInfo welcomInfo = data.welcomInfo;
                    if (welcomInfo != null) {
                        WelcomInfo.UserInfo info = welcomInfo.getUserinfo();
                        // A join whose user number equals the room number is removed without a
                        // post, so it never enters the list.
                        if (roomNumber.equals(info.getUsernumber())) {
                            //此处排除房主
                            removeOperateHead();
                            continue;
                        }
                        RoomUser user = new RoomUser();
                        user.userid = info.getUserid();
                        user.update_avatar_time = info.getUpdate_avatar_time();
                        user.viplevel = info.getViplevel();
                        user.richlevel = String.valueOf(info.getRichlevel());
                        user.totalcost = info.getTotalcost();
                        user.usernumber = info.getUsernumber();
                        user.guizhu = info.guizhu;
                        synchronized (allUsers) {
                            allUsers.add(user);
                            // Sorted after each insert, then cut to maxSize from the end. Example:
                            // maxSize 10 holding 10 users, a join makes 11, and index 10 is
                            // removed, which is the newcomer if it ranks last.
                            Collections.sort(allUsers, comparator);
                            int totalSize = allUsers.size();
                            int endIndex = totalSize;
                            if (endIndex > maxSize) {
                                for (int i = endIndex - 1; i >= maxSize; i--) {
                                    allUsers.remove(i);
                                }
                            }
                        }

                        // While scrolling no post is made; onScrollIdle, or a page load when
                        // scrolling stops, posts the change later.
                        if (scrolling) {
                            pendingWelcome = true;
                            removeOperateHead();
                            continue;
                        }
                    }
                    String userid = data.byeUserId;
                    if (!TextUtils.isEmpty(userid)) {
                        synchronized (allUsers) {
                            RoomUser removeUser = null;
                            for (RoomUser u : allUsers) {
                                // Only the first match is removed; an id not present leaves the
                                // list unchanged, yet a change is still posted when not scrolling.
                                if (u.userid.equals(userid)) {
                                    removeUser = u;
                                    break;
                                }
                            }
                            if (removeUser != null) {
                                allUsers.remove(removeUser);
                            }
                        }
                        if (scrolling) {
                            pendingBye = true;
                            removeOperateHead();
                            continue;
                        }
                    }
                    postChangeEvent();
                    removeOperateHead();
                }
            }
        });

    }


    /**
     * 加载下一页
     */
    private void loadNextPage() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // Example: pageSize 10 and 25 users gives 25/10+1 = 3, so loadPage(3) trims to 20
                // and appends page 3; 20 users also gives page 3, and none gives page 1.
                int next = allUsers.size() / pageSize + 1;
                loadPage(next);
                postChangeEvent();
            }
        });
    }

    /**
     * 加载首页
     */
    private void loadFirstPage() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                loadPage(1);
                postChangeEvent();
            }
        });
    }

    /**
     * 通知刷新显示
     */
    private void postChangeEvent() {
        // Delivered only while this view is registered, and handled on the main thread as
        // onCallNotifyAdapter declares.
        EventBus.getDefault().post(changeData);
    }

    public void register() {
        EventBus.getDefault().register(this);
        destroyed = false;
    }

    /**
     * shutdownNow interrupts running tasks and the pool is dropped; with destroyed set, the queue
     * starts no worker until register runs again.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        clearCache();

    }


    /**
     * 去掉重复用户后刷新列表或头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyAdapter(UserListChangeData data) {
        if (recyclerView != null) {
            recyclerView.setEnabled(false);
            recyclerView.stopScroll();
        }
        displayUsers.clear();
        ArrayList<String> ids = new ArrayList<>();
        synchronized (allUsers) {
            for (RoomUser u : allUsers) {
                // Keeps the first occurrence, so sorted order survives. Example: allUsers [A, B,
                // A] gives displayUsers [A, B].
                if (ids.contains(u.userid)) {
                    //去掉重复的用户
                    continue;
                }
                ids.add(u.userid);
                displayUsers.add(u);
            }
        }
        ids.clear();
        if (recyclerView != null) {
            recyclerView.setEnabled(true);
            adapter.notifyDataSetChanged();
        } else if (avatarView1 != null) {
            refreshAvatars();
        }
    }

    /**
     * Both pending flags end cleared whichever was set, and one change is posted, so edits held
     * back during a scroll appear when it stops mid-list.
     */
    private void onScrollIdle() {
        if (pendingWelcome) {
            pendingWelcome = false;
            pendingBye = false;
        } else if (pendingBye) {
            pendingBye = false;
        }
        postChangeEvent();
    }

    private void onUserClick(String userid) {
        if (this.listener != null) {
            listener.onUserClick(userid);
        }
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    /**
     * 请求和写入到全部用户集合里
     */
    private void loadPage(int page) {
        loading = true;
        if (roomUserApi == null) {
            roomUserApi = new RoomUserListFetcher(App.getInstance());
        }
        ArrayList<RoomUser> list = roomUserApi.fetchRoomOnlineList(page, pageSize, roomNumber);
        synchronized (allUsers) {
            if (!CollectionUtil.isEmpty(list)) {
                // A non-empty first page replaces everything and clears the click listener cache.
                // Later pages cut allUsers back to (page-1)*pageSize first. Example: page 3,
                // pageSize 10 and 27 users trims to 20, then appends.
                if (page == 1) {
                    allUsers.clear();
                    clearCache();
                } else {
                    int pagePos = (page - 1) * pageSize;
                    while (allUsers.size() > pagePos) {
                        allUsers.remove(allUsers.size() - 1);
                    }
                }
                allUsers.addAll(list);
            } else {
                // An empty result clears the list only for page 1; an empty later page leaves
                // allUsers as it is.
                if (page == 1) {
                    allUsers.clear();
                    clearCache();
                }
            }
            // The cap for joins follows the loaded count, never below pageSize. Example: 23 loaded
            // gives maxSize 23; 4 loaded gives 10.
            maxSize = allUsers.size();
            if (maxSize < pageSize) {
                maxSize = pageSize;
            }
        }
        loading = false;
    }

    /**
     * 根据正在显示的列表，刷新头像
     */
    private void refreshAvatars() {
        int size = 0;
        if (!CollectionUtil.isEmpty(displayUsers)) {
            size = displayUsers.size();
        }
        // Slots beyond the list size go INVISIBLE, keeping their space. Example: two users fill
        // avatarView1 and avatarView2 and hide avatarView3.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                if (i < size) {
                    RoomUser in = displayUsers.get(i);
                    avatarView1.setVisibility(VISIBLE);
                    avatarView1.setAvatarUrl(ApiUrls.getAvatarUrl(in.userid, in.update_avatar_time));
                    avatarView1.setLevels(in.vip_util, in.viplevel);
                    avatarView1.setGuiZuLevel(in.guizhu);
                } else {
                    avatarView1.setVisibility(INVISIBLE);
                }
            }
            if (i == 1) {
                if (i < size) {
                    RoomUser in = displayUsers.get(i);
                    avatarView2.setVisibility(VISIBLE);
                    avatarView2.setAvatarUrl(ApiUrls.getAvatarUrl(in.userid, in.update_avatar_time));
                    avatarView2.setLevels(in.vip_util, in.viplevel);
                    avatarView2.setGuiZuLevel(in.guizhu);
                } else {
                    avatarView2.setVisibility(INVISIBLE);
                }
            }
            if (i == 2) {
                if (i < size) {
                    RoomUser in = displayUsers.get(i);
                    avatarView3.setVisibility(VISIBLE);
                    avatarView3.setAvatarUrl(ApiUrls.getAvatarUrl(in.userid, in.update_avatar_time));
                    avatarView3.setLevels(in.vip_util, in.viplevel);
                    avatarView3.setGuiZuLevel(in.guizhu);
                } else {
                    avatarView3.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * One listener per userid, reused across binds; cleared on a page-1 load and by unregister.
     */
    private HashMap<String, UserIdClickListener> userCache;

    private UserIdClickListener getClickListener(String userid) {
        if (userCache == null) {
            userCache = new HashMap<String, UserIdClickListener>();
        }
        UserIdClickListener listener = userCache.get(userid);
        if (listener == null) {
            listener = new UserIdClickListener(userid);
            userCache.put(userid, listener);
        }
        return listener;
    }

    private void clearCache() {
        if (userCache != null) {
            userCache.clear();
        }
    }

    /**
     * Orders users by their sort values in descending order, so the highest values come first in
     * allUsers.
     */
    private class UserSortComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {

            return compareSortValue((RoomUser) lhs, (RoomUser) rhs);
        }


        public int compareSortValue(RoomUser car, RoomUser car1) {
            int compare = 0;
            String sortvalue = car.getSortvalue();
            String sortvalue1 = car1.getSortvalue();
            // The regex splits on the two-character sequence comma then pipe, giving fields that
            // are compared in order.
            String[] sort = sortvalue.split(",\\|");
            String[] sort1 = sortvalue1.split(",\\|");
            int length = sort.length;
            Long left;
            Long right;
            // Each field is parsed as a Long, empty meaning 0, and the first pair that differs
            // decides. Example: "5,|3" against "5,|7" ties on 5, then 3 < 7 returns 1, putting the
            // second user first; all fields equal returns 0.
            for (int i = 0; i < length; i++) {
                left = StringUtil.isEmpty(sort[i]) ? Long.valueOf("0") : Long.valueOf(sort[i]);
                right = StringUtil.isEmpty(sort1[i]) ? Long.valueOf("0") : Long.valueOf(sort1[i]);
                if (left > right) {
                    compare = -1;
                    break;
                } else if (left < right) {
                    compare = 1;
                    break;
                }
            }
            return compare;
        }
    }

    public void setListener(UserEventListener listener) {
        this.listener = listener;
    }

    /**
     * A class with an empty method, so callers override only what they need.
     */
    public static class UserEventListener {
        public void onUserClick(String userid) {

        }
    }

    /**
     * Starts at pageSize and is reset by every loadPage; the queue worker trims allUsers to it
     * after each join.
     */
    private int maxSize = pageSize; // 列表最大数量，排序后超出的部分移除

}
