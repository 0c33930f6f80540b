/*
 * Shows a list of ads in one recycler view by switching between three adapters that all read
 * shared data: an empty-state adapter, a grid adapter and a linear list adapter. Callers set the
 * recycler view, the list, the listeners, the bitmap and the bottom view, then call initAdapters
 * once; that call builds every adapter and layout manager and installs one of them. After that,
 * refreshAdapter picks the adapter to show from whether the list is empty and from the isLoadMore
 * flag. replaceList and refreshList then notify whichever adapter is showing.
 */
package com.bratetix.commonapp.module.lequan_adv.adv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.lequan_adv.adv.adapter.LqAdvGridAdapter;
import com.bratetix.commonapp.module.lequan_adv.adv.adapter.LqAdvListAdapter;
import com.bratetix.commonapp.module.lequan_adv.adv.adapter.UserClickAdapter;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class AdvListLoader {

    private Activity activity;
    private MyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private LqAdvListAdapter listAdapter;
    private LqAdvGridAdapter gridAdapter;
    private EmptyDataAdapter emptyAdapter;

    private ArrayList<LQAdvItem> advList;
    private ArrayList<EmptyData> emptyList;

    /**
     * Passed to the adapters only inside initAdapters, so calling setModule afterwards does not
     * reach adapters that are already built.
     */
    private int nowModule = 31;
    /**
     * Despite its name, this flag picks grid mode: when it is true and the list has items,
     * refreshAdapter installs the grid adapter; when it is false, it installs the linear list
     * adapter.
     */
    private boolean isLoadMore = false;
    private LoadMoreListener loadMoreListener;
    private int spanSize = 2;
    private UserClickAdapter listener;
    private EmptyClickListener emptyClickListener;
    private Bitmap bgBitmap;
    private View bottomView;

    public AdvListLoader(Activity activity) {
        this.activity = activity;

        // The empty adapter is given exactly one row. Later empty refreshes replace that row with
        // EmptyData(1) in place of the constructor's default EmptyData().
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    /**
     * 设置当前模块
     */
    public void setModule(int nowModule) {
        this.nowModule = nowModule;
        // Setting a module also returns the view to linear list mode on the next refresh.
        isLoadMore = false;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setAdvList(ArrayList<LQAdvItem> advList) {
        this.advList = advList;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // emptyAdapter stays null until initAdapters runs. The bitmap is stored here either way
        // and applied there.
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void setListener(UserClickAdapter listener) {
        this.listener = listener;
    }

    /**
     * refreshAdapter uses recyclerView directly, so setRecyclerView must be called before this.
     * The listeners, module, list, bitmap and bottom view must also be set first, because the
     * adapters copy them only here. The grid and list adapters receive the same list reference, so
     * later changes made in place to that list are visible to both.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);


        gridAdapter = new LqAdvGridAdapter(activity, advList);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        listAdapter = new LqAdvListAdapter(activity, advList);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(nowModule);

        // Only the list adapter gets this listener. The grid adapter's receiver listener is a
        // different type and is not set here.
        listAdapter.setListener(listener);
        // The grid adapter and the layout manager use the same span count, which is 2 unless the
        // field is changed.
        gridLayoutManager = new GridLayoutManager(activity, spanSize);

        linearLayoutManager = new LinearLayoutManager(activity);


        refreshAdapter();
    }

    /**
     * If the list is empty, the empty adapter stays installed whatever the flag says. The flipped
     * value still takes effect on the first refresh that finds items.
     */
    public void toggleGridMode() {
        isLoadMore = !isLoadMore;
        refreshAdapter();
    }

    /**
     * These constants record which adapter is currently installed, so refreshAdapter can skip
     * reinstalling it.
     */
    private final int modeNone = 0;
    private final int modeMy = 1;
    private final int modeRoom = 2;
    private int currentMode = modeNone;

    /**
     * Example: with 3 items, isLoadMore false and currentMode modeNone, the list adapter is
     * installed and currentMode becomes modeMy; a second call changes nothing; after
     * toggleGridMode, the grid adapter is installed and currentMode becomes modeRoom. The empty
     * branch always reinstalls and resets currentMode to modeNone, so the next non-empty refresh
     * installs its adapter again.
     */
    private void refreshAdapter() {
        if (CollectionUtil.isEmpty(advList)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = modeNone;
        } else if (isLoadMore) {
            //网格模式
            if (currentMode != modeRoom) {
                gridAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            currentMode = modeRoom;
        } else {
            if (currentMode != modeMy) {
                listAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            currentMode = modeMy;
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

    /**
     * 刷新列表
     */
    private void updateList(ArrayList<LQAdvItem> list, boolean addloadmore) {
        // Only this loader's reference is replaced. The adapters keep the list they were built
        // with, so they see new data only when it is the same instance.
        this.advList = list;
        refreshAdapter();
        // The refresh has already installed the empty adapter for an empty list, so only its
        // single placeholder row needs to be swapped and redrawn.
        if (CollectionUtil.isEmpty(advList)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
            return;
        }
        // Appends a null entry at the end. Both item adapters bind nothing for a null item.
        // replaceList always passes false here.
        if (addloadmore) {
            advList.add(null);
        }
        // Only the adapter that matches the current mode is reset and notified.
        if (isLoadMore) {
            gridAdapter.setIsLoadMore(false);
            gridAdapter.notifyDataSetChanged();
        } else {
            listAdapter.setIsLoadMore(false);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Any exception is caught and dropped, including the one thrown when this runs before
        // initAdapters has built the adapters.
        try {
            refreshAdapter();
            if (CollectionUtil.isEmpty(advList)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
                return;
            }
            if (isLoadMore) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 替换列表数据
     */
    public void replaceList(ArrayList<LQAdvItem> oldList, ArrayList<LQAdvItem> newList) {
        // The target list is refilled in place so that adapters holding this instance see the new
        // items. A null or empty newList leaves it empty, and updateList then shows the empty
        // state.
        oldList.clear();
        if (!CollectionUtil.isEmpty(newList)) {
            oldList.addAll(newList);
            updateList(oldList, false);
        } else {
            updateList(oldList, false);
        }
    }


}
