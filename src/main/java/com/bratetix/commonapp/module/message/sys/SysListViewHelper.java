/*
 * Chooses what the RecyclerView shows for the system message list. An empty list gets a one-row
 * placeholder adapter; otherwise a list or grid adapter shows the shared items. Page results enter
 * through applyPageResult. It clears or trims the shared list and appends the new items, then
 * updateItems may add a trailing null that the adapters draw as a loading footer. The setters must
 * be called before setupAdapters, which reads the items, view, listener, module and bitmap once
 * when it creates the adapters.
 */
package com.bratetix.commonapp.module.message.sys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.sys.adapter.SysGridAdapter;
import com.bratetix.commonapp.module.message.sys.adapter.SysListAdapter;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class SysListViewHelper {

    /**
     * The same list the adapters display. A trailing null entry marks the loading footer row.
     */
    private ArrayList<SysNewItem> items;
    private MyRecyclerView listView;
    private Activity activity;
    /**
     * Backing data of the placeholder adapter. The constructor and updateItems each leave exactly
     * one element in it.
     */
    private ArrayList<EmptyData> emptyData;


    private EmptyDataAdapter emptyAdapter;
    private EmptyClickListener emptyClickListener;
    private SysGridAdapter gridAdapter;
    private SysListAdapter listAdapter;
    private LoadMoreListener loadMoreListener;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private Bitmap bgBitmap;
    private int nowModule = 13;
    private boolean gridMode = false;//是否是网格模式，默认是列表模式
    private int spanSize = 2;
    private View bottomView;// 底部高度需要跟随的 视图

    private final int emptyType = 0;
    private final int listType = 1;
    private final int gridType = 2;
    /**
     * Adapter type currently installed in listView. It starts as emptyType, so the first non-empty
     * update always installs a list or grid adapter.
     */
    private int currentType = emptyType;

    public SysListViewHelper(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        // Selecting a module also switches back to list mode.
        this.gridMode = false;
    }

    public void setListView(MyRecyclerView listView) {
        this.listView = listView;
    }

    public void setItems(ArrayList<SysNewItem> items) {
        this.items = items;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        // Before setupAdapters runs, the bitmap is only stored here; setupAdapters passes it on
        // later.
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void setupAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new SysGridAdapter(activity, items);
        gridAdapter.setSpanSize(spanSize);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        listAdapter = new SysListAdapter(activity, items);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(nowModule);

        // Both layout managers are built once and reused every time the shown type changes.
        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        linearLayoutManager = new LinearLayoutManager(activity);

        updateAdapter();
    }

    public void toggleGridMode() {
        // Flips between grid and list. updateAdapter swaps the adapter and layout manager only if
        // there are items to show.
        gridMode = !gridMode;
        updateAdapter();
    }

    private void updateAdapter() {
        if (CollectionUtil.isEmpty(items)) {// 空列表时使用默认的 列表管理器
            // The empty branch always installs its adapter again and sets currentType to empty. A
            // later non-empty update then reinstalls the list or grid adapter.
            emptyAdapter.setMainView(listView);
            emptyAdapter.setBottomHeightView(bottomView);
            listView.setLayoutManager(linearLayoutManager);
            listView.setAdapter(emptyAdapter);// 空列表时使用 空白适配器
            currentType = emptyType;
        } else {
            if (gridMode) {
                // Skips setLayoutManager and setAdapter when this type is already installed, so a
                // new page of the same type only needs a notify.
                if (currentType != gridType) {
                    gridAdapter.setMainView(listView);
                    listView.setLayoutManager(gridLayoutManager);
                    listView.setAdapter(gridAdapter);
                }
                currentType = gridType;
            } else {
                if (currentType != listType) {
                    listAdapter.setMainView(listView);
                    listView.setLayoutManager(linearLayoutManager);
                    listView.setAdapter(listAdapter);
                }
                currentType = listType;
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

    private void updateItems(ArrayList<SysNewItem> itemList, boolean addLoadView) {
        items = itemList;
        updateAdapter();
        // updateAdapter ran before the sentinel is added, so its empty check sees only real items.
        if (CollectionUtil.isEmpty(items)) {
            if (!emptyData.isEmpty()) {
                emptyData.clear();
            }
            // Replaces the default placeholder entry with EmptyData(1), keeping exactly one row in
            // the placeholder adapter.
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (addLoadView) {
                // Adds the null footer entry. For example, 100 items become size 101, and binding
                // index 100 asks for the next page.
                items.add(null);
            }
            if (gridMode) {
                // Clearing the flag re-arms the adapter, so the next time the footer is bound it
                // calls onLoadMore again.
                gridAdapter.setIsLoadMore(false);
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.setIsLoadMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    public void applyPageResult(PullLayout pullLayout, ArrayList<SysNewItem> mList, int pageNo, int pageNum, int STARTPAGE, ArrayList<SysNewItem> newdata) {
        // The first page replaces everything. Later pages keep the loaded items and only drop the
        // footer entry.
        if (pageNo == STARTPAGE) {
            mList.clear();
        } else {// 分页的第二页开始
            // Removes the trailing null before appending. For example, 100 items plus a footer at
            // index 100 shrink back to 100, and the next page then adds items from index 100.
            int index = mList.size() - 1;
            SysNewItem info = mList.get(index);// 获取最后一个
            if (info == null) {// 如果是null就删除，此时显示loadMore
                mList.remove(index);
            }
        }

        if (!CollectionUtil.isEmpty(newdata)) {
            // When new items arrived, only the adapter footer can ask for more, so the pull at the
            // foot stays off.
            pullLayout.setCanPullFoot(false);
            mList.addAll(newdata);
            updateItems(mList, MessageHelper.isFullPage(mList, pageNum));
        } else {
            // When a page comes back empty and the list still fills whole pages, the user can pull
            // at the foot to try again.
            pullLayout.setCanPullFoot(MessageHelper.isFullPage(mList, pageNum));
            updateItems(mList, false);
        }
        // Runs on every result, so the pull indicator always stops, whichever branch ran.
        pullLayout.finishPull();
    }

}
