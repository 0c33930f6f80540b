/*
 * Shows a pull-to-refresh list of game-show live rooms with a tag bar above it, filled from
 * EventBus results. A refresh resets paging, asks TagListHelper for tags and asks LiveListLoader
 * for a page. The answers arrive on the main thread as GameShowTagStatus and GameShowListStatus
 * events. HotListController draws the list and is handed the shared mGameShowList with each page.
 * Because the pull footer is off, it also triggers loadmoreData through a LoadMoreListener. The
 * fragment stays registered with EventBus from onCreate to onDestroy, outliving its views.
 */
package com.bratetix.commonapp.module.gameshow;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.gameshow.GameShowListStatus;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.module.taglist.gametag.GameShowTagStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameShowFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout appbar;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private HotListController liveListViewHelper;
    private LiveListLoader listHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Page index for a refresh. Later indexes are derived from the items already held, not by
     * incrementing this one.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with each request and passed to the controller along with each result.
     */
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;
    private TagListHelper tagListHelper;
    private TagView tagView;
    /**
     * Created once and given to the controller through setLiveItems, then passed again with every
     * page, so it is never replaced.
     */
    private ArrayList<LiveItem> mGameShowList;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_gameshow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate and is undone only in onDestroy, so events can
        // also arrive while no view exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The first tags and page 0 are requested as soon as the fragment is created.
        refreshData();
    }

    @Override
    public void afterOnCreateAndFirstVisible() { //只有第一次创建才会调用       第一次可见时调用
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
        appbar = findViewById(R.id.appbar);
        tagView = findViewById(R.id.tagView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // The foot pull is off, so further pages come only from the controller's LoadMoreListener.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        appbar.addOnOffsetChangedListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadmoreData();
            }
        });

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The header pull is allowed only while the app bar is fully expanded, at offset 0.
        pullView.setCanPullHead(i == 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_hot_mode:
                if (liveListViewHelper != null) {
                    // Nothing happens before the first list load has created the controller.
                    liveListViewHelper.toggleGrid();
                }
                break;
            case R.id.searchLL:
                ActivityRouter.getActivity("SEARCHUSERACTIVITY").launch(getActivity(), null);
                break;
        }
    }


    @Override
    public void onResumed() {
        super.onResumed();

    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // Nulling these lets the next load rebuild them, and initGameShowList then binds a new
        // controller to the current rv_list. List results that arrive in between are dropped by
        // onGameShowListResult.
        if (listHelper != null) {
            listHelper = null;
        }

        if (liveListViewHelper != null) {
            liveListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        // Paging restarts at STARTPAGE, and this same pageNo is later handed to loadPage together
        // with the result.
        this.pageNo = STARTPAGE;
        queryTags();
        queryGameShowList();
    }

    private void loadmoreData() {
        // There is nothing to page until a first load has created the loader.
        if (listHelper == null) {
            return;
        }
        // LiveListLoader.pageCount derives the next index from the items already in mGameShowList
        // and the page size.
        this.pageNo = LiveListLoader.pageCount(mGameShowList, pageNum);
        queryGameShowList();
    }

    private void queryTags() {
        if (tagListHelper == null) {
            // Both helpers are built from getActivity(), so loads require the fragment to be
            // attached.
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        tagListHelper.loadGameShowTags();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameTagsResult(GameShowTagStatus status) {
        tagView.setActivity(getActivity());
        // The tag view is given the full screen width in pixels to lay out the tags.
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
    }

    private void queryGameShowList() {
        // The controller must exist before the request goes out, or onGameShowListResult would
        // drop the answer.
        initGameShowList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getActivity().getApplication());
        }
        listHelper.loadGameShowList(pageNo, pageNum);
    }


    private void initGameShowList() {

        if (mGameShowList == null) {
            mGameShowList = new ArrayList<>();
        }

        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(getActivity());
            liveListViewHelper.setModule(10);
            liveListViewHelper.setLiveItems(mGameShowList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setBottomHeightView(appbar);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // init() runs after all setters, so it sees the list, RecyclerView, app bar and
            // listener.
            liveListViewHelper.init();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        // A single listener is cached and reused across controller rebuilds.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameShowListResult(GameShowListStatus status) {
        // Guards against a result that arrives after onDestroyView and before the next load.
        if (liveListViewHelper == null) {
            return;
        }
        // Merging and display are left to the controller. It gets the pull layout, the shared
        // list, the page index of the most recent request and the page size along with the new
        // items.
        liveListViewHelper.loadPage(pullView, mGameShowList, pageNo, pageNum, 0, status.livelist);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Reacts only to top-bar selections of type "gameshow", and only when the list has items.
        // It stops any fling, jumps to the top and re-expands the app bar.
        if ("gameshow".equals(data.item.type)) {
            if (!CollectionUtil.isEmpty(mGameShowList)) {
                if (rv_list != null) {
                    rv_list.stopScroll();
                    rv_list.scrollToPosition(0);
                    appbar.setExpanded(true);
                }
            }

        }
    }
}
