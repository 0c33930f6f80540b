/*
 * Shows the live streams for one tag, received as a Serializable extra under "TAG", in a
 * pull-to-refresh list. Requests go through LiveListLoader. Results come back as TagListStatus
 * events on the main thread and are handed to HotListController together with the current page
 * number and the page size of 100. A refresh resets the page to 0. Load-more takes the next page
 * from the number of items already held. Both then reissue the same query. Tapping the title
 * scrolls back to the top when the list has items.
 */
package com.bratetix.commonapp.module.taglive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.tag.TagListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagLiveActvity extends BaseTitleActivity {
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request and passed again to loadPage and pageCount.
     */
    private final int pageNum = 100;
    /**
     * The page most recently requested; it is read again when the result event arrives.
     */
    private int pageNo = 0;
    private ImageView iv_back;
    private TextView tv_title;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private TagItem mTag;
    private LiveListLoader listHelper;
    private ArrayList<LiveItem> mList;
    private HotListController liveListViewHelper;

    private LoadMoreListener listLoadMoreListener;
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_taglive);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Registering before super.onCreate means the subscription exists before anything the base
        // class runs during creation.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Null if the extra is absent; afterOnCreate then closes the activity.
        mTag = (TagItem) intent.getSerializableExtra("TAG");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // queryTagList reads mTag.id, so no query may start without a tag.
        if (mTag == null) {
            finish();
            return;
        }

        refreshData();
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullableView) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullableView) {
                loadmoreData();
            }
        });
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The tag may be missing here; afterOnCreate then finishes the activity when
        // the tag is missing.
        if (mTag != null) {
            tv_title.setText(mTag.name);
        }

        pullView.setPullableView(rv_list);
        // Pulling the footer is disabled, so load-more normally arrives through the controller's
        // LoadMoreListener rather than the pull layout.
        pullView.setCanPullFoot(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                // With nothing loaded there is nothing to scroll. stopScroll ends any fling before
                // jumping to position 0.
                if (!CollectionUtil.isEmpty(mList)) {
                    if (rv_list != null) {
                        rv_list.stopScroll();
                        rv_list.scrollToPosition(0);
                    }
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        // Only the page index is reset here; mList and the result are handed to the controller
        // through loadPage.
        pageNo = STARTPAGE;
        queryTagList();
    }

    private void queryTagList() {
        // The list and controller must exist before any result arrives, because onTagLiveResult
        // uses both without null checks.
        initList();
        // One loader is created and kept for the activity's lifetime.
        if (listHelper == null) {
            listHelper = new LiveListLoader(getApplication());
        }
        listHelper.loadTagLive(pageNo, pageNum, mTag.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(TagListStatus event) {
        // Every TagListStatus posted on the bus reaches this method, not only replies to this
        // activity's requests.
        liveListViewHelper.loadPage(pullView, mList, pageNo, pageNum, 0, event.livelist);
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(this);
            liveListViewHelper.setModule(1);
            liveListViewHelper.setLiveItems(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // init runs only after the items, recycler view and load-more listener are set.
            liveListViewHelper.init();
        }
    }

    private void loadmoreData() {
        // With no loader, no first query has run yet, so a load-more request is ignored.
        if (listHelper == null) {
            return;
        }
        // The next page is computed from the items actually held rather than by incrementing
        // pageNo.
        pageNo = LiveListLoader.pageCount(mList, pageNum);
        queryTagList();
    }

    private LoadMoreListener newLoadMoreListener() {
        // Cached so the controller always receives the same listener instance.
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;
    }
}
