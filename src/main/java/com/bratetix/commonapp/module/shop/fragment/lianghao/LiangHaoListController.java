/*
 * Shows a page of items in a MyRecyclerView by switching among three adapters: an empty-state
 * adapter when there are no items, and otherwise a list or grid adapter chosen by gridMode.
 * Callers set the activity, recycler view, items, listeners and bottom view, and then call
 * initAdapters. initAdapters reads those fields once to build all three adapters and both layout
 * managers. onPullResult merges each fetched page into the caller's list and keeps a trailing null
 * as the load-more row. refreshView then attaches the adapter that fits, and the active adapter is
 * notified.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.shop.fragment.lianghao.adapter.LiangHaoGridAdapter;
import com.bratetix.commonapp.module.shop.fragment.lianghao.adapter.LiangHaoListAdapter;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class LiangHaoListController {
    /**
     * Passed to every adapter as its now-module value; setModuleId also forces grid mode with
     * three columns, so it must be called before initAdapters to take effect.
     */
    private int moduleId = 12;
    private boolean gridMode = false;
    private int spanSize=2;

    private final int modeEmpty = 0;
    private final int modeList = 1;
    private final int modeGrid = 2;

    /**
     * Records which adapter is attached, so refreshView reattaches only when the needed mode
     * differs.
     */
    private int currentMode = modeEmpty;//当前是什么模式:空模式,线性模式,宫格模式

    private Activity activity;
    private MyRecyclerView recyclerView;
    private Bitmap bgBitmap;
    private ArrayList<LianghaoItem> items;
    private ArrayList<EmptyData> emptyData;

    private EmptyDataAdapter emptyAdapter;
    private LiangHaoListAdapter listAdapter;
    private LiangHaoGridAdapter gridAdapter;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private EmptyClickListener emptyClickListener;
    private LoadMoreListener loadMoreListener;
    private View bottomView;

    public LiangHaoListController(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        // One default entry so the empty adapter has a row to draw; onDataLoaded replaces it with
        // EmptyData(1) when a load returns nothing.
        emptyData.add(new EmptyData());
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
        this.gridMode = true;
        this.spanSize=3;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItems(ArrayList<LianghaoItem> items) {
        this.items = items;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // Forwards the bitmap when the adapter already exists; otherwise initAdapters picks up the
        // field, so either call order works.
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    /**
     * Requires recyclerView to be set, because refreshView uses it right away; items may still be
     * null, which shows the empty adapter.
     */
    public void initAdapters() {

        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(moduleId);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new LiangHaoGridAdapter(activity, items);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(moduleId);

        listAdapter = new LiangHaoListAdapter(activity, items);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(moduleId);

        // The span count is read only here, so later changes to spanSize do not reach this
        // manager.
        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        linearLayoutManager = new LinearLayoutManager(activity);

        refreshView();
    }

    /**
     * While the list is empty the flag still flips, but the empty adapter stays until items
     * arrive.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshView();
    }

    /**
     * The empty branch reattaches on every call, while the list and grid branches reattach only on
     * a mode change: a list-to-grid switch sets the grid manager and adapter, and a second grid
     * call only records the mode.
     */
    private void refreshView() {
        if (CollectionUtil.isEmpty(items)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = modeEmpty;
        } else {
            if (gridMode) {
                if (currentMode != modeGrid) {
                    gridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                currentMode = modeGrid;
            } else {
                if (currentMode != modeList) {
                    listAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                currentMode = modeList;
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    private void onDataLoaded(ArrayList<LianghaoItem> newItems, boolean haveNext) {
        this.items = newItems;
        // Runs before the null placeholder is appended, so the empty check below sees only real
        // items.
        refreshView();

        if (CollectionUtil.isEmpty(this.items)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (haveNext) {
                // Appended after refreshView, so the adapter rows include the placeholder once
                // notified.
                this.items.add(null);//末尾的null作为加载更多项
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
     * With pagesize 10 and page 2, a list of 10 items plus null drops the null. Ten new items make
     * 20, a full page, so a null is appended. Four new items make 14, so none is appended and
     * pull-up stays off. With no new items, 10 is full, so pull-up is re-enabled and no
     * placeholder is added.
     */
    public void onPullResult(PullLayout pullLayout, ArrayList<LianghaoItem> nowItems, int nowpage, int pagesize, int firstpage, ArrayList<LianghaoItem> remoteList) {

        if (nowpage == firstpage) { //代表第一页
            nowItems.clear();
        } else {
            //非第一页时，要判断最后一个数据是否是加载更多，则移除
            int lastPosition = nowItems.size() - 1;
            // Assumes a non-empty list on later pages.
            LianghaoItem item = nowItems.get(lastPosition);
            if (item == null) {
                nowItems.remove(lastPosition);
            }
        }

        if (!CollectionUtil.isEmpty(remoteList)) {
            // Loading more then relies on the placeholder row instead of the pull gesture.
            pullLayout.setCanPullFoot(false);//先禁用上拉，满页时在数据末尾添加一个加载更多
            nowItems.addAll(remoteList);
            boolean full = LiangHaoRequest.isFullPage(nowItems, pagesize);
            onDataLoaded(nowItems, full);
        } else {//无新数据时按当前列表是否满页决定能否上拉
            boolean full = LiangHaoRequest.isFullPage(nowItems, pagesize);
            pullLayout.setCanPullFoot(full);
            onDataLoaded(nowItems, false);
        }

        // Ends the pull state on every path.
        pullLayout.finishPull();
    }

    /**
     * Reaches only the adapter for the current gridMode and needs initAdapters to have run first.
     */
    public void setPayType(String alitype, String wxtype) {
        if (gridMode) {
            gridAdapter.setPayType(alitype, wxtype);
        } else {
            listAdapter.setPayType(alitype, wxtype);
        }
    }
}
