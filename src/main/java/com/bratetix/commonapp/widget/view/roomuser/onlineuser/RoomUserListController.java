/*
 * Keeps one RecyclerView bound to an empty-state, list or grid adapter and merges paged user
 * results into a user list it shares with its caller. updateLayout picks the adapter from whether
 * the list is empty and from gridMode, rebinding list or grid only when the state changes.
 * applyPageResult clears or extends the list, and onUsersUpdated appends a null entry as a
 * load-more footer when isPageFull reports more; the next page's merge removes that entry again.
 * Users, the RecyclerView and the load-more and empty-click listeners must be set before
 * setupAdapters, which hands them to the adapters it creates.
 */
package com.bratetix.commonapp.widget.view.roomuser.onlineuser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListFetcher;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.adapter.UserGridAdapter;
import com.bratetix.commonapp.widget.view.roomuser.onlineuser.adapter.UserListAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class RoomUserListController {
    private Activity activity;

    private MyRecyclerView recyclerView;
    private ArrayList<RoomUser> users;

    private EmptyDataAdapter emptyAdapter;
    private UserListAdapter listAdapter;
    private UserGridAdapter gridAdapter;//网格模式

    private Bitmap bgBitmap;

    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private View bottomHeightView;
    private int nowModule = 20;
    private boolean gridMode = false;
    private int spanSize = 2;

    public RoomUserListController(Activity activity) {
        this.activity = activity;
        // The empty adapter is built over this one-item list, which is replaced with EmptyData(1)
        // whenever a load leaves users empty.
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        // Every value, 20 included, leaves gridMode false, so only toggleGridMode can switch to
        // the grid.
        switch (nowModule) {
            case 20:
                gridMode = false;
                break;
            default:
                gridMode = false;
                break;
        }
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setUsers(ArrayList<RoomUser> users) {
        this.users = users;
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bitmap);
        }
    }

    private AudioRoomUserListener listener;

    public void setListener(AudioRoomUserListener listener) {
        this.listener = listener;
        if (listAdapter != null) {
            listAdapter.setListener(this.listener);
        }
    }

    public void setupAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new UserGridAdapter(activity, users);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        listAdapter = new UserListAdapter(activity, users);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(nowModule);
        listAdapter.setListener(listener);

        // updateLayout needs both layout managers and all three adapters, so it cannot run before
        // setupAdapters.
        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        linearLayoutManager = new LinearLayoutManager(activity);
        updateLayout();
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        updateLayout();
    }

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private final int STATE_EMPTY = 0;
    private final int STATE_LIST = 1;
    private final int STATE_GRID = 2;
    private int currentState = STATE_EMPTY;

    private void updateLayout() {
        // The empty branch rebinds the empty adapter on every call, while list and grid rebind
        // only when currentState changes, so repeated updates do not reassign the adapter.
        if (CollectionUtil.isEmpty(users)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = STATE_EMPTY;
        } else {
            if (gridMode) {
                if (currentState != STATE_GRID) {
                    gridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                currentState = STATE_GRID;
            } else {
                if (currentState != STATE_LIST) {
                    listAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                currentState = STATE_LIST;
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    private ArrayList<EmptyData> emptyData;


    private void onUsersUpdated(ArrayList<RoomUser> users, boolean hasMore) {
        this.users = users;
        // The layout is chosen before the footer null is added, so the choice between the empty
        // and filled states depends only on real users.
        updateLayout();
        if (CollectionUtil.isEmpty(this.users)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            // a trailing null entry stands for the load-more footer
            if (hasMore) {
                this.users.add(null);
            }
            if (gridMode) {
                gridAdapter.setIsLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setIsLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }

        }
    }

    public void refresh() {
        // Any exception thrown here is caught and ignored.
        try {
            updateLayout();
            if (CollectionUtil.isEmpty(users)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {

                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    public void applyPageResult(PullLayout pullLayout, ArrayList<RoomUser> users, int page, int pageSize, int firstPage, ArrayList<RoomUser> loadedList) {
        // On the first page the list is cleared; on later pages the last entry is read and removed
        // if it is the null footer left by the previous merge, so later pages need a non-empty
        // list.
        if (page == firstPage) {
            users.clear();
        } else {
            int index = users.size() - 1;
            RoomUser userHolder = users.get(index);
            if (userHolder == null) { //移除空数据
                users.remove(index);
            }
        }
        // With new rows, the pull-up footer is turned off and paging continues through the null
        // footer; with no rows, nothing is appended and pull-up stays enabled only if isPageFull
        // reports a full list.
        if (!CollectionUtil.isEmpty(loadedList)) {
            pullLayout.setCanPullFoot(false);//只要有数据，就立刻隐藏
            users.addAll(loadedList);
            boolean hasMore = RoomUserListFetcher.isPageFull(users, pageSize);
            onUsersUpdated(users, hasMore);
        } else {
            boolean hasMore = RoomUserListFetcher.isPageFull(users, pageSize);
            pullLayout.setCanPullFoot(hasMore);
            onUsersUpdated(users, false);
        }
        // Runs on both paths, so the refresh or load-more indicator always ends.
        pullLayout.finishPull();
    }
}
