/*
 * Shows a pull-to-refresh list of video dynamics, filtered by a tag bar, under an ad banner and a
 * city label. In onCreate the fragment registers with EventBus. It then requests location
 * permission and asks for the mode 6 tag list. The tag result fills the tag bar and starts the
 * first refresh. Every request answers through an EventBus handler, and the handlers ignore
 * results tagged with another mode. All of them share mList, which DynamicListManager renders and
 * which the delete, notify and load-more paths read and change in place.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.amap.LocationHelper;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.adv.AdvHelper;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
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

@SuppressLint("ValidFragment")
public class VideoRandomFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private TagView tagView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private HotBannerView advbanner;
    private AdvHelper mAdvHelper;
    private TagListHelper tagListHelper;
    private DynamicRepository dynamicListHelper;
    /**
     * The same instance is handed to DynamicListManager through setItems and passed to
     * onLoadFinished, so removals and count edits made here show up after notifyDataChanged
     * without any copying.
     */
    private ArrayList<DynamicItem> mList;
    private DynamicListManager dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    private TextView tv_city;
    private LinearLayout cityLL;

    /**
     * First page index: refreshData resets pageNo to it, and it is passed to onLoadFinished next
     * to the pageNo of the reply.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every list request and passed to getPageCount when working out the next
     * page.
     */
    private final int pageNum = 100;
    private int pageNo = 0;
    private String cityCode;
    private String cityName;
    private String lat;
    private String lng;
    private RxPermissions rxPermissions;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_withlocation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is paired with unregister in onDestroy rather than with the view lifecycle,
        // so handlers can run while views are absent; that is why several of them check views for
        // null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The list is not loaded here; the first refresh waits for the tag reply in
        // onTagListResult, so the first query already sees the tag bar filled.
        startLocation();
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
        tv_city = (TextView) findViewById(R.id.tv_city);
        cityLL = (LinearLayout) findViewById(R.id.cityLL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        //轮播适应 屏幕宽度，长度 按比例缩放
        if (advbanner != null) {
            // The banner height is derived from the screen width in pixels, keeping its aspect
            // ratio across devices.
            advbanner.resizeHeight(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        pullView.setPullableView(rv_list);
        // Foot pulling starts off, and onDeleteDynamic switches it off again after a removal.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (cityLL != null) {
            cityLL.setOnClickListener(this);
        }

        // Picking a tag marks it as selected, jumps to the top and reloads from STARTPAGE filtered
        // by that tag's id.
        tagView.setTagClickListener(new TagItemClickListener() {
            @Override
            public void onItemClick(TagItem tag) {
                tagView.setSelectedTag(tag);
                scrollToTop();
                refreshData();
            }
        });
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout parent) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout parent) {
                loadmoreData();
            }
        });

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Head pulling is allowed only at offset 0, when the app bar is fully expanded; while it
        // is collapsed, a downward drag does not start a refresh.
        pullView.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cityLL) {
            // The chosen city comes back as a ChooseCityData event to onCityChooseResult, not
            // through an activity result.
            ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(getActivity(), null);
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            // Banner autoplay runs only between resume and pause.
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
        // Nulling these makes the lazy creators in queryAdv, queryTags and initDynamicList build
        // fresh instances on their next call; dynamicListHelper and mList are kept.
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
     * Does nothing without a banner view; one AdvHelper is reused across calls, and its reply
     * arrives as HotAdvStatus in onHotAdvResult.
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
        if (advbanner == null) return;
        AdvResponse mAdvResponse = status.advResponse;
        advbanner.setAdv(mAdvResponse);

    }

    private void queryTags() {
        if (tagListHelper == null) {
            tagListHelper = new TagListHelper(getActivity().getApplication());
        }
        // The mode passed here has to match the check in onTagListResult, or the reply is dropped.
        tagListHelper.loadDynamicTags(6);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus status) {
        // Tag replies requested by other screens with other modes reach this subscriber too and
        // are ignored.
        if (status.dynamicContentMode != 6) return;
        tagView.setData(ScreenUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        if (data.isChoosed) {
            cityCode = data.cityCode;
            cityName = data.cityName;
            if (tv_city != null) {
                tv_city.setText(cityName);
            }
            refreshData();
        }
    }

    /**
     * Builds the list manager once and wires it to mList, the recycler, the tag bar, the shared
     * load-more listener and the repository; queryDynamic creates the repository first so a
     * non-null one is bound.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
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

    /**
     * Returns one cached listener, so repeated calls never install a second instance.
     */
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
        // The manager must exist before the reply arrives, because onDynamicListResult drops
        // results while dynamicListViewHelper is null.
        initDynamicList();
        if (tagView.getSelectedTag() == null) {
            // Without a selected tag, an empty string is sent in place of a tag id.
            dynamicListHelper.loadVideoUpsetList(pageNo, pageNum, "");
        } else {
            dynamicListHelper.loadVideoUpsetList(pageNo, pageNum, tagView.getSelectedTag().id);
        }
    }

    private void refreshData() {
        // Ads are fetched only while the banner has none, so repeated refreshes do not refetch
        // them.
        pageNo = STARTPAGE;

        if (advbanner != null && !advbanner.isHasAdv()) {
            queryAdv();
        }
        queryDynamic();
    }


    private void loadmoreData() {
        // Before the first query there is no repository, so load-more requests are ignored until a
        // refresh has run.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page is derived from how many items mList already holds and the page size, not
        // from a running counter.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        // pageNo is read when the reply arrives, so it reflects the most recent request; replies
        // for other query modes are ignored.
        if (status.queryMode == 6 && dynamicListViewHelper != null) {
            dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo,
                    pageNum,
                    STARTPAGE,
                    status.list);
        }
    }

    private void scrollToTop() {
        // Skipped when the list is empty or the recycler is missing; stopScroll comes first so an
        // ongoing fling cannot carry the list away from position 0.
        if (!CollectionUtil.isEmpty(mList) && rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    /**
     * 监听到主页的点击图标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {//回到顶部
            scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (!CollectionUtil.isEmpty(mList)) {
            // The method returns right after remove, so the for-each iterator is never advanced
            // over a modified list; an exception on one item, such as a null id, is swallowed and
            // the loop goes on to the next item.
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        mList.remove(item);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        // Foot pulling is switched off after any successful removal.
                        pullView.setCanPullFoot(false);
                        return;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // A newly added dynamic is shown by jumping to the top and reloading from the first page.
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        // Counts are stored as strings and are parsed before the event's deltas
                        // are added; a non-numeric count throws here, and the catch skips the
                        // item.
                        int like = Integer.valueOf(item.like_num);
                        int comment = Integer.valueOf(item.comment_num);
                        item.like_num = String.valueOf(like + data.like_num);
                        item.comment_num = String.valueOf(comment + data.comment_num);
                        // Like and purchase flags are overwritten only when the event carries a
                        // non-empty value; otherwise the item keeps its current flag.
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
     * RxPermissions emits one boolean for the combined request, true only when both permissions
     * are granted; errors and completion are ignored.
     */
    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                onPermissionResult(aBoolean);

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void onPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            // On grant, a location lookup is started whose outcome returns as a LocationResult
            // event to onLocationResult.
            LocationHelper.postStatus();
        } else {//没有权限，则设置为全国
            setCityFailure();
            // Besides the fallback city, the user is told by a short toast that location was
            // unavailable.
            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult locationResult) {
        // A success stores the city and the coordinates and updates the label, but does not
        // refresh the list.
        if (locationResult.isSuccess) {
            cityCode = locationResult.cityCode;
            cityName = locationResult.cityName;
            if (tv_city != null) {
                tv_city.setText(cityName);
            }
            lat = locationResult.lat;
            lng = locationResult.lng;
        } else {
            setCityFailure();
        }

    }

    private void setCityFailure() {
        // Denied permission and failed location both end here with code "0" and the default place
        // name from resources.
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
        if (tv_city != null) {
            tv_city.setText(cityName);
        }
    }


}
