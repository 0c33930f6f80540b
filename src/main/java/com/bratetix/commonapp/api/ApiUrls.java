/*
 * Holds the app's server endpoints: a set of mutable host base URLs, a large table of relative API
 * path constants, and helpers that turn server-supplied image names into full URLs. The hosts
 * start from defaults picked by enableCustomUrls. The static initializer then calls initHosts,
 * which replaces them with fixed custom hosts or cached host data, and finally with a local server
 * when a system property names one. The path constants carry no host: those ending in "?" are
 * ready for a query string, and those ending in "/" are ready for a trailing segment. The image
 * helpers pass absolute URLs through unchanged and otherwise prefix imageHost plus a fixed
 * directory.
 */
package com.bratetix.commonapp.api;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.host.HostCache;

import lib.util.StringUtil;

/**
 * All members are static, so the host fields are process-wide shared state: a later initHosts call
 * changes every URL built after it.
 */
public class ApiUrls {
    /**
     * The field initializers below read this flag in textual order after it is set, and initHosts
     * reads it again. It is not final, so changing it at runtime takes effect only through another
     * initHosts call.
     */
    public static boolean enableCustomUrls = false;
    public static final String emptyPlaceholderA = "";
    /**
     * Only the custom branch of initHosts and the api.server override change mainHost; cached host
     * data never replaces it.
     */
    public static String mainHost = enableCustomUrls ? "http://m4a.alpha-live.example/" : "http://m.beta-live.example/";
    public static final String emptyPlaceholderB = "";
    /**
     * Ends with "/" so that list paths, which have no leading slash, can be appended directly.
     */
    public static String listHost = enableCustomUrls ? "http://m4a.alpha-live.example/" : "http://m.beta-live.example/";
    /**
     * Unlike mainHost, this has no trailing slash, because every helper below appends a path that
     * starts with "/".
     */
    public static String imageHost = enableCustomUrls ? "http://img.alpha-live.example" : "http://m.beta-live.example";
    /**
     * Includes the ws scheme and the port, while imHost below is a bare host name with no scheme.
     */
    public static String websocketHost = enableCustomUrls ? "ws://chat.alpha-live.example:19355" : "ws://chat.beta-live.example:80";
    public static String imHost = enableCustomUrls ? "im.alpha-live.example" : "m.beta-live.example";
    public static String shareHost = enableCustomUrls ? "http://h5.alpha-live.example/" : "http://m.beta-live.example";
    /**
     * Does not depend on enableCustomUrls at initialization; only initHosts moves it off this
     * default.
     */
    public static String apiHost = "http://m.beta-live.example/";
    public static final String apiVersionPath = "v2/";
    public static final String indexApiPath = "iumobile/apis/index.php?";
    public static final String googlePayApiPath = "apis/googlepay/index.php?";
    public static final String loginPath = "users/login?";
    public static final String iosWelcomePath = "ios_welcome?";
    public static final String configPath = "config?";
    public static final String oauthPath = "users/oauth?";
    public static final String resetPwdPath = "users/reset-pwd?";
    public static final String setPwdPath = "users/set-pwd?";
    public static final String userCodePath = "users/code?";
    public static final String anchorTagsPath = "tags/anchor?";
    /**
     * Paths ending in "/" expect a segment such as an id after them, not a query string.
     */
    public static final String anchorTagListPath = "live/list/anchor-tag/";
    public static final String hotLiveListPath = "live/list/hot?";
    public static final String gameLiveListPath = "live/list/game?";
    public static final String gameRecommendLiveListPath = "live/list/game_recommend?";
    public static final String followLiveListPath = "live/list/follow?";
    public static final String systemNoticePath = "system/notice?";
    public static final String newLiveListPath = "live/list/new?";
    public static final String xiaoyuanLiveListPath = "live/list/xiaoyuan?";
    public static final String adBannerPath = "adbanner?";
    public static final String adListPath = "ad/list?";
    public static final String nearbyLiveListPath = "live/list/nearby/";
    public static final String liveTagListPath = "live/tag/list?";
    public static final String buyGuardPath = "ajax/buy_guard.php?";
    public static final String giftStarRankPath = "rankinglist/giftstarrank?";
    public static final String aboutPageListPath = "about_page_list?";
    public static final String onetooneLiveListPath = "live/list/onetoone?";
    public static final String onetooneScorePath = "onetoone_score?";
    public static final String roomPath = "ajax/room.php?";
    public static final String anchorShowcasePath = "zhuboyingxiang?";
    public static final String hobbyListPath = "hobby/list?";
    public static final String anchorShowcaseSetPath = "zhuboyingxiang_set?";
    public static final String sendGiftPath = "person/sendgift?";
    public static final String hobbySetPath = "hobby/set?";
    public static final String activityGiftListPath = "rankinglist/activitygiftlist?";
    public static final String giftStarListPath = "rankinglist/giftstarlist?";
    public static final String postListPath = "post/list/";
    public static final String postUpsetPath = "post/upset/";
    public static final String postDetailPath = "post/detail/";
    public static final String postIsStarPath = "post/isstar/";
    public static final String postStarPath = "post/star/";
    public static final String postUnstarPath = "post/unstar/";
    public static final String reportPostPath = "report/post/";
    public static final String reportPersonPath = "report/person/";
    public static final String blacklistAddPath = "blacklist/add/";
    public static final String blacklistDeletePath = "blacklist/delete/";
    public static final String postTopListPath = "post_top_list?";
    public static final String liveUnkickoutPath = "live/unkickout/";
    public static final String blacklistListPath = "blacklist/list?";
    public static final String leaveRankingPath = "leave/ranking?";
    public static final String buyGuizhuPath = "ajax/buy_guizhu.php?";
    public static final String getAllAgentPath = "ajax/get_all_agent.php?";
    public static final String chargeListPath = "chargelist?";
    public static final String getAllClanPath = "ajax/get_all_clan.php?";
    public static final String userDetailPath = "users/detail/";
    public static final String clanListPath = "clan_list?";
    public static final String clanDetailPath = "clan_detail?";
    public static final String applyJoinClanPath = "ajax/applyjoinclan.php?";
    public static final String applyQuitClanPath = "ajax/applyquitclan.php?";
    public static final String clanLiveListPath = "live/list/clan?";
    public static final String usersPath = "users?";
    public static final String certificationPath = "certification?";
    public static final String certificationQueryPath = "certification_query?";
    public static final String rankingPersonPath = "rankinglist/person?";
    public static final String rankingPlatformReceivePath = "rankinglist/plateformreceive?";
    public static final String rankingPlatformPath = "rankinglist/platform?";
    public static final String rankingGiftPath = "rankinglist/gift?";
    public static final String rankingOnlinePath = "rankinglist/online?";
    public static final String rankingCharmPath = "rankinglist/charm?";
    public static final String rankingHeroPath = "rankinglist/yingxiong?";
    public static final String activityGiftRankPath = "rankinglist/activitygiftrank?";
    public static final String clanTopMinxingPath = "clan_top_minxing?";
    public static final String clanTopFuhaoPath = "clan_top_fuhao?";
    public static final String yinshenSetPath = "yinshen_set?";
    public static final String onetooneSetPath = "onetoone_set?";
    public static final String toutiaoLiveListPath = "live/list/toutiao?";
    /**
     * Holds the same value as adBannerPath.
     */
    public static final String adBannerAltPath = "adbanner?";
    public static final String personalFunctionListPath = "personal_function_list?";
    public static final String haomaListPath = "haoma/list?";
    public static final String haomaBuyPath = "haoma/buy/";
    public static final String vipListPath = "vip/list?";
    public static final String vipGuardPath = "vip/guard?";
    public static final String vipGuard2Path = "vip/guard2?";
    public static final String gameListPath = "game/list?";
    public static final String guardListPath = "guard/list?";
    public static final String myGiftListPath = "mygift/list?";
    public static final String gamePath = "game?";
    public static final String fansPath = "fans?";
    public static final String tuiguangUsersPath = "tuiguang_users?";
    public static final String followsPath = "follows?";
    public static final String followPath = "follow/";
    public static final String unfollowPath = "unfollow/";
    public static final String regionCitiesPath = "region/cities?";
    public static final String regionCityPath = "region/city/";
    public static final String regionProvincePath = "region/province?";
    public static final String autoMatchPath = "auto-match?";
    public static final String saveUserPath = "users/save?";
    public static final String protectValidatePath = "protect/vaildate?";
    public static final String userVerifyPath = "userVerify?";
    public static final String beibeiVerifyPath = "beibeiVerify?";
    public static final String zfbChargePath = "charge/zfb/android?";
    public static final String wxChargePath = "charge/wx/android?";
    public static final String anchorTags2Path = "tags/anchor2?";
    public static final String postDeletePath = "post/delete/";
    public static final String postLikeListPath = "post/likelist/";
    public static final String commentListPostPath = "comment/list/post/";
    public static final String commentDeletePath = "comment/delete/";
    public static final String shareSuccessQianghongbaoPath = "share_success_qianghongbao?";
    public static final String commentAddPostPath = "comment/add/post/";
    public static final String showListCatePath = "show_list_cate?";
    public static final String myPostListPath = "post/mylist?";
    public static final String postPath = "post?";
    public static final String liveRecordPath = "live_record?";
    public static final String liveRecordEndPath = "live_record_end?";
    public static final String horseListPath = "horse/list?";
    public static final String goodsListPath = "goods/list?";
    public static final String userPointListPath = "user_point_list?";
    public static final String lingjiangtaiListPath = "lingjiangtai/list?";
    public static final String guizhuListPath = "guizhulist?";
    public static final String horseBuyPath = "horse/buy/";
    public static final String vipBuyPath = "vip/buy/";
    public static final String buyPhotoPath = "buy/photo?";
    public static final String searchPath = "search?";
    public static final String searchFriendPath = "search-friend?";
    public static final String friendsPath = "friends?";
    public static final String addressListFriendsPath = "address_list_friends?";
    public static final String nextFavPath = "next/fav?";
    public static final String filterPath = "filter?";
    public static final String signinPath = "signin?";
    public static final String pushSwitchPath = "user/switch/push?";
    public static final String privacyOptionPath = "privacy/option?";
    public static final String protectPath = "protect?";
    public static final String helpListPath = "help/list?";
    public static final String noticeNumPath = "notice/num?";
    public static final String giftListPath = "gift/list?";
    public static final String giftCatePath = "gift/cate?";
    public static final String noticeListPath = "notice/list?";
    public static final String backpackListPath = "user/backpack/list?";
    public static final String postCatePath = "post/cate?";
    public static final String totalTimeTodayPath = "total_time_today?";
    public static final String liveTimeAllPath = "live_time_all?";
    public static final String liveAnytimePath = "live_anytime?";
    public static final String freshAvatarPath = "fresh_avatar?";
    /**
     * Paths with no trailing "?" or "/" are used exactly as given, so any separator has to come
     * from whatever code appends to them.
     */
    public static final String getRoomNumberPath = "get_roomnumber";
    public static final String getRoomWanPath = "get_room_wan";
    public static final String roomWanEditPath = "room_wan_edit";
    public static final String roomWanDelPath = "room_wan_del";
    public static final String getRoomWanRoomPath = "get_room_wan_room";
    public static final String chaojixiuVideoPath = "video/chaojixiu?";
    public static final String personVideoPath = "person/video?";
    public static final String avatarPath = "avatar";
    public static final String uploadCoverPath = "upload_cover";
    public static final String onetooneStatusPath = "onetoone/status?";
    public static final String fcmTokenUpdatePath = "fcm/token/update?";
    public static final String chargeLlPath = "charge/ll/android?";
    public static final String userChargePath = "usercharge?";
    public static final String exchangeListPath = "exchange/list?";
    public static final String withdrawListPath = "withdraw/list?";
    public static final String userGiftSendListPath = "user/gift/send/list?";
    public static final String userGiftReceiveListPath = "user/gift/receive/list?";
    public static final String tuiguangIncomePath = "tuiguang_shouyi?";
    public static final String xingtanCommissionPath = "xingtan/yongjin?";
    public static final String xingtanDetailPath = "xingtan/detail?";
    public static final String gameIncomePath = "game/shouyi?";
    public static final String gameIncomeLogPath = "game/shouyi_jilu?";
    public static final String xingtanPromotePath = "xingtan/tuiguang?";
    public static final String withdrawTimePath = "withdraw-time?";
    public static final String withdrawPath = "withdraw?";
    public static final String exchangePath = "exchange?";
    public static final String usersBindPath = "users/bind?";
    public static final String myShowsPath = "my/shows?";
    public static final String shareSuccessPath = "share/success?";
    public static final String usersHorsePath = "users/horse?";
    public static final String usersHorseActivePath = "users/horse/active/";
    public static final String usersHaomaPath = "users/haoma?";
    public static final String usersHaomaActivePath = "users/haoma/active/";
    public static final String haomaRenewPath = "haoma/renew/";
    public static final String taskListPath = "task/list?";
    public static final String taskClaimPath = "task/ling?";
    public static final String seeSigninPath = "see-signin?";
    public static final String signPath = "sign";
    public static final String uploadAvatarPath = "upload_avatar";
    public static final String appUpdatePath = "app_update";
    public static final String feedbackPath = "ajax/feedback.php?";
    public static final String getRoomInfoPath = "get_room_info";
    public static final String startShowPath = "startshow";
    public static final String endShowPath = "endshow";
    public static final String getUserListPath = "getuserlist";
    /**
     * Status codes are Strings, so comparisons against them must use equals, not ==.
     */
    public static final String successCode = "200";
    public static final String errorCode = "500";

    public static final String emptyPlaceholderY = "";
    public static final String emptyPlaceholderZ = "";

    static {
        // Runs after every static field initializer above, so initHosts overrides the ternary
        // defaults while the class loads.
        initHosts();
    }

    /**
     * Can be called again to reload hosts. Each call applies the custom or cached hosts first and
     * the system-property override last, so the override wins.
     */
    public static void initHosts() {
        if (enableCustomUrls) {
            // The custom branch ignores the cache entirely and also moves apiHost, which the field
            // initializer never does.
            mainHost = "http://m4a.alpha-live.example/";
            listHost = "http://m4a.alpha-live.example/";
            imageHost = "http://img.alpha-live.example";

            websocketHost = "ws://chat.alpha-live.example:19355";
            imHost = "im.alpha-live.example";
            shareHost = "http://h5.alpha-live.example/";
            apiHost = "http://m4a.alpha-live.example/";
        } else {
            // If getCache returns null, every host keeps its current value, which on first load is
            // the initializer default.
            HostCache cache = HostCache.getCache(App.initStack());
            if (cache != null) { // 读取缓存的域名数据，缺失时使用默认域名
                // An empty cached field resets that host to its default rather than keeping the
                // previous value, so a repeat call with a partial cache reverts the missing hosts.
                if (!StringUtil.isEmpty(cache.img_host)) {
                    imageHost = cache.img_host;
                } else {
                    imageHost = "http://m.beta-live.example";
                }
                if (!StringUtil.isEmpty(cache.websocket_host)) {
                    websocketHost = cache.websocket_host;
                } else {
                    websocketHost = "ws://chat.beta-live.example:80";
                }
                if (!StringUtil.isEmpty(cache.im_host)) {
                    imHost = cache.im_host;
                } else {
                    imHost = "m.beta-live.example";
                }
                if (!StringUtil.isEmpty(cache.list_host)) {
                    listHost = cache.list_host + "/";
                } else {
                    listHost = "http://m.beta-live.example/";
                }
                if (!StringUtil.isEmpty(cache.room_share_address)) {
                    shareHost = cache.room_share_address;
                } else {
                    shareHost = "http://m.beta-live.example";
                }
                if (!StringUtil.isEmpty(cache.api_host)) {
                    apiHost = cache.api_host;
                } else {
                    apiHost = "http://m.beta-live.example/";
                }
            }
        }
        // 本机设置：系统属性 api.server（如 http://127.0.0.1:8080/）、api.websocket、api.im 把各主机指向本机的服务
        String server = System.getProperty("api.server");
        // This check comes after both branches, so a set api.server overrides both the custom
        // hosts and the cached hosts.
        if (server != null) {
            // The property value has to end with "/" for the relative paths to join correctly.
            mainHost = listHost = apiHost = shareHost = server;
            imageHost = server.substring(0, server.length() - 1);
            // If api.websocket or api.im is absent, these keep whatever the branches above set.
            websocketHost = System.getProperty("api.websocket", websocketHost);
            imHost = System.getProperty("api.im", imHost);
        }
    }

    public static String getImageUrl(String hint) {
        // A null hint becomes empty, so the result is imageHost alone.
        if (hint == null) {
            hint = "";
        }
        // The scheme test matches anywhere in the string, not only at the start, and is
        // case-sensitive; any match returns the hint unchanged.
        if (hint.contains("http://") || hint.contains("https://")) {
            return hint;
        }
        String url = imageHost + hint;
        return url;
    }

    /**
     * Builds a thumbnail URL by putting "thumb<w>x<h>_" in front of the file name after the last
     * slash. w and h are inserted as given, with no range check.
     */
    public static String getThumbUrl(String hint, int w, int h) {
        if (hint == null) {
            hint = "";
        }
        if (hint.contains("http://") || hint.contains("https://")) {
            return hint;
        }
        // For example, hint "/pic/abc.jpg" with w 100 and h 80 gives index 4, so the result is
        // imageHost + "/pic/" + "thumb100x80_abc.jpg".
        int index = hint.lastIndexOf("/");
        if (index >= 0) {
            String start = "thumb" + w + "x" + h + "_";
            String url = imageHost + hint.substring(0, index + 1) + start + hint.substring(index + 1, hint.length());
            return url;
        } else {
            // A hint with no slash, including the empty one made from null, gets no thumbnail
            // prefix.
            return imageHost + hint;
        }

    }

    /**
     * Unlike the other helpers, neither argument is null-checked or tested for an absolute URL,
     * and a null uid becomes the text "null". hint is appended after "&" without encoding, so it
     * must already be a query fragment.
     */
    public static String getAvatarUrl(String uid, String hint) {
        return imageHost + "/apis/avatar.php?uid=" + uid + "&" + hint;
    }

    /**
     * Works like getAvatarUrl but selects the avatar by usernumber.
     */
    public static String getAvatarByNumberUrl(String usernumber, String hint) {
        return imageHost + "/apis/avatar.php?usernumber=" + usernumber + "&" + hint;
    }

    /**
     * Car icons sit under /static_data/car/mobile_android/; null and absolute URLs are handled as
     * in getImageUrl.
     */
    public static String getCarUrl(String icon) {
        if (icon == null) {
            icon = "";
        }
        if (icon.contains("http://") || icon.contains("https://")) {
            return icon;
        }
        String url = imageHost + "/static_data/car/mobile_android/" + icon;
        return url;
    }

    /**
     * Same handling as getCarUrl, but for show gift icons under /static_data/showGift/mobile/.
     */
    public static String getShowGiftUrl(String icon) {
        if (icon == null) {
            icon = "";
        }
        if (icon.contains("http://") || icon.contains("https://")) {
            return icon;
        }
        String url = imageHost + "/static_data/showGift/mobile/" + icon;
        return url;
    }

    /**
     * Gift icons resolve under /static_data/gift/; an absolute URL is returned unchanged.
     */
    public static String getGiftUrl(String icon) {
        if (icon == null) {
            icon = "";
        }
        if (icon.contains("http://") || icon.contains("https://")) {
            return icon;
        }
        String url = imageHost + "/static_data/gift/" + icon;
        return url;
    }

    /**
     * Show covers resolve under /static_data/showcover/, with the same null and absolute-URL
     * handling.
     */
    public static String getShowCoverUrl(String icon) {
        if (icon == null) {
            icon = "";
        }
        if (icon.contains("http://") || icon.contains("https://")) {
            return icon;
        }
        return imageHost + "/static_data/showcover/" + icon;
    }

    /*
     * 用户等级图标url
     */
    public static String getUserIconUrl(String icon) {
        // Null and absolute URLs are handled as in getImageUrl; relative icons go under
        // /img/lvv2/userico/.
        if (icon == null) {
            icon = "";
        }
        if (icon.contains("http://") || icon.contains("https://")) {
            return icon;
        }
        return imageHost + "/img/lvv2/userico/" + icon;
    }

    /**
     * Builds URLs under /img/lvv2/sfmbg/, returning absolute icon URLs unchanged and treating null
     * as empty.
     */
    public static String getSfmBgUrl(String icon) {
        if (icon == null) {
            icon = "";
        }
        if (icon.contains("http://") || icon.contains("https://")) {
            return icon;
        }
        return imageHost + "/img/lvv2/sfmbg/" + icon;
    }
}
