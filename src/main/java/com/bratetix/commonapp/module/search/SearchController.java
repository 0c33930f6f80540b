/*
 * Switches a search-result RecyclerView between an empty-state adapter, a list adapter and a grid
 * adapter that share one users list. Callers first supply the activity's recycler view, bottom
 * view, listeners and users, then call initAdapters. initAdapters builds all three adapters and
 * both layout managers. refreshAdapter installs one adapter, chosen from the users list and
 * gridMode. onPageLoaded merges each fetched page into the list and may append a null entry as a
 * load-more marker, which the grid spans across the full row. It then updates the pull layout.
 */
package com.bratetix.commonapp.module.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.UserListHelper;
import com.bratetix.commonapp.module.userlist.adapter.UserGridAdapter;
import com.bratetix.commonapp.module.userlist.adapter.UserListAdapter;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class SearchController {
    /**
     * Backing list for the empty adapter. It holds one entry, which is replaced by EmptyData(1)
     * whenever an empty result is shown.
     */
    private ArrayList<EmptyData> emptyData;
    private Activity activity;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private UserListAdapter userListAdapter;
    private UserGridAdapter userGridAdapter;
    private EmptyDataAdapter emptyAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private MyRecyclerView recyclerView;
    private View bottomView;
    /**
     * Read only in initAdapters, where it is copied into all three adapters; a later change does
     * not reach adapters that already exist.
     */
    private int nowModule = 5;
    private boolean gridMode = false; //是否网格模式
    private ArrayList<User> users;
    private int spanCount = 2;
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private final int MODE_EMPTY = 0;
    private final int MODE_LIST = 1;
    private final int MODE_GRID = 2;
    /**
     * Records which adapter is installed, so refreshAdapter swaps the adapter and layout manager
     * only when the mode changes.
     */
    private int currentMode = MODE_EMPTY;
    private Bitmap bgBitmap;

    public SearchController(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    /**
     * Both branches set gridMode to false, so any call returns the controller to list mode.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        if (this.nowModule == 5) {
            gridMode = false;
        } else {
            gridMode = false;
        }
    }

    public void setRecyclerView(MyRecyclerView rv) {
        this.recyclerView = rv;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    /**
     * If initAdapters has already run, the bitmap is pushed to the empty adapter at once;
     * otherwise initAdapters passes it along later.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(this.bgBitmap);
        }
    }

    /**
     * setRecyclerView must come first, because refreshAdapter at the end dereferences
     * recyclerView. Listeners, the module and users are copied into the adapters here, so set them
     * before this call.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyData);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        userGridAdapter = new UserGridAdapter(activity, users);
        userGridAdapter.setSpanSize(spanCount);
        userGridAdapter.setListLoadMoreListener(loadMoreListener);
        userGridAdapter.setActivity(activity);
        userGridAdapter.setNowModule(nowModule);

        userListAdapter = new UserListAdapter(activity, users);
        userListAdapter.setListLoadMoreListener(loadMoreListener);
        userListAdapter.setActivity(activity);
        userListAdapter.setNowModule(nowModule);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);

        refreshAdapter();
    }

    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A null entry is the load-more marker that showUsers appends, and it takes
                    // all spanCount columns; a real user takes one. With users [A, B, C, null] the
                    // spans are 1, 1, 1, 2, so the marker gets its own full row.
                    if (CollectionUtil.isEmpty(users)) {//空列表
                        return 1;
                    }
                    User user = users.get(position);
                    if (user == null) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            };
        }
        return spanSizeLookup;
    }


    /**
     * If the list is empty, the empty adapter stays installed, and the new gridMode takes effect
     * once users arrive.
     */
    public void toggleGridMode() {
        this.gridMode = !gridMode;
        refreshAdapter();
    }

    /**
     * A null or empty list always reinstalls the empty adapter with the linear manager and resets
     * currentMode. For example, going from MODE_LIST with gridMode now true installs the grid
     * manager and adapter. A second call in the same mode skips the reinstall.
     */
    private void refreshAdapter() {
        if (CollectionUtil.isEmpty(users)) {//空列表
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);

            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentMode = MODE_EMPTY;
        } else {
            if (gridMode) {
                if (currentMode != MODE_GRID) {
                    userGridAdapter.setMainView(recyclerView);

                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(userGridAdapter);
                }
                currentMode = MODE_GRID;
            } else {
                if (currentMode != MODE_LIST) {
                    userListAdapter.setMainView(recyclerView);

                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(userListAdapter);
                }
                currentMode = MODE_LIST;
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener l) {
        this.loadMoreListener = l;
    }

    public void setEmptyClickListener(EmptyClickListener l) {
        this.emptyClickListener = l;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * refreshAdapter runs before the null marker is appended, so the choice between the empty and
     * user adapters depends only on real results. setIsLoadMore(false) is called before the user
     * adapter is notified.
     */
    private void showUsers(ArrayList<User> users, boolean canloadmore) {
        this.users = users;
        refreshAdapter();

        if (CollectionUtil.isEmpty(this.users)) {//空列表
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canloadmore) {
                this.users.add(null);
            }

            if (gridMode) {
                userGridAdapter.setIsLoadMore(false);
                userGridAdapter.notifyDataSetChanged();
            } else {
                userListAdapter.setIsLoadMore(false);
                userListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Any exception is caught and ignored, including one raised when initAdapters has not yet run
     * and the adapters are null.
     */
    public void refreshData() {
        try {
            refreshAdapter();
            if (CollectionUtil.isEmpty(users)) {//空列表
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (gridMode) {
                    userGridAdapter.notifyDataSetChanged();
                } else {
                    userListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
        }

    }

    public void onPageLoaded(PullLayout pullLayout, ArrayList<User> list, int pageNo, int pageSize, int star_page, ArrayList<User> remotedatas) {

        // The first page (pageNo equal to star_page) clears the list. A later page first drops a
        // trailing null marker, which requires the list to be non-empty; otherwise get(-1) throws.
        if (pageNo == star_page) {
            list.clear();
        } else {
            int lastpos = list.size() - 1;
            User user = list.get(lastpos);
            if (user == null) {
                list.remove(lastpos);
            }
        }
        // A non-empty page disables pulling at the foot and lets canLoadMore decide whether a
        // marker is appended. An empty page adds no marker and lets canLoadMore decide whether
        // foot pulling stays enabled.
        if (!CollectionUtil.isEmpty(remotedatas)) {
            pullLayout.setCanPullFoot(false);
            list.addAll(remotedatas);
            showUsers(list, UserListHelper.canLoadMore(list, pageSize));
        } else {
            pullLayout.setCanPullFoot(UserListHelper.canLoadMore(list, pageSize));
            showUsers(list, false);
        }

        // Reached on both branches, so the pull animation is always ended.
        pullLayout.finishPull();
    }

}
