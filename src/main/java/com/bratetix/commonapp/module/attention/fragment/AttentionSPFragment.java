/*
 * Builds a follow page from three sources that refresh together: an advert banner, a row of
 * followed anchors shown in two LiveUserView variants, and a paged feed of dynamic posts in the
 * recycler. refreshData resets the page, loads adverts only when the banner has none, then
 * requests the dynamics and up to 1000 followed lives; each answer arrives as an EventBus event on
 * the main thread. The dynamic list mList is shared with DynamicListManager, and delete, notify
 * and add events edit it in place before asking the manager to redraw. The fragment listens on
 * EventBus from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.attention.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.module.adv.FavAdvStatus;
import com.bratetix.commonapp.module.attention.sp_live.LiveUserView;
import com.bratetix.commonapp.module.attention.sp_live.LiveUserView_A;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.FollowDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.follow.LiveListState;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionSPFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private final int STARTPAGE = 0;
    private final int pageNum = 100;

    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AdvHelper mAdvHelper;
    private LiveUserView liveUserView;
    private LiveUserView_A liveUserView_a;

    private LiveListLoader liveListHelper; // 用于加载主播列表
    private DynamicRepository dynamicListHelper;// 用户加载动态列表
    private DynamicListManager dynamicListViewHelper; // 控制动态列表的UI


    private int pageNo = STARTPAGE;//动态列表的页码
    /**
     * Shared with the DynamicListManager through setItems and passed again to onLoadFinished, so
     * edits here show in the list.
     */
    private ArrayList<DynamicItem> mList;
    private LoadMoreListener listLoadMoreListener;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_attention_sp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before the base onCreate and unregistered in onDestroy, bounding every
        // subscriber below.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        liveUserView = (LiveUserView) findViewById(R.id.liveUserView);
        liveUserView_a = (LiveUserView_A) findViewById(R.id.liveUserView_a);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            // Each header view is given the screen width in pixels to size itself.
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (liveUserView != null) {
            liveUserView.setFixedHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (liveUserView_a != null) {
            liveUserView_a.setFixHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Footer pulling is off; more pages come through the manager's LoadMoreListener.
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
        // Refresh pulling is allowed only while the app bar offset is 0, that is, fully expanded.
        pullView.setCanPullHead(i == 0);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            // The banner auto-plays only between onResumed and onPause.
            advbanner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            advbanner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        if (dynamicListViewHelper != null) {
            // Only the manager is dropped; the repository stays, and the next queryDynamic builds
            // a manager bound to the new rv_list.
            dynamicListViewHelper = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /*****************************************广告*********************************************************************/
    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        // The activity and helper are set on the banner on every query, while the helper itself is
        // created only once.
        advbanner.setActivity(getActivity());
        if (mAdvHelper == null) {
            mAdvHelper = new AdvHelper(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        // The response comes back as a FavAdvStatus event handled by onFavAdvResult.
        mAdvHelper.loadFavAdv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavAdvResult(FavAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        AdvResponse advResponse = status.advResponse;
        advbanner.setAdv(advResponse);
    }

    /******************************************* 关注主播****************************************************************/

    private void queryAttention() {
        if (liveUserView != null) {
            liveUserView.setActivity(getActivity());
        }
        if (liveUserView_a != null) {
            liveUserView_a.setActivity(getActivity());
        }
        if (liveListHelper == null) {
            liveListHelper = new LiveListLoader(getActivity().getApplication());
        }
        // Asks for page 0 with size 1000 so the followed anchors come in one request, apart from
        // the dynamic feed's paging.
        liveListHelper.loadFollowLive(0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionUserResult(LiveListState state) {
        // Every LiveListState on the bus reaches this handler, with no check of which query
        // produced it.
        if (liveUserView != null) {
            liveUserView.setData(state.livelist);
        }
        if (liveUserView_a != null) {
            liveUserView_a.setData(state.livelist);
        }
    }


    /*****************************************动态*********************************************************************/

    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            // Built once per view with module 7; every setter runs before bindAdapters.
            dynamicListViewHelper = new DynamicListManager(getActivity());
            dynamicListViewHelper.setNowModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(appbar);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // queryDynamic creates the repository before calling initDynamicList, so the manager
            // receives a non-null one here.
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);

            dynamicListViewHelper.bindAdapters();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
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

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            // The repository is created on first use and kept across view rebuilds.
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        // The manager must exist before the result arrives, since onDynamicListResult ignores
        // results while it is null.
        initDynamicList();
        dynamicListHelper.loadDefaultFollowDynamics(pageNo, pageNum);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        if (advbanner != null) {
            // Adverts are fetched only while the banner has none, so later pulls do not request
            // them again.
            if (!advbanner.isHasAdv()) {
                queryAdv();
            }
        }
        // Dynamics are queried first, then the followed lives; each result is handled on its own.
        queryDynamic();
        queryAttention();
    }

    private void loadmoreData() {
        // No load-more before the first refresh has created the repository.
        if (dynamicListHelper == null) {
            return;
        }
        // Next page index is derived from the items held and the page size.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus status) {
        // The manager is null between onDestroyView and the next query, so a late result is
        // ignored.
        if (dynamicListViewHelper == null) {
            return;
        }
        // Uses the pageNo set by the latest request to merge the new items into mList.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, 0, status.list);
    }

    private void scrollToTop() {
        // Scrolls only when there are items to scroll past.
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // The loop breaks right after remove, so the for-each iterator is not advanced over the
        // changed list; an exception on one item, such as a null id, is swallowed and the loop
        // moves to the next item.
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.id)) {
                    mList.remove(item);
                    if (dynamicListViewHelper != null) {
                        dynamicListViewHelper.notifyDataChanged();
                    }
                    // Footer pulling is turned off again after a removal.
                    pullView.setCanPullFoot(false);
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // After a new post, the list jumps to the top and reloads from page 0 so the post can
        // appear.
        scrollToTop();
        refreshData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }

        for (DynamicItem item : mList) {
            try {
                // Counts are stored as strings, parsed, changed by the event's amounts and stored
                // back; for example like_num "12" with an event like_num of 1 becomes "13". A
                // non-numeric count throws, is caught, and leaves that item unchanged.
                if (item.id.equals(data.dynamicId)) {

                    int like_num = Integer.valueOf(item.like_num);
                    int comment_num = Integer.valueOf(item.comment_num);

                    item.like_num = String.valueOf(like_num + data.like_num);
                    item.comment_num = String.valueOf(comment_num + data.comment_num);
                    // The like and bought flags change only when the event carries a non-empty
                    // value.
                    if (!StringUtil.isEmpty(data.islike)) {
                        item.iszan = data.islike;
                    }
                    if (!StringUtil.isEmpty(data.isbuy)) {
                        item.is_buy = data.isbuy;
                    }
                    dynamicListViewHelper.notifyDataChanged();
                    break;
                }
            } catch (Exception e) {
            }
        }

    }
}
