/*
 * Picks the adapter and layout manager for a recycler view of page-loaded live items: a linear
 * list, a grid, a staggered grid, or an empty-state placeholder. The caller first sets the module,
 * views, listeners and data through setters, then calls init, which builds the adapters and layout
 * managers and binds one of them. After that, loadPage merges each fetched page into the item
 * list, and updateItems may append a trailing null as a loading row. updateAdapter then rebinds
 * the recycler view only when the display type changes, and the span lookup reads the controller's
 * current list each time it is asked.
 */
package com.bratetix.commonapp.module.hot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.adapter.LiveGridAdapter;
import com.bratetix.commonapp.module.hot.adapter.LiveListAdapter;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.CollectionUtil;

public class HotListController {

    private Bitmap bgBitmap;
    private EmptyDataAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyDataList;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private Activity activity;
    private MyRecyclerView recyclerView;
    private ArrayList<LiveItem> liveItems;
    /**
     * Besides choosing the layout in setModule, the span lookup gives module 10 head items a full
     * row, and updateAdapter uses the staggered grid for module 29.
     */
    private int module = 0;
    private boolean useGrid = false;
    private int spanCount = 2;
    private LiveListAdapter liveListAdapter;
    private LiveGridAdapter liveGridAdapter;
    private final int TYPE_NONE = 0;
    private final int TYPE_LIST = 1;
    private final int TYPE_GRID = 2;
    /**
     * Tracks which adapter is bound so updateAdapter can skip re-setting the same adapter and
     * layout manager. It returns to TYPE_NONE whenever the empty adapter is shown, so the next
     * non-empty data binds a live adapter again.
     */
    private int currentType = TYPE_NONE;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private View bottomHeightView;

    public HotListController(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }


    /**
     * Modules 1, 2, 4, 10, 26, 29 and 39 give a two-column grid, 36 a three-column grid, and 0 a
     * list. Any other value gives a list with spanCount left as it was. This must run before init,
     * which reads spanCount and module when it builds the adapters and grid managers; toggleGrid
     * can later flip useGrid but not the span count.
     */
    public void setModule(int module) {
        this.module = module;
        if (this.module == 1) {
            useGrid = true;
            spanCount = 2;
        } else if (this.module == 4) {
            useGrid = true;
            spanCount = 2;
        } else if (this.module == 2) {
            useGrid = true;
            spanCount = 2;
        } else if (this.module == 10) {
            useGrid = true;
            spanCount = 2;
        } else if (this.module == 26) {
            useGrid = true;
            spanCount = 2;
        } else if (this.module == 29) {
            useGrid = true;
            spanCount = 2;
        } else if (this.module == 0) {
            useGrid = false;
            spanCount = 2;
        } else if (this.module == 39) {
            useGrid = true;
            spanCount = 2;
        } else if (this.module == 36) {
            useGrid = true;
            spanCount = 3;
        } else {
            useGrid = false;
        }
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLiveItems(ArrayList<LiveItem> liveItems) {
        this.liveItems = liveItems;
    }

    /**
     * Works before or after init. Before init the bitmap is only stored and then handed over in
     * init; after init it is also forwarded to the existing empty adapter.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    /**
     * recyclerView must already be set, because updateAdapter binds to it at the end. Listeners
     * set after this call are not passed to the adapters, and liveItems may be null or empty, in
     * which case the empty adapter is bound.
     */
    public void init() {

        emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(module);
        emptyAdapter.setBgbitmap(bgBitmap);


        liveGridAdapter = new LiveGridAdapter(activity, liveItems);
        liveGridAdapter.setSpanSize(spanCount);
        liveGridAdapter.setListLoadMoreListener(loadMoreListener);
        liveGridAdapter.setActivity(activity);
        liveGridAdapter.setNowModule(module);

        liveListAdapter = new LiveListAdapter(activity, liveItems);
        liveListAdapter.setListLoadMoreListener(loadMoreListener);
        liveListAdapter.setActivity(activity);
        liveListAdapter.setNowModule(module);

        // Both grid managers take spanCount as it is at this point.
        gridLayoutManager = new GridLayoutManager(activity, spanCount);

        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        staggeredLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        linearLayoutManager = new LinearLayoutManager(activity);
        updateAdapter();
    }


    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * Created on first use and then reused. Because it reads the liveItems field at call time, it
     * follows whatever list updateItems last installed. Example with spanCount 2: a null loading
     * row returns 2, a module 10 item with native_isHead true returns 2, and any other item
     * returns 1.
     */
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Guards the lookup below while the list is null or empty.
                    if (CollectionUtil.isEmpty(liveItems)) {
                        return 1;
                    }
                    LiveItem item = liveItems.get(position);
                    if (item == null) {//最后的转圈的item 占满一行
                        return spanCount;
                    }

                    if (module == 10) {
                        return item.native_isHead ? spanCount : 1;
                    }

                    return 1;//其它情况只占一格
                }
            };
        }
        return spanSizeLookup;
    }

    public void toggleGrid() {
        this.useGrid = !useGrid;
        updateAdapter();
    }

    /**
     * Null or empty data always binds the empty adapter with the linear manager. Otherwise the
     * live adapter matching useGrid is attached only when currentType differs, so repeated
     * refreshes in the same mode do not reattach it.
     */
    private void updateAdapter() {
        if (CollectionUtil.isEmpty(liveItems)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);

            currentType = TYPE_NONE;
        } else {
            if (useGrid) {
                if (currentType != TYPE_GRID) {
                    liveGridAdapter.setMainView(recyclerView);
                    // Module 29 is the only grid laid out as a staggered grid; every other grid
                    // module uses gridLayoutManager with the span lookup.
                    if (module == 29) {
                        recyclerView.setLayoutManager(staggeredLayoutManager);
                    } else {
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }

                    recyclerView.setAdapter(liveGridAdapter);
                }
                currentType = TYPE_GRID;
            } else {
                if (currentType != TYPE_LIST) {
                    liveListAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(liveListAdapter);
                }
                currentType = TYPE_LIST;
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
     * Installs the list, lets updateAdapter rebind if the empty or non-empty state or the mode
     * changed, then notifies whichever adapter is in use. With addLoad, the null loading row is
     * appended after updateAdapter has already seen the list as non-empty, and the span lookup
     * gives that row a full line.
     */
    private void updateItems(ArrayList<LiveItem> liveItems, boolean addLoad) {
        this.liveItems = liveItems;
        updateAdapter();
        if (CollectionUtil.isEmpty(this.liveItems)) {
            // Replaces the default placeholder added in the constructor with EmptyData(1).
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (addLoad) {
                this.liveItems.add(null);
            }
            if (useGrid) {
                liveGridAdapter.setIsLoadMore(false);
                liveGridAdapter.notifyDataSetChanged();
            } else {
                liveListAdapter.setIsLoadMore(false);
                liveListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Does the same notification as updateItems but on the current list, leaving the loading row
     * and the load-more flags untouched.
     */
    public void refresh() {
        try {
            updateAdapter();
            if (CollectionUtil.isEmpty(liveItems)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (useGrid) {
                    liveGridAdapter.notifyDataSetChanged();
                } else {
                    liveListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Delegates with heightNum 0.
     */
    public void loadPage(PullLayout pullLayout, ArrayList<LiveItem> liveItems, int suggestPageNum, int pageSize, int minPage, ArrayList<LiveItem> items) {
        loadPage(pullLayout, liveItems, suggestPageNum, pageSize, minPage, items, 0);
    }

    /**
     * @param pageIndex  当前页码
     * @param pageSize   每页总数
     * @param minPage    最小页码
     */
    public void loadPage(PullLayout pullLayout, ArrayList<LiveItem> list, int pageIndex, int pageSize, int minPage, ArrayList<LiveItem> items, int heightNum) {
        boolean fullPage;
        if (pageIndex == minPage) {
            list.clear();
        } else {
            LiveItem endItem = list.get(list.size() - 1);//获取最后一个对象
            if (endItem == null) {//最后一个对象是null，移除这个对象
                list.remove(list.size() - 1);
            }
        }
        if (!CollectionUtil.isEmpty(items)) {
            // With new items, the foot pull is switched off and the full-page result only decides
            // whether a loading row is added. With no new items, the full-page result goes to
            // setCanPullFoot and no loading row is added.
            pullLayout.setCanPullFoot(false);
            list.addAll(items);
            fullPage = LiveListLoader.isFullPage(list, pageSize, heightNum);
            updateItems(list, fullPage);
        } else {
            fullPage = LiveListLoader.isFullPage(list, pageSize, heightNum);
            pullLayout.setCanPullFoot(fullPage);
            updateItems(list, false);
        }
        // Ends the pull gesture in both branches, after the list has been updated.
        pullLayout.finishPull();
    }
}
