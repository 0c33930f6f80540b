/*
 * Home screen that hosts a ConvenientBanner pager whose pages are built from a server-supplied top
 * list, kept in step with the HomeTopView/HomeTopView_B tab strips, plus bottom tab bars and an
 * unread-message badge. After creation it asks HomeTopListHelper for the top list and SignHelper
 * for the sign state; the answers are handled as EventBus events on the main thread, one building
 * the pages and the other possibly opening the sign screen. Swiping pages selects the matching
 * tab, and an ItemSelectData event from a tab click moves the pager. Each top and bottom view
 * exists in two variants, and each is used only when the layout supplies it. Further events jump
 * to the hot page, refresh unread counts and switch the bottom tab.
 */
package com.bratetix.commonapp.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.attention.fragment.AttentionFragment;
import com.bratetix.commonapp.module.attention.fragment.AttentionSPFragment;
import com.bratetix.commonapp.module.attention.fragment.HomeAttentionToHomeHot;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicAttentionFragment;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicFragment;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicPicFragment;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicVideoFragment;
import com.bratetix.commonapp.module.dynamic.fragment.LittleVideoFragment;
import com.bratetix.commonapp.module.dynamic.fragment.VideoAttentionFragment;
import com.bratetix.commonapp.module.dynamic.fragment.VideoHotFragment;
import com.bratetix.commonapp.module.dynamic.fragment.VideoRandomFragment;
import com.bratetix.commonapp.module.gameshow.GameShowFragment;
import com.bratetix.commonapp.module.home.topview.HomeTopData;
import com.bratetix.commonapp.module.home.topview.HomeTopListHelper;
import com.bratetix.commonapp.module.home.topview.HomeTopView;
import com.bratetix.commonapp.module.home.topview.HomeTopView_B;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.near.NearFragment;
import com.bratetix.commonapp.module.near.NearStaggerFragment;
import com.bratetix.commonapp.module.rank.fragment.home.RankFragment;
import com.bratetix.commonapp.module.search.SearchToVip;
import com.bratetix.commonapp.module.sign.newsign.CheckSignData;
import com.bratetix.commonapp.module.sign.newsign.SignHelper;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.fragment.web.WebFragment;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {

    /**
     * Both bottom and top variants are looked up, and either may be null depending on the layout,
     * hence the null checks throughout.
     */
    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomView_B;
    private HomeTopView homeTopView;
    private HomeTopView_B homeTopView_B;
    private ConvenientBanner cb_home;
    private RelativeLayout leftRL;
    private RelativeLayout rightRL;
    private TextView tv_msg_count;
    private SignHelper signHelper;
    private HomeTopListHelper homeTopListHelper;
    /**
     * Page fragments in the order their top-list items are handled; created on the first top-list
     * event.
     */
    private ArrayList<BaseFragment> mFragments;
    private HomeFragmentAdapter mAdapter;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Both requests are fired here; their answers are handled later by onGetTopList and
        // onSignCheckResult.
        queryTopList();
        checkSignTip();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = findViewById(R.id.mainBottom);
        mainBottomView_B = findViewById(R.id.mainBottom_B);
        homeTopView = findViewById(R.id.homeTopView);
        homeTopView_B = findViewById(R.id.homeTopView_B);
        cb_home = findViewById(R.id.cb_home);
        leftRL = findViewById(R.id.leftRL);
        rightRL = findViewById(R.id.rightRL);
        tv_msg_count = findViewById(R.id.tv_msg_count);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Each bottom bar starts with tab 0 selected.
        if (mainBottomView != null) {
            mainBottomView.loadIcons(getApplication(), this);
            mainBottomView.selectTab(0);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.loadIcons(getApplication(), this);
            mainBottomView_B.selectTab(0);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.setClickListeners();
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setClickListeners();
        }
        // Unlike the bottom and top views, these three are used without null checks, so the layout
        // must contain cb_home, leftRL and rightRL.
        cb_home.setOnPageChangeListener(this);
        // The activity is the click listener; onClick calls super first so base-class handling
        // still runs before the two corner buttons are routed.
        leftRL.setOnClickListener(this);
        rightRL.setOnClickListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        if (homeTopView != null) {
            // Mirrors the pager position into whichever tab strips exist, so a swipe highlights
            // the matching tab.
            homeTopView.selectTab(position);
        }
        if (homeTopView_B != null) {
            homeTopView_B.selectTab(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftRL:
                // Both corner buttons launch routed screens by key, with no extras.
                ActivityRouter.getActivity("HOMETOPLEFTACTIVITY").launch(this, null);
                break;
            case R.id.rightRL:
                ActivityRouter.getActivity("HOMETOPRIGHTACTIVITY").launch(this, null);
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Re-queries the unread count on every resume; the answer is handled in
        // onTotalUnReadChanged.
        MessageHelper.postQueryUnRead();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkSignTip() {
        if (signHelper == null) {
            signHelper = new SignHelper(getApplication());
        }
        signHelper.checkSign();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignCheckResult(CheckSignData event) {
        // Opens the sign screen only when not signed today, handing over the server's sign
        // response under "SIGN".
        if (!event.isSignToday) {
            Intent intent = new Intent();
            intent.putExtra("SIGN", event.signResponse);
            ActivityRouter.getActivity("SIGNACTIVITY").launch(this, intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData event) {
        if (tv_msg_count != null) {
            // For example, unread 5 shows "5"; zero or a negative count hides the badge with
            // INVISIBLE, which keeps its layout space. The bottom bars always get the raw count.
            if (event.unread > 0) {
                tv_msg_count.setText(String.valueOf(event.unread));
                tv_msg_count.setVisibility(View.VISIBLE);
            } else {
                tv_msg_count.setVisibility(View.INVISIBLE);
            }
        }
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(event.unread);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setMsgUnRead(event.unread);
        }
    }

    private void queryTopList() {
        if (homeTopListHelper == null) {
            // Created lazily and reused across calls.
            homeTopListHelper = new HomeTopListHelper(getApplication(), this);
        }
        homeTopListHelper.queryTopList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(HomeTopData event) {
        if (homeTopView != null) {
            homeTopView.setItems(HomeActivity.this, event.items);
        }
        if (homeTopView_B != null) {
            homeTopView_B.setItems(HomeActivity.this, event.items);
        }
        // The same item list feeds both tab strips and the pager, so tab positions and page
        // positions are built from one ordering.
        initHomeBanner(event.items);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        cb_home.setCurrentItem(event.position);
    }

    /**
     * mIndex is the start page (0 unless an item is marked selected); hotIndex stays -1 until a
     * "hot" item is seen.
     */
    private int mIndex;
    private int hotIndex = -1;

    private void initHomeBanner(ArrayList<HomeTopItem> items) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        // When several items are marked selected, the last one wins; with selected items at 1 and
        // 3, mIndex ends as 3.
        for (int i = 0; i < items.size(); i++) {
            HomeTopItem item = items.get(i);
            if (item.selected) {
                mIndex = i;
            }
            if ("attention".equals(item.type)) {
                AttentionFragment fragment = new AttentionFragment();
                mFragments.add(fragment);
            } else if ("attention_withdynamic".equals(item.type)) {
                AttentionSPFragment fragment = new AttentionSPFragment();
                mFragments.add(fragment);
            } else if ("hot".equals(item.type)) {
                // The hot page is obtained through the router by key rather than constructed
                // directly.
                BaseFragment fragment = ActivityRouter.getFragment("HOTFRAGMENT").createFragment();
                mFragments.add(fragment);
                hotIndex = i;
            } else if ("near".equals(item.type)) {
                NearFragment fragment = new NearFragment();
                mFragments.add(fragment);
            } else if ("live_video".equals(item.type)) {
                NearStaggerFragment fragment = new NearStaggerFragment();
                mFragments.add(fragment);
            } else if ("dynamic".equals(item.type)) {
                DynamicFragment fragment = new DynamicFragment();
                mFragments.add(fragment);
            } else if ("dynamic_pic".equals(item.type)) {
                DynamicPicFragment fragment = new DynamicPicFragment();
                mFragments.add(fragment);
            } else if ("dynamic_video".equals(item.type)) {
                DynamicVideoFragment fragment = new DynamicVideoFragment();
                mFragments.add(fragment);
            } else if ("video_hot".equals(item.type)) {
                VideoHotFragment fragment = new VideoHotFragment();
                mFragments.add(fragment);
            } else if ("video_random".equals(item.type)) {
                VideoRandomFragment fragment = new VideoRandomFragment();
                mFragments.add(fragment);
            } else if ("dynamic_attention".equals(item.type)) {
                DynamicAttentionFragment fragment = new DynamicAttentionFragment();
                mFragments.add(fragment);
            } else if ("video_attention".equals(item.type)) {
                VideoAttentionFragment fragment = new VideoAttentionFragment();
                mFragments.add(fragment);
            } else if ("littlevideo".equals(item.type)) {
                LittleVideoFragment fragment = new LittleVideoFragment();
                mFragments.add(fragment);
            } else if ("gameshow".equals(item.type)) {
                GameShowFragment fragment = new GameShowFragment();
                mFragments.add(fragment);
            } else if ("rank".equals(item.type)) {
                RankFragment fragment = new RankFragment();
                mFragments.add(fragment);
            } else if ("webview".equals(item.type)) {
                WebFragment fragment = new WebFragment();
                Bundle bundle = new Bundle();
                // The web page's URL carries the current user's token from UserCache, appended
                // through UrlBuilder.
                bundle.putString("URL", UrlBuilder.appendToken(item.url, UserCache.getInstance().getCache().token));
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }

        }
        // A new adapter is built and set each time a top list arrives.
        mAdapter = new HomeFragmentAdapter(this, getSupportFragmentManager(), mFragments);
        cb_home.setAdapter(mAdapter);
        // Keeps one page on each side of the current page alive.
        cb_home.getViewPager().setOffscreenPageLimit(1);
        cb_home.setCurrentItem(mIndex);

    }

    /**
     * Adds nothing to the base adapter; it only fixes the element type to BaseFragment.
     */
    private class HomeFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public HomeFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> data) {
            super(context, fm, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionToHot(HomeAttentionToHomeHot event) {
        // hotIndex only becomes non-negative inside initHomeBanner, after mFragments is created,
        // so the size check never runs on a null list; the check also ignores the event when no
        // hot page exists.
        if (hotIndex >= 0 && hotIndex < mFragments.size()) {
            cb_home.setCurrentItem(hotIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchToVip(SearchToVip event) {
        // Only tag 0 acts: both bottom bars switch to tab 1 with an Intent carrying SHOPINDEX 2.
        if (event.tag == 0) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 2);
            if (mainBottomView != null) {
                mainBottomView.clickTab(1, intent);
            }
            if (mainBottomView_B != null) {
                mainBottomView_B.clickTab(1, intent);
            }
        }
    }

}
