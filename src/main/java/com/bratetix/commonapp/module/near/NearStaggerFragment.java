/*
 * Shows a paged list of nearby items, queried by city code and coordinates, with pull-to-refresh
 * and updates driven by dynamic-post events. Nothing is loaded on create. The fragment asks for
 * location permission, and the first successful LocationResult stores the city, lat and lng and
 * runs refreshData, after which hasLocated blocks further automatic refreshes. Queries go through
 * LiveListLoader.loadNearLive, and each NearLiveStatus result is passed with the shared mList to
 * HotListController.loadPage. Other EventBus handlers remove an item, reload after an addition,
 * adjust like and comment counts, and scroll to the top when the "near" tab is tapped.
 */
package com.bratetix.commonapp.module.near;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.bratetix.amap.LocationHelper;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.city.NearLiveStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearStaggerFragment extends BaseFragment {
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private final int STARTPAGE = 0;
    private final int pageNum = 100;

    private int pageNo = STARTPAGE;
    private ArrayList<LiveItem> mList;
    private LiveListLoader listHelper;

    private HotListController liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    private RxPermissions rxPermissions;

    /**
     * True once a location result has started the first load for the current view.
     */
    private boolean hasLocated = false;
    private String cityCode;
    private String cityName;
    /**
     * Coordinates kept as strings from LocationResult and sent with each query; null until the
     * first success.
     */
    private String lat;
    private String lng;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_near_stagger);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Only permission and location start here; the first list load waits for onLocationResult.
        startLocation();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        // Cleared so the next location result triggers a fresh load.
        hasLocated = false;

        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150.0F);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                // 下拉刷新
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadmoreData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void onDestroyView() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper.setBgBitmap(null);
            liveListViewHelper = null;
        }
        // Reset along with the helpers, so a location result for a rebuilt view loads the list
        // again.
        hasLocated = false;
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryNewList();
    }

    private void loadmoreData() {
        // A null loader means no query has run since the view was made, so load-more is ignored.
        if (listHelper == null) {
            return;
        }
        // The next page number comes from mList and the page size.
        pageNo = LiveListLoader.pageCount(mList, pageNum);
        queryNewList();
    }

    private void queryNewList() {
        initList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getActivity().getApplication());
        }
        // Sends the latest stored place: null values before any location, and code "0" after a
        // refusal or failed location.
        listHelper.loadNearLive(pageNo, pageNum, cityCode, lat, lng);
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<LiveItem>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(getActivity());
            liveListViewHelper.setModule(29);
            liveListViewHelper.setLiveItems(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.init();
        }
    }

    /**
     * Created once and reused, so the controller always receives the same listener.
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

    /**
     * Delivered on the main thread because it updates views; dropped when onDestroyView has
     * cleared the controller.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onNewListResult(NearLiveStatus status) {
        if (liveListViewHelper == null) {
            return;
        }
        // pageNo is read when the event arrives, so it reflects the most recent request, which may
        // not be the request that produced this result.
        liveListViewHelper.loadPage(pullView, mList, pageNo, pageNum, STARTPAGE, status.livelist);
    }

    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        // RxPermissions emits a single value here, which is true only when both location
        // permissions are granted.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        handlePermission(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void handlePermission(Boolean aBoolean) {
        if (aBoolean) {
            LocationHelper.postStatus();
        } else {
            // A refusal sets the fallback city but starts no load, so the list stays empty until a
            // pull-to-refresh or a later successful location.
            setCityFailure();
            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onLocationResult(LocationResult status) {
        // Every success updates the stored place, but only the first since the view was made
        // reloads; later ones take effect at the next refresh.
        if (status.isSuccess) {
            cityCode = status.cityCode;
            cityName = status.cityName;
            lat = status.lat;
            lng = status.lng;
            if (!hasLocated) {
                refreshData();
                hasLocated = true;
            }

        } else {
            setCityFailure();
        }
    }

    /**
     * Clears nothing else, so any coordinates from an earlier success stay in use.
     */
    private void setCityFailure() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onTopItemClick(ItemSelectData data) {
        // Only taps on the "near" top tab act; other tab types are ignored.
        if (!"near".equals(data.item.type)) {
            return;
        }
        scrollToTop();
    }

    private void scrollToTop() {
        // Nothing to scroll when the list is empty or not yet created.
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        if (rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // Only the first item with a matching id is removed.
        for (LiveItem item : mList) {
            try {
                if (item.id.equals(data.id)) {
                    mList.remove(item);
                    liveListViewHelper.refresh();
                    pullView.setCanPullFoot(false);
                    // Returning at once is required, because continuing the for-each over a list
                    // that was just changed would throw ConcurrentModificationException.
                    return;
                }
            } catch (Exception e) {

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onAddDynamic(AddDynamicData data) {
        // Goes to the top first, then reloads from page 0.
        scrollToTop();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onDynamicNotify(NotifyDynamicData data) {
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        // Only the first item whose id matches the dynamic id is adjusted.
        for (LiveItem item : mList) {
            try {
                if (item.id.equals(data.dynamicId)) {
                    // Counts are stored as strings, and both are parsed before either is written,
                    // so a non-numeric value jumps to the catch and leaves the item unchanged. For
                    // example, like_num "12" with a delta of 1 becomes "13".
                    int like_num = Integer.valueOf(item.like_num);
                    int comment_num = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(like_num + data.like_num);
                    item.comment_num = String.valueOf(comment_num + data.comment_num);
                    // islike replaces iszan only when it is non-empty; otherwise the current like
                    // state is kept.
                    if (!StringUtil.isEmpty(data.islike)) {
                        item.iszan = data.islike;
                    }
                    liveListViewHelper.refresh();
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

}
