/*
 * Switches one RecyclerView among three adapters: an empty-state adapter when there are no items,
 * a linear list adapter, or a grid video adapter when videoMode is set. Callers pass in the
 * recycler view, items, repository, listeners and module through setters, then call bindAdapters,
 * which builds the adapters and layout managers once and attaches the right pair. onLoadFinished
 * merges each page into the shared items list, and updateItems adds a trailing null as a load-more
 * footer that the span lookup stretches across the grid. currentState records which adapter is
 * attached, so the list and video adapters are set again only when the mode changes.
 */
package com.bratetix.commonapp.module.dynamic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.adapter.DynamicListAdapter;
import com.bratetix.commonapp.module.dynamic.adapter.DynamicVideoAdapter;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class DynamicListManager {

    private DynamicRepository dynamicListHelper;

    private MyRecyclerView recyclerView;
    private ArrayList<DynamicItem> items;
    private Activity activity;
    private EmptyDataAdapter emptyDataAdapter;
    private DynamicVideoAdapter videoAdapter;
    private DynamicListAdapter listAdapter;
    private LoadMoreListener loadMoreListener;
    private ArrayList<EmptyData> emptyItems;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Column count used for the video grid and the span a null footer row takes.
     */
    private int spanSize = 2;
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private boolean videoMode;
    private EmptyClickListener emptyClickListener;

    /**
     * Adapter currently attached, compared in applyAdapter to skip reattaching.
     */
    private final int stateEmpty = 0;
    private final int stateList = 1;
    private final int stateVideo = 2;
    private int currentState;
    /**
     * Default module 7 matches the default videoMode of false, so a new manager starts in list
     * mode.
     */
    private int nowModule = 7;

    /**
     * Module 7 and any unlisted module use the list; 8 and 38 use the two-column video grid.
     * Nothing is reapplied here, so call this before bindAdapters, which passes nowModule and
     * spanSize to the adapters.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        if (this.nowModule == 7) {
            videoMode = false;
        } else if (this.nowModule == 8) {
            videoMode = true;
            spanSize = 2;
        } else if (this.nowModule == 38) {
            videoMode = true;
            spanSize = 2;
        } else {
            videoMode = false;
        }
    }

    private boolean inUserInfo = false;

    public void setInUserInfo(boolean inUserInfo) {
        this.inUserInfo = inUserInfo;
    }

    /**
     * The empty adapter gets one default EmptyData row so it has something to draw before any load
     * finishes.
     */
    public DynamicListManager(Activity activity) {
        currentState = stateEmpty;
        this.activity = activity;
        emptyItems = new ArrayList<>();
        emptyItems.add(new EmptyData());
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItems(ArrayList<DynamicItem> items) {
        this.items = items;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyDataAdapter != null) {
            emptyDataAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void setDynamicListHelper(DynamicRepository dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    /**
     * Each adapter and layout manager is created only on the first call. Listeners, module,
     * background and user-info flag are pushed again on every call, so calling it again after
     * changing them takes effect. It must run before applyAdapter, notifyDataChanged or
     * onLoadFinished, which use these objects.
     */
    public void bindAdapters() {
        if (emptyDataAdapter == null) {
            emptyDataAdapter = new EmptyDataAdapter(activity, emptyItems);
        }
        emptyDataAdapter.setEmptyClickListener(emptyClickListener);
        emptyDataAdapter.setNowModule(nowModule);
        emptyDataAdapter.setBgbitmap(bgBitmap);

        if (videoAdapter == null) {
            videoAdapter = new DynamicVideoAdapter(activity, items);
        }
        videoAdapter.setSpanSize(spanSize);
        videoAdapter.setListLoadMoreListener(loadMoreListener);
        videoAdapter.setActivity(activity);
        videoAdapter.setDynamicListHelper(dynamicListHelper);
        videoAdapter.setNowModule(nowModule);
        videoAdapter.setInUserInfo(inUserInfo);

        if (listAdapter == null) {
            listAdapter = new DynamicListAdapter(activity, items);
        }
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setDynamicListHelper(dynamicListHelper);
        listAdapter.setNowModule(nowModule);
        listAdapter.setInUserInfo(inUserInfo);

        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(activity, spanSize);
        }
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(activity);
        }
        applyAdapter();
    }

    /**
     * Created once and reused. For items [a, b, null] with spanSize 2, a and b take one column
     * each and the null footer takes both. With an empty list, every position takes 1.
     */
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (CollectionUtil.isEmpty(items)) {
                        return 1;
                    }
                    DynamicItem item = items.get(position);
                    if (item == null) {
                        return spanSize;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Flips between grid and list and reattaches at once. With an empty list it stays on the empty
     * adapter.
     */
    public void toggleVideoMode() {
        videoMode = !videoMode;
        applyAdapter();
    }

    /**
     * The empty branch always resets the layout manager and adapter. The other branches reattach
     * only on a state change, so a repeated call in the same mode keeps the current adapter and
     * layout manager.
     */
    private void applyAdapter() {
        if (CollectionUtil.isEmpty(items)) {
            emptyDataAdapter.setMainView(recyclerView);
            emptyDataAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyDataAdapter);
            currentState = stateEmpty;
        } else {
            if (videoMode) {
                if (currentState != stateVideo) {
                    videoAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(videoAdapter);
                }
                currentState = stateVideo;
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

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    private View bottomHeightView;

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    private Bitmap bgBitmap;

    /**
     * The adapter is chosen before the null footer is appended, and the list is known to be
     * non-empty at that point, so the footer never makes an empty result look non-empty. An empty
     * result swaps the default row for EmptyData(1).
     */
    private void updateItems(ArrayList<DynamicItem> list, boolean canLoadMore) {
        this.items = list;
        applyAdapter();
        if (CollectionUtil.isEmpty(items)) {
            emptyItems.clear();
            emptyItems.add(new EmptyData(1));
            emptyDataAdapter.notifyDataSetChanged();
        } else {
            // The null entry is the footer row that the adapters and the span lookup treat as
            // load-more.
            if (canLoadMore) {
                items.add(null);
            }
            if (videoMode) {
                // Clears the adapter's in-progress load flag now that a page has arrived.
                videoAdapter.setIsLoadMore(false);
                videoAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setIsLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Like updateItems, but adds no footer. If it is called before bindAdapters, the null adapters
     * raise an exception that is caught and dropped here.
     */
    public void notifyDataChanged() {
        try {
            applyAdapter();
            if (CollectionUtil.isEmpty(items)) {
                emptyItems.clear();
                emptyItems.add(new EmptyData(1));
                emptyDataAdapter.notifyDataSetChanged();
            } else {
                if (videoMode) {
                    videoAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

    public void onLoadFinished(PullLayout pullLayout, ArrayList<DynamicItem> items, int page, int pageSize, int startPage, ArrayList<DynamicItem> newsitems) {
        // The first page replaces everything. A later page first drops the null footer left by the
        // previous page, so the new items follow the real items directly.
        if (page == startPage) {
            items.clear();
        } else {
            DynamicItem remove = items.get(items.size() - 1);
            if (remove == null) {
                items.remove(items.size() - 1);
            }
        }
        boolean canLoadMore = false;

        // When rows arrive, the pull-up footer gesture is turned off and load-more depends only on
        // whether isFullPage reports a full page, through the null footer.
        if (!CollectionUtil.isEmpty(newsitems)) {
            pullLayout.setCanPullFoot(false);
            items.addAll(newsitems);
            boolean isFullPage = DynamicRepository.isFullPage(items, pageSize);
            canLoadMore = isFullPage;
            updateItems(items, canLoadMore);
        } else {
            // With no new rows, canLoadMore stays false, so no footer is added, and the pull-up
            // footer is enabled only if isFullPage reports a full page.
            boolean isFullPage = DynamicRepository.isFullPage(items, pageSize);
            pullLayout.setCanPullFoot(isFullPage);
            updateItems(items, canLoadMore);
        }

        // Ends the pull animation on both paths.
        pullLayout.finishPull();
    }

}
