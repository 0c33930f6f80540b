/*
 * Shows a ranking list in one MyRecyclerView by swapping between three adapters: an empty-state
 * adapter when the list is empty, and a grid or a linear user adapter otherwise. currentState
 * records which adapter is installed, so an adapter is replaced only when the state changes.
 * Callers set the recycler view, list, listeners, module, bitmap and bottom view first, then call
 * initAdapters, which copies those values into the adapters and installs one. applyPageData merges
 * each fetched page into the caller's accumulating list, and updateRankList re-checks the adapter
 * choice, notifies it and appends a trailing null as the load-more footer.
 */
package com.bratetix.commonapp.module.rank;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.rank.adapter.UserGridAdapter;
import com.bratetix.commonapp.module.rank.adapter.UserListAdapter;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class RankListHelper {
    private Activity activity;
    private MyRecyclerView recyclerView;

    /**
     * initAdapters hands this list reference to both user adapters; applyPageData and
     * updateRankList later add to it, remove from it and replace it.
     */
    private ArrayList<RankItem> rankList;
    private ArrayList<EmptyData> emptyDataList;

    private UserGridAdapter userGridAdapter;
    private UserListAdapter userListAdapter;
    private EmptyDataAdapter emptyAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View bottomHeightView;

    /**
     * initAdapters passes this to all three adapters; in applyPageData the value 17 turns on
     * folding of the first three entries into one row.
     */
    private int nowModule = 6;
    private Bitmap bgBitmap;
    private int rankMode = 0;
    /**
     * False shows the linear list and true shows the grid; setNowModule resets it to false and
     * toggleGridMode flips it.
     */
    private boolean gridMode;
    /**
     * Column count for both the grid layout manager and the grid adapter; it is read only in
     * initAdapters.
     */
    private int spanSize = 2;
    /**
     * Forwarded to the list adapter only, not to the grid adapter.
     */
    private int desModule = 1;


    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;


    private final int stateNone = 0;
    private final int stateList = 1;
    private final int stateGrid = 2;

    /**
     * Holds stateNone, stateList or stateGrid for the adapter installed by refreshAdapter. The
     * empty branch always resets it to stateNone, so the next non-empty refresh reinstalls a user
     * adapter.
     */
    private int currentState = 0;

    /**
     * Seeds the empty-state data with one default EmptyData, so the empty adapter has a row before
     * any result arrives; updateRankList and refreshData later replace it with EmptyData(1).
     */
    public RankListHelper(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    /**
     * The value is only stored here and reaches the adapters at the next initAdapters call.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        gridMode = false;
    }

    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }


    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setRankList(ArrayList<RankItem> rankList) {
        this.rankList = rankList;
    }

    public void setDesModule(int desModule) {
        this.desModule = desModule;
    }

    /**
     * Works before or after initAdapters: an existing empty adapter gets the bitmap at once, and
     * otherwise initAdapters hands it over.
     */
    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }


    /**
     * Requires setRecyclerView first, because the closing refreshAdapter uses the recycler view.
     * The listener, module, bitmap and list values are captured as they stand at this call.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        userGridAdapter = new UserGridAdapter(activity, rankList);
        userGridAdapter.setSpanSize(spanSize);
        userGridAdapter.setListLoadMoreListener(loadMoreListener);
        userGridAdapter.setActivity(activity);
        userGridAdapter.setNowModule(nowModule);


        userListAdapter = new UserListAdapter(activity, rankList);
        userListAdapter.setListLoadMoreListener(loadMoreListener);
        userListAdapter.setActivity(activity);
        userListAdapter.setNowModule(nowModule);
        userListAdapter.setDesModule(desModule);


        // Both managers are built once and reused; the linear one serves both the empty state and
        // the list state.
        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        linearLayoutManager = new LinearLayoutManager(activity);
        refreshAdapter();
    }

    /**
     * While the list is empty the flag still flips but the empty adapter stays installed; the
     * chosen mode applies once data arrives.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        refreshAdapter();
    }

    /**
     * Chooses the adapter and layout manager from the list's emptiness and from gridMode, and
     * leaves notifying to the caller.
     */
    private void refreshAdapter() {
        if (CollectionUtil.isEmpty(rankList)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = stateNone;
        } else {
            if (gridMode) {
                // A user adapter is installed only when switching into this state, so repeated
                // refreshes keep the current adapter and rely on the caller's
                // notifyDataSetChanged.
                if (currentState != stateGrid) {
                    userGridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(userGridAdapter);
                }
                currentState = stateGrid;
            } else {
                if (currentState != stateList) {
                    userListAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(userListAdapter);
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

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    /**
     * refreshAdapter runs before the footer null is appended, so the emptiness test sees only real
     * entries. Example: an empty list installs the empty adapter with EmptyData(1), while a list
     * of five with hasmore true becomes six entries with the last one null.
     */
    private void updateRankList(ArrayList<RankItem> rankList, boolean hasmore) {
        this.rankList = rankList;
        refreshAdapter();
        if (CollectionUtil.isEmpty(this.rankList)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasmore) {
                // a trailing null item marks the load-more footer
                this.rankList.add(null);
            }
            // Only the adapter for the current mode is given the rank mode and notified;
            // setIsLoadMore(false) clears its loading flag.
            if (gridMode) {
                userGridAdapter.setRankMode(rankMode);
                userGridAdapter.setIsLoadMore(false);
                userGridAdapter.notifyDataSetChanged();
            } else {
                userListAdapter.setRankMode(rankMode);
                userListAdapter.setIsLoadMore(false);
                userListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Re-runs the adapter choice and notifies the installed adapter without changing the list or
     * its footer. Any exception, such as one from adapters not yet created, is caught and dropped.
     */
    public void refreshData() {
        try {
            refreshAdapter();
            if (CollectionUtil.isEmpty(rankList)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    userGridAdapter.notifyDataSetChanged();
                } else {
                    userListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * rankList here is the caller's accumulating list, not the field, and list is the page just
     * fetched. A pn equal to startPage marks a first page and starts over; any other pn appends.
     */
    public void applyPageData(PullLayout loadlayout, ArrayList<RankItem> rankList, int pn, int ps, int startPage, ArrayList<RankItem> list) {
        if (pn == startPage) {
            rankList.clear();

            if (nowModule == 17) {
                // the first item holds the top three entries
                if (!CollectionUtil.isEmpty(list)) {
                    // Example: page [A,B,C,D] sets A.rankItem1 to A itself, moves B into rankItem2
                    // and then C into rankItem3, leaving [A,D]. Page [A,B] leaves rankItem3 null,
                    // and page [A] sets both later slots null. The removals change the page list
                    // the caller passed in.
                    RankItem item = list.get(0);
                    item.rankItem1 = item;
                    if (list.size() >= 2) {
                        RankItem item2 = list.get(1);
                        list.remove(1);
                        item.rankItem2 = item2;
                    } else {
                        item.rankItem2 = null;
                        item.rankItem3 = null;
                    }
                    if (list.size() >= 2) {
                        RankItem item3 = list.get(1);
                        list.remove(1);
                        item.rankItem3 = item3;
                    } else {
                        item.rankItem3 = null;
                    }
                } else {
                    // An empty first page still yields one placeholder row with all three slots
                    // null, so the list is not empty and the empty-state adapter is not shown.
                    RankItem item = new RankItem();
                    item.rankItem1 = null;
                    item.rankItem2 = null;
                    item.rankItem3 = null;
                    list = new ArrayList<>();
                    list.add(item);
                }
            }
        } else {
            // A later page first drops the null footer left by updateRankList. rankList must hold
            // at least one entry here, since get on index -1 throws.
            int lastIndex = rankList.size() - 1;
            RankItem item = rankList.get(lastIndex);
            if (item == null) {
                rankList.remove(lastIndex);
            }
        }

        boolean hasMore;
        // With new items, foot pulling is switched off and the footer null added by updateRankList
        // serves for loading more. For module 17, hasMore counts the folded rows, so a first page
        // of n ≥ 3 items adds n − 2 rows.
        if (!CollectionUtil.isEmpty(list)) {
            loadlayout.setCanPullFoot(false);
            rankList.addAll(list);
            hasMore = RankManager.hasMore(rankList, ps);
            updateRankList(rankList, hasMore);
        } else {
            // An empty page adds nothing and no footer; foot pulling is then set from the hasMore
            // result.
            hasMore = RankManager.hasMore(rankList, ps);
            loadlayout.setCanPullFoot(hasMore);
            updateRankList(rankList, false);
        }
        // Ends the pull on every path, including empty pages.
        loadlayout.finishPull();
    }

}
