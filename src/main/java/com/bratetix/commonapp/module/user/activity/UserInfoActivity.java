/*
 * Shows another user's profile screen, identified by a user id taken from the launching intent;
 * the screen closes at once if that id is empty. Each load goes through helper objects that post
 * their answers on the EventBus. The handlers here apply an answer only while the activity is
 * active and only when its user id or room number matches this profile. The first refresh also
 * fetches a tag list, which builds the paged fragments below the header once; later refreshes
 * reload only the current page. Scrolling the app bar toggles a compact top bar, and pulling down
 * stretches the background image.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.user.UserBottomFragment;
import com.bratetix.commonapp.module.dynamic.user.UserDynamicFragment;
import com.bratetix.commonapp.module.dynamic.user.UserDynamicPicFragment;
import com.bratetix.commonapp.module.dynamic.user.UserDynamicVideoFragment;
import com.bratetix.commonapp.module.dynamic.user.UserLittleVideoFragment;
import com.bratetix.commonapp.module.dynamic.user.UserProfileFragment;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.module.room.RoomRequestHelper;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.UserOtoInfoData;
import com.bratetix.commonapp.module.user.activity.userbottomtag.ItemSelectData;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomData;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomListHelper;
import com.bratetix.commonapp.module.user.activity.userbottomtag.UserBottomTagView;
import com.bratetix.commonapp.module.user.dialog.UserMoreDialog;
import com.bratetix.commonapp.module.user.gift.InfoGiftListView;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.module.user.guard.InfoGuardListView;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListFetcher;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.contribution.ContributionSimpleView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.CollectionUtil;
import lib.util.ScreenUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own app-bar offset listener and banner page listener, and overrides the base class
 * click handler, which receives clicks from every view wired in onSetListener.
 */
public class UserInfoActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {

    private AppBarLayout appbar;
    private ImageView iv_back;
    private ImageView iv_more;
    private PullLayout pullView;
    private AvatarView avatarView;
    private AvatarView avatarView_top;
    private TextView tv_number;
    private TextView tv_name;
    private TextView tv_name_top;
    private GenderView iv_gender;
    private LevelView levelView;
    private StatusView statusView;
    private TextView tv_follow;
    private TextView tv_private;
    private ContributionSimpleView contributionView;
    private TextView tv_costtip;
    private NumTextView tv_cost;
    private TextView tv_favnum;
    private TextView tv_fannum;
    private ImageView iv_bg;
    private RelativeLayout ivbgRL;
    private InfoGuardListView ugListView;
    private InfoGiftListView ugfitListView;
    private SummaryView tv_sumary;
    private TextView tv_haomapre;
    private ImageView iv_mode_dynamic;
    private ImageView iv_mode_video;
    private UserBottomTagView userBottomTagView;
    private ConvenientBanner cb_bottom;

    private LinearLayout fansLL;
    private LinearLayout focusLL;

    private UserManager userHelper;
    private RoomUserListFetcher roomUserListHelper;

    private FollowView userFollowView;

    private GiftDataLoader giftListHelper;
    private RankManager rankListHelper;
    private RoomRequestHelper roomHelper;
    private UserBottomListHelper homeTopListHelper;

    /**
     * Key for filtering every incoming event. afterOnCreate guarantees it is non-empty before any
     * request is sent.
     */
    private String mUserId;
    /**
     * Passed through unchanged when following this user, so the server can see where the follow
     * came from.
     */
    private String mFollowSource;
    private String mCover;
    /**
     * Stays null until the first matching OtherUserData arrives. Most click actions and the
     * guard-list handler return early while it is null.
     */
    private User mUserInfo;

    /**
     * Pages shown in cb_bottom, one per tag item of a known type, in tag order. Built once by
     * initBottomBanner.
     */
    private ArrayList<UserBottomFragment> mFragments;
    private UserInfoPagerAdapter mAdapter;

    /**
     * Position of the current page. It is kept in step by onPageSelected, onTopItemClick and
     * initBottomBanner, and refreshData uses it to reload only that page.
     */
    private int mIndex;
    private LinearLayout bottom_btnLL;

    /**
     * Collapse threshold in pixels, stored as a negative number because app-bar offsets go below
     * zero as it collapses. Computed lazily on the first offset callback.
     */
    private float changeTopOff = 0;
    private View view_top;

    /**
     * Makes sure the tag list, and with it the fragments, is requested only on the first
     * refreshData call.
     */
    private boolean hasUserBottomTags = false;
    private LinearLayout sendgiftLL;
    private LinearLayout startcallLL;
    private RoomGiftRL roomgiftRL;
    private RelativeLayout giftParentRL;


    /**
     * Filled only from the first 1v1 info answer while it is still empty. The call button parses
     * it as a long.
     */
    private String mPrice;//跟服务器请求的价格要拼接上货币单位

    private ImageView iv_private;
    private BiaoQianView biaoqianView;
    private UserMoreDialog mMoreDialog;
    private TextView tv_price;
    /**
     * Latest 1v1 info for this user. The call button stays inert until it is set.
     */
    private OtoInfoResponse mOtoInfo;

    /**
     * Base height for the pull-to-stretch scale. It holds the smallest background height seen so
     * far, and 0 means not yet measured.
     */
    private float ivheight;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userinfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before the base onCreate runs, so the subscriber is already in
        // place for any work that the base lifecycle triggers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // The keys must match the ones callers put into the launching intent. A missing extra
        // gives null, which afterOnCreate treats as empty for the user id.
        mUserId = intent.getStringExtra("USERID");
        mFollowSource = intent.getStringExtra("FOLLOWSOURCE");
        mCover = intent.getStringExtra("THISCOVER");

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without a user id no request could be matched, so the screen closes. The return keeps
        // refreshData from firing requests for a screen that is finishing.
        if (StringUtil.isEmpty(mUserId)) {
            finish();
            return;
        }

        // First load: profile, 1v1 status, contribution, and the tag list that builds the pages.
        refreshData();

        if (roomgiftRL != null) {
            roomgiftRL.setup(this);
        }
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        pullView = (PullLayout) findViewById(R.id.pullView);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        avatarView_top = (AvatarView) findViewById(R.id.avatarView_top);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name_top = (TextView) findViewById(R.id.tv_name_top);
        iv_gender = (GenderView) findViewById(R.id.iv_gender);
        levelView = (LevelView) findViewById(R.id.levelView);
        statusView = (StatusView) findViewById(R.id.statusView);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_private = (TextView) findViewById(R.id.tv_private);
        contributionView = (ContributionSimpleView) findViewById(R.id.contributionView);
        tv_costtip = (TextView) findViewById(R.id.tv_costtip);
        tv_cost = (NumTextView) findViewById(R.id.tv_cost);
        tv_favnum = (TextView) findViewById(R.id.tv_favnum);
        tv_fannum = (TextView) findViewById(R.id.tv_fannum);
        fansLL = (LinearLayout) findViewById(R.id.fansLL);
        focusLL = (LinearLayout) findViewById(R.id.focusLL);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        ugListView = (InfoGuardListView) findViewById(R.id.ugListView);
        ugfitListView = (InfoGiftListView) findViewById(R.id.ugfitListView);
        tv_sumary = (SummaryView) findViewById(R.id.tv_sumary);
        tv_haomapre = (TextView) findViewById(R.id.tv_haomapre);
        iv_mode_dynamic = (ImageView) findViewById(R.id.iv_mode_dynamic);
        iv_mode_video = (ImageView) findViewById(R.id.iv_mode_video);
        userBottomTagView = (UserBottomTagView) findViewById(R.id.userBottomTagView);
        cb_bottom = (ConvenientBanner) findViewById(R.id.cb_bottom);
        userFollowView = (FollowView) findViewById(R.id.userFollowView);
        ivbgRL = (RelativeLayout) findViewById(R.id.ivbgRL);
        view_top = findViewById(R.id.view_top);
        iv_private = (ImageView) findViewById(R.id.iv_private);
        biaoqianView = (BiaoQianView) findViewById(R.id.biaoqianView);
        tv_price = (TextView) findViewById(R.id.tv_price);
        bottom_btnLL = (LinearLayout) findViewById(R.id.bottom_btnLL);
        sendgiftLL = (LinearLayout) findViewById(R.id.sendgiftLL);
        startcallLL = (LinearLayout) findViewById(R.id.startcallLL);
        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        giftParentRL = (RelativeLayout) findViewById(R.id.giftParentRL);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The cost caption and the number prefix are format strings filled with names from the
        // cached text configuration.
        String tip = getResources().getString(R.string.user_cost_txt);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        if (tv_costtip != null) {
            tv_costtip.setText(String.format(tip, txtCache.balance_name));
        }

        if (tv_haomapre != null) {
            tv_haomapre.setText(String.format(getResources().getString(R.string.user_haoma_pre), txtCache.usernumber_name));
        }

        // The pull layout is used only for its pull-down gesture on the head. Refresh arrives
        // through onRefresh in the listener set in onSetListener.
        pullView.setNeedHeader(false);

        pullView.setCanPullFoot(false);

        pullView.setDelayDist(150);
        // Manual paging is off, so pages change only through setCurrentItem calls from tag taps
        // and initial selection.
        cb_bottom.setManualPageable(false);

        showImg();

        if (bottom_btnLL != null) {
            ViewGroup.LayoutParams layoutParams = bottom_btnLL.getLayoutParams();
            // The button row is 90% of the screen width, and its height is 0.2156 of that width.
            // For example, 1080 px gives a width of 972 and a height of (int) 209.56 = 209.
            layoutParams.width = (int) (ScreenUtil.getDisplayMetrics(this).widthPixels * 0.9f);
            layoutParams.height = (int) (layoutParams.width * 0.2156f);
            bottom_btnLL.setLayoutParams(layoutParams);
        }

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Optional views are null-checked before wiring. appbar, iv_back, contributionView,
        // pullView and cb_bottom are used without a check and must exist in the layout.
        appbar.addOnOffsetChangedListener(this);
        if (iv_more != null) {
            iv_more.setOnClickListener(this);
        }
        iv_back.setOnClickListener(this);
        if (tv_follow != null) {
            tv_follow.setOnClickListener(this);
        }

        if (tv_private != null) {
            tv_private.setOnClickListener(this);
        }

        if (userFollowView != null) {
            userFollowView.setOnClickListener(this);
        }

        if (fansLL != null) {
            fansLL.setOnClickListener(this);
        }
        if (focusLL != null) {
            focusLL.setOnClickListener(this);
        }
        contributionView.setOnClickListener(this);

        if (iv_mode_video != null) {
            iv_mode_video.setOnClickListener(this);
        }
        if (iv_mode_dynamic != null) {
            iv_mode_dynamic.setOnClickListener(this);
        }
        if (iv_private != null) {
            iv_private.setOnClickListener(this);
        }
        if (startcallLL != null) {
            startcallLL.setOnClickListener(this);
        }
        if (sendgiftLL != null) {
            sendgiftLL.setOnClickListener(this);
        }
        if (giftParentRL != null) {
            giftParentRL.setOnClickListener(this);
        }
        if (ugfitListView != null) {
            ugfitListView.setOnClickListener(this);
        }
        if (roomgiftRL != null) {
            roomgiftRL.setListener(new RoomGiftRL.GiftSendListener() {
                @Override
                public void onSendGift(String targetid, String targetname, String id, int number, int combo, String giftname, String giffimg) {
                    super.onSendGift(targetid, targetname, id, number, combo, giftname, giffimg);
                    // no target given means the gift goes to the viewed user
                    if (StringUtil.isEmpty(targetid)) {
                        targetid = mUserId;
                    }
                    // The gift count goes out as a string. The combo, name and image arguments are
                    // not forwarded.
                    sendGift(targetid, id, String.valueOf(number));
                }
            });
        }
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout contentView) {
                // A pull refresh reruns the same sequence as the first load; the tag list is not
                // fetched again because hasUserBottomTags is already set.
                refreshData();
            }

            @Override
            public void onPull(float dist) {
                super.onPull(dist);
                // Keeps ivheight at the smallest height observed, so the scale base does not grow
                // between pulls.
                float height = iv_bg.getHeight();
                if (ivheight == 0) {
                    ivheight = height;
                } else {
                    if (ivheight > height) {
                        ivheight = height;
                    }
                }

                // Pivot Y at 0 pins the top edge, so the image grows downward. For ivheight 600
                // and dist 150, both scales become (600+150)/600 = 1.25.
                iv_bg.setPivotY(0);
                iv_bg.setPivotX(ivheight * 0.5f);
                iv_bg.setScaleY((ivheight + dist) / ivheight);
                iv_bg.setScaleX((dist + ivheight) / ivheight);
            }
        });

        if (cb_bottom != null) {
            cb_bottom.setOnPageChangeListener(this);
        }


    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-stretch is allowed only while the app bar is fully expanded, that is, at offset
        // 0.
        pullView.setCanPullHead(verticalOffset == 0);
        if (changeTopOff == 0) {
            // Example: if the dimension resolves to 200 px, changeTopOff is -200. An offset of
            // -250 is at or below -200, so the compact bar, top avatar and top name show, and the
            // back icon switches to shape_top_back.
            changeTopOff = -getResources().getDimensionPixelOffset(R.dimen.user_activity_top_h);
        }
        if (view_top != null) {
            if (verticalOffset <= changeTopOff) {
                view_top.setVisibility(View.VISIBLE);
                iv_back.setImageResource(R.drawable.shape_top_back);
            } else {
                view_top.setVisibility(View.INVISIBLE);
                iv_back.setImageResource(R.drawable.shape_top_back_1);
            }
        }

        if (avatarView_top != null) {
            if (verticalOffset <= changeTopOff) {
                avatarView_top.setVisibility(View.VISIBLE);
            } else {
                avatarView_top.setVisibility(View.INVISIBLE);
            }
        }

        if (tv_name_top != null) {
            if (verticalOffset <= changeTopOff) {
                tv_name_top.setVisibility(View.VISIBLE);
            } else {
                tv_name_top.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                showMoreDialog();
                break;
            case R.id.tv_follow:
            case R.id.userFollowView:
                followClick();
                break;
            case R.id.tv_private:
                // The chat screen receives the nickname, so the profile must have loaded first.
                if (mUserInfo == null) {
                    return;
                }
                // Compares against the logged-in user's cached id to stop users messaging
                // themselves.
                if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
                    showToastShort(getResources().getString(R.string.private_self_tip));
                    return;
                }
                Intent chatIntent = new Intent();
                chatIntent.putExtra("USERID", mUserId);
                chatIntent.putExtra("NICKNAME", mUserInfo.nickname);
                ActivityRouter.getActivity("CHATACTIVITY").launch(this, chatIntent);
                break;
            case R.id.ugfitListView:
                // Unlike most actions, this one does not wait for the profile; it needs only the
                // user id.
                Intent intent = new Intent();
                intent.putExtra("USERID", mUserId);
                ActivityRouter.getActivity("USERGIFTLISTACTIVITY").launch(this, intent);
                break;
            case R.id.contributionView:
                if (mUserInfo == null) {
                    return;
                }
                Intent contributionIntent = new Intent();
                contributionIntent.putExtra("USERID", mUserId);
                ActivityRouter.getActivity("USERCONTRIBUTIONACTIVITY").launch(this, contributionIntent);
                break;
            case R.id.fansLL:
                Intent fansIntent = new Intent();
                fansIntent.putExtra("USERID", mUserId);
                // FRIENDINDEX picks the tab of the friend list screen: 0 here for fans, 1 below
                // for followed users.
                fansIntent.putExtra("FRIENDINDEX", 0);
                ActivityRouter.getActivity("FRIENDLISTACTIVITY").launch(this, fansIntent);
                break;
            case R.id.focusLL:
                Intent focusIntent = new Intent();
                focusIntent.putExtra("USERID", mUserId);
                focusIntent.putExtra("FRIENDINDEX", 1);
                ActivityRouter.getActivity("FRIENDLISTACTIVITY").launch(this, focusIntent);
                break;
            case R.id.sendgiftLL:
                if (mUserInfo == null) {
                    return;
                }
                // Shows the dimming overlay and slides the gift panel to offset 0. Tapping the
                // overlay reverses this.
                giftParentRL.setVisibility(View.VISIBLE);
                roomgiftRL.animateTo(0, 150);
                break;
            case R.id.giftParentRL:
                giftParentRL.setVisibility(View.INVISIBLE);
                // Hides the overlay and slides the panel down by its own height, out of view.
                roomgiftRL.animateTo(roomgiftRL.getViewHeight(), 150);
                break;
            case R.id.startcallLL:
                // A call needs the profile, used for the room number, and the 1v1 info, which
                // supplies the price.
                if (mUserInfo == null || mOtoInfo == null) {
                    return;
                }
                if (mUserId.equals(UserCache.getInstance().getCache().userid)) {
                    showToastShort(getResources().getString(R.string.OTO_tip_7));
                    return;
                }
                try {
                    // Both values are parsed as whole numbers. A non-numeric or null balance or
                    // price throws NumberFormatException and shows the same insufficient-balance
                    // tip. For example, balance "80" and price "100" give 80 < 100, so the call
                    // does not start.
                    long balance = Long.parseLong(UserCache.getInstance().getCache().balance);

                    if (balance < Long.parseLong(mPrice)) {
                        showToastLong(getResources().getString(R.string.OTO_tip_6));
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToastLong(getResources().getString(R.string.OTO_tip_6));
                    return;
                }
                Intent callIntent = new Intent();
                // The call screen receives the display price, the whole User object, the 1v1 mode
                // flag, and the user's number as the room number.
                callIntent.putExtra("PRICE", mPrice + TxtCache.getCache(getApplication()).balance_name);
                callIntent.putExtra("USERINFO", mUserInfo);
                callIntent.putExtra("MODE2", WatchLiveActivity.MODE2_1V1);
                callIntent.putExtra("ROOMNUMBER", mUserInfo.haoma);
                WatchLiveActivity.startFrom(this, callIntent);
                // Replaces the default transition with a fade in and out.
                overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);

                break;
            case R.id.iv_private:
                // Unlike tv_private, this opens the chat without checking for a loaded profile or
                // for the user's own id, and passes no nickname.
                Intent privateIntent = new Intent();
                privateIntent.putExtra("USERID", mUserId);
                ActivityRouter.getActivity("CHATACTIVITY").launch(this, privateIntent);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mIndex, the selected fragment and the tag view highlight in step when the user
        // changes page.
        mIndex = position;
        if (mFragments != null) {
            mFragments.get(mIndex).setSelected();
        }

        if (userBottomTagView != null) {
            userBottomTagView.selectItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // Frees the gift panel, then unregisters so that no event handler runs on a destroyed
        // activity.
        if (roomgiftRL != null) {
            roomgiftRL.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 显示更多菜单
     */
    private void showMoreDialog() {
        // The dialog is offered only after the profile loads. That also guarantees userHelper
        // exists, since queryUserInfo creates it before any profile can arrive.
        if (mUserInfo == null) {
            return;
        }
        // Created once and reused on later taps. The listener reports or blocks the user in
        // mUserId through userHelper.
        if (mMoreDialog == null) {
            mMoreDialog = new UserMoreDialog(this);
            mMoreDialog.setListener(new UserMoreDialog.MoreActionListener() {

                @Override
                public void onReport() {
                    userHelper.reportUser(UserInfoActivity.this, mUserId);
                }

                @Override
                public void onBlack() {
                    userHelper.blockUser(UserInfoActivity.this, mUserId);
                }
            });
        }
        mMoreDialog.show();
    }

    private void refreshData() {
        queryUserInfo();
        queryContribution();
        // The first call requests the tag list that builds the fragments. Later calls refresh only
        // the current page. If the tags have not arrived yet, mFragments is null and the exception
        // is swallowed, so only the header data reloads.
        if (!hasUserBottomTags) {
            hasUserBottomTags = true;
            queryBottomTagList();
        } else {
            try {
                mFragments.get(mIndex).refreshData();
            } catch (Exception e) {

            }
        }
    }

    private void queryUserInfo() {
        // Created lazily and kept for follow, unfollow, report and block actions.
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        // Two separate answers follow: OtherUserData for the profile and UserOtoInfoData for the
        // 1v1 status.
        userHelper.loadUserById(mUserId);
        userHelper.loadOneToOneStatus(mUserId);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData userData) {
        // isActive comes from the base activity. Answers that arrive while the screen is inactive
        // are dropped.
        if (!isActive) {
            return;
        }
        // These events are broadcast to every subscriber, so only results for this profile's id
        // are applied.
        if (mUserId.equals(userData.userid)) {
            mUserInfo = userData.user;
            showUserInfo();

            // Fragments created before the profile arrived get it here; initBottomBanner passes it
            // only to the profile page.
            if (!CollectionUtil.isEmpty(mFragments)) {
                for (UserBottomFragment fragment : mFragments) {
                    fragment.setUserInfo(mUserInfo);
                }
            }

        }
    }

    private void showImg() {
    }

    /**
     * Re-renders the whole header from mUserInfo. Each call also re-requests the guard and gift
     * lists, so a follow toggle refetches them as well.
     */
    private void showUserInfo() {
        if (mUserInfo == null) {
            return;
        }
        showImg();
        if (avatarView != null) {
            // The avatar URL is built from the user id and the avatar update time.
            avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
            avatarView.setGuiZuLevel(mUserInfo.guizhu);
            avatarView.setLevels(mUserInfo.vip_util,mUserInfo.viplevel);
        }

        if (avatarView_top != null) {
            avatarView_top.setAvatarUrl(ApiUrls.getAvatarUrl(mUserInfo.id, mUserInfo.update_avatar_time));
            avatarView_top.setGuiZuLevel(mUserInfo.guizhu);
            avatarView_top.setLevels(mUserInfo.vip_util,mUserInfo.viplevel);
        }
        if (tv_number != null) {
            tv_number.setText(mUserInfo.haoma);
        }
        tv_name.setText(mUserInfo.nickname);
        if (tv_name_top != null) {
            tv_name_top.setText(mUserInfo.nickname);
        }
        if (iv_gender != null) {
            iv_gender.setGender(mUserInfo.gender);
        }
        if (levelView != null) {
            levelView.setLevel(mUserInfo.rank_id);
        }
        if (userFollowView != null) {
            userFollowView.setData(mUserInfo.isFollow());
        }
        // The follow label and userFollowView both reflect isFollow(). onFollowUser updates that
        // flag and calls this method again.
        if (mUserInfo.isFollow()) {
            if (tv_follow != null) {
                tv_follow.setText(getResources().getString(R.string.user_follow_on));
            }
        } else {
            if (tv_follow != null) {
                tv_follow.setText(getResources().getString(R.string.user_follow_no));
            }
        }
        tv_fannum.setText(mUserInfo.fans_num);
        if (tv_favnum != null) {
            tv_favnum.setText(mUserInfo.follow_num);
        }
        if (tv_cost != null) {
            tv_cost.setWanText(mUserInfo.total_send_gift);
        }


        if (ugListView != null) {
            ugListView.setTartetUser(mUserInfo);
            ugListView.setActivity(this);
            // Tells the guard list whether the viewer is looking at their own profile.
            ugListView.setIsSelf(mUserId.equals(UserCache.getInstance().getCache().userid));
            // Guard users are requested only after the profile is known, because the request needs
            // the user's number.
            queryGuardUsers();
        }
        if (ugfitListView != null) {
            ugfitListView.setActivity(this);
            queryGiftList();
        }
        if (tv_sumary != null) {
            tv_sumary.setSummary(mUserInfo.summary);
        }
        if (biaoqianView != null) {
            biaoqianView.setHobbys(mUserInfo.hobby);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoInfoResult(UserOtoInfoData userData) {
        if (!isActive) {
            return;
        }
        if (mUserId.equals(userData.userid)) {
            // mOtoInfo is stored here, which enables the call button in onClick.
            mOtoInfo = userData.info;
            if (statusView != null) {
                statusView.setUserStatus(mOtoInfo.isOtoFree());
            }

            // Only the first price is kept. Later refreshes update the status but not mPrice or
            // the price label's value.
            if (StringUtil.isEmpty(mPrice)) {
                mPrice = mOtoInfo.money;
            }
            if (tv_price != null) {
                tv_price.setText(String.format(getResources().getString(R.string.OTO_txt_price_format), mPrice, TxtCache.getCache(App.initStack()).balance_name));
            }

        }
    }

    private void queryGiftList() {
        if (giftListHelper == null) {
            giftListHelper = new GiftDataLoader(getApplication());
        }
        // The answer arrives as UserGiftPhotoData and is matched by user id.
        giftListHelper.loadUserGifts(mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData data) {
        if (!isActive) {
            return;
        }
        if (mUserId.equals(data.userid)) {
            if (ugfitListView != null) {
                // Passes the list view's current width along with the gifts.
                ugfitListView.setGifts(data.gifts, ugfitListView.getWidth());
            }
        }
    }

    private void queryGuardUsers() {
        if (roomUserListHelper == null) {
            roomUserListHelper = new RoomUserListFetcher(getApplication());
        }
        // The guard list is keyed by the user's number, not the user id. onGuardListResult matches
        // on that number.
        roomUserListHelper.loadGuardList(mUserInfo.haoma);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardListResult(GuardListData awardData) {
        if (!isActive) {
            return;
        }
        // The query is sent only from showUserInfo, but another screen's result can come first.
        if (mUserInfo != null && mUserInfo.haoma.equals(awardData.roomnumber)) {
            if (ugListView != null) {
                ugListView.setIsGuard(awardData.isGuard);
                ugListView.setGuards(awardData.list, ugListView.getWidth());
            }
        }
    }

    private void followClick() {
        if (mUserInfo == null) {
            return;
        }
        // Chooses unfollow or follow from the current flag. The new state comes back through
        // FollowUserData, not from this call.
        if (mUserInfo.isFollow())//取消关注
        {
            userHelper.unfollowUser(this, mUserId);
        } else { //添加关注
            userHelper.followUserWithSource(this, mUserId, mFollowSource);
        }
    }

    //关注或取消follow ui变化刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        // Unlike the other handlers, this one runs even while inactive, so the follow state is
        // current on return. Before the profile has loaded there is nothing to update.
        if (mUserInfo != null && mUserId.equals(followUserData.userid)) {
            // Only the follow flag is patched, then the header re-renders from the updated object.
            mUserInfo.is_follow = followUserData.isfollow;
            showUserInfo();
        }
    }

    private void queryContribution() {
        if (rankListHelper == null) {
            rankListHelper = new RankManager(getApplication());
        }
        // Requests the contribution ranking for this user. The answer comes back as
        // ZhuBoTotalContribution.
        rankListHelper.loadZhuBoTotalContribution(0, 3, mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution zhuBoTotalContribution) {
        if (!isActive) {
            return;
        }
        // No user id check here: any contribution answer that arrives while active is shown.
        contributionView.setData(zhuBoTotalContribution.list);
    }

    private void sendGift(String id, String giftid, String count) {
        if (roomHelper == null) {
            // This helper is built with the activity itself; the other helpers receive the
            // Application.
            roomHelper = new RoomRequestHelper(this);
        }
        roomHelper.sendGift(id, giftid, count);
    }


    private void queryBottomTagList() {

        if (homeTopListHelper == null) {
            homeTopListHelper = new UserBottomListHelper(getApplication(), this);
        }
        // The answer comes back as UserBottomData, handled by onGetTopList.
        homeTopListHelper.load();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(UserBottomData data) {
        if (!isActive) {
            return;
        }
        if (userBottomTagView != null) {
            // The tag row and the pages are both built from the same item list.
            userBottomTagView.setData(this, data.items);
        }

        initBottomBanner(data.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if (!isActive) {
            return;
        }
        // A tag tap moves the pager to the tapped position and marks that fragment selected. This
        // requires mFragments to exist.
        mIndex = data.position;

        cb_bottom.setCurrentItem(mIndex);
        mFragments.get(mIndex).setSelected();
    }

    private void initBottomBanner(ArrayList<UserBottomItem> items) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }

        for (int i = 0; i < items.size(); i++) {
            UserBottomItem bottomItem = items.get(i);
            // The last known-type item flagged as selected wins, indexed by its fragment position.
            // If none is flagged, mIndex keeps its previous value, which is 0 on first load.
            int fragmentCount = mFragments.size();
            // Five type strings map to fragments. Each fragment gets the pull layout, user id and
            // app bar. Items of any other type add no page.
            if ("normal".equals(bottomItem.type)) {
                UserDynamicFragment userDynamicFragment = new UserDynamicFragment();
                userDynamicFragment.setPullView(pullView);
                userDynamicFragment.setUserId(mUserId);
                userDynamicFragment.setListTopView(appbar);
                userDynamicFragment.setDefaultSelected(bottomItem.selected);
                mFragments.add(userDynamicFragment);
            } else if ("picdynamic".equals(bottomItem.type)) {
                UserDynamicPicFragment userDynamicPicFragment = new UserDynamicPicFragment();
                userDynamicPicFragment.setPullView(pullView);
                userDynamicPicFragment.setUserId(mUserId);
                userDynamicPicFragment.setListTopView(appbar);
                userDynamicPicFragment.setDefaultSelected(bottomItem.selected);
                mFragments.add(userDynamicPicFragment);
            } else if ("videodynamic".equals(bottomItem.type)) {
                UserDynamicVideoFragment userDynamicVideoFragment = new UserDynamicVideoFragment();
                userDynamicVideoFragment.setPullView(pullView);
                userDynamicVideoFragment.setUserId(mUserId);
                userDynamicVideoFragment.setListTopView(appbar);
                userDynamicVideoFragment.setDefaultSelected(bottomItem.selected);
                mFragments.add(userDynamicVideoFragment);
            } else if ("profile".equals(bottomItem.type)) {
                UserProfileFragment userProfileFragment = new UserProfileFragment();
                userProfileFragment.setPullView(pullView);
                userProfileFragment.setUserId(mUserId);
                userProfileFragment.setListTopView(appbar);
                userProfileFragment.setDefaultSelected(bottomItem.selected);
                userProfileFragment.setUserInfo(mUserInfo);
                mFragments.add(userProfileFragment);
            } else if ("littlevideodynamic".equals(bottomItem.type)) {
                UserLittleVideoFragment userLittleVideoFragment = new UserLittleVideoFragment();
                userLittleVideoFragment.setPullView(pullView);
                userLittleVideoFragment.setUserId(mUserId);
                userLittleVideoFragment.setListTopView(appbar);
                userLittleVideoFragment.setDefaultSelected(bottomItem.selected);
                mFragments.add(userLittleVideoFragment);
            }
            // Example: for items [normal, unknown, profile(selected)], the profile fragment is
            // added when fragmentCount is 1, so mIndex becomes 1, not 2.
            if (bottomItem.selected && mFragments.size() > fragmentCount) {
                mIndex = fragmentCount;
            }
        }


        // The adapter receives the same list instance that mFragments points to.
        mAdapter = new UserInfoPagerAdapter(this, getSupportFragmentManager(), mFragments);
        cb_bottom.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        cb_bottom.getViewPager().setOffscreenPageLimit(1);
        // Requires at least one known-type item, since get(mIndex) reads from the fragment list.
        cb_bottom.setCurrentItem(mIndex);
        mFragments.get(mIndex).setSelected();
    }


    /**
     * Adds nothing to the base banner adapter; it only fixes the fragment type to
     * UserBottomFragment.
     */
    private class UserInfoPagerAdapter extends BaseBannerFragmentAdapter<UserBottomFragment> {

        public UserInfoPagerAdapter(Context context, FragmentManager fm, ArrayList<UserBottomFragment> fragmentList) {
            super(context, fm, fragmentList);

        }
    }
}
