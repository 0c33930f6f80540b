/*
 * Shows a paged, tag-filtered list of video posts for the user's city under an ad banner, driven
 * by EventBus replies. Tags for mode 3 are requested in afterOnCreate, and their result fills the
 * TagView and starts the location step instead of loading at once. RxPermissions asks for fine and
 * coarse location. When granted, LocationHelper.postStatus is called and onLocationResult stores
 * the city from the LocationResult event; otherwise a default city is set. In both branches
 * queryDynamic then sends the city code with the page request. Pages come back as
 * AllDyanmicListStatus with queryMode 3, and DynamicListManager merges them into mList, which
 * delete, add and count-update events also edit or reload.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.bratetix.amap.LocationHelper;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.taglist.TagListHelper;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagItemClickListener;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoNearFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private TagView tagView;
    private MyRecyclerView rv_list;

    /**
     * The one list behind the adapter: DynamicListManager receives it via setItems, so edits made
     * here appear after notifyDataChanged, and it outlives onDestroyView.
     */
    private ArrayList<DynamicItem> mList;

    private final int STARTPAGE = 0;// 开始页码
    private final int pageNum = 100;// 每页条数
    /**
     * Must still hold the requested page when the reply is handled, because onDynamicListResult
     * passes it on to onLoadFinished.
     */
    private int pageNo = STARTPAGE;// 当前页码

    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private PullLayout pullView;
    private View recyclerTopTransView;

    private AdvHelper mAdvHelper;
    private TagListHelper tagListHelper;
    /**
     * Null before the first query and after onDestroyView, in which case list replies are dropped.
     */
    private DynamicListManager dynamicListViewHelper;
    private DynamicRepository dynamicListHelper;
    private LoadMoreListener listLoadMoreListener;
    private RxPermissions rxPermissions;

    /**
     * lat, lng, cityCode and cityName are set from a successful LocationResult. cityCode stays
     * null until that or setCityFailure runs, and queryDynamic sends it as it stands.
     */
    private String lat;
    private String lng;
    private String cityCode;
    private String cityName;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered from onCreate to onDestroy, so replies can arrive while the view-bound
        // helpers are cleared.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Starts the chain of tags, then location, then list; the first list query waits for the
        // location outcome.
        queryTags();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        // The footer starts disabled; further pages are asked for through the LoadMoreListener
        // given to DynamicListManager.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        // Selection is set before refreshData since queryDynamic reads the selected tag's id, and
        // the list jumps to the top as the new filter is applied.
        tagView.setTagClickListener(new TagItemClickListener() {
            @Override
            public void onItemClick(TagItem tagitem) {
                tagView.setSelectedTag(tagitem);
                scrollToTop();
                refreshData();
            }
        });
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadmoreData();
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Header pulls are allowed only at offset 0, the fully expanded app bar. At -120, for
        // instance, refresh by pulling is off and recyclerTopTransView is shown.
        pullView.setCanPullHead(verticalOffset == 0);
        if (recyclerTopTransView != null) {
            if (verticalOffset == 0) {
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cityLL:
                ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(getActivity(), null);
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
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
        // Clearing these lets the next query rebuild them for new views; the repository, mList and
        // the location fields are kept.
        if (mAdvHelper != null) {
            mAdvHelper = null;
        }
        if (tagListHelper != null) {
            tagListHelper = null;
        }
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only refreshData calls this, and only when the banner has no ad; the reused AdvHelper
     * reports back through onHotAdvResult.
     */
    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        advbanner.setActivity(getActivity());
        if (mAdvHelper == null) {
            mAdvHelper = new AdvHelper(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadHotAdv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        AdvResponse response = status.advResponse;
        advbanner.setAdv(response);
    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        // Mode 3 must agree with the dynamicContentMode check in onTagListResult.
        tagListHelper.loadDynamicTags(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        if (status.dynamicContentMode != 3) {
            return;
        }
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        // Unlike VideoHotFragment, the first load waits for the permission and location result so
        // the request can carry a city code.
        startLocation();
    }

    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<DynamicItem>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(getActivity());
            dynamicListViewHelper.setNowModule(8);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(tagView);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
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
            dynamicListHelper = new DynamicRepository(getActivity().getApplication());
        }
        initDynamicList();

        // Every page request carries cityCode, so pages fetched before and after a location result
        // can use different city codes.
        if (tagView.getSelectedTag() == null) {
            dynamicListHelper.loadVideoDynamicsByCity(pageNo, pageNum, "", cityCode);
        } else {
            dynamicListHelper.loadVideoDynamicsByCity(pageNo, pageNum, tagView.getSelectedTag().id, cityCode);
        }
    }

    private void refreshData() {
        // Reset first because queryDynamic sends pageNo, and the reply handler later gives it to
        // onLoadFinished together with STARTPAGE.
        pageNo = STARTPAGE;
        if (advbanner != null && !advbanner.isHasAdv()) {
            queryAdv();
        }
        queryDynamic();
    }

    private void loadmoreData() {
        if (dynamicListHelper == null) {
            return;
        }
        // Derived from the held items and the 100-item page size instead of counting up, so
        // deleted items can shift it.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // Drops replies for other query modes and those arriving after onDestroyView nulled the
        // manager.
        if (status.queryMode != 3 || dynamicListViewHelper == null) {
            return;
        }
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    private void scrollToTop() {
        if (!CollectionUtil.isEmpty(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Only "dynamic" top-bar selections act here; comparing from the literal means a null type
        // is just a mismatch.
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Removes the first item with a matching id. A per-item try lets an item whose comparison
        // throws, such as one with a null id, be skipped.
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        mList.remove(item);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        pullView.setCanPullFoot(false);
                        // Leaving the loop at once avoids advancing the for-each iterator after
                        // the list was changed.
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // New posts are shown by reloading page 0 with the current tag and city, not by local
        // insertion.
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {//找到了需要更新的消息
                        // Parsing both counts before any write means a non-numeric count throws
                        // here, is swallowed below, and leaves the item as it was.
                        int like = Integer.valueOf(item.like_num);
                        int comment = Integer.valueOf(item.comment_num);

                        item.like_num = String.valueOf(like + data.like_num);
                        item.comment_num = String.valueOf(comment + data.comment_num);
                        // Empty flag values keep the stored iszan and is_buy, so count-only events
                        // don't reset them.
                        if (!StringUtil.isEmpty(data.islike)) {
                            item.iszan = data.islike;
                        }

                        if (!StringUtil.isEmpty(data.isbuy)) {
                            item.is_buy = data.isbuy;
                        }

                        dynamicListViewHelper.notifyDataChanged();
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * With RxPermissions, requesting both permissions in one call delivers a single Boolean to
     * onNext that is true only if all of them are granted.
     */
    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermissionResult(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handlePermissionResult(Boolean granted) {
        if (granted) {
            // Granting only asks LocationHelper to post its status; the list query follows in
            // onLocationResult.
            LocationHelper.postStatus();
        } else {
            // On denial the default city is set and the list is queried with it.
            setCityFailure();
            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
            // This path queries directly, without resetting pageNo or fetching a banner ad as
            // refreshData does.
            queryDynamic();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityCode = result.cityCode;
            cityName = result.cityName;
            lat = result.lat;
            lng = result.lng;
        } else {
            // On failure only the city code and name fall back; lat and lng keep whatever they
            // held.
            setCityFailure();
        }
        queryDynamic();
    }

    private void setCityFailure() {
        // The fallback city code is the fixed string "0", and the name comes from the
        // default_location_name resource.
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

}
