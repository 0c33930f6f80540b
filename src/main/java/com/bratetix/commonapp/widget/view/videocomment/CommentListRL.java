/*
 * Shows a comment overlay for one post: show() makes it visible, subscribes to EventBus, locks the
 * vertical pager and asks for the first page, and hide() reverses all of that. Requests go through
 * a lazily created CommentRequester. Replies come back as CommentsResultData events, and
 * CommentListHelper merges them into the shared commentItems list at the offset the request was
 * sent with. setTarget must be called before show, since getComments reads the activity and the
 * reply handler reads targetId. A loading flag lets only one request run at a time.
 */
package com.bratetix.commonapp.widget.view.videocomment;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.comments.CommentListHelper;
import com.bratetix.commonapp.module.dynamic.comments.CommentRequester;
import com.bratetix.commonapp.module.dynamic.comments.CommentsResultData;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频评论列表
 */
public class CommentListRL extends RelativeLayout implements View.OnClickListener {

    /**
     * Inflating with attachToRoot true returns the root, so this is this view itself; its click
     * listener hides the overlay on taps that no child view handles.
     */
    private RelativeLayout container;
    private MyRecyclerView commentList;
    private View editLayout;
    private VerticalViewPager viewPager;
    private PullLayout pullLayout;

    /**
     * Created on the first request and shared with CommentListHelper, which fills it; it is also
     * the input for computing the next page offset.
     */
    private ArrayList<CommentItem> commentItems;
    private CommentListHelper commentsHelper;
    private LoadMoreListener refreshCallback;
    private CommentRequester commentsLoader;
    private final int initialIndex = 0;
    private final int pageSize = 100;
    /**
     * Offset for the next request: 0 for a refresh, or the value CommentRequester.pageCount gives
     * for the current items and page size.
     */
    private int offset = 0;
    /**
     * Snapshot of offset when the running request was sent; a later refresh or load-more call can
     * overwrite offset while that request runs, and the reply must be merged where it was asked
     * for.
     */
    private int requestOffset = 0;
    /**
     * True while a request waits for its reply; cleared by the reply handler or by hide.
     */
    private boolean loading = false;
    private String targetId;
    private BaseActivity activity;

    public CommentListRL(Context context) {
        super(context);
        initViews();
    }

    public CommentListRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentListRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public CommentListRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        container = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_list, this, true);
        pullLayout = (PullLayout) container.findViewById(R.id.pullView);
        commentList = (MyRecyclerView) container.findViewById(R.id.rv_comments);
        setVisibility(INVISIBLE);
        //禁止加载更多
        pullLayout.setCanPullFoot(false);
        // Paging at the foot goes through the helper's LoadMoreListener instead (see
        // getRefreshCallback).
        pullLayout.setPullableView(commentList);
        container.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullLayout) {
                super.onRefresh(pullLayout);
                // A pull-down refresh restarts from the first page.
                offset = 0;
                getComments();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                super.onLoadMore(pullLayout);
                offset = CommentRequester.pageCount(commentItems, pageSize);
                getComments();
            }
        });
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    //如果显示那么隐藏，返回false，否则返回true
    public boolean dismissIfShown() {
        // Returns false when it hid the overlay and true when nothing was shown.
        if (getVisibility() == VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    public void setEditLL(View view) {
        editLayout = view;
    }

    public void show(VerticalViewPager viewPager) {
        this.viewPager = viewPager;
        setVisibility(VISIBLE);
        // Registered before the request is sent, so the reply event can be delivered here.
        EventBus.getDefault().register(this);
        getComments();
        if (this.viewPager != null) {
            // Pager scrolling stays locked while the list is open; hide unlocks it.
            this.viewPager.setCanScroll(false);
        }
    }

    public void hide() {
        EventBus.getDefault().unregister(this);
        // Once unregistered, the reply of a running request never reaches this view, so loading is
        // reset to let the next show send a new request.
        loading = false;
        setVisibility(INVISIBLE);
        if (this.viewPager != null) {
            this.viewPager.setCanScroll(true);
        }
    }

    public void setTarget(String id, BaseActivity activity) {
        this.targetId = id;
        this.activity = activity;
    }

    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on every request but builds the list and helper only once; the helper gets the list,
     * the RecyclerView and the load-more callback before init.
     */
    private void initAdapter() {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }
        if (commentsHelper == null) {
            // activity must already have been set by setTarget.
            commentsHelper = new CommentListHelper(activity);
            commentsHelper.setNowModule(9);
            commentsHelper.setCommentList(commentItems);
            commentsHelper.setRecyclerView(commentList);
            commentsHelper.setLoadMoreListener(getRefreshCallback());
            commentsHelper.init();
        }
    }

    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reloadComments();
                }
            };
        }
        return refreshCallback;
    }

    private void reloadComments() {
        // Load-more is ignored until a first request has created the requester.
        if (commentsLoader == null)
            return;
        offset = CommentRequester.pageCount(commentItems, pageSize);
        getComments();
    }

    private void getComments() {
        initAdapter();
        if (commentsLoader == null) {
            commentsLoader = new CommentRequester(activity.getApplication());
        }
        // A call made while a request is running is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        requestOffset = offset;
        commentsLoader.loadComments(offset, pageSize, targetId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentsListResult(CommentsResultData data) {
        // Only one request is in flight at a time; its reply is merged at the offset it was sent with.
        // Results of another post's comments are ignored.
        if (!targetId.equals(data.dynamicid)) {
            return;
        }
        loading = false;
        // Uses requestOffset rather than offset, for the reason given on that field.
        commentsHelper.loadPage(pullLayout, commentItems, requestOffset, pageSize, initialIndex, data.list);
    }
}
