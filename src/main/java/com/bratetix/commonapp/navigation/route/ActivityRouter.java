/*
 * Maps string keys to screen launchers and fragment providers, so callers ask for a destination by
 * name rather than by class. Each key is a public constant whose value is its own name with the
 * underscores removed. Callers may register their own launcher or provider under any name;
 * getActivity and getFragment check those registrations first and only then fall back to a switch
 * that builds a new object on every call. The two lookup tables are static fields shared by the
 * process and are created lazily by whichever register or get call runs first, so registration may
 * come before or after lookups.
 */
package com.bratetix.commonapp.navigation.route;

import com.bratetix.commonapp.launch.ActivityLauncher;
import com.bratetix.commonapp.launch.FragmentProvider;
import com.bratetix.commonapp.navigation.routes.AboutRoute;
import com.bratetix.commonapp.navigation.routes.AccountProtectRoute;
import com.bratetix.commonapp.navigation.routes.AddYinxiangActivity;
import com.bratetix.commonapp.navigation.routes.BalanceActivity;
import com.bratetix.commonapp.navigation.routes.BalanceRecordActivity;
import com.bratetix.commonapp.navigation.routes.BindMobileActivity;
import com.bratetix.commonapp.navigation.routes.BindWxActivity;
import com.bratetix.commonapp.navigation.routes.BlacklistActivity;
import com.bratetix.commonapp.navigation.routes.BuyLiangHaoActivity;
import com.bratetix.commonapp.navigation.routes.BuyVipActivity;
import com.bratetix.commonapp.navigation.routes.BuyZuojiaActivity;
import com.bratetix.commonapp.navigation.routes.ChatActivity;
import com.bratetix.commonapp.navigation.routes.CityChooseActivity;
import com.bratetix.commonapp.navigation.routes.CityLiveActivity;
import com.bratetix.commonapp.navigation.routes.ClearCacheActivity;
import com.bratetix.commonapp.navigation.routes.ContactsActivity;
import com.bratetix.commonapp.navigation.routes.UserContributionActivity;
import com.bratetix.commonapp.navigation.routes.DuihuanRecordActivity;
import com.bratetix.commonapp.navigation.routes.DynamicDetailActivity;
import com.bratetix.commonapp.navigation.routes.EditRecoverActivity;
import com.bratetix.commonapp.navigation.routes.EditInfoActivity;
import com.bratetix.commonapp.navigation.routes.ExchangeActivity;
import com.bratetix.commonapp.navigation.routes.FavVideoListActivity;
import com.bratetix.commonapp.navigation.routes.FeedbackActivity;
import com.bratetix.commonapp.navigation.routes.FriendListActivity;
import com.bratetix.commonapp.navigation.routes.FullScreenPullRoute;
import com.bratetix.commonapp.navigation.routes.FullScreenPullRouteAlt;
import com.bratetix.commonapp.navigation.routes.GuiZuRoute;
import com.bratetix.commonapp.navigation.routes.GuideRoute;
import com.bratetix.commonapp.navigation.routes.HelpRoute;
import com.bratetix.commonapp.navigation.routes.HistoryLiveTimeRoute;
import com.bratetix.commonapp.navigation.routes.RankSingleAltRoute;
import com.bratetix.commonapp.navigation.routes.MessageSingleRoute;
import com.bratetix.commonapp.navigation.routes.ForgetRoute;
import com.bratetix.commonapp.navigation.routes.ForgetRouteAlt;
import com.bratetix.commonapp.navigation.routes.IdentityRoute;
import com.bratetix.commonapp.navigation.routes.JiaZuDetailRoute;
import com.bratetix.commonapp.navigation.routes.JiaZuListRoute;
import com.bratetix.commonapp.navigation.routes.JiaZuRankRoute;
import com.bratetix.commonapp.navigation.routes.KaiShouHuRoute;
import com.bratetix.commonapp.navigation.routes.LaBaMsgListRoute;
import com.bratetix.commonapp.navigation.routes.LargePicRoute;
import com.bratetix.commonapp.navigation.routes.MyLiveTimeRoute;
import com.bratetix.commonapp.navigation.routes.LoginRoute;
import com.bratetix.commonapp.navigation.routes.HomeRoute;
import com.bratetix.commonapp.navigation.routes.ShopMainRoute;
import com.bratetix.commonapp.navigation.routes.DynamicMainAltRoute;
import com.bratetix.commonapp.navigation.routes.PersonalRoute;
import com.bratetix.commonapp.navigation.routes.MainRoute;
import com.bratetix.commonapp.navigation.routes.MobileLoginRoute;
import com.bratetix.commonapp.navigation.routes.MyAdvListRoute;
import com.bratetix.commonapp.navigation.routes.MyAdManageRoute;
import com.bratetix.commonapp.navigation.routes.MyDaoJuRoute;
import com.bratetix.commonapp.navigation.routes.MyDynamicRoute;
import com.bratetix.commonapp.navigation.routes.MyLevelRoute;
import com.bratetix.commonapp.navigation.routes.MyLiangHaoActivity;
import com.bratetix.commonapp.navigation.routes.MyShouyiActivity;
import com.bratetix.commonapp.navigation.routes.MySignActivity;
import com.bratetix.commonapp.navigation.routes.MyTaskActivity;
import com.bratetix.commonapp.navigation.routes.MyVideoTopActivity;
import com.bratetix.commonapp.navigation.routes.MyZuojiaActivity;
import com.bratetix.commonapp.navigation.routes.NoFriendMsgActivity;
import com.bratetix.commonapp.navigation.routes.OtoJudegActivity;
import com.bratetix.commonapp.navigation.routes.OtoUserInfoActivity;
import com.bratetix.commonapp.navigation.routes.PIdentityActivity;
import com.bratetix.commonapp.navigation.routes.PayChooseActivity;
import com.bratetix.commonapp.navigation.routes.PersonalMyRoomActivity;
import com.bratetix.commonapp.navigation.routes.PlusFunctionActivity;
import com.bratetix.commonapp.navigation.routes.PublishPicActivity;
import com.bratetix.commonapp.navigation.routes.PublishVideoActivity;
import com.bratetix.commonapp.navigation.routes.PwdShareActivity;
import com.bratetix.commonapp.navigation.routes.EditRecommendActivity;
import com.bratetix.commonapp.navigation.routes.RecordVideoActivity;
import com.bratetix.commonapp.navigation.routes.RegistEditActivity;
import com.bratetix.commonapp.navigation.routes.RegistActivity;
import com.bratetix.commonapp.navigation.routes.RoomChatActivity;
import com.bratetix.commonapp.navigation.routes.RoomGameShouyiRecordActivity;
import com.bratetix.commonapp.navigation.routes.RoomNoFriendMsgActivity;
import com.bratetix.commonapp.navigation.routes.RoomPrivateActivity;
import com.bratetix.commonapp.navigation.routes.RoomRankActivity;
import com.bratetix.commonapp.navigation.routes.SearchResultActivity;
import com.bratetix.commonapp.navigation.routes.SearchUserActivity;
import com.bratetix.commonapp.navigation.routes.SelfHobbyActivity;
import com.bratetix.commonapp.navigation.routes.SetPwdActivity;
import com.bratetix.commonapp.navigation.routes.SettingActivity;
import com.bratetix.commonapp.navigation.routes.ShareChooseActivity;
import com.bratetix.commonapp.navigation.routes.ShopSingleActivity;
import com.bratetix.commonapp.navigation.routes.SignActivity;
import com.bratetix.commonapp.navigation.routes.StarMatchActivity;
import com.bratetix.commonapp.navigation.routes.StartGameShowActivity;
import com.bratetix.commonapp.navigation.routes.StartShowActivity;
import com.bratetix.commonapp.navigation.routes.SysListActivity;
import com.bratetix.commonapp.navigation.routes.TagLiveActivity;
import com.bratetix.commonapp.navigation.routes.TixianRecordActivity;
import com.bratetix.commonapp.navigation.routes.TuiguangRecordActivity;
import com.bratetix.commonapp.navigation.routes.TuiguangActivity;
import com.bratetix.commonapp.navigation.routes.UpdateActivity;
import com.bratetix.commonapp.navigation.routes.UserGiftListActivity;
import com.bratetix.commonapp.navigation.routes.UserInfoActivity;
import com.bratetix.commonapp.navigation.routes.VideoTopBuyActivity;
import com.bratetix.commonapp.navigation.routes.VideoTopDetailActivity;
import com.bratetix.commonapp.navigation.routes.StartVoiceShowActivity;
import com.bratetix.commonapp.navigation.routes.WebActivity;
import com.bratetix.commonapp.navigation.routes.WelcomeActivity;
import com.bratetix.commonapp.navigation.routes.XingtanRecordActivity;
import com.bratetix.commonapp.navigation.routes.HotFragment;

import java.util.HashMap;

/**
 * Every member is static, so the class is used without an instance and all mutable state lives in
 * the two shared maps.
 */
public class ActivityRouter {
    /**
     * Keys for getActivity. The launcher a key selects is fixed by the switch in that method, not
     * by the constant's name, so two keys can select the same class and a key name can differ from
     * its class name. Matching is by exact string, so callers should pass these constants rather
     * than typing the values.
     */
    public static final String LOGIN_ACTIVITY = "LOGINACTIVITY";
    public static final String ACCOUNTVERIFY_ACTIVITY = "ACCOUNTVERIFYACTIVITY";
    public static final String MOBILELOGIN_ACTIVITY = "MOBILELOGINACTIVITY";
    public static final String MAIN_ACTIVITY = "MAINACTIVITY";
    public static final String REGIST_ACTIVITY = "REGISTACTIVITY";
    public static final String REGISTEDIT_ACTIVITY = "REGISTEDITACTIVITY";
    public static final String FORGET_ACTIVITY = "FORGETACTIVITY";
    public static final String MAINA_ACTIVITY = "MAINAACTIVITY";
    public static final String MAINB_ACTIVITY = "MAINBACTIVITY";
    public static final String MAINC_ACTIVITY = "MAINCACTIVITY";
    public static final String MAIND_ACTIVITY = "MAINDACTIVITY";
    public static final String WEB_ACTIVITY = "WEBACTIVITY";
    public static final String RECORDVIDEO_ACTIVITY = "RECORDVIDEOACTIVITY";
    public static final String FULLSCREENPULL_ACTIVITY = "FULLSCREENPULLACTIVITY";
    public static final String FULLSCREENPUSH_ACTIVITY = "FULLSCREENPUSHACTIVITY";
    public static final String STARTSHOW_ACTIVITY = "STARTSHOWACTIVITY";
    public static final String STARTGAMESHOW_ACTIVITY = "STARTGAMESHOWACTIVITY";
    public static final String STARTVOICESHOW_ACTIVITY = "STARTVOICESHOWACTIVITY";
    public static final String PERSONALMYROOM_ACTIVITY = "PERSONALMYROOMACTIVITY";
    public static final String SEARCHUSER_ACTIVITY = "SEARCHUSERACTIVITY";
    /**
     * Matching is exact, so these two keys must be passed as the constants; the string
     * "IDVERIFYACTIVITY", for instance, matches neither case and gets the default launcher.
     */
    public static final String IDVERIFY_ACTVITY = "IDVERIFYACTVITY";
    public static final String IDVERIFING_ACTVITY = "IDVERIFINGACTVITY";
    public static final String USERINFO_ACTIVITY = "USERINFOACTIVITY";//个人详情
    public static final String OTOUSERINFO_ACTIVITY = "OTOUSERINFOACTIVITY";
    public static final String OTOJUDEG_ACTIVITY = "OTOJUDEGACTIVITY";
    public static final String UPDATE_ACTIVITY = "UPDATEACTIVITY";//更新
    public static final String TAGLIVE_ACTIVITY = "TAGLIVEACTIVITY";//首页标签主播
    public static final String CITYLIVE_ACTIVITY = "CITYLIVEACTIVITY";//首页地址主播
    public static final String CITYCHOOSE_ACTIVITY = "CITYCHOOSEACTIVITY";//首页地址选择
    public static final String ADDYINXIANG_ACTIVITY = "ADDYINXIANGACTIVITY";//添加印象
    public static final String SELFHOBBY_ACTIVITY = "SELFHOBBYACTIVITY";//自述爱好
    public static final String SEARCHRESULT_ACTIVITY = "SEARCHRESULTACTIVITY";//首页搜索结果
    public static final String STARMATCH_ACTIVITY = "STARMATCHACTIVITY";//首页可配对
    public static final String DYNAMICDETAIL_ACTIVITY = "DYNAMICDETAILACTIVITY";//动态详情框
    public static final String LARGEPIC_ACTIVITY = "LARGEPICACTIVITY";//图片大图页
    public static final String HOMETOPLEFT_ACTIVITY = "HOMETOPLEFTACTIVITY";
    public static final String HOMETOPRIGHT_ACTIVITY = "HOMETOPRIGHTACTIVITY";
    public static final String SHOPSINGLE_ACTIVITY = "SHOPSINGLEACTIVITY";//商品详情
    public static final String BUYZUOJIA_ACTIVITY = "BUYZUOJIAACTIVITY";//购买坐驾
    public static final String BUYLIANGHAO_ACTIVITY = "BUYLIANGHAOACTIVITY";//购买靓号
    public static final String FAVVIDEOLIST_ACTIVITY = "FAVVIDEOLISTACTIVITY";//收藏视频列表
    public static final String BUYVIP_ACTIVITY = "BUYVIPACTIVITY";//购买vip
    public static final String PAYCHOOSE_ACTIVITY = "PAYCHOOSEACTIVITY";//支付选择方式
    public static final String SHARECHOOSE_ACTIVITY = "SHARECHOOSEACTIVITY";//分享选择方式
    public static final String SYSLIST_ACTIVITY = "SYSLISTACTIVITY";//系统通知列表
    public static final String CHAT_ACTIVITY = "CHATACTIVITY";//聊天页
    public static final String ROOMCHAT_ACTIVITY = "ROOMCHATACTIVITY";//房间内聊天
    public static final String ROOMPRIVATE_ACTIVITY = "ROOMPRIVATEACTIVITY";//房内私信页面
    public static final String FRIENDLIST_ACTIVITY = "FRIENDLISTACTIVITY";//用户好友列表
    public static final String USERCONTRIBUTION_ACTIVITY = "USERCONTRIBUTIONACTIVITY";//用户贡献榜
    public static final String WELCOME_ACTIVITY = "WELCOMEACTIVITY";
    public static final String BALANCERECORD_ACTIVITY = "BALANCERECORDACTIVITY";
    public static final String IDENTITY_ACTIVITY = "IDENTITYACTIVITY";
    public static final String PIDENTITY_ACTIVITY = "PIDENTITYACTIVITY";
    public static final String MYLEVEL_ACTIVITY = "MYLEVELACTIVITY";
    public static final String MYDAOJU_ACTIVITY = "MYDAOJUACTIVITY";
    public static final String MYLIANGHAO_ACTIVITY = "MYLIANGHAOACTIVITY";
    public static final String MYZUOJIA_ACTIVITY = "MYZUOJIAACTIVITY";
    public static final String MYTASK_ACTIVITY = "MYTASKACTIVITY";
    public static final String LIVETIME_ACTIVITY = "LIVETIMEACTIVITY";//本月开播时长
    public static final String LIVEHISTORY_ACTIVITY = "LIVEHISTORYACTIVITY";//历史开播时长
    public static final String PLUSFUNCTION_ACTIVITY = "PLUSFUNCTIONACTIVITY";//服务合集
    public static final String PUBLISHVIDEO_ACTIVITY = "PUBLISHVIDEOACTIVITY";//发布视频
    public static final String PUBLISHPIC_ACTIVITY = "PUBLISHPICACTIVITY";//发布图片
    public static final String PWDSHARE_ACTIVITY = "PWDSHAREACTIVITY";//用户口令分享
    public static final String SIGN_ACTIVITY = "SIGNACTIVITY";//签约页面
    public static final String MYSIGN_ACTIVITY = "MYSIGNACTIVITY";//我的签约
    public static final String LABALIST_ACTIVITY = "LABALISTACTIVITY";//个人中心-喇叭聊天
    public static final String GUIZU_ACTIVITY = "GUIZUACTIVITY";//个人中心-贵族
    public static final String NOFRIENDMSG_ACTIVITY = "NOFRIENDMSGACTIVITY";//入口-非好友私信
    public static final String ROOMNOFRIENDMSG_ACTIVITY = "ROOMNOFRIENDMSGACTIVITY";//房间页-非好友私信消息
    public static final String CONTACTS_ACTIVITY = "CONTACTSACTIVITY";//通讯录
    public static final String MYADLIST_ACTIVITY = "MYADLISTACTIVITY";//个人中心 我的活动
    public static final String MYVIDEOTOP_ACTIVITY = "MYVIDEOTOPACTIVITY";//个人中心 视频置顶
    public static final String MYADMANAGE_ACTIVITY = "MYADMANAGEACTIVITY";//个人中心 广告管理
    public static final String VIDEOTOPDETAIL_ACTIVITY = "VIDEOTOPDETAILACTIVITY";//视频置顶详情
    public static final String VIDEOTOPBUY_ACTIVITY = "VIDEOTOPBUYACTIVITY";//购买视频置顶
    public static final String ROOMRANK_ACTIVITY = "ROOMRANKACTIVITY";//房间贡献榜
    public static final String JIAZURANK_ACTIVITY = "JIAZURANKACTIVITY";//家族贡献榜
    public static final String EDITINFO_ACTIVITY = "EDITINFOACTIVITY";//个人中心-资料编辑
    public static final String SETTING_ACTIVITY = "SETTINGACTIVITY";//个人中心-设置
    public static final String CLEARCACHE_ACTIVITY = "CLEARCACHEACTIVITY";//设置  清理缓存
    public static final String SETPWD_ACTIVITY = "SETPWDACTIVITY";//设置  二级密码
    public static final String BINDMOBILE_ACTIVITY = "BINDMOBILEACTIVITY";//设置  绑定手机号
    public static final String BINDWX_ACTIVITY = "BINDWXACTIVITY";//设置绑定微信
    public static final String HELP_ACTIVITY = "HELPACTIVITY";//设置帮助
    public static final String FEEDBACK_ACTIVITY = "FEEDBACKACTIVITY";//设置反馈
    public static final String ABOUT_ACTIVITY = "ABOUTACTIVITY";//设置- 关于
    public static final String BLACKLIST_ACTIVITY = "BLACKLISTACTIVITY";//设置-黑名单
    public static final String EDITRECOMMEND_ACTIVITY = "EDITRECOMMENDACTIVITY";//设置-推荐语
    public static final String EDITRECOVER_ACTIVITY = "EDITRECOVERACTIVITY";//设置-自动回复
    public static final String TUIGUANG_ACTIVITY = "TUIGUANGACTIVITY";//个人中心-推广码
    public static final String MYDYNAMIC_ACTIVITY = "MYDYNAMICACTIVITY";//个人中心已发动态
    public static final String USERGIFTLIST_ACTIVITY = "USERGIFTLISTACTIVITY";
    public static final String TUIGUANGRECORD_ACTIVITY = "TUIGUANGRECORDACTIVITY";//收益-推广收益
    public static final String XINGTANRECORD_ACTIVITY = "XINGTANRECORDACTIVITY";
    public static final String ROOMGAMESHOUYIRECORD_ACTIVITY = "ROOMGAMESHOUYIRECORDACTIVITY";//个人中心-游戏收益记录
    public static final String MYSHOUYI_ACTIVITY = "MYSHOUYIACTIVITY";//个人中心-我的收益
    public static final String DUIHUANRECORD_ACTIVITY = "DUIHUANRECORDACTIVITY";//个人中心-兑换记录
    public static final String EXCHANGE_ACTIVITY = "EXCHANGEACTIVITY";//个人中心-积分兑换
    public static final String TIXIANRECORD_ACTIVITY = "TIXIANRECORDACTIVITY";//个人中心-提现记录
    public static final String KAISHOUHU_ACTIVITY = "KAISHOUHUACTIVITY";
    public static final String BALANCE_ACTIVITY = "BALANCEACTIVITY";//个人中心-余额
    public static final String GUIDE_ACTIVITY = "GUIDEACTIVITY";//登录-引导页
    public static final String JIAZULIST_ACTIVITY = "JIAZULISTACTIVITY";//家族列表
    public static final String JIAZUDETAIL_ACTIVITY = "JIAZUDETAILACTIVITY";//家族详情
    /**
     * Has no case in getActivity's switch and no built-in provider in getFragment, so with nothing
     * registered under it getActivity returns the default branch's launcher and getFragment
     * returns null.
     */
    public static final String MGIRLEDIT_ACTIVITY = "MGIRLEDITACTIVITY";

    /**
     * Launchers added through registerActivity, keyed by name. It stays null until the first
     * registerActivity or getActivity call creates it; being public and not final, other code can
     * read, fill or replace the table directly, without going through the register method.
     */
    public static HashMap<String, ActivityLauncher> activityLaunchers;
    /**
     * Providers added through registerFragment, with the same lazy creation and public access as
     * activityLaunchers; the two tables are separate, so a name registered in one is not seen by
     * the other lookup.
     */
    public static HashMap<String, FragmentProvider> fragmentProviders;


    /**
     * Key for getFragment only. It has no case in getActivity's switch, so passing it there
     * returns the default launcher rather than anything fragment related.
     */
    public static final String HOT_FRAGMENT = "HOTFRAGMENT"; //主页热门fragment


    /**
     * Adds or replaces the launcher for a name, which need not be one of the constants. A
     * registration under a built-in key, say LOGIN_ACTIVITY, overrides LoginRoute for every later
     * getActivity call, because the map is checked before the switch. Registering null stores a
     * null value, which getActivity treats as absent, so the built-in launcher is used again.
     */
    public static void registerActivity(String name, ActivityLauncher route) {
        // Creating the map on demand lets registration run before any lookup without a separate
        // setup call.
        if (activityLaunchers == null) {
            activityLaunchers = new HashMap<>();
        }
        // HashMap.put keeps one value per key and drops the previous launcher without telling the
        // caller, so the last registration for a name wins.
        activityLaunchers.put(name, route);
    }

    /**
     * Adds or replaces the provider for a name, following the same rules as registerActivity: the
     * last registration wins, and a null provider leaves the name falling back to the built-in
     * switch.
     */
    public static void registerFragment(String name, FragmentProvider provider) {
        if (fragmentProviders == null) {
            fragmentProviders = new HashMap<>();
        }
        // A provider stored here is returned as the same object on every lookup, unlike the
        // built-in HotFragment, which getFragment builds anew each time.
        fragmentProviders.put(name, provider);
    }

    /**
     * Looks up a provider by name, registered ones first, then the built-in switch. For example,
     * with nothing registered, two calls with HOT_FRAGMENT return two distinct HotFragment
     * objects, while a call with "FOO" gives nothing, so a caller must check the result before
     * calling createFragment on it.
     */
    public static FragmentProvider getFragment(String name) {
        // Makes sure the get below never runs on a null table, even if no provider was ever
        // registered.
        if (fragmentProviders == null) {
            fragmentProviders = new HashMap<>();
        }
        // get gives null both for a name never registered and for one registered with null; the
        // code below treats the two the same way.
        FragmentProvider route = fragmentProviders.get(name);
        // A registered non-null provider wins, so registering under HOT_FRAGMENT replaces the
        // built-in HotFragment for all later lookups.
        if (route != null) {
            return route;
        }

        // only the hot fragment has a built-in provider; other names yield null
        switch (name) {
            // Matching is by String.equals, so the name must be exactly "HOTFRAGMENT"; a null name
            // that was not registered makes the switch throw NullPointerException.
            case HOT_FRAGMENT:
                // This built-in provider is not put into fragmentProviders, so it is not cached
                // between calls.
                route = new HotFragment();
                break;
        }
        return route;
    }

    /**
     * Resolves a name to a launcher, preferring a registered non-null one and otherwise building
     * one in the switch. It never returns null: every case, the default included, assigns a new
     * object, so even a misspelt key yields a launcher. A null name with nothing registered under
     * null throws NullPointerException at the switch.
     */
    public static ActivityLauncher getActivity(String name) {
        // Same lazy creation as registerActivity, so lookups work before anything is registered.
        if (activityLaunchers == null) {
            activityLaunchers = new HashMap<>();
        }
        ActivityLauncher route = activityLaunchers.get(name);
        // A registered launcher is shared: every lookup of that name returns the same instance.
        if (route != null) {
            // Returning here means a registration under any key, even one with a case, hides the
            // built-in launcher for that key until the map entry is removed or replaced through
            // the public field.
            return route;
        }
        // Built-in launchers are created anew on each call and never stored in activityLaunchers,
        // so two lookups of the same unregistered name return distinct objects. Matching is exact
        // and case-sensitive: "loginactivity" matches no case and goes to the default branch.
        switch (name) {
            // Case order has no effect on the result, since every label is a distinct string and
            // only an equal name selects a case.
            case WELCOME_ACTIVITY:
                route = new WelcomeActivity();
                break;
            case GUIDE_ACTIVITY:
                route = new GuideRoute();
                break;
            // ACCOUNTVERIFY_ACTIVITY builds AccountProtectRoute; as in several cases below, the
            // class is not named after its key, so trace keys through this switch rather than by
            // name.
            case ACCOUNTVERIFY_ACTIVITY:
                route = new AccountProtectRoute();
                break;
            case MOBILELOGIN_ACTIVITY:
                route = new MobileLoginRoute();
                break;
            case LOGIN_ACTIVITY:
                route = new LoginRoute();
                break;
            // MAIN_ACTIVITY builds MainRoute, a class separate from the launchers of the MAINA to
            // MAIND keys below.
            case MAIN_ACTIVITY:
                route = new MainRoute();
                break;
            case REGIST_ACTIVITY:
                route = new RegistActivity();
                break;
            case REGISTEDIT_ACTIVITY:
                route = new RegistEditActivity();
                break;
            case FORGET_ACTIVITY:
                route = new ForgetRoute();
                break;
            // The four MAIN letter keys each build their own class, HomeRoute, ShopMainRoute,
            // DynamicMainAltRoute and PersonalRoute, and none of these classes appears in any
            // other case.
            case MAINA_ACTIVITY:
                route = new HomeRoute();
                break;
            case MAINB_ACTIVITY:
                route = new ShopMainRoute();
                break;
            case MAINC_ACTIVITY:
                route = new DynamicMainAltRoute();
                break;
            case MAIND_ACTIVITY:
                route = new PersonalRoute();
                break;
            case USERINFO_ACTIVITY:
                route = new UserInfoActivity();
                break;
            case OTOUSERINFO_ACTIVITY:
                route = new OtoUserInfoActivity();
                break;
            case OTOJUDEG_ACTIVITY:
                route = new OtoJudegActivity();
                break;
            case WEB_ACTIVITY:
                route = new WebActivity();
                break;
            case RECORDVIDEO_ACTIVITY:
                route = new RecordVideoActivity();
                break;
            case FULLSCREENPULL_ACTIVITY:
                route = new FullScreenPullRoute();
                break;
            // Builds the Alt variant of the pull route, a different class from the one the
            // FULLSCREENPULL_ACTIVITY case above builds; no case here builds a class named for
            // push.
            case FULLSCREENPUSH_ACTIVITY:
                route = new FullScreenPullRouteAlt();
                break;
            case STARTSHOW_ACTIVITY:
                route = new StartShowActivity();
                break;
            case STARTGAMESHOW_ACTIVITY:
                route = new StartGameShowActivity();
                break;
            case SEARCHUSER_ACTIVITY:
                route = new SearchUserActivity();
                break;
            case STARTVOICESHOW_ACTIVITY:
                route = new StartVoiceShowActivity();
                break;
            case PERSONALMYROOM_ACTIVITY:
                route = new PersonalMyRoomActivity();
                break;
            // Reuses ForgetRoute, the class FORGET_ACTIVITY also builds; each case constructs its
            // own instance, so switching this case to another class leaves FORGET_ACTIVITY
            // unchanged, and the reverse.
            case IDVERIFING_ACTVITY:
                route = new ForgetRoute();
                break;
            // IDVERIFY_ACTVITY takes ForgetRouteAlt instead, so the two verify keys reach
            // different classes.
            case IDVERIFY_ACTVITY:
                route = new ForgetRouteAlt();
                break;
            case UPDATE_ACTIVITY:
                route = new UpdateActivity();
                break;
            case TAGLIVE_ACTIVITY:
                route = new TagLiveActivity();
                break;
            case CITYLIVE_ACTIVITY:
                route = new CityLiveActivity();
                break;
            case CITYCHOOSE_ACTIVITY:
                route = new CityChooseActivity();
                break;
            case ADDYINXIANG_ACTIVITY:
                route = new AddYinxiangActivity();
                break;
            case SELFHOBBY_ACTIVITY:
                route = new SelfHobbyActivity();
                break;
            case SEARCHRESULT_ACTIVITY:
                route = new SearchResultActivity();
                break;
            case STARMATCH_ACTIVITY:
                route = new StarMatchActivity();
                break;
            case DYNAMICDETAIL_ACTIVITY:
                route = new DynamicDetailActivity();
                break;
            case LARGEPIC_ACTIVITY:
                route = new LargePicRoute();
                break;
            // The two home corner keys get RankSingleAltRoute and MessageSingleRoute; the key
            // names do not name these classes, so check here when tracing a key to its launcher.
            case HOMETOPLEFT_ACTIVITY:
                route = new RankSingleAltRoute();
                break;
            case HOMETOPRIGHT_ACTIVITY:
                route = new MessageSingleRoute();
                break;
            case SHOPSINGLE_ACTIVITY:
                route = new ShopSingleActivity();
                break;
            case BUYZUOJIA_ACTIVITY:
                route = new BuyZuojiaActivity();
                break;
            case BUYLIANGHAO_ACTIVITY:
                route = new BuyLiangHaoActivity();
                break;
            case FAVVIDEOLIST_ACTIVITY:
                route = new FavVideoListActivity();
                break;
            case BUYVIP_ACTIVITY:
                route = new BuyVipActivity();
                break;
            case PAYCHOOSE_ACTIVITY:
                route = new PayChooseActivity();
                break;
            case SHARECHOOSE_ACTIVITY:
                route = new ShareChooseActivity();
                break;
            case SYSLIST_ACTIVITY:
                route = new SysListActivity();
                break;
            case CHAT_ACTIVITY:
                route = new ChatActivity();
                break;
            case ROOMCHAT_ACTIVITY:
                route = new RoomChatActivity();
                break;
            case ROOMPRIVATE_ACTIVITY:
                route = new RoomPrivateActivity();
                break;
            case FRIENDLIST_ACTIVITY:
                route = new FriendListActivity();
                break;
            case USERCONTRIBUTION_ACTIVITY:
                route = new UserContributionActivity();
                break;
            // BALANCERECORD_ACTIVITY and BALANCE_ACTIVITY, further down, build different classes,
            // BalanceRecordActivity and BalanceActivity.
            case BALANCERECORD_ACTIVITY:
                route = new BalanceRecordActivity();
                break;
            case IDENTITY_ACTIVITY:
                route = new IdentityRoute();
                break;
            case PIDENTITY_ACTIVITY:
                route = new PIdentityActivity();
                break;
            case MYLEVEL_ACTIVITY:
                route = new MyLevelRoute();
                break;
            case MYDAOJU_ACTIVITY:
                route = new MyDaoJuRoute();
                break;
            case MYLIANGHAO_ACTIVITY:
                route = new MyLiangHaoActivity();
                break;
            case MYZUOJIA_ACTIVITY:
                route = new MyZuojiaActivity();
                break;
            case MYTASK_ACTIVITY:
                route = new MyTaskActivity();
                break;
            // The live time keys LIVETIME_ACTIVITY and LIVEHISTORY_ACTIVITY build MyLiveTimeRoute
            // and HistoryLiveTimeRoute; their constant names do not follow the class names.
            case LIVETIME_ACTIVITY:
                route = new MyLiveTimeRoute();
                break;
            case LIVEHISTORY_ACTIVITY:
                route = new HistoryLiveTimeRoute();
                break;
            case PLUSFUNCTION_ACTIVITY:
                route = new PlusFunctionActivity();
                break;
            case PUBLISHVIDEO_ACTIVITY:
                route = new PublishVideoActivity();
                break;
            case PUBLISHPIC_ACTIVITY:
                route = new PublishPicActivity();
                break;
            case PWDSHARE_ACTIVITY:
                route = new PwdShareActivity();
                break;
            case SIGN_ACTIVITY:
                route = new SignActivity();
                break;
            case MYSIGN_ACTIVITY:
                route = new MySignActivity();
                break;
            case LABALIST_ACTIVITY:
                route = new LaBaMsgListRoute();
                break;
            case GUIZU_ACTIVITY:
                route = new GuiZuRoute();
                break;
            case NOFRIENDMSG_ACTIVITY:
                route = new NoFriendMsgActivity();
                break;
            case ROOMNOFRIENDMSG_ACTIVITY:
                route = new RoomNoFriendMsgActivity();
                break;
            case CONTACTS_ACTIVITY:
                route = new ContactsActivity();
                break;
            case MYADLIST_ACTIVITY:
                route = new MyAdvListRoute();
                break;
            case MYVIDEOTOP_ACTIVITY:
                route = new MyVideoTopActivity();
                break;
            case MYADMANAGE_ACTIVITY:
                route = new MyAdManageRoute();
                break;
            case VIDEOTOPDETAIL_ACTIVITY:
                route = new VideoTopDetailActivity();
                break;
            case VIDEOTOPBUY_ACTIVITY:
                route = new VideoTopBuyActivity();
                break;
            case ROOMRANK_ACTIVITY:
                route = new RoomRankActivity();
                break;
            case JIAZURANK_ACTIVITY:
                route = new JiaZuRankRoute();
                break;
            case EDITINFO_ACTIVITY:
                route = new EditInfoActivity();
                break;
            case SETTING_ACTIVITY:
                route = new SettingActivity();
                break;
            case CLEARCACHE_ACTIVITY:
                route = new ClearCacheActivity();
                break;
            case SETPWD_ACTIVITY:
                route = new SetPwdActivity();
                break;
            case BINDMOBILE_ACTIVITY:
                route = new BindMobileActivity();
                break;
            case BINDWX_ACTIVITY:
                route = new BindWxActivity();
                break;
            case HELP_ACTIVITY:
                route = new HelpRoute();
                break;
            case FEEDBACK_ACTIVITY:
                route = new FeedbackActivity();
                break;
            // AboutRoute is built both here and in the default branch, so ABOUT_ACTIVITY and an
            // unmatched name return launchers of the same class; a caller cannot tell from the
            // result whether its key matched.
            case ABOUT_ACTIVITY:
                route = new AboutRoute();
                break;
            case BLACKLIST_ACTIVITY:
                route = new BlacklistActivity();
                break;
            case EDITRECOMMEND_ACTIVITY:
                route = new EditRecommendActivity();
                break;
            case EDITRECOVER_ACTIVITY:
                route = new EditRecoverActivity();
                break;
            case TUIGUANG_ACTIVITY:
                route = new TuiguangActivity();
                break;
            case MYDYNAMIC_ACTIVITY:
                route = new MyDynamicRoute();
                break;
            case USERGIFTLIST_ACTIVITY:
                route = new UserGiftListActivity();
                break;
            case TUIGUANGRECORD_ACTIVITY:
                route = new TuiguangRecordActivity();
                break;
            case XINGTANRECORD_ACTIVITY:
                route = new XingtanRecordActivity();
                break;
            case ROOMGAMESHOUYIRECORD_ACTIVITY:
                route = new RoomGameShouyiRecordActivity();
                break;
            case MYSHOUYI_ACTIVITY:
                route = new MyShouyiActivity();
                break;
            case DUIHUANRECORD_ACTIVITY:
                route = new DuihuanRecordActivity();
                break;
            case EXCHANGE_ACTIVITY:
                route = new ExchangeActivity();
                break;
            case TIXIANRECORD_ACTIVITY:
                route = new TixianRecordActivity();
                break;
            case KAISHOUHU_ACTIVITY:
                route = new KaiShouHuRoute();
                break;
            case BALANCE_ACTIVITY:
                route = new BalanceActivity();
                break;
            // A new key added to the constants needs its own case before the default or a
            // registerActivity call; without either, lookups of it return the default launcher.
            case JIAZULIST_ACTIVITY:
                route = new JiaZuListRoute();
                break;
            case JIAZUDETAIL_ACTIVITY:
                route = new JiaZuDetailRoute();
                break;
            // Reached by every constant without a case, such as MGIRLEDIT_ACTIVITY and
            // HOT_FRAGMENT, as well as by any other string.
            default:
                // unknown names fall back to the about launcher
                route = new AboutRoute();
                break;
        }
        // route is never null at this point: it was assigned by a matching case or by the default.
        return route;
    }
}
