/*
 * Decides which adapter and layout manager a MyRecyclerView uses for a LaBaItemData list. An empty
 * list gets an EmptyDataAdapter with a linear layout; otherwise gridMode picks LabaListAdapter
 * (linear) or LabaGridAdapter (spanCount columns). Callers set the module id, items, recycler view
 * and any listeners, then call init, which builds every adapter and applies the layout.
 * updateListData refills the caller's list in place, and updateLayout swaps adapters only when the
 * kind recorded in currentViewType changes.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.activity.labahall.adapter.LabaGridAdapter;
import com.bratetix.commonapp.module.message.activity.labahall.adapter.LabaListAdapter;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class UserListViewHelper {

    /**
     * Defaults to 18 and is handed to all three adapters in init.
     */
    private int moduleId;
    private MyRecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private LabaListAdapter listAdapter;
    private LabaGridAdapter gridAdapter;
    private EmptyDataAdapter emptyAdapter;

    private ArrayList<LaBaItemData> items;
    private ArrayList<EmptyData> emptyData;

    private boolean gridMode = false;

    private Bitmap bgBitmap;
    private Activity activity;
    /**
     * Sets the number of grid columns. The load-more row spans all of them.
     */
    private int spanCount = 2;
    private View bottomView;

    public UserListViewHelper(Activity activity) {
        this.moduleId = 18;
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
        gridMode = false;
    }

    /**
     * Call this before init; the adapters receive the module id only when init runs.
     */
    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
        if (this.moduleId == 18) {
            gridMode = false;
        } else {
            gridMode = false;
        }
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItems(ArrayList<LaBaItemData> userList) {
        this.items = userList;
    }

    /**
     * Works before or after init. Before init, init passes the stored bitmap on; after init, the
     * empty adapter is updated directly.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(this.bgBitmap);
        }
    }


    /**
     * recyclerView and items must be set first, because updateLayout dereferences the recycler
     * view. The list and grid adapters are given the same items list.
     */
    public void init() {

        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(moduleId);
        emptyAdapter.setBgbitmap(bgBitmap);


        gridAdapter = new LabaGridAdapter(activity, items);
        gridAdapter.setSpanSize(spanCount);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(moduleId);


        listAdapter = new LabaListAdapter(activity, items);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(moduleId);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);
        updateLayout();
    }

    /**
     * Both listeners are handed to the adapters inside init, so they must be set before init to
     * reach them.
     */
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    /**
     * Built once and cached. A null item is the load-more placeholder and spans the full row, such
     * as 2 of 2 columns, while real items take 1. When items is empty, every position takes 1.
     */
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (CollectionUtil.isEmpty(items)) { //空数据的布局
                        return 1;
                    } else {
                        LaBaItemData item = items.get(position);
                        if (item == null) {//加载更多
                            return spanCount;
                        } else {
                            return 1; //每项只占一个宽度
                        }
                    }
                }
            };
        }
        return spanSizeLookup;

    }

    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public void toggleGridMode() {
        gridMode = !gridMode;
        updateLayout();
    }


    /**
     * currentViewType records which adapter is installed, so updateLayout reinstalls an adapter
     * only when the kind changes.
     */
    private final int viewTypeNone = 0;
    private final int viewTypeList = 1;
    private final int viewTypeGrid = 2;

    private int currentViewType = viewTypeNone;

    private void updateLayout() {
        // The empty branch always reinstalls the empty adapter and resets currentViewType to none.
        // The next non-empty update therefore installs the list or grid adapter again.
        if (CollectionUtil.isEmpty(items)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentViewType = viewTypeNone;
        } else {
            if (gridMode) {
                if (currentViewType != viewTypeGrid) {
                    gridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                currentViewType = viewTypeGrid;
            } else {
                if (currentViewType != viewTypeList) {
                    listAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                currentViewType = viewTypeList;
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomView(View v) {
        this.bottomView = v;
    }

    /**
     * Points items at the given list, applies the layout, then notifies. An empty list gets a
     * fresh EmptyData(1) placeholder each time. With canLoadMore, a null is appended to the
     * caller's list itself, adding a row that the span lookup widens.
     */
    private void updateItems(ArrayList<LaBaItemData> list, boolean canLoadMore) {
        this.items = list;
        updateLayout();

        if (CollectionUtil.isEmpty(items)) {
            emptyData.clear();
            EmptyData emptyItem = new EmptyData(1);
            emptyData.add(emptyItem);
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                this.items.add(null);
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
     * Works like updateItems but leaves the list and its load-more row unchanged. Any exception
     * thrown during the refresh is caught and ignored.
     */
    public void refreshView() {
        try {
            updateLayout();
            if (CollectionUtil.isEmpty(items)) {
                emptyData.clear();
                EmptyData emptyItem = new EmptyData(1);
                emptyData.add(emptyItem);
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
     * Copies the new entries into mUserList in place, so the adapters keep the same list object. A
     * list of 3 items shows 3 rows, while a null or empty list shows the empty view. canLoadMore
     * is always false here, so no placeholder row is appended, and finishPull ends any pull
     * gesture afterwards.
     */
    public void updateListData(PullLayout pullView, ArrayList<LaBaItemData> mUserList, ArrayList<LaBaItemData> list) {
        mUserList.clear();
        if (!CollectionUtil.isEmpty(list)) {
            mUserList.addAll(list);
            updateItems(mUserList, false);
        } else {
            updateItems(mUserList, false);
        }
        pullView.finishPull();

    }
}
