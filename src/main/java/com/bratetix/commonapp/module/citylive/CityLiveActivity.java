/*
 * Shows live streams for one city in a pull-to-refresh list and lets the user switch city. The
 * city code and name come from the launching intent and later from ChooseCityData events. Each
 * refresh resets the page to STARTPAGE and asks LiveListLoader for pageNum items. Results arrive
 * as CityLiveStatus events on the main thread and are handed to HotListController, which is given
 * the shared mList and the RecyclerView. EventBus registration spans onCreate to onDestroy, so
 * both subscriber methods are active for the activity's whole lifetime.
 */
package com.bratetix.commonapp.module.citylive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.city.CityLiveStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityLiveActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_changecity;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private LiveListLoader listHelper;
    private ArrayList<LiveItem> mList;
    private HotListController liveListViewHelper;


    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request.
     */
    private final int pageNum = 100;
    /**
     * Current page: refreshData resets it, and loadmoreData recomputes it from mList and the page
     * size via LiveListLoader.pageCount.
     */
    private int pageNo = STARTPAGE;
    private String cityCode;
    private String cityName;
    private LoadMoreListener listLoadMoreListener;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_citylive);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscribers are already attached if the base
        // class's creation steps reach afterOnCreate and its first load.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent data) {
        super.onGetIntent(data);
        // Either extra may be absent, which leaves the field null; a null code is passed to the
        // loader unchanged.
        cityCode = data.getStringExtra("CITYCODE");
        cityName = data.getStringExtra("CITYNAME");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The load path runs initList, which hands rv_list to the controller, so the views must
        // already have been found by this point.
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_changecity = (TextView) findViewById(R.id.tv_changecity);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_changecity.setOnClickListener(this);
        tv_title.setOnClickListener(this);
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
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_title.setText(cityName);
        pullView.setPullableView(rv_list);
        // Footer pulling is off, so further pages are requested through the controller's
        // LoadMoreListener.
        pullView.setCanPullFoot(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_changecity:
                // Opens the city picker, routed by name, with no extras.
                ActivityRouter.getActivity("CITYCHOOSEACTIVITY").launch(CityLiveActivity.this,null);
                break;
            case R.id.tv_title:
                // Tapping the title jumps back to the top, but only when items are loaded.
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
        // Matches the registration in onCreate so that no further events are delivered to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryTagList();
    }

    private void queryTagList() {
        // initList runs on every query but builds the list and the controller only once.
        initList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getApplication());
        }
        // Asynchronous; the response comes back through onCityLiveResult.
        listHelper.loadCityLive(pageNo, pageNum, cityCode);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityLiveResult(CityLiveStatus status) {
        int m = 0;
        // pageNo is read when the event arrives, not when the request was sent, and it is passed
        // with the page size and the new items so the controller can merge them into mList.
        liveListViewHelper.loadPage(pullView, mList, pageNo, pageNum, m, status.livelist);
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(this);
            liveListViewHelper.setModule(4);
            // The controller gets the same mList instance that onClick checks, so both see the
            // same items.
            liveListViewHelper.setLiveItems(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.init();
        }
    }

    private void loadmoreData() {
        // Before the first query there is no loader and nothing to page from, so load-more is
        // ignored.
        if (listHelper == null) {
            return;
        }
        pageNo = LiveListLoader.pageCount(mList, pageNum);
        queryTagList();
    }

    private LoadMoreListener newLoadMoreListener() {
        // Cached so that every call returns the same listener instance.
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
    public void onCityChooseResult(ChooseCityData data) {
        // A cancelled choice changes nothing; a confirmed one switches city, updates the title and
        // reloads from the first page.
        if (data.isChoosed) {
            cityCode = data.cityCode;
            cityName = data.cityName;
            tv_title.setText(cityName);
            refreshData();
        }
    }
}
