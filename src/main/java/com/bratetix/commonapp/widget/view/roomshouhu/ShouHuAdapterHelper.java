/*
 * Controls which adapter and layout manager a recycler view shows for a list of room users: a
 * placeholder adapter when the list is empty, otherwise a grid or a linear list. The setters must
 * come before init, because init copies the activity, users, listeners, background and module into
 * newly built adapters. After init only setBackground still reaches an adapter. refreshAdapter
 * compares the wanted view with currentState and rebinds the recycler view only when a non-empty
 * view changes. replaceUsers, refresh and toggleGridMode all go through it and then notify the
 * adapter that is showing.
 */
package com.bratetix.commonapp.widget.view.roomshouhu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomshouhu.adapter.UserGridAdapter;
import com.bratetix.commonapp.widget.view.roomshouhu.adapter.UserListAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class ShouHuAdapterHelper {
    private Activity activity;
    private EmptyDataAdapter emptyAdapter;
    private UserListAdapter listAdapter;
    private UserGridAdapter gridAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MyRecyclerView recyclerView;
    /**
     * Holds a single placeholder item so the empty adapter always has one row to show.
     */
    private ArrayList<EmptyData> emptyData;
    private ArrayList<RoomUser> users;
    /**
     * Module code forwarded to every adapter in init; setModule changes it.
     */
    private int moduleType = 25;
    private Bitmap background;
    private boolean gridMode = false;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    /**
     * Columns of the grid layout manager, also passed to the grid adapter as its span size.
     */
    private int spanCount = 4;
    private View bottomView;
    private final int STATE_EMPTY = 0;
    private final int STATE_LIST = 1;
    private final int STATE_GRID = 2;
    /**
     * Which adapter is currently bound, so refreshAdapter can skip rebinding when nothing changed.
     */
    private int currentState = STATE_EMPTY;
    private ShouHuListView.ShouHuListener listener;

    public ShouHuAdapterHelper(Activity act) {
        activity = act;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    public void setModule(int moduleType) {
        this.moduleType = moduleType;
        // Either branch turns grid mode on, so after setModule only toggleGridMode leads to list
        // mode.
        if (this.moduleType == 25) {
            gridMode = true;
        } else {
            gridMode = true;
        }
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setUsers(ArrayList<RoomUser> users) {
        this.users = users;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
        // Before init this only stores the bitmap, and init hands it to the empty adapter.
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(background);
        }
    }

    public void setListener(ShouHuListView.ShouHuListener listener) {
        this.listener = listener;
        if (listAdapter != null) {
            gridAdapter.setListener(listener);
        }
    }

    /**
     * Needs setRecyclerView first, because refreshAdapter at the end binds straight to
     * recyclerView.
     */
    public void init() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(moduleType);
        emptyAdapter.setBgbitmap(background);

        // Both adapters are constructed with the same users reference.
        gridAdapter = new UserGridAdapter(activity, users);
        gridAdapter.setSpanSize(spanCount);
        gridAdapter.setListener(listener);
        gridAdapter.setMainView(recyclerView);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(moduleType);

        listAdapter = new UserListAdapter(activity, users);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(moduleType);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        linearLayoutManager = new LinearLayoutManager(activity);
        refreshAdapter();
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The empty case always rebinds, whatever the state, and resets currentState so the next
        // non-empty refresh binds the grid or list again.
        if (CollectionUtil.isEmpty(users)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = STATE_EMPTY;
        } else {
            if (gridMode) {
                // Rebinds only on a state change, e.g. GRID to GRID keeps the current binding,
                // while toggleGridMode from GRID switches to the linear manager and list adapter.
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

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        loadMoreListener = listLoadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    private void updateUsers(ArrayList<RoomUser> users, boolean showloadmore) {
        this.users = users;
        refreshAdapter();
        // An empty result replaces the default placeholder with EmptyData(1).
        if (CollectionUtil.isEmpty(this.users)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (showloadmore) {
                // A null element is appended after refreshAdapter, as a trailing entry in the list
                // the adapters were given.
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


    /**
     * Rebinds to match the current users and gridMode, then notifies whichever adapter is showing;
     * emptying the list switches the placeholder to EmptyData(1).
     */
    public void refresh() {
        try {

            refreshAdapter();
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

    /**
     * Refills the given list in place rather than replacing it, so every holder of that reference
     * sees the new contents; the list must be non-null, and a null or empty newList leaves it
     * empty.
     */
    public void replaceUsers(ArrayList<RoomUser> users, ArrayList<RoomUser> newList) {
        users.clear();
        if (!CollectionUtil.isEmpty(newList)) {
            users.addAll(newList);
            updateUsers(users, false);
        } else {
            updateUsers(users, false);
        }
    }

}
