/*
 * Switches one RecyclerView between an empty-state adapter, a linear list adapter and a grid
 * adapter, all showing a list of FunctionItem entries. Callers hand over the recycler view, the
 * list, listeners, the bottom view and the module through setters, then call init(). init() builds
 * all three adapters and lets refreshAdapter() attach one. filterFunctions() refills the caller's
 * list in place, dropping items by tag against UserCache, then updateFunctions() reattaches the
 * matching adapter and notifies it. currentState remembers which adapter is attached, so the list
 * or grid adapter is re-set only when the mode actually changes.
 */
package com.bratetix.commonapp.module.personal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personal.adapter.FunctionGridAdapter;
import com.bratetix.commonapp.module.personal.adapter.FunctionListAdapter;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

public class FuncListViewHelper {
    private Activity activity;
    /**
     * Backs emptyAdapter with a single item; it is replaced by an EmptyData(1) item whenever an
     * update finds the function list empty.
     */
    private ArrayList<EmptyData> emptyData;
    private EmptyDataAdapter emptyAdapter;
    private FunctionListAdapter listAdapter;
    private FunctionGridAdapter gridAdapter;
    private LoadMoreListener loadMoreListener;
    /**
     * This reference is handed to both the list and the grid adapter in init(), so callers keep
     * refilling the same list (as filterFunctions does) rather than passing a new one.
     */
    private ArrayList<FunctionItem> functions;
    private EmptyClickListener emptyClickListener;
    private View bottomHeightView;
    private Bitmap bgBitmap;


    private MyRecyclerView recyclerView;
    /**
     * Starts false, is set true by setNowModule and is flipped by toggleGridMode; it decides
     * between grid and list whenever the list is non-empty.
     */
    private boolean isGridMode = false;
    private int nowModule = 15;
    /**
     * Read only in init(), for both the grid layout manager and the grid adapter; setNowModule
     * raises it from 2 to 3 columns.
     */
    private int spanSize = 2;
    private AutoMeasureGrideLayoutManager gridLayoutManager;
    private AutoMeasureLinearLayoutManager linearLayoutManager;
    private final int STATE_EMPTY = 0;
    private final int STATE_LIST = 1;
    private final int STATE_GRID = 2;
    /**
     * Starts as EMPTY, so the first refresh with items always attaches the list or grid adapter.
     */
    private int currentState = STATE_EMPTY;

    public FuncListViewHelper(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());

    }

    /**
     * Besides storing the module, this forces three columns and grid mode, so it only takes effect
     * if called before init().
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        this.spanSize = 3;
        this.isGridMode = true;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setFunctions(ArrayList<FunctionItem> functions) {
        this.functions = functions;
    }

    /**
     * Kept for init(); if init() already ran, the bitmap is also passed straight to the existing
     * empty adapter.
     */
    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bitmap);
        }
    }

    /**
     * Reads everything set so far, so the recycler view, list, listeners, module and bitmap must
     * be set first; a listener set later is not passed on. Both layout managers are created once
     * here and reused on every mode switch.
     */
    public void init() {

        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new FunctionGridAdapter(activity, functions);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        listAdapter = new FunctionListAdapter(activity, functions);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(nowModule);

        gridLayoutManager = new AutoMeasureGrideLayoutManager(activity, spanSize);
        linearLayoutManager = new AutoMeasureLinearLayoutManager(activity);
        refreshAdapter();
    }

    public void toggleGridMode() {
        isGridMode = !isGridMode;
        refreshAdapter();
    }

    /**
     * A null or empty list always reattaches the empty adapter with the linear layout. Otherwise
     * the grid or list adapter is attached only when currentState differs, so repeated refreshes
     * in the same mode don't reset the adapter and layout manager.
     */
    private void refreshAdapter() {
        if (CollectionUtil.isEmpty(functions)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = STATE_EMPTY;
        } else {
            if (isGridMode) {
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

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener clickListener) {
        this.emptyClickListener = clickListener;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    /**
     * Takes the new list, attaches the matching adapter first, then notifies it so it redraws.
     * With needNextLoadMore a null item is appended after attaching, and the active adapter's
     * load-more flag is cleared.
     */
    private void updateFunctions(ArrayList<FunctionItem> functions, boolean needNextLoadMore) {
        this.functions = functions;
        refreshAdapter();
        if (CollectionUtil.isEmpty(this.functions)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {

            if (needNextLoadMore) {
                this.functions.add(null);

            }
            if (isGridMode) {
                gridAdapter.setIsLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setIsLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Repeats the attach-and-notify step without replacing the list; any exception thrown on the
     * way is caught and ignored, leaving the view as it was.
     */
    public void refresh() {
        try {
            refreshAdapter();

            if (CollectionUtil.isEmpty(functions)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (isGridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Clears dataList and refills it from result, removing the filtered items from result as well.
     * A "tuijianren" item is dropped when UserCache already has a non-empty tuijianren, a "model"
     * item is dropped for an unverified user, and "release" or other tags are kept. Example:
     * [tuijianren, release, model] for a verified user with tuijianren set gives [release, model].
     * A null or empty result leaves dataList empty, which shows the empty state.
     */
    public void filterFunctions(ArrayList<FunctionItem> dataList, ArrayList<FunctionItem> result) {
        dataList.clear();
        if (!CollectionUtil.isEmpty(result)) {
            ArrayList<FunctionItem> removed = new ArrayList<>();// 过滤掉的功能
            for (FunctionItem functionItem : result) {
                if ("tuijianren".equals(functionItem.tag)) {
                    if (!StringUtil.isEmpty(UserCache.getInstance().tuijianren)) {
                        removed.add(functionItem);// 有推荐人了，统一过滤掉
                    }
                } else if ("release".equals(functionItem.tag)) {
                    if (UserCache.getInstance().isVerified()) {
                    } else {
                    }
                } else if ("model".equals(functionItem.tag)) {
                    if (UserCache.getInstance().isVerified()) {
                    } else {
                        removed.add(functionItem);
                    }
                }
            }
            // Removals are collected first and applied after the loop, so result is never changed
            // while being iterated.
            result.removeAll(removed);
            dataList.addAll(result);
        }
        updateFunctions(dataList, false);

    }
}
