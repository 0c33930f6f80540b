/*
 * Attaches one of three adapters to a RecyclerView: an empty-state adapter when there are no
 * items, a grouped grid adapter in grid mode, and a plain list adapter otherwise. Callers set the
 * module, items, list view and listeners, then call initAdapters. initAdapters builds all three
 * adapters and both layout managers and applies the right one. refreshWithGroups flattens
 * HorseGroup lists into one HorseItem list, adding a header-only item before each group's
 * children. It then re-applies the layout and notifies the adapter for the current mode.
 * currentMode records what is attached, so an unchanged mode keeps its adapter.
 */
package com.bratetix.commonapp.module.shop.fragment.zuojia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager.SpanSizeLookup;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.shop.fragment.zuojia.adapter.ZuoJiaGridAdapter;
import com.bratetix.commonapp.module.shop.fragment.zuojia.adapter.ZuoJiaListAdapter;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class ZuoJiaListViewHelper {

    private Activity activity;
    private MyRecyclerView listView;

    private ZuoJiaListAdapter listAdapter;        //普通列表 一个
    private ZuoJiaGridAdapter gridAdapter;         //宫格列表
    private EmptyDataAdapter emptyAdapter;      // 空数据用的adapter

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * This starts with one default EmptyData entry. A refresh that yields no items replaces it
     * with EmptyData(1).
     */
    private ArrayList<EmptyData> emptyDataList;
    private Bitmap bgBitmap;//空列表背景

    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;

    private View bottomHeightView;
    private int nowModule = 11;
    private boolean isGridMode = false;  // isShowGrid model
    private ArrayList<HorseItem> items;   // itemList

    private SpanSizeLookup spanSizeLookup;
    private int spanSize = 3;

    private final int MODE_NONE = 0;
    private final int MODE_LIST = 1;
    private final int MODE_GRID = 2;

    /**
     * MODE_NONE means the empty adapter is attached, so the next non-empty apply always
     * re-attaches a real adapter.
     */
    private int currentMode = 0;


    public ZuoJiaListViewHelper(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }


    /**
     * Whatever the argument, this resets spanSize to 3 and turns grid mode on, so calling it after
     * toggleGridMode undoes the toggle. It must run before initAdapters to reach the adapters and
     * the grid layout.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        this.spanSize = 3;
        isGridMode = true;
    }

    public void setListView(MyRecyclerView listView) {
        this.listView = listView;
    }

    public void setItems(ArrayList<HorseItem> items) {
        this.items = items;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    /**
     * Listeners and the module are copied into the adapters here, so setting them after this call
     * has no effect on the adapters. bgBitmap is the exception: setBgBitmap forwards a later
     * value.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new ZuoJiaGridAdapter(activity, items);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        listAdapter = new ZuoJiaListAdapter(activity, items);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(nowModule);

        // Each row holds spanSize cells. The lookup widens group header items to a whole row.
        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);
        applyLayout();
    }


    /**
     * The lookup is built once. It reads items, nowModule and spanSize at call time, so it follows
     * later changes to them.
     */
    private SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With spanSize 3, a header item (isInVisible) takes all 3 cells and each
                    // child takes 1. A group of 4 children therefore lays out as a header row, a
                    // full row of 3, and a row holding 1.
                    if (CollectionUtil.isEmpty(items)) {
                        return 1;
                    }
                    HorseItem mHorseItem = items.get(position);
                    // A null entry gets a full row.
                    if (mHorseItem == null) {
                        return spanSize;
                    }

                    if (nowModule == 11) {
                        return mHorseItem.isInVisible ? spanSize : 1;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    public void toggleGridMode() {
        isGridMode = !isGridMode;
        applyLayout();
    }

    private void applyLayout() {
        // An empty list wins over grid mode. In that case the empty adapter is re-attached on
        // every call. This branch also requires initAdapters to have run, since emptyAdapter is
        // used directly.
        if (CollectionUtil.isEmpty(items)) {
            emptyAdapter.setMainView(listView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            listView.setLayoutManager(linearLayoutManager);
            listView.setAdapter(emptyAdapter);
            currentMode = MODE_NONE;
        } else if (isGridMode) {
            // The adapter is only re-attached when the mode changes. Otherwise it stays and is
            // updated by the notify in applyItems.
            if (currentMode != MODE_GRID) {
                gridAdapter.setMainView(listView);
                listView.setLayoutManager(gridLayoutManager);
                listView.setAdapter(gridAdapter);
            }
            currentMode = MODE_GRID;
        } else {
            if (currentMode != MODE_LIST) {
                listAdapter.setMainView(listView);
                listView.setLayoutManager(linearLayoutManager);
                listView.setAdapter(listAdapter);
            }
            currentMode = MODE_LIST;
        }
    }


    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    /**
     * The caller's list is cleared and refilled in place, so anyone holding that list object sees
     * the new contents.
     */
    public void refreshWithGroups(ArrayList<HorseItem> recodeItemUplist, ArrayList<HorseGroup> list) {
        recodeItemUplist.clear();
        recodeItemUplist.addAll(convertGroupListToItemlist(list));
        applyItems(recodeItemUplist);
    }

    private ArrayList<HorseItem> convertGroupListToItemlist(ArrayList<HorseGroup> list) {
        ArrayList<HorseItem> itemupList = new ArrayList<>();

        if (!CollectionUtil.isEmpty(list)) {
            // p is the zero-based group index. It becomes both typeid (as text) and p_position,
            // which drives the header colour.
            int p = 0;//index of group
            for (HorseGroup mHorseGroup : list) {
                ArrayList<HorseItem> mHorses = mHorseGroup.horses;
                int childSize = mHorses.size();
                for (int i = 0; i < childSize; i++) {

                    // A header item is added only before a group's first child, so a group with no
                    // horses adds nothing at all.
                    if (i == 0) {
                        HorseItem mhHorseItem = new HorseItem();
                        mhHorseItem.type = mHorseGroup.type;
                        mhHorseItem.typeid = String.valueOf(p);
                        mhHorseItem.typename = mHorseGroup.name;
                        mhHorseItem.isInVisible = true;
                        mhHorseItem.isfirstcolumn = true;
                        mhHorseItem.p_position = p;
                        itemupList.add(mhHorseItem);
                    }

                    // The cached child objects are modified directly, not copied, so their group
                    // fields are overwritten on every refresh.
                    HorseItem childHorseItem = mHorses.get(i);
                    childHorseItem.type = mHorseGroup.type;
                    childHorseItem.typeid = String.valueOf(p);
                    childHorseItem.typename = mHorseGroup.name;
                    childHorseItem.isInVisible = false;
                    // Children 0, 3, 6 and so on are flagged. For a group of 5, the result is:
                    // header true, c0 true, c1 false, c2 false, c3 true, c4 false.
                    if (i % 3 == 0) {
                        childHorseItem.isfirstcolumn = true;
                    } else {
                        childHorseItem.isfirstcolumn = false;
                    }
                    childHorseItem.p_position = p;
                    itemupList.add(childHorseItem);
                }
                p++;
            }

        }
        return itemupList;
    }

    /**
     * The layout is applied first, so the adapter notified below is the one actually attached.
     */
    private void applyItems(final ArrayList<HorseItem> recodeItemUplist0) {
        this.items = recodeItemUplist0;
        applyLayout();
        if (CollectionUtil.isEmpty(items)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (isGridMode) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }

        }
    }

}
