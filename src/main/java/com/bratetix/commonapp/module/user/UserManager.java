/*
 * Keeps the signed-in user's cached profile in step with the server and runs user actions such as
 * follow, unfollow, report, block, profile save, protect-code check and token upload, all as
 * asynchronous GET requests through HttpManager. Replies are parsed with Gson and checked for an
 * api_code of "200". Results then reach the UI either as EventBus events or through feedback
 * methods on the BaseActivity held in the shared activity field. saveUserInfo is where a fetched
 * User is copied into UserCache, PriceCache and TxtCache and broadcast, and successful follow,
 * unfollow and profile saves lead back into it. Several event objects are kept in fields and
 * reused, so their contents reflect the latest request.
 */
package com.bratetix.commonapp.module.user;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.login.protect.ProtectValiResult;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.Oauths;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.Switchs;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one Application for all HTTP calls plus per-instance state: the retry counter, the last
 * activity handed to a UI action, a pending recommend code and reusable event objects. Nothing is
 * synchronized, and response callbacks read and write these fields whenever replies arrive.
 */
public class UserManager {

    /**
     * Limit on consecutive failures in loadCurrentUser. With 3, the request runs at counts 0, 1, 2
     * and 3, so there are at most four attempts. After that the counter exceeds the limit, resets
     * to 0 and the method gives up.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private Application application;

    /**
     * Created once in the constructor and posted again on every successful saveUserInfo. Only its
     * userCache reference is replaced, so subscribers always receive the same instance.
     */
    private NotifyUserData notifyUserData;
    private OtherUserData otherUserData;
    private UserOtoInfoData otoInfoData;
    private UserVideoVoiceData videoVoiceData;

    /**
     * Counts failed fetches of the current user in a row. It is reset to 0 after any parsed reply
     * and when the limit is passed.
     */
    private int retryCount = 0;

    /**
     * Posts a new, empty UserQueryData on the default EventBus; nothing here waits for or handles
     * a reply.
     */
    public static void postUserQuery() {
        UserQueryData data = new UserQueryData();
        EventBus.getDefault().post(data);
    }

    /**
     * Returns whether the cached user passes validUser(). Only when it is valid and force is true
     * does it also post a fresh NotifyUserData carrying that cache; an invalid cache posts nothing
     * even with force.
     */
    public static boolean checkCachedUser(Application application, boolean force) {
        NotifyUserData myUserData = new NotifyUserData();
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.validUser()) {
            if (force) {
                myUserData.userCache = cache;
                EventBus.getDefault().post(myUserData);
            }
            return true;
        }
        return false;
    }

    public UserManager(Application application) {
        this.application = application;
        notifyUserData = new NotifyUserData();
    }

    /**
     * Refreshes the signed-in profile only when a valid user is already cached. With no valid
     * cache it returns without a request and without touching retryCount.
     */
    public void loadCurrentUser() {
        if (!checkCachedUser(application, false)) {
            return;
        }
        // Reached on the retry path after repeated failures; resetting here lets the next outside
        // call start with a full set of attempts.
        if (retryCount > MAX_RETRY_COUNT) {
            retryCount = 0;
            return;
        }
        ActionParam param = new ActionParam();
        // The same extraparam value is also sent by requestOtherUser for the detail lookups.
        param.addParam("extraparam", "1");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/users?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {
                    User u = new Gson().fromJson(obj, User.class);
                    // Any code other than "200" marks the cache invalid and saves it before the
                    // ACCOUNTVERIFYACTIVITY route is launched. Because of this, later
                    // checkCachedUser calls return false and loadCurrentUser stops issuing
                    // requests until a reply is saved again.
                    if (u.getApi_code().equals("200")) {
                        saveUserInfo(u, false);
                    } else {
                        UserCache cache = UserCache.getInstance().getCache();
                        cache.isValied = false;
                        UserCache.getInstance().saveCache(cache);
                        // The route is launched from the activity currently at the top of App's
                        // activity stack.
                        Activity activity = App.initStack().getActivityStack().peek();
                        ActivityRouter.getActivity("ACCOUNTVERIFYACTIVITY").launch(activity, null);
                    }
                    // Only reached when parsing and handling both finish. A non-200 reply also
                    // resets the counter, so only exceptions and network failures are retried.
                    retryCount = 0;
                } catch (Exception e) {
                    // Parse or handling exceptions count as failures. The retry is issued before
                    // the parse error is reported, and it goes back through loadCurrentUser so the
                    // limit check applies.
                    retryCount++;
                    loadCurrentUser();

                    HttpManager.getInstance(application).reportParseError(message, obj);
                }
            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                retryCount++;
                loadCurrentUser();
            }
        });
    }

    /**
     * Copies a User reply into the caches and broadcasts it. fromSaveProfile is true when the
     * reply comes from saveProfile. In that case the isyinshen, isotoon and otoprice values
     * already in the cache are kept rather than taken from the reply.
     */
    private void saveUserInfo(User u, boolean fromSaveProfile) {
        // An empty id, or an isblock of "1", ends here via UserOutData.error with no cache
        // written, so no NotifyUserData is posted for that reply.
        if (StringUtil.isEmpty(u.id)) { // 无效用户，退出登录
            new UserOutData().error("");
            return;
        }
        if ("1".equals(u.isblock)) {
            new UserOutData().error("");
            return;
        }
        // JF_XNB from the reply is stored through setDuihuan_bili, and the room share name and
        // description go to TxtCache. Each cache is loaded, changed and saved back through the
        // application.
        PriceCache priceCache = PriceCache.getCache(application);
        priceCache.setDuihuan_bili(u.JF_XNB);
        PriceCache.saveCache(application, priceCache);

        TxtCache txtCache = TxtCache.getCache(application);
        txtCache.room_share_title = u.room_share_name;
        txtCache.room_share_des = u.room_share_des;
        TxtCache.saveCache(application, txtCache);


        // Starts from the cache already stored, so fields not assigned below, such as token, keep
        // their previous values.
        UserCache cache = UserCache.getInstance().getCache();
        Switchs switchs = u.switchs;
        // A reply without switchs turns push on; with switchs present, push is on only when
        // push_on is "1".
        if (switchs != null) {
            cache.ispushon = "1".equals(switchs.push_on);
        } else {
            cache.ispushon = true;
        }
        ArrayList<Oauths> oauths = u.oauths;
        // Entries are scanned in order. Type "1" sets bindmobile from external_name, and type "4"
        // builds a new WXOAuth, so a later entry of the same type overwrites an earlier one. Other
        // types are ignored, and with no matching entry the old values stay.
        if (oauths != null && oauths.size() != 0) {
            for (int i = 0; i < oauths.size(); i++) {
                Oauths o = oauths.get(i);
                if ("1".equals(o.type)) {
                    cache.bindmobile = o.external_name;
                } else if ("4".equals(o.type)) {
                    WXOAuth wxOAuth = new WXOAuth();
                    wxOAuth.canChange = "1".equals(o.force);
                    wxOAuth.nick = o.external_name;
                    cache.wxOAuth = wxOAuth;
                }
            }
        }
        cache.userid = u.id;
        cache.update_avatar_time = u.update_avatar_time;
        cache.usernumber = u.haoma;
        cache.unique_id = u.unique_id;
        cache.live_banner = u.live_banner;
        cache.nickname = u.nickname;
        cache.summary = u.summary;
        cache.age = u.age;
        cache.gender = u.gender;
        cache.emotion = u.emotion;
        cache.rank_id = u.rank_id;
        cache.anchor_rank_id = u.anchor_rank_id;
        cache.fans_num = u.fans_num;
        cache.haoyou_num = u.haoyou_num;
        cache.hometown_province = u.hometown_province;
        cache.hometown_city = u.hometown_city;
        cache.job = u.job;
        cache.total_send_gift = u.total_send_gift;
        cache.totalpoint = u.total_ticket;
        cache.imstatus = u.imstatus;
        cache.push_video_add = u.push_video_add;
        cache.balance = u.balance;
        cache.balance2 = u.balance2;
        cache.point = u.ticket;
        cache.person_verify = u.person_verify;
        cache.person_verify2 = u.beibei_verify;
        cache.guizhu = u.guizhu;
        cache.guizhu_vailddate = u.guizhu_vailddate;
        cache.vip_util = u.vip_util;
        cache.viplevel = u.viplevel;
        cache.follow_num = u.follow_num;
        cache.tuijianrentip = u.tuijianrentip;
        cache.tuijianren = u.tuijianren;
        // When the server returns no tuijianren but saveProfile has set a recommend code, the
        // locally held code is stored instead. recommendCode is cleared only on a failed save, so
        // after a successful save it stays set for later refreshes too.
        if (StringUtil.isEmpty(u.tuijianren) && !StringUtil.isEmpty(recommendCode)) {
            cache.tuijianren = this.recommendCode;
        }
        cache.qr_code = u.qr_code;
        cache.qr_link = u.qr_link;
        cache.constellation = u.constellation;
        cache.birthday = u.birthday;
        cache.character = u.character;
        cache.hobby = u.hobby;
        cache.shengao = u.shengao;
        cache.exp = u.exp;
        cache.isrootuser = u.isrootuser;
        // String flags are mapped with "1".equals, so null or any other value gives false.
        cache.is_no_play = "1".equals(u.is_no_play);
        /**
         * 主动刷新后保存设置
         * */
        if (!fromSaveProfile) {
            cache.isyinshen = u.isYinShenOn();
        }
        if (!fromSaveProfile) {
            cache.isotoon = u.isOTOOn();
            cache.otoprice = u.onetoone_money;
        }
        cache.isprivateon = "1".equals(u.privacy);
        cache.isprotecton = "1".equals(u.protect);
        // Marked valid last, so a cache that was flagged invalid by loadCurrentUser becomes usable
        // again for checkCachedUser once a full reply is saved.
        cache.isValied = true;

        UserCache.getInstance().saveCache(cache);
        // The token comes from the stored cache rather than the reply, so HttpManager keeps using
        // the token already saved.
        HttpManager.getInstance(application).setToken(cache.token);

        // Posted after the save so subscribers that read UserCache see the new values.
        notifyUserData.userCache = cache;
        EventBus.getDefault().post(notifyUserData);
    }

    /**
     * Shared by every UI action below, and each call overwrites it. Every callback reads it when
     * its reply arrives, so a reply reports to the activity passed most recently, not necessarily
     * the one that started that request.
     */
    private BaseActivity activity;

    /**
     * Same as followUserWithSource with no source parameter.
     */
    public void followUser(BaseActivity activity, final String userid) {
        followUserWithSource(activity, userid, null);
    }

    public void followUserWithSource(BaseActivity activity, final String userid, String source) {
        this.activity = activity;

        // An empty id returns silently with no feedback, though the activity field has already
        // been replaced.
        if (StringUtil.isEmpty(userid)) {
            return;
        }
        UserCache cache = UserCache.getInstance().getCache();
        // Following oneself is refused locally with a toast and no request.
        if (userid.equals(cache.userid)) {
            activity.showToastShort(activity.getResources().getString(R.string.User_tip_followself));
            return;
        }
        ActionParam param = new ActionParam();
        if (!StringUtil.isEmpty(source)) {
            param.addParam("source", source);
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/follow/" + userid + "?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {

                    ResponseResult result = new Gson().fromJson(obj, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // Subscribers get isfollow "1" with the target id. The current user is
                        // then refetched through loadCurrentUser, which only runs while a valid
                        // user is cached.
                        FollowUserData data = new FollowUserData();
                        data.isfollow = "1";
                        data.userid = userid;
                        EventBus.getDefault().post(data);
                        loadCurrentUser();
                    } else {
                        UserManager.this.activity.showApiError(result.getApi_msg());
                    }

                } catch (Exception e) {
                    UserManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }

            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                UserManager.this.activity.showNetException();
            }
        });
    }

    /**
     * Follows the same reply handling as followUserWithSource but has no empty-id or self check
     * and no source. Success posts isfollow "0", and userid is placed into the path as given.
     */
    public void unfollowUser(BaseActivity activity, final String userid) {
        this.activity = activity;
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/unfollow/" + userid + "?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {

                    ResponseResult result = new Gson().fromJson(obj, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        FollowUserData data = new FollowUserData();
                        data.isfollow = "0";
                        data.userid = userid;
                        EventBus.getDefault().post(data);
                        loadCurrentUser();
                    } else {
                        UserManager.this.activity.showApiError(result.getApi_msg());
                    }

                } catch (Exception e) {
                    UserManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }

            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                UserManager.this.activity.showNetException();
            }
        });
    }


    /**
     * Each request posts its own copy of the OtherUserData fields. Only one of userid or usernumber
     * is set, so subscribers can tell which kind of lookup the result answers.
     */
    public void loadUserByNumber(String usernumber, String roomnumber) {
        // The template is made lazily and shared by both lookup kinds. Only its userid and
        // usernumber are used, and requestOtherUser copies them out at once.
        if (otherUserData == null) {
            otherUserData = new OtherUserData();
        }
        otherUserData.userid = null;
        otherUserData.usernumber = usernumber;
        ActionParam param = new ActionParam();
        // Number lookups always send type=roomnumber; an actual roomnumber is added only when
        // given.
        param.addParam("type", "roomnumber");
        if (!StringUtil.isEmpty(roomnumber)) {
            param.addParam("roomnumber", roomnumber);
        }
        requestOtherUser(param, ApiUrls.mainHost + "v2/users/detail/" + usernumber + "?");
    }

    public void loadUserByNumber(String usernumber) {
        loadUserByNumber(usernumber, null);
    }

    public void loadUserById(String userid) {
        loadUserById(userid, null);
    }

    public void loadUserById(String userid, String roomnumber) {
        if (otherUserData == null) {
            otherUserData = new OtherUserData();
        }
        otherUserData.userid = userid;
        otherUserData.usernumber = null;
        ActionParam param = new ActionParam();
        if (!StringUtil.isEmpty(roomnumber)) {
            param.addParam("roomnumber", roomnumber);
        }
        requestOtherUser(param, ApiUrls.mainHost + "v2/users/detail/" + userid + "?");
    }

    /**
     * Adds extraparam=1 to the caller's param. Exactly one OtherUserData is posted per request on
     * every path. Its user is null unless the reply parsed, had code 200 and carried a non-empty
     * nickname.
     */
    private void requestOtherUser(ActionParam param, String url) {
        param.addParam("extraparam", "1");
        final OtherUserData data = new OtherUserData();
        data.userid = otherUserData.userid;
        data.usernumber = otherUserData.usernumber;
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {
                    User user = new Gson().fromJson(obj, User.class);
                    if (user.getApi_code().equals("200")) {
                        // A 200 reply with an empty nickname is treated the same as a missing
                        // user.
                        if (!StringUtil.isEmpty(user.nickname)) {
                            data.user = user;
                        } else {
                            data.user = null;
                        }
                    } else {
                        data.user = null;//api错误不处理
                    }

                } catch (Exception e) {
                    data.user = null;//json错误不处理
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }
                EventBus.getDefault().post(data);
            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                data.user = null;//网络错误不处理
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Unlike the other-user lookup, one shared UserVideoVoiceData is reused, so its userid is that
     * of the latest call. A slower reply for an earlier id is posted under the newer id.
     */
    public void loadVideoVoice(String userid) {
        if (videoVoiceData == null) {
            videoVoiceData = new UserVideoVoiceData();
        }
        videoVoiceData.userid = userid;
        ActionParam param = new ActionParam();
        param.addParam("userid", userid);
        param.addParam("method", "get");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/person/video?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                super.onSuccess(message, obj);
                VideoVoiceData data = null;
                try {
                    VideoVoiceResponse response = new Gson().fromJson(obj, VideoVoiceResponse.class);
                    // data stays null for a non-200 code or a parse failure, and postVideoVoice
                    // still posts. Subscribers therefore get an event on every outcome, with null
                    // data when nothing usable came back.
                    if (response.getApi_code().equals("200")) {
                        data = response.data;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }
                postVideoVoice(data);
            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                super.onFailure(message, e);
                postVideoVoice(null);
            }
        });
    }

    /**
     * Writes the result into the shared event and posts that same instance.
     */
    private void postVideoVoice(VideoVoiceData data) {
        if (videoVoiceData != null) {
            videoVoiceData.data = data;
            EventBus.getDefault().post(videoVoiceData);
        }
    }

    /**
     * userid must be non-null, since equals is called on it. Reporting oneself is refused with a
     * toast before any request.
     */
    public void reportUser(BaseActivity activity, final String userid) {
        this.activity = activity;
        if (userid.equals(UserCache.getInstance().getCache().userid)) {
            activity.showToastShort(activity.getResources().getString(R.string.report_self_tip));
            return;
        }
        // Success and error both show the server's api_msg; nothing is posted to EventBus.
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/report/person/" + userid + "?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {

                    ResponseResult result = new Gson().fromJson(obj, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        UserManager.this.activity.showApiSuccess(result.getApi_msg());
                    } else {
                        UserManager.this.activity.showApiError(result.getApi_msg());
                    }

                } catch (Exception e) {
                    UserManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }

            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                UserManager.this.activity.showNetException();
            }
        });
    }

    /**
     * Same flow as reportUser against the blacklist endpoint, with its own message for blocking
     * oneself.
     */
    public void blockUser(BaseActivity activity, final String userid) {
        this.activity = activity;
        if (userid.equals(UserCache.getInstance().getCache().userid)) {
            activity.showToastShort(activity.getResources().getString(R.string.black_self_tip));
            return;
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/blacklist/add/" + userid + "?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {

                    ResponseResult result = new Gson().fromJson(obj, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        UserManager.this.activity.showApiSuccess(result.getApi_msg());
                    } else {
                        UserManager.this.activity.showApiError(result.getApi_msg());
                    }

                } catch (Exception e) {
                    UserManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }

            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                UserManager.this.activity.showNetException();
            }
        });
    }

    /**
     * Set by saveProfile before its request and read by saveUserInfo as a fallback tuijianren. It
     * is cleared on each failed save path.
     */
    private String recommendCode;

    /**
     * Only non-empty fields are added, so a blank field is left out of the request rather than
     * sent as empty. Param names differ from field names for province, city, height and xingge.
     */
    public void saveProfile(BaseActivity activity, UserSaveParams params) {

        this.activity = activity;

        ActionParam param = new ActionParam();
        if (!StringUtil.isEmpty(params.birthday)) {
            param.addParam("birthday", params.birthday);
        }
        if (!StringUtil.isEmpty(params.gender)) {
            param.addParam("gender", params.gender);
        }
        if (!StringUtil.isEmpty(params.nickname)) {
            param.addParam("nickname", params.nickname);
        }
        if (!StringUtil.isEmpty(params.summary)) {
            param.addParam("summary", params.summary);
        }
        if (!StringUtil.isEmpty(params.emotion)) {
            param.addParam("emotion", params.emotion);
        }
        if (!StringUtil.isEmpty(params.job)) {
            param.addParam("job", params.job);
        }
        if (!StringUtil.isEmpty(params.province)) {
            param.addParam("hometown_province", params.province);
        }
        if (!StringUtil.isEmpty(params.city)) {
            param.addParam("hometown_city", params.city);
        }
        if (!StringUtil.isEmpty(params.height)) {
            param.addParam("shengao", params.height);
        }
        if (!StringUtil.isEmpty(params.xingge)) {
            param.addParam("character", params.xingge);
        }
        // Stored before the request, even when empty, so saveUserInfo can fall back to it when the
        // reply lacks tuijianren.
        recommendCode = params.recommend;
        if (!StringUtil.isEmpty(params.recommend)) {
            param.addParam("tuijianren", params.recommend);
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/users/save?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {
                    User user = new Gson().fromJson(obj, User.class);
                    if (user.getApi_code().equals("200")) {
                        // A successful save goes straight into saveUserInfo with fromSaveProfile
                        // true and shows no success message of its own. Subscribers learn of it
                        // through NotifyUserData.
                        saveUserInfo(user, true);
                    } else {
                        recommendCode = null;
                        UserManager.this.activity.showApiError(user.getApi_msg());
                    }

                } catch (Exception e) {
                    recommendCode = null;
                    UserManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }
            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                recommendCode = null;
                UserManager.this.activity.showNetException();
            }
        });
    }

    /**
     * Created on the first successful validation and posted again as the same instance after each
     * later one.
     */
    private ProtectValiResult protectValidResult;

    public void validateProtectCode(BaseActivity activity, String code) {

        this.activity = activity;

        ActionParam param = new ActionParam();
        param.addParam("code", code);

        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/protect/vaildate?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {
                    ResponseResult result = new Gson().fromJson(obj, ResponseResult.class);
                    // On 200 the success message is shown first and the event posted after it;
                    // error, parse and network paths post nothing.
                    if (result.getApi_code().equals("200")) {
                        UserManager.this.activity.showApiSuccess(result.getApi_msg());
                        if (protectValidResult == null) {
                            protectValidResult = new ProtectValiResult();
                        }
                        EventBus.getDefault().post(protectValidResult);
                    } else {
                        UserManager.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    UserManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }
            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                UserManager.this.activity.showNetException();
            }
        });
    }

    /**
     * Uses one shared UserOtoInfoData whose userid is set to the latest request.
     */
    public void loadOneToOneStatus(String userid) {
        if (otoInfoData == null) {
            otoInfoData = new UserOtoInfoData();
        }
        otoInfoData.userid = userid;
        ActionParam param = new ActionParam();
        param.addParam("userid", userid);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/onetoone/status?", param, new HttpCallback() {


            // Network failures are dropped: no event is posted and no message shown.
            @Override
            public void onFailure(CallMessage message, Throwable e) {

            }

            @Override
            public void onSuccess(CallMessage message, String obj) {
                try {
                    OtoInfoResponse response = new Gson().fromJson(obj, OtoInfoResponse.class);
                    // info is replaced only on a 200 reply. Otherwise, including on a parse
                    // failure, the event is still posted with whatever info it held before, which
                    // may belong to an earlier request or be null.
                    if (response.getApi_code().equals("200")) {
                        otoInfoData.info = response;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }
                EventBus.getDefault().post(otoInfoData);
            }
        });
    }

    /**
     * Sends the token with a null callback, so the result is neither checked nor reported.
     */
    public void updateFcmToken(String token) {
        ActionParam param = new ActionParam();
        param.addParam("fcm_token", token);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/fcm/token/update?", param, null);
    }
}
