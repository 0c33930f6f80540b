/*
 * Manages which adapter and layout manager a MyRecyclerView of JiaZuItem uses. It switches among
 * an empty-state adapter, a grid adapter and a linear list adapter, depending on whether items is
 * empty and on gridMode. Callers set the settings first (module, items, recycler view, listeners,
 * bottom view, background) and then call initAdapters, because the adapters copy most of those
 * values when they are built. After that, onPageLoaded merges each loaded page into the caller's
 * shared list. A trailing null entry in that list signals that another page can be loaded.
 * notifyDataChanged and toggleGridMode refresh or switch the current view.
 */
package com.bratetix.commonapp.module.clan.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.clan.ClanManager;
import com.bratetix.commonapp.module.clan.list.adapter.JiaZuGridAdapter;
import com.bratetix.commonapp.module.clan.list.adapter.JiaZuListAdapter;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.CollectionUtil;

public class ListViewHelper {
    private MyRecyclerView recyclerView;
    private ArrayList<JiaZuItem> items;
    private JiaZuListAdapter listAdapter;
    private JiaZuGridAdapter gridAdapter;
    private EmptyDataAdapter emptyAdapter;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private View bottomHeightView;
    /**
     * Passed to all three adapters; the value 29 also selects the staggered grid layout.
     */
    private int nowModule = 35;
    private boolean gridMode = false;
    /**
     * Used both as the grid column count and as the grid adapter's span size.
     */
    private int spanCount = 2;

    private Bitmap bgBitmap;

    public ListViewHelper(Activity activity) {
        this.activity = activity;
        // The empty adapter starts with one default EmptyData row, which it shows before any data
        // has loaded.
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        // Calling this always forces grid mode with two spans, whatever module value is passed.
        gridMode = true;
        spanCount = 2;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    public void setItems(ArrayList<JiaZuItem> items) {
        this.items = items;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // Before initAdapters has run, the bitmap is only stored, and initAdapters applies it
        // later.
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(this.bgBitmap);
        }
    }

    public void initAdapters() {
        // The empty-click listener, load-more listener and module are read here, so setting them
        // after this call does not reach the existing adapters.
        emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        // The grid and list adapters hold the same items list object, so changes made to it are
        // visible to both.
        gridAdapter = new JiaZuGridAdapter(activity, items);
        gridAdapter.setSpanSize(spanCount);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        listAdapter = new JiaZuListAdapter(activity, items);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(nowModule);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        linearLayoutManager = new LinearLayoutManager(activity);
        // Attaches the adapter that suits the current items and mode.
        updateLayout();
    }


    /**
     * 切换显示模式
     */
    public void toggleGridMode() {
        // updateLayout reattaches only when the resulting state differs from currentState.
        gridMode = !gridMode;
        updateLayout();
    }

    private final int stateNone = 0;
    private final int stateList = 1;
    private final int stateGrid = 2;

    /**
     * Records which adapter is attached, so the grid or list adapter is not reset on every update.
     * It returns to stateNone whenever the empty adapter is shown, so the next non-empty update
     * reattaches an adapter.
     */
    private int currentState = stateNone;
    private Activity activity;
    private ArrayList<EmptyData> emptyDataList;

    private void updateLayout() {
        // A null or empty list always shows the empty adapter in a linear layout.
        if (CollectionUtil.isEmpty(items)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = stateNone;
        } else {
            if (gridMode) {
                if (currentState != stateGrid) {
                    gridAdapter.setMainView(recyclerView);

                    // Module 29 uses a staggered grid; every other module uses a regular grid with
                    // spanCount columns.
                    if (nowModule == 29) {
                        recyclerView.setLayoutManager(staggeredLayoutManager);
                    } else {
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }
                    recyclerView.setAdapter(gridAdapter);
                }
                currentState = stateGrid;
            } else {
                if (currentState != stateList) {
                    listAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);

                }
                currentState = stateList;
            }
        }

    }

    public void setLoadMoreListener(LoadMoreListener l) {
        this.loadMoreListener = l;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    /**
     * 设置数据，并且告知还有没有更多数据
     *
     * @param items
     */
    private void setItemsLoadMore(ArrayList<JiaZuItem> items, boolean hasMore) {
        // onPageLoaded passes in the same shared list object, so this usually keeps the existing
        // reference.
        this.items = items;
        updateLayout();
        if (CollectionUtil.isEmpty(this.items)) {
            // The default placeholder row is replaced by a single EmptyData(1) row once a load has
            // returned nothing.
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                // The null is appended after updateLayout and before notifying the adapter, so the
                // adapter sees it as a final load-more row; onPageLoaded removes it when the next
                // page arrives.
                this.items.add(null);
            }

            if (gridMode) {
                // The adapter's loading flag is cleared before the refresh, so a later load-more
                // can fire again.
                gridAdapter.setIsLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setIsLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }

    }

    public void notifyDataChanged() {
        // Any exception raised during the refresh is caught and ignored, so callers never see a
        // failure from here.
        try {
            updateLayout();
            if (CollectionUtil.isEmpty(items)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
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
     * 处理分页加载返回的数据
     */
    public void onPageLoaded(final PullLayout pullLayout, ArrayList<JiaZuItem> items, int pageNO, int pageNum, int STARTPAGE, final ArrayList<JiaZuItem> list) {

        // Loading the start page replaces the list. Any later page first drops the trailing null
        // marker added by the previous load.
        if (pageNO == STARTPAGE) {
            items.clear();
        } else {
            //加载到第一页是清空，所以不是第一页就需要去除最后的null
            int index = items.size() - 1;
            JiaZuItem lastItem = items.get(index);
            if (lastItem == null) {
                items.remove(index);
            }
        }


        // A non-empty page is appended, and the merged list gets a load-more marker when
        // ClanManager.isFullPage reports a full page for pageNum. For example, with pageNum 100
        // that check decides whether a null row follows the data.
        if (!CollectionUtil.isEmpty(list)) {
            pullLayout.setCanPullFoot(false);
            items.addAll(list);
            setItemsLoadMore(items
                    , ClanManager.isFullPage(items, pageNum));//再根据是否是满页 设置上拉加载动画
        } else {
            // An empty page adds no marker, and footer pulling depends on the isFullPage check
            // over the data already held.
            pullLayout.setCanPullFoot(ClanManager.isFullPage(items, pageNum));//如果没有返回数据，根据一共的数据判断是否显示上拉加载动画
            setItemsLoadMore(items, false);
        }
        // The pull animation ends in both branches, whether or not data arrived.
        pullLayout.finishPull();
    }
}
