/*
 * Chooses which of three adapters the RecyclerView shows: a placeholder when the user list is
 * empty, a linear list, or a two-column grid. The caller sets the context, list, view and
 * listeners, then calls initAdapters once. After that, handleLoadResult merges each page into the
 * caller's list, and updateList or notifyDataChanged choose the adapter again and refresh it. A
 * null element at the end of the list is the load-more footer. It is added when the merged list is
 * a whole number of pages, removed before the next page is merged, and given a full grid row.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager.SpanSizeLookup;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.black.adapter.UserGridAdapter;
import com.bratetix.commonapp.module.userlist.black.adapter.UserListAdapter;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class BlackListViewHelper {

    private EmptyClickListener emptyClickListener;

    private Activity activity;
    /**
     * Holds a single placeholder item; an empty result replaces it with EmptyData(1).
     */
    private ArrayList<EmptyData> emptyList;
    private View bottomView;
    private MyRecyclerView recyclerView;
    private EmptyDataAdapter emptyAdapter;
    private UserListAdapter listAdapter;
    private UserGridAdapter gridAdapter;
    private ArrayList<BlackUserItem> userList;

    private String roomNumber;


    private int pageSize = 16;
    private boolean gridMode = false;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private SpanSizeLookup spanSizeLookup;

    /**
     * Grid column count; the footer entry spans all of them.
     */
    private int spanCount = 2;

    private final int VIEW_EMPTY = 0;
    private final int VIEW_LIST = 1;
    private final int VIEW_GRID = 2;

    /**
     * Records which adapter is attached, so refreshAdapter can skip attaching the list or grid
     * adapter again.
     */
    private int viewType = VIEW_EMPTY;
    private LoadMoreListener loadMoreListener;
    private Bitmap bgBitmap;

    public BlackListViewHelper(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }


    public void setPageSize(int ps) {
        this.pageSize = ps;
        // Setting a page size also puts the helper back into list mode.
        this.gridMode = false;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setRecyclerView(MyRecyclerView myRecyclerView) {
        this.recyclerView = myRecyclerView;
    }

    public void setUserList(ArrayList<BlackUserItem> userList) {
        this.userList = userList;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // If the adapters already exist, the bitmap goes straight to the placeholder adapter;
        // otherwise initAdapters applies the stored one.
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    /**
     * Call after the setters. Each adapter copies the listener, page size, room number and list
     * reference here, and later calls to those setters do not reach it.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(pageSize);
        emptyAdapter.setBgbitmap(bgBitmap);


        // The grid and list adapters receive the same list object as the caller.
        gridAdapter = new UserGridAdapter(activity, userList);
        gridAdapter.setSpanSize(spanCount);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(pageSize);

        listAdapter = new UserListAdapter(activity, userList);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setRoomNumber(roomNumber);
        listAdapter.setNowModule(pageSize);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);
        // Attaches the adapter matching the current list, which is the placeholder while the list
        // is empty.
        refreshAdapter();
    }

    private SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (CollectionUtil.isEmpty(userList)) {
                        return 1;
                    }
                    // A null entry is the footer and takes all spanCount columns, while users take
                    // one each. With 2 columns, 5 users plus the footer lay out as rows of 2, 2
                    // and 1, then a full-width footer.
                    BlackUserItem item = userList.get(position);
                    if (item == null) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            };
        }
        return spanSizeLookup;
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (CollectionUtil.isEmpty(userList)) {
            // The placeholder is attached again on every refresh with an empty list, always with
            // the linear layout.
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            viewType = VIEW_EMPTY;
        } else if (gridMode) {
            // The grid adapter and layout are attached only when switching into grid mode.
            // Refreshes in the same mode keep the attached adapter, and the caller only notifies
            // it.
            if (viewType != VIEW_GRID) {
                gridAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            viewType = VIEW_GRID;
        } else {
            if (viewType != VIEW_LIST) {
                listAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            viewType = VIEW_LIST;
        }


    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Replaces the list reference and chooses the adapter again. It then either marks the
     * placeholder as an empty result, or appends the footer when fullPage is set and refreshes the
     * active adapter.
     */
    private void updateList(ArrayList<BlackUserItem> updateList, boolean fullPage) {
        userList = updateList;
        refreshAdapter();

        if (CollectionUtil.isEmpty(userList)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (fullPage) {
                // a null entry marks the load-more footer
                userList.add(null);
            }

            if (gridMode) {
                gridAdapter.setIsLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            }else {
                listAdapter.setIsLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Used after a local removal. It makes the same adapter choice as updateList but never adds a
     * footer, and any exception is swallowed.
     */
    public void notifyDataChanged() {
        try {
            refreshAdapter();
            if (CollectionUtil.isEmpty(userList)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else if (gridMode) {
                gridAdapter.notifyDataSetChanged();
            }else {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Merges one page into mUserList. A page equal to startPage clears the list first; a later
     * page first drops the null footer left by the previous full page. Example: 100 users plus
     * footer with pageNum 100, then 37 new users, become 137 users and no footer, so no further
     * page is requested.
     */
    public void handleLoadResult(PullLayout pullView, ArrayList<BlackUserItem> mUserList, int strpageno, int pageNum, int startPage, ArrayList<BlackUserItem> pageItems) {
        if (strpageno == startPage) {
            mUserList.clear();
        } else {
            // A later page expects the previous page still in the list, so the footer, if any, is
            // its last entry.
            int lastIndex = mUserList.size() - 1;
            BlackUserItem lastItem = mUserList.get(lastIndex);
            if (lastItem == null) {
                mUserList.remove(lastIndex);
            }
        }
        boolean fullpage;
        // An empty or failed page adds nothing. The footer pull is enabled only if the list
        // already holds whole pages, e.g. exactly 100 users.
        if (CollectionUtil.isEmpty(pageItems)) {
            fullpage = BlackListRequest.isFullPage(mUserList, pageNum);
            pullView.setCanPullFoot(fullpage);
            updateList(mUserList, false);
        } else {
            // With new items the footer pull is switched off, and the footer entry alone decides
            // whether more loading happens.
            pullView.setCanPullFoot(false);
            mUserList.addAll(pageItems);
            updateList(mUserList, BlackListRequest.isFullPage(mUserList, pageNum));
        }
        // Ends the pull indicator in both branches, including after a failed request.
        pullView.finishPull();
    }





}
