/*
 * Shows a paged list of live items for the "near" tab, with pull-to-refresh, a city picker and a
 * collapsing app bar. Requests go out through LiveListLoader.loadNewLive, and NewLiveListStatus
 * results are passed with the shared mList to HotListController.loadPage for display. Location
 * permission is requested on create. A LocationResult event then fills in the city code and name,
 * which are passed on when the city row is tapped. The fragment registers on EventBus in onCreate
 * and unregisters in onDestroy, and a tap on the "near" top tab scrolls the list back to the top.
 */
package com.bratetix.commonapp.module.near;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.amap.LocationHelper;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;

    /**
     * First page index; refreshData resets to it, and it is passed to loadPage.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size: the number of items asked for in each query.
     */
    private final int pageNum = 100;

    private int pageNo = STARTPAGE;
    /**
     * Survives onDestroyView, so a rebuilt controller is handed the items already loaded.
     */
    private ArrayList<LiveItem> mList;
    private LiveListLoader listHelper;

    private HotListController liveListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    private LinearLayout cityLL;
    private TextView tv_city;
    private View recyclerTopTransView;

    private RxPermissions rxPermissions;
    private String cityCode;
    private String cityName;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_near);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before any request is sent and unregistered only in onDestroy, so events
        // still arrive after onDestroyView; the handlers check for a cleared controller.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The list query does not use the location, so both start at once without waiting for a
        // city.
        startLocation();
        refreshData();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cityLL = (LinearLayout) findViewById(R.id.cityLL);
        tv_city = (TextView) findViewById(R.id.tv_city);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
        appbar = findViewById(R.id.appbar);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Footer pull is off; later pages are requested through the controller's load-more
        // listener.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150.0F);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (cityLL != null) {
            // Taps on the city row are handled in this fragment's onClick.
            cityLL.setOnClickListener(this);
        }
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
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh works only while the app bar is fully expanded, at offset 0.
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
        if (v.getId() == R.id.cityLL) {
            Intent intent = new Intent();
            // Both are null until a location result or a permission refusal sets them.
            intent.putExtra("CITYCODE", cityCode);
            intent.putExtra("CITYNAME", cityName);

            ActivityRouter.getActivity("CITYLIVEACTIVITY").launch(getActivity(), intent);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing both helpers makes the next query rebuild the controller against the new view;
        // mList is kept.
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            liveListViewHelper.setBgBitmap(null);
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
        pageNo = STARTPAGE;
        queryNewList();
    }

    private void loadmoreData() {
        // A null loader means no query has run since the view was made, so load-more is ignored.
        if (listHelper == null) {
            return;
        }
        // The next page number comes from mList and the page size, not from a running counter.
        pageNo = LiveListLoader.pageCount(mList, pageNum);
        queryNewList();
    }

    private void queryNewList() {
        // The controller is set up before the first request, so the result has somewhere to go.
        initList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getActivity().getApplication());
        }
        listHelper.loadNewLive(pageNo, pageNum);
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<LiveItem>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(getActivity());
            liveListViewHelper.setModule(2);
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
     * Delivered on the main thread because it updates views; ignored after onDestroyView has
     * cleared the controller.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onNewListResult(NewLiveListStatus status) {
        if (liveListViewHelper == null) {
            return;
        }
        // pageNo is read when the event arrives, so it reflects the most recent request, which may
        // not be the request that produced this result.
        liveListViewHelper.loadPage(pullView, mList, pageNo, pageNum, STARTPAGE, status.livelist);

    }

    private void startLocation() {
        // Without the city row in the layout, neither permission nor location is requested.
        if (cityLL == null) {
            return;
        }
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
            // When permission is granted, LocationHelper is asked to report, and the outcome is
            // handled in onLocationResult.
            LocationHelper.postStatus();
        } else {
            // When permission is refused, the fallback city is used, but tv_city is not updated
            // here.
            setCityFailure();
            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onLocationResult(LocationResult status) {
        // Only a successful result changes the shown city; a failure sets the fallback values and
        // leaves tv_city as it is.
        if (status.isSuccess) {
            cityCode = status.cityCode;
            cityName = status.cityName;
            if (tv_city != null) {
                tv_city.setText(cityName);
            }
        } else {
            setCityFailure();
        }
    }

    /**
     * Fallback city code "0" and the default name; these are what onClick passes on when no city
     * is known.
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
        if (CollectionUtil.isEmpty(mList)) {
            return;
        }
        if (rv_list != null) {
            rv_list.stopScroll();
            // Jumps straight to the top and expands the app bar, which also turns pull-to-refresh
            // back on through onOffsetChanged.
            rv_list.scrollToPosition(0);
            appbar.setExpanded(true);
        }

    }

}
