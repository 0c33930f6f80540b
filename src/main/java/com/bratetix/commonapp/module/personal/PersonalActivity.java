/*
 * Shows the current user's profile header, contribution summary and function list, and handles the
 * screen's bottom-tab navigation. Loads are started by refreshData() on every resume and on
 * pull-to-refresh; UserManager and RankManager results arrive in @Subscribe handlers on the main
 * thread. A user result redraws the header and re-runs checkFunctions(). checkFunctions() takes
 * functions from PersonalFunCache while it is fresh and otherwise from PersonalFunctionHelper.
 * Both paths go through FuncListViewHelper.filterFunctions into the shared mFunctions list, with
 * the top functions sent to FunctionHorView. The screen also toggles the one-to-one setting
 * through SwitchSettingHelper and turns shop, vehicle and task events into bottom-tab switches.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.personal.special.FunctionHorView;
import com.bratetix.commonapp.module.personalfunc.mydaoju.DaoJuToVipEvent;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaToZuoJiaEvent;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToLiveEvent;
import com.bratetix.commonapp.module.personalfunc.otoprice.OtoPriceEvent;
import com.bratetix.commonapp.module.rank.RankManager;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.module.setting.switchhelper.OneToOneData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchSettingHelper;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.contribution.ContributionSimpleView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.pulllayout.extra.PullableScrollView;
import lib.util.CollectionUtil;
import lib.util.StringUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends BaseMainNoTitleActivity implements AppBarLayout.OnOffsetChangedListener {
    private UserCache mUserInfo;
    private String mUserId;

    private MainBottomView mainBottomView;

    private PullLayout pullView;

    private MyRecyclerView rv_list;
    private PullableScrollView personal_scrollview;
    private LinearLayout focusLL;
    /**
     * Baseline height for stretching the background while pulling; captured on the first pull and
     * lowered if the image later measures shorter.
     */
    private float ivheight;
    private ContributionSimpleView contributionView;
    private LinearLayout list_top_LL;
    private AppBarLayout appbar;
    private LinearLayout costLL;
    private TextView tv_costtip;
    private LinearLayout homeLL;
    private NumTextView tv_cost;
    private AvatarView avatarView;
    private GenderView iv_gender;
    private ImageView iv_setting;
    private LevelView levelView;
    private RankManager rankListHelper;
    private TextView tv_favnum;
    private TextView tv_fannum;
    private LinearLayout fansLL;
    private TextView tv_friendnum;
    private TextView tv_name;
    private ImageView iv_bg;
    private RelativeLayout infoRL;
    private TextView tv_number;
    private TextView tv_haomapre;
    private LinearLayout friendLL;

    /**
     * 一对一开关设置帮助类
     */
    private SwitchSettingHelper switchStatusHelper;
    /**
     * Price used by toggleOTO whenever the price it gets is empty.
     */
    private String defaultOTOPrice = "15";

    private UserManager userHelper;

    private ImageView iv_edit;
    /**
     * Created once in initFuncList and owned here; FuncListViewHelper refills this same list on
     * every filterFunctions call.
     */
    private ArrayList<FunctionItem> mFunctions;
    private ArrayList<FunctionItem> mFunctions_Top;
    private PersonalFunctionHelper functionHelper;
    private FuncListViewHelper funcListViewHelper;
    private FunctionHorView functionHorView;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Reads the cached user, so UserCache must already be filled. mUserId is taken only here,
        // and later user results replace mUserInfo but not mUserId.
        mUserInfo = UserCache.getInstance().getCache();
        mUserId = mUserInfo.userid;
        showUserInfo();
        // Shows cached data right away; fresh user and contribution data are requested again in
        // onResumed.
        checkFunctions();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = findViewById(R.id.mainBottom);
        iv_edit = findViewById(R.id.iv_edit);
        infoRL = findViewById(R.id.infoRL);
        iv_setting = findViewById(R.id.iv_setting);
        appbar = findViewById(R.id.appbar);
        list_top_LL = findViewById(R.id.list_top_LL);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
        avatarView = findViewById(R.id.avatarView);
        tv_number = findViewById(R.id.tv_number);
        tv_name = findViewById(R.id.tv_name);
        iv_gender = findViewById(R.id.iv_gender);
        levelView = findViewById(R.id.levelView);
        contributionView = findViewById(R.id.contributionView);
        tv_costtip = findViewById(R.id.tv_costtip);
        tv_cost = findViewById(R.id.tv_cost);
        tv_favnum = findViewById(R.id.tv_favnum);
        tv_fannum = findViewById(R.id.tv_fannum);
        tv_friendnum = findViewById(R.id.tv_friendnum);
        fansLL = findViewById(R.id.fansLL);
        focusLL = findViewById(R.id.focusLL);
        homeLL = findViewById(R.id.homeLL);
        friendLL = findViewById(R.id.friendLL);
        costLL = findViewById(R.id.costLL);
        iv_bg = findViewById(R.id.iv_bg);
        tv_haomapre = findViewById(R.id.tv_haomapre);
        functionHorView = findViewById(R.id.functionHorView);
        personal_scrollview = findViewById(R.id.personal_scrollview);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.loadIcons(getApplication(), this);
        // Marks tab 3 as selected in the shared bottom bar.
        mainBottomView.selectTab(3);

        // user_cost_txt is a format string whose placeholder is filled with the configured balance
        // name.
        String test = getResources().getString(R.string.user_cost_txt);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        if (tv_costtip != null) {
            tv_costtip.setText(String.format(test, txtCache.balance_name));
        }

        if (tv_haomapre != null) {
            tv_haomapre.setText(String.format(getResources().getString(R.string.user_haoma_pre), txtCache.usernumber_name));
        }
        pullView.setNeedHeader(false);
        pullView.setNeedFooter(false);
        // When the layout has personal_scrollview, pulling is driven by it, otherwise by rv_list
        // itself. Header, footer and foot pulling are all off, so only the head pull handled in
        // onPull and onRefresh is used.
        if (personal_scrollview != null) {
            pullView.setPullableView(personal_scrollview);
        } else {
            pullView.setPullableView(rv_list);
        }
        pullView.setCanPullFoot(false);


    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.setClickListeners();
        // appbar, homeLL, friendLL, contributionView and costLL are null-checked because the
        // layout may lack them. iv_edit, infoRL, iv_setting, fansLL and focusLL are assumed
        // present.
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        iv_edit.setOnClickListener(this);
        infoRL.setOnClickListener(this);
        if (homeLL != null) {
            homeLL.setOnClickListener(this);
        }
        if (friendLL != null) {
            friendLL.setOnClickListener(this);
        }
        iv_setting.setOnClickListener(this);
        fansLL.setOnClickListener(this);
        focusLL.setOnClickListener(this);
        if (contributionView != null) {
            contributionView.setOnClickListener(this);
        }
        if (costLL != null) {
            costLL.setOnClickListener(this);
        }

        pullView.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onPull(float percent) {
                super.onPull(percent);
                // 下拉时纵向拉伸背景图
                if (iv_bg != null) {
                    int height = iv_bg.getHeight();
                    // On the first pull ivheight is 0 and takes the current height; afterwards it
                    // only moves down, so the baseline never grows.
                    if (ivheight == 0) {
                        ivheight = (float) height;
                    } else if (ivheight > height) {
                        ivheight = height;
                    }
                    // With the pivot at the top the image stretches downward: for ivheight 400 and
                    // percent 100 the scale is (400 + 100) / 400 = 1.25.
                    iv_bg.setPivotY(0);
                    iv_bg.setScaleY((ivheight + percent) / ivheight);
                }

            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Head pulling is allowed only while the app bar is fully expanded (offset 0), so the
        // refresh pull doesn't start while the bar is collapsing.
        pullView.setCanPullHead(verticalOffset == 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        // Each id opens a screen by router name. Edit and the info area share a target, and
        // FRIENDINDEX picks the list tab: 0 from fans, 1 from follows, -1 from friends.
        switch (v.getId()) {
            case R.id.iv_edit:
            case R.id.infoRL:
                ActivityRouter.getActivity("EDITINFOACTIVITY").launch(PersonalActivity.this, null);
                break;
            case R.id.iv_setting:
                ActivityRouter.getActivity("SETTINGACTIVITY").launch(PersonalActivity.this, null);
                break;
            case R.id.contributionView:
                // Checks mUserInfo but sends mUserId, which was taken in afterOnCreate.
                if (mUserInfo != null) {
                    intent = new Intent();
                    intent.putExtra("USERID", mUserId);
                    ActivityRouter.getActivity("USERCONTRIBUTIONACTIVITY").launch(this, intent);
                }
                break;
            case R.id.fansLL:
                intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("FRIENDINDEX", 0);
                ActivityRouter.getActivity("FRIENDLISTACTIVITY").launch(this, intent);
                break;
            case R.id.focusLL:
                intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("FRIENDINDEX", 1);
                ActivityRouter.getActivity("FRIENDLISTACTIVITY").launch(this, intent);
                break;
            case R.id.friendLL:
                intent = new Intent();
                intent.putExtra("USERID", mUserId);
                intent.putExtra("FRIENDINDEX", -1);
                ActivityRouter.getActivity("FRIENDLISTACTIVITY").launch(this, intent);
                break;
            case R.id.homeLL:
                intent = new Intent();
                intent.putExtra("USERID", mUserId);
                ActivityRouter.getActivity("USERINFOACTIVITY").launch(PersonalActivity.this, intent);
                break;
            case R.id.costLL:
                intent = new Intent();
                intent.putExtra("RECORDRECEIVEINDEX", 1);//进入记录的哪个界面
                ActivityRouter.getActivity("BALANCERECORDACTIVITY").launch(PersonalActivity.this, intent);
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Every resume asks for unread counts and reloads user and contribution data; the results
        // come back through the subscribers below.
        MessageHelper.postQueryUnRead();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        // Only drops the helper references before the base class tears down.
        if (functionHelper != null) {
            functionHelper = null;
        }
        if (funcListViewHelper != null) {
            funcListViewHelper = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        mainBottomView.setMsgUnRead(data.unread);
    }

    private void refreshData() {
        queryUserInfo();
        queryContribution();
    }

    //请求用户信息
    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserManager(getApplication());
        }
        userHelper.loadCurrentUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(NotifyUserData notifyData) {
        // Ends the pull refresh, redraws the header from the new user and re-runs the
        // cache-or-network function check.
        mUserInfo = notifyData.userCache;
        pullView.finishRefresh();
        showUserInfo();
        checkFunctions();
    }

    private void showUserInfo() {
        // Nothing is drawn until a user is available.
        if (mUserInfo == null) {
            return;
        }
        avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
        avatarView.setGuiZuLevel(mUserInfo.guizhu);
        avatarView.setLevels(mUserInfo.vip_util, mUserInfo.viplevel);
        tv_number.setText(mUserInfo.usernumber);
        tv_name.setText(mUserInfo.nickname);
        iv_gender.setGender(mUserInfo.gender);
        levelView.setLevel(mUserInfo.rank_id);
        tv_fannum.setText(mUserInfo.fans_num);
        tv_favnum.setText(mUserInfo.follow_num);
        if (tv_friendnum != null) {
            tv_friendnum.setText(mUserInfo.haoyou_num);
        }
        if (tv_cost != null) {
            tv_cost.setWanText(mUserInfo.total_send_gift);
        }
    }

    private void queryContribution() {
        if (rankListHelper == null) {
            rankListHelper = new RankManager(getApplication());
        }
        rankListHelper.loadZhuBoTotalContribution(0, 3, mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution result) {
        // Results that arrive when the layout has no contribution view or the activity is not
        // active are ignored.
        if (contributionView == null) {
            return;
        }
        if (!isActive) {
            return;
        }
        contributionView.setData(result.list);
    }

    /**
     * Builds the list helper once. Module 15 switches it to a three-column grid, and the bottom
     * height view is appbar when present, otherwise list_top_LL.
     */
    private void initFuncList() {
        if (mFunctions == null) {
            mFunctions = new ArrayList<>();
        }
        if (funcListViewHelper == null) {
            funcListViewHelper = new FuncListViewHelper(this);
            funcListViewHelper.setNowModule(15);
            funcListViewHelper.setFunctions(mFunctions);
            funcListViewHelper.setRecyclerView(rv_list);
            if (appbar == null) {
                if (list_top_LL != null) {
                    funcListViewHelper.setBottomHeightView(list_top_LL);
                }
            } else {
                funcListViewHelper.setBottomHeightView(appbar);
            }
            funcListViewHelper.init();
        }
    }

    private void checkFunctions() {
        initFuncList();
        PersonalFunCache personalFunCache = PersonalFunCache.getCache(getApplication());
        // A missing or stale cache goes to the network, and the result arrives in
        // onFunctionsResult. Otherwise the cached lists are filtered and shown straight away.
        if (personalFunCache == null) {
            queryFunctions();
        } else if (personalFunCache.needRefresh()) {
            // 请求新的数据，重新缓存
            queryFunctions();
        } else {
            funcListViewHelper.filterFunctions(mFunctions, personalFunCache.cacheFunctions);
            // 刷新顶部数据
            if (functionHorView != null) {
                functionHorView.setData(PersonalActivity.this, personalFunCache.cacheFunctions_top);
            }
        }
    }

    private void queryFunctions() {
        if (functionHelper == null) {
            functionHelper = new PersonalFunctionHelper(getApplication());
        }
        functionHelper.loadFunctions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionsResult(PersonalFuncData result) {
        // Caches only when at least one list has items, stamping the time that needRefresh checks.
        // Empty results are still filtered, which clears mFunctions and shows the empty state.
        if (!CollectionUtil.isEmpty(result.list) || !CollectionUtil.isEmpty(result.list_top)) {
            PersonalFunCache personalFunCache = PersonalFunCache.getCache(getApplication());
            if (personalFunCache == null) {
                personalFunCache = new PersonalFunCache();
            }
            personalFunCache.cacheFunctions = result.list;
            personalFunCache.cacheFunctions_top = result.list_top;
            personalFunCache.cacheTime = TimeUtil.now();// 缓存更新时间戳
            PersonalFunCache.saveCache(getApplication(), personalFunCache);
        }
        // funcListViewHelper exists here because checkFunctions always calls initFuncList before
        // queryFunctions.
        funcListViewHelper.filterFunctions(mFunctions, result.list);
        // 刷新顶部数据
        if (functionHorView != null) {
            functionHorView.setData(PersonalActivity.this, result.list_top);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyDaoJuToShop(DaoJuToVipEvent event) {
        // Switches to bottom tab 1 with SHOPINDEX 2; the vehicle event below uses SHOPINDEX 0, and
        // the task event goes to tab 0 with no extras.
        if (event.tag == DaoJuToVipEvent.DAOJU_TO_PERSONAL) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 2);
            mainBottomView.clickTab(1, intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyZuoJiaToZuoJia(MyZuoJiaToZuoJiaEvent event) {
        if (event.tag == 1) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 0);
            mainBottomView.clickTab(1, intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToLive(TaskToLiveEvent event) {
        if (event.tag == 0) {
            mainBottomView.clickTab(0, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8 with RESULT_OK is handled; a non-empty PRICE extra turns the
        // one-to-one setting on at that price.
        if (resultCode == RESULT_OK && requestCode == 8) {
            String otoprice = data.getStringExtra("PRICE");
            if (!StringUtil.isEmpty(otoprice)) {
                toggleOTO(true, otoprice);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoNeedToggle(OtoPriceEvent event) {
        toggleOTO(event.closed, event.price);
    }

    private void toggleOTO(boolean open, String otoprice) {
        if (switchStatusHelper == null) {
            switchStatusHelper = new SwitchSettingHelper(getApplication());
        }
        // An empty price falls back to defaultOTOPrice ("15").
        if (StringUtil.isEmpty(otoprice)) {
            otoprice = defaultOTOPrice;
        }
        switchStatusHelper.setOneToOne(PersonalActivity.this, open, otoprice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneToOneStatus(OneToOneData oneToOneData) {
        // Writes the returned switch state and price into the cached user and saves it. The
        // function list is then refreshed so its items reflect the new setting; mUserInfo must be
        // non-null here.
        mUserInfo.isotoon = oneToOneData.isOn;
        mUserInfo.otoprice = oneToOneData.price;
        UserCache.getInstance().saveCache(mUserInfo);
        funcListViewHelper.refresh();
    }
}
