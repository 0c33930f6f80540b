/*
 * Puts one of four adapters on a single RecyclerView for a fan or follow list: an empty state, a
 * grid, a plain list, or a grouped list used when the module is 19 or 21. Callers set the view,
 * listeners, module, bitmap and list, then call initAdapters, which builds every adapter and
 * layout manager and picks one through switchAdapter. handlePullResult merges each loaded page
 * into the list. updateData appends a null item as a load-more marker when more pages may exist,
 * and the span lookup gives that marker a full grid row. currentState records which adapter is
 * installed so it is replaced only when the mode changes.
 */
package com.bratetix.commonapp.module.user.friend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.adapter.FriendGroupAdapter;
import com.bratetix.commonapp.module.user.friend.adapter.UserGridAdapter;
import com.bratetix.commonapp.module.user.friend.adapter.UserListAdapter;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class FriendListViewHelper {

    private MyRecyclerView recyclerView;
    private UserListAdapter userListAdapter;//列表样式adapter
    private UserGridAdapter userGridAdapter;
    private FriendGroupAdapter friendGroupAdapter;

    private EmptyDataAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyDataList;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Module code passed to every adapter; 19 and 21 select the grouped list adapter.
     */
    private int nowModule = 14;

    private boolean gridMode = false;// 默认展示方式
    private Bitmap bgBitmap;
    /**
     * Columns in grid mode; it is also the span given to a null marker item.
     */
    private int spanSize = 2;
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private LoadMoreListener loadMoreListener;
    private View bottomView;
    private ArrayList<FanFavItem> fanFavList;
    private Activity activity;
    private EmptyClickListener emptyClickListener;
    private final int stateNone = 0;
    private final int stateList = 1;
    private final int stateGrid = 2;
    /**
     * stateNone covers both the start and the empty adapter, so the next non-empty data always
     * installs a real adapter.
     */
    private int currentState = stateNone;

    public FriendListViewHelper(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        // Holds one default EmptyData; updateData and refreshView replace it with EmptyData(1)
        // once a list comes back empty.
        emptyDataList.add(new EmptyData());
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        // Either branch sets gridMode to false, so setting any module restarts in list mode.
        if (this.nowModule == 14) {
            gridMode = false;
        } else {
            gridMode = false;
        }
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setFanFavList(ArrayList<FanFavItem> fanFavList) {
        this.fanFavList = fanFavList;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void initAdapters() {

        // recyclerView must be set first, and the listeners, module and bitmap set beforehand,
        // because they are handed to the adapters only here; only the bitmap also reaches the
        // empty adapter later, through setBgBitmap.
        emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        // All three list adapters receive the fanFavList reference held at this moment.
        userGridAdapter = new UserGridAdapter(activity, fanFavList);
        userGridAdapter.setSpanSize(spanSize);
        userGridAdapter.setListLoadMoreListener(loadMoreListener);
        userGridAdapter.setActivity(activity);
        userGridAdapter.setNowModule(nowModule);

        userListAdapter = new UserListAdapter(activity, fanFavList);
        userListAdapter.setListLoadMoreListener(loadMoreListener);
        userListAdapter.setActivity(activity);
        userListAdapter.setNowModule(nowModule);

        friendGroupAdapter = new FriendGroupAdapter(activity, fanFavList);
        friendGroupAdapter.setActivity(activity);
        friendGroupAdapter.setNowModule(nowModule);


        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);

        switchAdapter();
    }

    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (CollectionUtil.isEmpty(fanFavList)) {
                        return 1;
                    }
                    // The null load-more marker fills a whole row: with spanSize 2 and items a, b,
                    // c, null, the rows are [a b], [c] and then the marker alone.
                    FanFavItem fanFavItem = fanFavList.get(position);
                    if (fanFavItem == null) {
                        return spanSize;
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
        // An empty list takes precedence over gridMode and always shows the empty adapter on the
        // linear manager.
        if (CollectionUtil.isEmpty(fanFavList)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = stateNone;
        } else if (gridMode) {
            // The adapter is set only on a mode change; repeated calls in the same mode keep it
            // and rely on notify calls to redraw.
            if (currentState != stateGrid) {
                userGridAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(userGridAdapter);
            }
            currentState = stateGrid;
        } else {
            if (currentState != stateList) {
                // Modules 19 and 21 use the grouped adapter, and any other module uses the plain
                // list adapter.
                if (nowModule == 21||nowModule == 19) {
                    friendGroupAdapter.setMainView(recyclerView);
                } else {
                    userListAdapter.setMainView(recyclerView);
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                if (nowModule == 21||nowModule == 19) {
                    recyclerView.setAdapter(friendGroupAdapter);
                } else {
                    recyclerView.setAdapter(userListAdapter);
                }
            }
            currentState = stateList;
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

    private void updateData(ArrayList<FanFavItem> fanFavList, boolean hasMore) {
        this.fanFavList = fanFavList;
        // switchAdapter sees the list before any marker is appended, so its choice depends on real
        // items only.
        switchAdapter();
        if (CollectionUtil.isEmpty(this.fanFavList)) {
            // 无数据
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                // The trailing null is the load-more marker; handlePullResult removes it before
                // the next page is merged.
                this.fanFavList.add(null);
            }
            if (gridMode) {
                // The grid and plain list adapters get setIsLoadMore(false); the grouped adapter
                // gets no such call.
                userGridAdapter.setIsLoadMore(false);
                userGridAdapter.notifyDataSetChanged();
            } else {
                if (nowModule == 21||nowModule == 19) {
                    friendGroupAdapter.notifyDataSetChanged();
                } else {
                    userListAdapter.setIsLoadMore(false);
                    userListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void refreshView() {
        // Any exception thrown while switching or notifying is caught and ignored.
        try {
            switchAdapter();
            if (CollectionUtil.isEmpty(fanFavList)) {
                // 无数据
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else if (gridMode) {
                userGridAdapter.notifyDataSetChanged();
            } else {
                if (nowModule == 21||nowModule == 19) {
                    friendGroupAdapter.notifyDataSetChanged();
                } else {
                    userListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    public void handlePullResult(PullLayout pullLayout, ArrayList<FanFavItem> fanFavList, int page, int page_size, int refresh_Type, ArrayList<FanFavItem> list) {
        // A page equal to refresh_Type marks a refresh and clears the list. Any other page is a
        // load-more and needs a non-empty list, because reading index size-1 of an empty list
        // throws.
        if (page == refresh_Type) {
            fanFavList.clear();
        } else {
            int last = fanFavList.size() - 1;
            FanFavItem fanFavItem = fanFavList.get(last);
            // Drops only the null marker that the previous updateData appended.
            if (fanFavItem == null) { // 去除 loadmore标记
                fanFavList.remove(last);
            }
        }
        if (CollectionUtil.isEmpty(list)) {
            // 数据已经到最后
            pullLayout.setCanPullFoot(FriendDataLoader.hasFullPage(fanFavList, page_size));// 如果是满页，则还允许显示加载更多
            updateData(fanFavList, false);
        } else {
            // A non-empty page turns off footer pulling; further loading then depends on the
            // marker appended through updateData.
            pullLayout.setCanPullFoot(false);
            fanFavList.addAll(list);
            // A marker is added only when the total is a multiple of page_size: 10 existing plus
            // 10 new with page_size 10 gives 20 and a marker, while 10 plus 5 gives 15 and none.
            updateData(fanFavList, FriendDataLoader.hasFullPage(fanFavList, page_size));
        }
        // Ends the pull on both paths, after the list and view are updated.
        pullLayout.finishPull();
    }
}
