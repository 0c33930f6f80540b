/*
 * Shows the one-to-one list screen: five tabs (followed, newcomers, three, four and five stars)
 * above a pull-to-refresh RecyclerView, with the main bottom bar. Picking a tab moves the
 * indicator line, enlarges and recolours that tab's text, stores the tab in mTag and calls
 * refreshData. refreshData resets scrolling and pageNo, then queryOtoList asks a lazily made
 * LiveListLoader for the page that matches mTag. Replies arrive as OtoListStatus events on the
 * main thread and go, with the shared mList and the paging values, to a HotListController bound to
 * the RecyclerView. Load-more recomputes pageNo from mList and sends the same query; the newcomer
 * tab is shown first.
 */
package com.bratetix.commonapp.module.oto.list;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.oto.OtoListStatus;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ScreenUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//一对一
public class OtoListMainActivity extends BaseMainWithTitleActivity {

    private MainBottomView mainBottomView;
    private RelativeLayout newRL;
    private RelativeLayout focusRL;
    private RelativeLayout sanxingRL;
    private RelativeLayout sixingRL;
    private RelativeLayout wuxingRL;
    private LinearLayout topLine;
    private TextView tv_attention;
    private TextView tv_new;
    private TextView tv_sanxing;
    private TextView tv_sixing;
    private TextView tv_wuxing;
    private MyRecyclerView rv_list;
    private PullLayout pullView;

    /**
     * Selected and unselected tab text sizes. afterOnCreate replaces these defaults with
     * dimensions from resources, which getDimension returns in pixels, so changeTopTextSize
     * applies them as COMPLEX_UNIT_PX.
     */
    private float textSizeLarge = 18;
    private float textSizeNormal = 16;

    /**
     * Overwritten in afterOnCreate with the selected and unselected tab colour ints from
     * resources.
     */
    private int textColorLarge = 0;
    private int textColorNormal = 1;

    /**
     * Values of mTag, one per tab, which queryOtoList maps to loader calls. The initial mTag of 0
     * matches none of them, so no request is made until a tab has been chosen.
     */
    private static final int TAG_FOCUS = 1;
    private static final int TAG_NEW = 2;
    private static final int TAG_SAN = 3;
    private static final int TAG_SI = 4;
    private static final int TAG_WU = 5;

    private int mTag;//当前显示的是哪个分组
    private HotListController liveListViewHelper;
    /**
     * STARTPAGE is the first page index handed to loadPage. pageNum is the page size sent with
     * every request. pageNo is the page being requested: refresh resets it to 0 and load-more
     * recomputes it.
     */
    private final int STARTPAGE=0;
    private final int pageNum=100;
    private int pageNo=0;
    /**
     * Items shown in the list. initList creates it once, and the same instance goes to the
     * controller and to every loadPage call.
     */
    private ArrayList<LiveItem>  mList;

    /**
     * Created on the first query and kept, so that its current OtoListStatus can be compared with
     * incoming events.
     */
    private LiveListLoader listHelper;
    private LoadMoreListener listLoadMoreListener;
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otolist_main);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // These must be loaded before showNew runs, because showNew applies them through
        // changeTopTextSize.
        textSizeNormal = getResources().getDimension(R.dimen.home_top_txt_no);
        textSizeLarge = getResources().getDimension(R.dimen.home_top_txt_on);
        textColorNormal = getResources().getColor(R.color.home_top_txt_no);
        textColorLarge = getResources().getColor(R.color.home_top_txt_on);
        // Opens on the newcomer tab and runs the first query, so the views found in onFindView
        // must already exist here.
        showNew();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        newRL = (RelativeLayout) findViewById(R.id.newRL);
        focusRL = (RelativeLayout) findViewById(R.id.focusRL);
        sanxingRL = (RelativeLayout) findViewById(R.id.sanxingRL);
        sixingRL = (RelativeLayout) findViewById(R.id.sixingRL);
        wuxingRL = (RelativeLayout) findViewById(R.id.wuxingRL);
        topLine = (LinearLayout) findViewById(R.id.topLine);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_sanxing = (TextView) findViewById(R.id.tv_sanxing);
        tv_sixing = (TextView) findViewById(R.id.tv_sixing);
        tv_wuxing = (TextView) findViewById(R.id.tv_wuxing);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        pullView = (PullLayout) findViewById(R.id.pullView);



    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.loadIcons(getApplication(), this);//加载底部图标


        mainBottomView.selectTab(1);//设置默认选中的底部图标
        // Only pull-down refresh is enabled on pullView. Next pages are also requested through the
        // LoadMoreListener given to the controller in initList.
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.setClickListeners();
        // All five tab containers share this activity's onClick, which tells them apart by view
        // id.
        focusRL.setOnClickListener(this);
        newRL.setOnClickListener(this);
        sanxingRL.setOnClickListener(this);
        sixingRL.setOnClickListener(this);
        wuxingRL.setOnClickListener(this);
        // Both callbacks join the same query path as tab clicks. Refresh restarts the current mTag
        // at page 0, and load more continues it.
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
    public void onClick(View v) {
        // The base class handles its own clicks first. Ids that are not in this switch have no
        // effect here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.focusRL:
                showFocus();
                break;
            case R.id.newRL:
                showNew();
                break;
            case R.id.sanxingRL:
                showSanxing();
                break;
            case R.id.sixingRL:
                showSixing();
                break;
            case R.id.wuxingRL:
                showWuxing();
                break;
        }
    }

    private void showFocus() {
        // The indicator is shifted in quarters of the span that ScreenUtil.getViewDistance reports
        // between the last and first tabs. With a span of 400 px, this tab gets -100, newcomers 0,
        // three stars 100, four 200 and five 300, which lines up only when the five tabs are
        // evenly spaced.
        topLine.setTranslationX(ScreenUtil.getViewDistance(wuxingRL, focusRL) * -1.0F / 4.0F);
        changeTopTextSize(0);

        // mTag must be set before refreshData, because queryOtoList reads it to pick the loader
        // call.
        mTag = TAG_FOCUS;
        refreshData();
    }


    private void showNew() {
        // Zero translation means the indicator's laid-out position belongs to the newcomer tab.
        topLine.setTranslationX(0);
        changeTopTextSize(1);

        mTag = TAG_NEW;
        refreshData();

    }

    private void showSanxing() {
        topLine.setTranslationX(ScreenUtil.getViewDistance(wuxingRL, focusRL) * 1.0F / 4.0F);
        changeTopTextSize(2);

        mTag = TAG_SAN;
        refreshData();
    }

    private void showSixing() {
        topLine.setTranslationX(ScreenUtil.getViewDistance(wuxingRL, focusRL) * 2.0F / 4.0F);
        changeTopTextSize(3);

        mTag = TAG_SI;
        refreshData();
    }

    private void showWuxing() {
        topLine.setTranslationX(ScreenUtil.getViewDistance(wuxingRL, focusRL) * 3.0F / 4.0F);
        changeTopTextSize(4);

        mTag = TAG_WU;
        refreshData();
    }

    /**
     * @param index 0:关注；1：新人；2：3星；3:4星；4:5星
     */
    private void changeTopTextSize(int index) {
        // Each case enlarges and recolours one tab and resets the other four, so the previously
        // selected tab is cleared without being tracked. An index outside 0 to 4 changes nothing.
        switch (index) {
            case 0:
                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_attention.setTextColor(textColorLarge);

                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_new.setTextColor(textColorNormal);
                tv_sanxing.setTextColor(textColorNormal);
                tv_sixing.setTextColor(textColorNormal);
                tv_wuxing.setTextColor(textColorNormal);
                break;
            case 1:
                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_new.setTextColor(textColorLarge);

                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_attention.setTextColor(textColorNormal);
                tv_sanxing.setTextColor(textColorNormal);
                tv_sixing.setTextColor(textColorNormal);
                tv_wuxing.setTextColor(textColorNormal);
                break;
            case 2:
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_sanxing.setTextColor(textColorLarge);

                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_new.setTextColor(textColorNormal);
                tv_attention.setTextColor(textColorNormal);
                tv_sixing.setTextColor(textColorNormal);
                tv_wuxing.setTextColor(textColorNormal);
                break;
            case 3:
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_sixing.setTextColor(textColorLarge);

                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_new.setTextColor(textColorNormal);
                tv_sanxing.setTextColor(textColorNormal);
                tv_attention.setTextColor(textColorNormal);
                tv_wuxing.setTextColor(textColorNormal);
                break;
            case 4:
                tv_wuxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLarge);
                tv_wuxing.setTextColor(textColorLarge);

                tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sanxing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_sixing.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
                tv_new.setTextColor(textColorNormal);
                tv_sanxing.setTextColor(textColorNormal);
                tv_sixing.setTextColor(textColorNormal);
                tv_attention.setTextColor(textColorNormal);
                break;

        }
    }

    private void refreshData() {
        // Stopping any fling before jumping to the top keeps an ongoing scroll from moving the
        // list away again. Paging then restarts at page 0 for the current tab.
        rv_list.stopScroll();
        rv_list.scrollToPositionWithOffset(0, 0);
        pageNo=0;
        queryOtoList();
    }

    private void queryOtoList(){
        // initList runs first, so mList and the controller exist before any reply can reach
        // onTagLiveResult.
        initList();
        if (listHelper == null) {
            listHelper = new LiveListLoader(getApplication());
        }
        // Each tab maps to one loader call with the same page index and size. An mTag outside the
        // five values sends nothing.
        if (mTag == TAG_FOCUS) { //关注--直播关注的所有一对一
            listHelper.loadFavOneToOne(pageNo,pageNum);
        } else if (mTag == TAG_NEW) {  //新人
            listHelper.loadOneToOneScoreZero(pageNo,pageNum);
        } else if (mTag == TAG_SAN) {  //3星

            listHelper.loadOneToOneScoreThree(pageNo, pageNum);
        } else if (mTag == TAG_SI) { //4星

            listHelper.loadOneToOneScoreFour(pageNo, pageNum);
        } else if (mTag == TAG_WU) { //5星

            listHelper.loadOneToOneScoreFive(pageNo,pageNum);
        }
    }

    /**
     * Only the reply to the latest request is paged; one that a tab switch or refresh overtook is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(OtoListStatus status) {
        // An event that arrives before any query has created listHelper is dropped as well as
        // stale ones. The match is by reference, not by content.
        if (listHelper == null || status != listHelper.getOtoListStatus()) {
            return;
        }
        // The controller receives the reply's livelist together with mList, the list it was given
        // in initList, plus the current pageNo, the page size and STARTPAGE.
        liveListViewHelper.loadPage(pullView, mList, pageNo, pageNum, STARTPAGE,status.livelist);
    }

    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new HotListController(this);
            // The controller is configured only once. init is called after the items, the
            // RecyclerView and the load-more listener have all been set.
            liveListViewHelper.setModule(26);
            liveListViewHelper.setLiveItems(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.init();
        }
    }
    private void loadmoreData(){
        // Before the first query there is no loader and nothing to continue, so load more does
        // nothing.
        if (listHelper == null) {
            return;
        }
        // The next page index is derived by LiveListLoader.pageCount from the items already in
        // mList and the page size, not kept as a counter. It is then queried for the current tab.
        pageNo=LiveListLoader.pageCount(mList,pageNum);
        queryOtoList();
    }
    private LoadMoreListener newLoadMoreListener() {
        // The listener is made once and reused, so repeated calls return the same instance.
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
