/*
 * Shows another user's profile for one-to-one calls: header details, call price, follow state,
 * guards, received gifts, top contributors and a paged list of that user's posts. refreshData
 * starts the user, contribution and post requests through lazily created helper objects. Their
 * results come back as EventBus events handled on the main thread, and those handlers fill the
 * views. The user result also starts the guard and gift requests, because those need the loaded
 * User, and the guard request is keyed by its room number. Most handlers drop events while the
 * screen is inactive or when they belong to a different user or room.
 */
package com.bratetix.commonapp.module.oto.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListManager;
import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.UserDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.dialog.UserMoreDialog;
import com.bratetix.commonapp.module.user.gift.InfoGiftListView;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.module.user.guard.InfoGuardListView;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListFetcher;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.contribution.ContributionSimpleView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtoUserInfoActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Target user id from the "USERID" extra; the screen finishes when it is empty. Every request
     * and most event matches are keyed on it.
     */
    private String mUserId;
    /**
     * Call price from the "PRICE" extra, kept as a string. If the extra is empty, showUserInfo
     * fills it from the user's onetoone_money. It is parsed as a long only when a call is started.
     */
    private String mPrice;

    private ImageView iv_back;
    private ImageView iv_more;
    private AppBarLayout appbar;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private TextView tv_name;
    private GenderView iv_gender;
    private TextView tv_oto;
    private SummaryView tv_summary;
    private LevelView levelView;
    private TextView tv_follow;
    private TextView tv_private;
    private TextView tv_price;
    private ContributionSimpleView contributionView;
    private TextView tv_fannum;
    private LinearLayout fansLL;
    private ImageView iv_bg;
    /**
     * Baseline height of the background image for the pull-zoom effect. It is 0 until the first
     * pull, then set from the view, and lowered whenever the view becomes shorter.
     */
    private float ivheight;
    private InfoGuardListView ugListView;
    private SummaryView tv_sumary;
    private InfoGiftListView ugfitListView;

    /**
     * Null until a matching OtherUserData event arrives; click handlers and showUserInfo do
     * nothing while it is null.
     */
    private User mUserInfo;

    /**
     * Created on first use and then reused for every later tap on the more button.
     */
    private UserMoreDialog mMoreDialog;

    /**
     * Data helpers are created lazily with the application context the first time their query
     * runs.
     */
    private RoomUserListFetcher roomUserListHelper;
    private GiftDataLoader giftListHelper;
    private RankManager rankListHelper;
    private UserManager userHelper;
    private DynamicListManager dynamicListViewHelper;
    private DynamicRepository dynamicListHelper;

    /**
     * Post items for the list. The same instance is passed to DynamicListManager.setItems and
     * onLoadFinished, and the delete and notify handlers edit it in place.
     */
    private ArrayList<DynamicItem> mList;
    private LoadMoreListener listLoadMoreListener;

    /**
     * Paging state: posts are requested 100 per page, and pageNo is reset to STARTPAGE on refresh
     * and recomputed from the list size on load-more.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otouserinfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriptions in place before any work the
        // base onCreate does; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserId = intent.getStringExtra("USERID");
        mPrice = intent.getStringExtra("PRICE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Every query needs the user id, so without one the screen closes instead of loading.
        if (StringUtil.isEmpty(mUserId)) {
            finish();
            return;
        }
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);

        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_gender = (GenderView) findViewById(R.id.iv_gender);
        tv_oto = (TextView) findViewById(R.id.tv_oto);
        tv_summary = (SummaryView) findViewById(R.id.tv_summary);
        levelView = (LevelView) findViewById(R.id.levelView);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_private = (TextView) findViewById(R.id.tv_private);
        contributionView = (ContributionSimpleView) findViewById(R.id.contributionView);
        tv_fannum = (TextView) findViewById(R.id.tv_fannum);
        fansLL = (LinearLayout) findViewById(R.id.fansLL);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        ugListView = (InfoGuardListView) findViewById(R.id.ugListView);
        ugfitListView = (InfoGiftListView) findViewById(R.id.ugfitListView);
        tv_sumary = (SummaryView) findViewById(R.id.tv_sumary);
        tv_price = (TextView) findViewById(R.id.tv_price);


    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        this.getResources().getString(R.string.user_cost_txt);
        TxtCache.getCache(getApplication());


        // Header pull is used for refresh and the image zoom only; foot pulling starts disabled.
        pullView.setNeedHeader(false);
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The app bar offset decides whether a header pull is allowed; see onOffsetChanged.
        appbar.addOnOffsetChangedListener(this);
        iv_more.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        tv_private.setOnClickListener(this);
        fansLL.setOnClickListener(this);
        tv_oto.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        contributionView.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                loadmoreData();
            }

            @Override
            public void onPull(float percentOfDelayheadView) {
                super.onPull(percentOfDelayheadView);
                // zoom the background image while the header is pulled down
                int iniJMZZViewHeight = iv_bg.getHeight();
                // Captures the image height once and never lets it exceed the current height, so
                // the zoom always scales from the unzoomed size.
                if (ivheight == 0) {
                    ivheight = iniJMZZViewHeight;
                } else if (ivheight > iniJMZZViewHeight) {
                    ivheight = iniJMZZViewHeight;
                }

                // With pivot Y at 0 the top edge stays fixed and the image grows downward. The
                // pull amount is added to the base height: for a base of 300 and a pull value of
                // 60, both scales become 360 / 300 = 1.2.
                iv_bg.setPivotY(0);
                iv_bg.setPivotX(ivheight * 0.5F);
                iv_bg.setScaleY((ivheight + percentOfDelayheadView) / ivheight);
                iv_bg.setScaleX((ivheight + percentOfDelayheadView) / ivheight);
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded. Header pulling, and so refresh and
        // zoom, is allowed only then, not while the header is collapsed.
        pullView.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_more:
                showMoreDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_follow:
                followClick();
                break;
            case R.id.tv_private://私信
                // The chat screen needs the loaded nickname, so taps before the user data arrives
                // are ignored.
                if (mUserInfo == null) {
                    return;
                }
                // Messaging yourself is refused with a toast; the check compares against the
                // cached logged-in user id.
                if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
                    showToastShort(getResources().getString(R.string.private_self_tip));
                    return;
                }
                intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("NICKNAME", mUserInfo.nickname);
                ActivityRouter.getActivity("CHATACTIVITY").launch(OtoUserInfoActivity.this, intent);
                break;
            case R.id.fansLL:// 查看粉丝
                intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("FRIENDINDEX", 0);
                ActivityRouter.getActivity("FRIENDLISTACTIVITY").launch(OtoUserInfoActivity.this, intent);
                break;
            case R.id.tv_oto:
                // A call needs the loaded user for its room number, and calling yourself is
                // refused.
                if (mUserInfo == null) {
                    return;
                }
                if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
                    showToastShort(getResources().getString(R.string.OTO_tip_7));
                    return;
                }
                // Both the cached balance and the price are parsed as longs. For example, a
                // balance of "50" against a price of "100" gives 50 < 100 and shows the
                // insufficient-balance toast. An unparsable or null value throws
                // NumberFormatException and shows the same toast, so no call starts.
                try {
                    if (Long.parseLong(UserCache.getInstance().getCache().balance) < Long.parseLong(mPrice)) {
                        showToastLong(getResources().getString(R.string.OTO_tip_6));
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToastLong(getResources().getString(R.string.OTO_tip_6));
                    return;
                }
                intent = new Intent();
                // The outgoing "PRICE" extra is display text: the price with the currency name
                // from TxtCache appended. The incoming "PRICE" extra is a bare number.
                intent.putExtra("PRICE", mPrice + TxtCache.getCache(getApplication()).balance_name);
                intent.putExtra("USERINFO", mUserInfo);
                intent.putExtra("MODE2", WatchLiveActivity.MODE2_1V1);
                intent.putExtra("ROOMNUMBER", mUserInfo.haoma);
                WatchLiveActivity.startFrom(OtoUserInfoActivity.this, intent);
                // Applied right after starting the call screen so the switch uses the fade
                // animations.
                overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha); //切换动画 淡入,不变
                break;
            case R.id.contributionView:
                if (mUserInfo == null) {
                    return;
                }
                intent = new Intent();
                intent.putExtra("USERID", mUserId);
                ActivityRouter.getActivity("USERCONTRIBUTIONACTIVITY").launch(OtoUserInfoActivity.this, intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showMoreDialog() {
        if (mUserInfo == null) {
            return;
        }
        // userHelper is set here because mUserInfo can only be non-null after queryUserInfo
        // created it. Report and block act on mUserId.
        if (mMoreDialog == null) {
            mMoreDialog = new UserMoreDialog(this);
            mMoreDialog.setListener(new UserMoreDialog.MoreActionListener() {
                @Override
                public void onReport() {
                    userHelper.reportUser(OtoUserInfoActivity.this, mUserId);
                }

                @Override
                public void onBlack() {
                    userHelper.blockUser(OtoUserInfoActivity.this, mUserId);
                }
            });
        }
        mMoreDialog.show();
    }

    private void refreshData() {
        // The page is reset first so queryDynamic asks for the first page. The three requests run
        // independently; guards and gifts follow later from showUserInfo.
        pageNo = STARTPAGE;
        queryUserInfo();
        queryContribution();
        queryDynamic();
    }

    /**
     * 查询用户信息
     */
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        // The result arrives later as an OtherUserData event handled by onUserInfoResult.
        userHelper.loadUserById(mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // EventBus delivers every OtherUserData to every registered subscriber, so results for
        // other user ids are ignored here.
        if (!isActive) {
            return;
        }
        if (mUserId.equals(data.userid)) {
            mUserInfo = data.user;
            showUserInfo();
        }
    }

    private void showUserInfo() {
        if (mUserInfo == null) {
            return;
        }
        // The intent price wins; the user's own rate is used only when no price was passed in.
        if (StringUtil.isEmpty(mPrice)) {
            mPrice = mUserInfo.onetoone_money;
        }
        iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadWithPlaceholder(OtoUserInfoActivity.this, iv_bg, ApiUrls.getImageUrl(mUserInfo.live_banner));

        tv_name.setText(mUserInfo.nickname);
        iv_gender.setGender(mUserInfo.gender);
        levelView.setLevel(mUserInfo.rank_id);

        // 签名
        tv_summary.setSummary(mUserInfo.summary);
        // The price text is built from the format string with the price and the currency name.
        tv_price.setText(String.format(getResources().getString(R.string.OTO_txt_price_format),
                mPrice, TxtCache.getCache(App.getInstance()).balance_name));
        if (mUserInfo.isFollow()) {
            tv_follow.setText(getResources().getString(R.string.user_follow_on));
        } else {
            tv_follow.setText(getResources().getString(R.string.user_follow_no));
        }
        tv_fannum.setText(mUserInfo.fans_num);

        // showUserInfo also runs after each follow change, so the guard and gift requests are sent
        // again each time.
        if (ugListView != null) {
            ugListView.setTartetUser(mUserInfo);
            ugListView.setActivity(OtoUserInfoActivity.this);
            ugListView.setIsSelf(mUserId.equals(UserCache.getInstance().getCache().userid));
            queryGuardUsers();
        }
        if (ugfitListView != null) {
            ugfitListView.setActivity(OtoUserInfoActivity.this);
            queryGiftList();
        }
        if (tv_sumary != null) {
            tv_sumary.setSummary(mUserInfo.summary);
        }

    }

    /**
     * 查询礼物列表
     */
    private void queryGiftList() {
        if (giftListHelper == null) {
            giftListHelper = new GiftDataLoader(getApplication());
        }
        giftListHelper.loadUserGifts(mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData data) {
        if (!isActive) {
            return;
        }
        if (mUserId.equals(data.userid)) {
            if (ugfitListView != null) {
                // The view's current width is passed along with the gift data.
                ugfitListView.setGifts(data.gifts, ugfitListView.getWidth());
            }
        }
    }


    /**
     * 查询守护者,调用守护者列表接口
     */
    private void queryGuardUsers() {
        if (roomUserListHelper == null) {
            roomUserListHelper = new RoomUserListFetcher(getApplication());
        }
        // Guards are looked up by room number, so onGuardListResult matches on roomnumber rather
        // than user id.
        roomUserListHelper.loadGuardListV2(mUserInfo.haoma);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardListResult(GuardListData data) {
        if (!isActive) {
            return;
        }
        if (mUserInfo.haoma.equals(data.roomnumber)) {
            if (ugListView != null) {
                ugListView.setIsGuard(data.isGuard);
                ugListView.setGuards(data.list, ugListView.getWidth());
            }
        }
    }

    private void followClick() {
        if (mUserInfo == null) {
            return;
        }
        // Toggles according to the current state. The outcome comes back as a FollowUserData
        // event.
        if (mUserInfo.isFollow()) {
            userHelper.unfollowUser(this, mUserId);
        } else {
            userHelper.followUser(this, mUserId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // This handler has no isActive check. It updates the follow flag in place and redraws the
        // whole header through showUserInfo.
        if (mUserId.equals(data.userid) && mUserInfo != null) {
            mUserInfo.is_follow = data.isfollow;
            showUserInfo();
        }
    }

    /**
     * 请求用户贡献
     */
    private void queryContribution() {
        if (rankListHelper == null) {
            rankListHelper = new RankManager(getApplication());
        }
        // The result returns as ZhuBoTotalContribution. onRankListResult does not compare user
        // ids, so any such event while the screen is active replaces the contributor view.
        rankListHelper.loadZhuBoTotalContribution(0, 3, mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution result) {
        if (!isActive) {
            return;
        }
        contributionView.setData(result.list);
    }

    /**
     * 初始化列表
     */
    private void initDynamicList() {
        // The list manager is built and bound only once. Later refreshes reuse it and the same
        // mList.
        if (mList == null) {
            mList = new ArrayList<DynamicItem>();
        }

        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicListManager(this);
            dynamicListViewHelper.setNowModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);

            // The app bar is handed to the list manager as its bottom height view.
            dynamicListViewHelper.setBottomHeightView(appbar);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());

            // dynamicListHelper must already exist here; queryDynamic creates it before calling
            // this method.
            dynamicListViewHelper.setDynamicListHelper(dynamicListHelper);
            dynamicListViewHelper.bindAdapters();
        }
    }

    /**
     * Cached so the list manager always holds one listener instance.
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
            dynamicListHelper = new DynamicRepository(getApplication());
        }
        // The repository is created before the list is initialised because initDynamicList hands
        // it to the list manager.
        initDynamicList();
        dynamicListHelper.loadUserDynamics(pageNo, pageNum, mUserId);
    }


    private void loadmoreData() {
        // Load-more before the first query has nothing to page from, so it is ignored.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page number is derived from how many items mList already holds and the page
        // size.
        pageNo = DynamicRepository.getPageCount(mList, pageNum);
        queryDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus status) {
        if (!isActive) {
            return;
        }
        // The manager receives the pull layout, the shared list, the current page, the page size,
        // STARTPAGE and the new items.
        dynamicListViewHelper.onLoadFinished(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Removing while iterating is followed by an immediate return, so the iterator is never
        // advanced after the change and no ConcurrentModificationException occurs. An exception
        // for one item, such as a null id, is swallowed and the loop goes on. After a removal,
        // foot pulling is turned off again.
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        mList.remove(item);
                        dynamicListViewHelper.notifyDataChanged();
                        pullView.setCanPullFoot(false);
                        return;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!CollectionUtil.isEmpty(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        // Counts are stored as strings, so they are parsed, the event's deltas are
                        // added and the results are written back. For example, like_num "5" with a
                        // delta of 1 becomes "6". Both values are parsed before any field is
                        // written, so a non-numeric count leaves the item unchanged and the
                        // exception is swallowed.
                        int like = Integer.valueOf(item.like_num);
                        int comment = Integer.valueOf(item.comment_num);

                        like = like + data.like_num;
                        comment = comment + data.comment_num;
                        item.like_num = String.valueOf(like);
                        item.comment_num = String.valueOf(comment);
                        // An empty flag in the event means "no change", so the item's current like
                        // and bought states are kept.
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
}
