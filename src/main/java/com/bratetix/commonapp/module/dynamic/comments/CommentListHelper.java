/*
 * Chooses which adapter and layout manager a comment RecyclerView shows: a placeholder adapter
 * when the comment list is empty, and otherwise a grid or a linear list depending on isGridMode.
 * The setters store the recycler view, list, listeners, bottom view and module value. init() must
 * come after them, because it passes those values to the three adapters and then attaches one.
 * currentType records what is attached, so the adapter changes only when the mode or the emptiness
 * of the list changes. loadPage merges each fetched page into the list, handles the trailing null
 * load-more footer and the pull layout's foot state, and then refreshes.
 */
package com.bratetix.commonapp.module.dynamic.comments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.adapter.CommentsGridAdapter;
import com.bratetix.commonapp.module.dynamic.adapter.CommentsListAdapter;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.CollectionUtil;

public class CommentListHelper {
    private Activity activity;
    private MyRecyclerView recyclerView;
    private ArrayList<EmptyData> emptyList;
    private EmptyDataAdapter emptyAdapter;
    private CommentsListAdapter listAdapter;
    private CommentsGridAdapter gridAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<CommentItem> commentList;
    private Bitmap bgBitmap;
    private int nowModule = 9;
    private boolean isGridMode = false;
    private int gridSpan = 2;

    /**
     * The kind of adapter now attached. TYPE_NONE also makes the next non-empty refresh attach a
     * list or grid adapter again.
     */
    private final int TYPE_NONE = 0;
    private final int TYPE_LIST = 1;
    private final int TYPE_GRID = 2;

    private int currentType = TYPE_NONE;

    /**
     * Resets to list mode. Call this before init, since init is where the module value reaches the
     * adapters.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        this.isGridMode = false;
    }

    /**
     * The placeholder list always holds one EmptyData, so the empty adapter has a row to show.
     */
    public CommentListHelper(Activity activity) {
        this.activity = activity;
        emptyList = new ArrayList<>();
        emptyList.add(new EmptyData());
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setCommentList(ArrayList<CommentItem> commentList) {
        this.commentList = commentList;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void init() {

        emptyAdapter = new EmptyDataAdapter(activity, emptyList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        gridAdapter = new CommentsGridAdapter(activity, commentList);
        gridAdapter.setSpanSize(gridSpan);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        listAdapter = new CommentsListAdapter(activity, commentList);
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setNowModule(nowModule);
        gridLayoutManager = new GridLayoutManager(activity, gridSpan);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());

        linearLayoutManager = new LinearLayoutManager(activity);

        refreshLayout();
    }

    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * Built once and reused. A null entry is the load-more footer and spans all gridSpan columns
     * (2), so it fills its own row; each comment takes one column. An empty list gives 1.
     */
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (CollectionUtil.isEmpty(commentList)) {
                        return 1;
                    }
                    if (commentList.get(position) == null) {
                        return gridSpan;
                    } else {
                        return 1;
                    }
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * While the list is empty the placeholder stays attached, and the new mode takes effect once
     * comments arrive.
     */
    public void toggleGridMode() {

        isGridMode = !isGridMode;

        refreshLayout();
    }

    /**
     * An empty list attaches the placeholder adapter with the linear manager, so recyclerView must
     * be set and init called first. The currentType checks avoid attaching the same adapter again
     * on repeated refreshes.
     */
    private void refreshLayout() {
        if (CollectionUtil.isEmpty(commentList)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentType = TYPE_NONE;
        } else {
            if (isGridMode) {
                if (currentType != TYPE_GRID) {
                    gridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(gridAdapter);
                }
                currentType = TYPE_GRID;
            } else {
                if (currentType != TYPE_LIST) {
                    listAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(listAdapter);
                }
                currentType = TYPE_LIST;
            }
        }
    }


    /**
     * For an empty list the placeholder row is replaced with EmptyData(1); otherwise only the
     * adapter for the current mode is notified.
     */
    public void refresh() {
        try {
            refreshLayout();
            if (CollectionUtil.isEmpty(commentList)) {
                emptyList.clear();
                emptyList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (isGridMode) {
                    gridAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {

        }
    }

    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private EmptyClickListener emptyClickListener;

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    private View bottomView;

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }


    /**
     * The list passed in becomes commentList. When more pages are expected, a null footer is
     * appended, and both adapters' load-more flags are cleared so that binding the footer can
     * request the next page.
     */
    private void updateList(ArrayList<CommentItem> list, boolean isLoadMore) {
        commentList = list;

        // The layout is chosen before the footer is appended, so emptiness is judged on real items
        // only.
        refreshLayout();

        if (CollectionUtil.isEmpty(commentList)) {
            emptyList.clear();
            emptyList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (isLoadMore) {
                commentList.add(null);
            }

            // Clearing both flags lets the next footer bind ask for a new page, whichever mode is
            // shown.
            gridAdapter.setIsLoadMore(false);
            listAdapter.setIsLoadMore(false);
            if (isGridMode) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * num is compared with firstPage. On later pages oldList must not be empty, because its last
     * index is read.
     */
    public void loadPage(PullLayout pullLayout, ArrayList<CommentItem> oldList, int num, int page_count, int firstPage, ArrayList<CommentItem> appendList) {
        if (num == firstPage) {
            oldList.clear();
        } else {
            // Removes the previous footer so that new items follow the real comments.
            int lastIndex = oldList.size() - 1;
            if (oldList.get(lastIndex) == null) {
                oldList.remove(lastIndex);
            }
        }
        // A non-empty page turns pull-foot off and adds a footer only if the total is a whole
        // multiple of page_count: with page_count 20, 40 items get a footer and 45 do not.
        if (!CollectionUtil.isEmpty(appendList)) {
            pullLayout.setCanPullFoot(false);
            oldList.addAll(appendList);
            updateList(oldList, CommentRequester.isPageFull(oldList,page_count));
        } else {
            // An empty page adds no footer, and pulling the foot stays on only when the list is a
            // whole multiple of page_count.
            pullLayout.setCanPullFoot(CommentRequester.isPageFull(oldList,page_count));
            updateList(oldList, false);
        }
        pullLayout.finishPull();
    }
}
