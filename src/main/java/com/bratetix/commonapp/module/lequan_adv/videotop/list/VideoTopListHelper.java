/*
 * Owns three RecyclerView adapters for the video-top list (an empty-state adapter, a one-column
 * list and a grid) and swaps which one the RecyclerView shows. Callers set the activity, list,
 * RecyclerView, repository and listeners first, then call initAdapters, which builds all three and
 * attaches one. Later, replaceList or notifyDataChanged refresh the data, and switchAdapter picks
 * the empty adapter for an empty list, otherwise the grid or list adapter according to gridMode.
 * viewState records which adapter is attached, so the list and grid ones are not reattached on
 * every refresh.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.lequan_adv.videotop.adapter.VideoTopGridAdapter;
import com.bratetix.commonapp.module.lequan_adv.videotop.adapter.VideoTopListAdapter;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class VideoTopListHelper {
    private int nowModule = 33;
    /**
     * Starts false and is reset to false by setNowModule, so setting a module always returns to
     * list mode; toggleGridMode flips it.
     */
    private boolean gridMode = false;
    private int spanCount = 2;
    private ArrayList<DynamicItem> videoList;
    private MyRecyclerView recyclerView;

    /**
     * Values for viewState, recording which adapter is currently attached to the RecyclerView.
     */
    private final int STATE_EMPTY = 0;
    private final int STATE_LIST = 1;
    private final int STATE_GRID = 2;

    private int viewState = STATE_EMPTY;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private Activity activity;

    private EmptyDataAdapter emptyAdapter; // 空白状态的adapter
    private VideoTopListAdapter listAdapter;     // 列表状态的adapter
    private VideoTopGridAdapter gridAdapter;       // 表格状态的adapter

    private Bitmap bgBitmap;
    private DynamicRepository dynamicListHelper;

    private EmptyClickListener emptyClickListener;
    private LoadMoreListener loadMoreListener;
    private View bottomHeightView;
    /**
     * Backing data for the empty-state adapter. It always holds exactly one entry: a default
     * EmptyData at first, then EmptyData(1) once a refresh finds the list empty.
     */
    private ArrayList<EmptyData> emptyDataList;

    public VideoTopListHelper(Activity activity) {
        this.activity = activity;
        this.emptyDataList = new ArrayList<>();
        // 创建默认的空数据
        emptyDataList.add(new EmptyData());
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        gridMode = false;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setVideoList(ArrayList<DynamicItem> videoList) {
        this.videoList = videoList;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void setDynamicListHelper(DynamicRepository dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    /**
     * Listener, bitmap, repository and module values are read only here, so their setters must run
     * before this call to reach the adapters. setBgBitmap is the only setter that also updates an
     * already built adapter.
     */
    public void initAdapters() {

        emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        // gridAdapter
        gridAdapter = new VideoTopGridAdapter(activity, videoList);
        gridAdapter.setSpanSize(spanCount);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setDynamicListHelper(dynamicListHelper);
        gridAdapter.setNowModule(nowModule);

        // listAdapter
        listAdapter = new VideoTopListAdapter(activity, videoList);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setDynamicListHelper(dynamicListHelper);
        listAdapter.setNowModule(nowModule);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);
        // Attaches the empty adapter while videoList is still empty, which is the case on the
        // first call from MyVideoTopActivity.
        switchAdapter();
    }

    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every video takes one column; an empty list has no item to inspect.
                    if (CollectionUtil.isEmpty(videoList)) {
                        return 1;
                    }
                    DynamicItem item = videoList.get(position);
                    // A null entry marks the load-more row that updateList can append. It spans
                    // every column, for example 2 of 2 with the default spanCount.
                    if (item == null) { //加载更多占满
                        return spanCount;
                    }

                    return 1;
                }
            };
        }

        return spanSizeLookup;
    }


    public void toggleGridMode() {
        gridMode = !gridMode;
        switchAdapter();
    }

    private void switchAdapter() {
        // The empty branch reattaches every time. The list and grid branches skip setAdapter when
        // that adapter is already attached.
        if (CollectionUtil.isEmpty(videoList)) { // adapter 使用 emptyAdapter
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);

            viewState = STATE_EMPTY;
        } else {
            if (gridMode) { // adapter 使用 gridAdapter
                if (viewState != STATE_GRID) {
                    gridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                viewState = STATE_GRID;
            } else {   // adapter 使用 listAdapter
                if (viewState != STATE_LIST) {
                    listAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                viewState = STATE_LIST;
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

    private void updateList(ArrayList<DynamicItem> list, boolean hasNewCount) {
        // The adapters were built on the reference given to setVideoList, so list is expected to
        // be that same instance; replaceList passes src through.
        videoList = list;
        // Adapter selection runs before any trailing null is appended, so the empty check sees
        // only real items.
        switchAdapter();
        if (CollectionUtil.isEmpty(videoList)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasNewCount) {
                // The trailing null becomes the full-width load-more row in the grid. replaceList
                // always passes false, so it is never added on that path.
                videoList.add(null);
            }
            if (gridMode) {
                // The loading flag is cleared only on the adapter that is currently in use.
                gridAdapter.setIsLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setIsLoadMore(false);
                listAdapter.notifyDataSetChanged();

            }
        }
    }

    public void notifyDataChanged() {
        // Any exception from switching or notifying is caught and ignored, so callers get no error
        // signal.
        try {
            switchAdapter();
            if (CollectionUtil.isEmpty(videoList)) {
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
        }catch (Exception e){

        }
    }

    /**
     * @param src    原列表
     * @param target 替换的列表
     */
    public void replaceList(ArrayList<DynamicItem> src, ArrayList<DynamicItem> target) {

        // src is cleared before copying, so target has to be a different list from src or its
        // items would be gone. An empty or null target leaves src empty, and updateList shows the
        // empty state, for example when zero videos come back.
        src.clear();
        if (!CollectionUtil.isEmpty(target)) {
            src.addAll(target);
            updateList(src, false);
        } else {
            updateList(src, false);
        }
    }

}
