/*
 * Drives one recycler that shows room users, switching its adapter and layout manager between an
 * empty-state adapter, a linear list adapter and a grid adapter. A caller sets the activity, user
 * list, recycler and listeners, then calls initAdapters(), which builds all three adapters and
 * attaches one. After that, replaceUsers() or notifyUsersChanged() refresh the content.
 * currentMode remembers which adapter is attached, so the adapter is swapped only when the mode
 * changes.
 */
package com.bratetix.commonapp.widget.view.roomguizu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomguizu.adapter.UserGridAdapter;
import com.bratetix.commonapp.widget.view.roomguizu.adapter.UserListAdapter;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.AudioRoomUserListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class UserListController {
    private Activity activity;
    /**
     * Backing list for the empty-state adapter; it starts with one default EmptyData and becomes a
     * single EmptyData(1) once a refresh finds no users.
     */
    private ArrayList<EmptyData> emptyData;
    private UserGridAdapter userGridAdapter;
    private UserListAdapter userListAdapter;
    private EmptyDataAdapter emptyAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private MyRecyclerView recyclerView;
    /**
     * Shared with the caller: replaceUsers() fills the caller's list in place and keeps a
     * reference to it.
     */
    private ArrayList<RoomUser> users;
    private int nowModule = 24;
    private boolean isGridMode = false;
    private int spanCount = 2;
    private Bitmap bgBitmap;
    private AudioRoomUserListener onlineUserListener;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private View bottomHeightView;//底部留空的高度

    private final int MODE_EMPTY = 0;
    private final int MODE_LIST = 1;
    private final int MODE_GRID = 2;

    private int currentMode = MODE_EMPTY;

    public UserListController(Activity activity) {

        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());

    }

    /**
     * Stores the module, which initAdapters() passes to every adapter, and sets list mode rather
     * than grid mode.
     */
    public void setModule(int nowModule) {
        this.nowModule = nowModule;
        if (this.nowModule == 5) {
            this.isGridMode = false;

        } else {
            this.isGridMode = false;

        }
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setUsers(ArrayList<RoomUser> users) {
        this.users = users;
    }

    /**
     * Also forwarded to the empty adapter if it already exists; otherwise initAdapters() applies
     * the stored bitmap.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void setOnlineUserListener(AudioRoomUserListener onlineUserListener) {
        this.onlineUserListener = onlineUserListener;
        if (userListAdapter != null) {
            userListAdapter.setListener(onlineUserListener);
        }
    }

    /**
     * The adapters take the list and listeners when they are built here, so setUsers,
     * setRecyclerView and the listener setters must run first; a load-more listener set later
     * never reaches the adapters. Ends with refreshView() to attach the right adapter.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);
        userGridAdapter = new UserGridAdapter(activity, users);
        userGridAdapter.setSpanSize(spanCount);
        userGridAdapter.setListLoadMoreListener(loadMoreListener);
        userGridAdapter.setActivity(activity);
        userGridAdapter.setNowModule(nowModule);
        userListAdapter = new UserListAdapter(activity, users);
        userListAdapter.setListLoadMoreListener(loadMoreListener);
        userListAdapter.setActivity(activity);
        userListAdapter.setListener(onlineUserListener);
        userListAdapter.setNowModule(nowModule);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        linearLayoutManager = new LinearLayoutManager(activity);
        refreshView();
    }

    public void toggleGridMode() {
        isGridMode = !isGridMode;
        refreshView();
    }

    /**
     * A list that CollectionUtil reports empty always reattaches the empty adapter with the linear
     * manager. The list and grid adapters are reattached only when the mode changes; for example,
     * two list refreshes in a row leave the attached adapter in place and rely on
     * notifyDataSetChanged.
     */
    private void refreshView() {
        if (CollectionUtil.isEmpty(users)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = MODE_EMPTY;
        } else {
            if (isGridMode) {
                if (currentMode != MODE_GRID) {
                    userGridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(userGridAdapter);
                }
                currentMode = MODE_GRID;
            } else {
                if (currentMode != MODE_LIST) {
                    userListAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(userListAdapter);
                }
                currentMode = MODE_LIST;
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    /**
     * Keeps the given list and reattaches the adapter, then notifies. With no users, the empty
     * placeholder becomes EmptyData(1). Otherwise the current adapter's load-more state is reset,
     * and when showMore is true a null entry is added to the end of the list first.
     */
    private void appendUsers(ArrayList<RoomUser> users, boolean showMore) {
        this.users = users;
        refreshView();
        if (CollectionUtil.isEmpty(this.users)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (showMore) {
                this.users.add(null);
            }
            if (isGridMode) {
                userGridAdapter.setIsLoadMore(false);
                userGridAdapter.notifyDataSetChanged();
            } else {
                userListAdapter.setIsLoadMore(false);
                userListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the same notify logic as appendUsers without touching load-more state; any exception,
     * for example from a call before initAdapters() has built the adapters, is caught and ignored.
     */
    public void notifyUsersChanged() {
        try {
            refreshView();
            if (CollectionUtil.isEmpty(this.users)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (isGridMode) {
                    userGridAdapter.notifyDataSetChanged();
                } else {
                    userListAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Clears destList and copies srcList into it, so a source CollectionUtil reports empty leaves
     * an empty list and the empty state; a result of 3 users leaves destList with exactly those 3
     * rather than adding them to the old ones.
     */
    public void replaceUsers(ArrayList<RoomUser> destList, ArrayList<RoomUser> srcList) {
        destList.clear();
        if (!CollectionUtil.isEmpty(srcList)) {
            destList.addAll(srcList);
            appendUsers(destList, false);
        } else {
            appendUsers(destList, false);
        }
    }
}
