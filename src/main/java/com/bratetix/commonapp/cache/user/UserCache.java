/*
 * Keeps the signed-in user's profile as one process-wide object. The profile is saved as JSON
 * under key "userinfo" in the private "userinfo" preferences, and only @Expose fields are written.
 * getInstance must run first, because it creates the shared object and stores the Application that
 * getCache and saveCache use to open preferences. getCache returns the in-memory object while
 * validUser holds and otherwise reloads it from storage; saveCache swaps in a new object and
 * writes it. The other methods turn the server's string fields into numbers, localized text or
 * flags, mostly with fallbacks on bad input.
 */
package com.bratetix.commonapp.cache.user;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.util.HttpManager;

import java.io.Serializable;

import lib.util.TimeUtil;
import lib.util.StringUtil;

public class UserCache implements Serializable {

    @Expose
    public String userid;
    @Expose
    public String usernumber;
    @Expose
    public String nickname;
    @Expose
    public String character; //签名
    @Expose
    public String hometown_city; //家乡市
    @Expose
    public String hometown_province;//家乡省
    @Expose
    public String anchor_rank_id; //主播等级ID
    @Expose
    public String rank_id;//用户等级
    @Expose
    public String exp;//当前经验值
    @Expose
    public String viplevel;//VIP等级
    @Expose
    public String vip_util;//VIP到期时间
    @Expose
    public String point;//荷豆
    @Expose
    public String balance;//钻石
    @Expose
    public String balance2;//冻结的钻石
    @Expose
    public String age;//年龄
    @Expose
    public String birthday;//生日
    @Expose
    public String constellation;//星座
    @Expose
    public String gender;//性别
    @Expose
    public String summary;//简介
    @Expose
    public String qr_code;//我的二维码
    @Expose
    public String qr_link;//二维码链接
    @Expose
    public String token;//用户验证标识
    /**
     * Gson builds this class through its no-argument constructor, so this default of true stays
     * when the stored JSON has no such key.
     */
    @Expose
    public boolean isLocationOn = true;
    @Expose
    public String logintype;//登录/注册类型名称
    @Expose
    public String wannenghuitoken;//玩能会token
    @Expose
    public String cacheKaiboTitle;//缓存开播时的标题
    @Expose
    public String fans_num;//粉丝数
    @Expose
    public String follow_num; //关注数
    @Expose
    public String haoyou_num; //好友数
    @Expose
    public String person_verify; //个人认证状态 1:认证无权限 2:认证中 3:认证通过 4:认证未通过
    @Expose
    public String person_verify2; //个人认证状态 1:认证无权限 2:认证中 3:认证通过 4:认证未通过
    @Expose
    public String bindmobile; //1:已绑定  2:未绑定
    @Expose
    public String imstatus;//在线状态 1：在线，2：隐身
    @Expose
    public String guizhu; //贵族等级，0：不是贵族
    @Expose
    public String guizhu_vailddate; //贵族到期时间 单位秒
    @Expose
    public boolean isprivateon;  //私密状态
    @Expose
    public boolean isotoon; //私聊状态
    @Expose
    public boolean ispushon; //推送状态
    @Expose
    public boolean isprotecton; //勿扰状态
    @Expose
    public boolean isyinshen; //是否隐身
    @Expose
    public String total_send_gift; //累计零食数量
    @Expose
    public String hobby; //爱好
    @Expose
    public String live_banner; //开播图片
    @Expose
    public String shengao; //身高
    @Expose
    public String job; //职业
    @Expose
    public String emotion; //情感状态
    @Expose
    public String otoprice; //一对一价格差
    @Expose
    public String tuijianren; //推荐人，为空时应该显示推荐人界面
    @Expose
    public String tuijianrentip; //0:不用提示，1:需要提示
    @Expose
    public String totalpoint; //总累计荷豆
    @Expose
    public String isrootuser; //1:是一级主播
    @Expose
    public String update_avatar_time; //更新头像的时间
    @Expose
    public boolean is_no_play; //是否是黑名单用户
    @Expose
    public WXOAuth wxOAuth;
    @Expose
    public String push_video_add; //点亮地址
    @Expose
    public String unique_id; //唯一id
    /**
     * Compared against TimeUtil.now() in shouldShow4GTip. It is zero until the first
     * notify4GTipTime, so the tip is due at once.
     */
    @Expose
    public long last4GTipTime; //最后，3G，4G下观看视频的提示时间

    public boolean isValied = false;

    /**
     * A user is valid only when token and userid are both non-empty and the object came from a
     * successful load. A freshly constructed instance stays invalid, so the next getCache rereads
     * the profile from storage.
     */
    public boolean validUser() {
        if (StringUtil.isEmpty(token)) {
            return false;
        }
        if (StringUtil.isEmpty(userid)) {
            return false;
        }
        return isValied;
    }

    /**
     * The shared instance returned by getInstance and getCache; it is replaced whole by a reload
     * or by saveCache.
     */
    private static UserCache mUser;
    /**
     * Set only by getInstance. getCache, saveCache and canExitFromRecommentPage use it, so calling
     * them before getInstance throws NullPointerException.
     */
    private static Application mApp;

    public static UserCache getInstance() {
        if (mUser == null) {
            mUser = new UserCache();
        }
        if (mApp == null) {
            mApp = App.initStack();
        }
        return mUser;
    }

    /**
     * Works on the static mUser rather than on this, so calling it on any instance gives the same
     * result.
     */
    public UserCache getCache() {
        if (mUser.validUser()) {
            return mUser;
        }
        SharedPreferences preferences = mApp.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String json = preferences.getString("userinfo", "");
        if (StringUtil.isEmpty(json)) {
            mUser.isValied = false;
            return mUser;
        }
        try {
            // Uses the same @Expose-only Gson setup as saveCache, so exactly the annotated fields
            // round-trip.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            mUser = gson.fromJson(json, UserCache.class);
            mUser.isValied = true;
        } catch (Exception e) {
            // A parse failure leaves mUser as the previous object and marks it invalid, so the
            // next call tries storage again.
            mUser.isValied = false;
        }
        return mUser;
    }

    /**
     * Passing null clears the stored JSON and resets the HttpManager token. The in-memory mUser
     * becomes null, so getCache would then throw until getInstance recreates it. Write failures
     * are silently dropped.
     */
    public void saveCache(UserCache cache) {
        mUser = cache;
        SharedPreferences preferences = mApp.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (cache == null) {
                editor.putString("userinfo", "");
                HttpManager.getInstance(mApp).setToken("");
            } else {
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                String json = gson.toJson(cache);
                editor.putString("userinfo", json);
            }

            // commit writes synchronously, and its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {

        }

    }


    /**
     * Parses usernumber as an int; null, non-numeric text or a value beyond int range all give 0.
     */
    public int getAgoraUid() {
        try {
            return Integer.valueOf(usernumber);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An empty value gives 0. Other non-numeric text makes Integer.valueOf throw
     * NumberFormatException, which is not caught here.
     */
    public int getGuiZhuLevel() {
        if (StringUtil.isEmpty(guizhu)) {
            return 0;
        }
        return Integer.valueOf(guizhu);
    }

    public String getGuiZhuTime() {
        if (StringUtil.isEmpty(guizhu_vailddate)) {
            return "--";
        }
        // guizhu_vailddate is read as seconds, scaled to milliseconds, reduced by TimeUtil.now()
        // and divided down to days. An expiry 259,200 s after now gives 259,200,000 / 86,400,000 =
        // 3.0, and a past expiry gives a negative count.
        float day = (Long.valueOf(guizhu_vailddate) * 1000 - TimeUtil.now()) / 1000f / 60f / 60f / 24f;
        return StringUtil.format(day, "0");
    }

    /**
     * A numeric birthday is treated as a timestamp and formatted as yyyy-MM-dd. If parsing or
     * formatting throws, the raw text is returned, and an empty value gives "".
     */
    public String getFormatBirthDay() {
        try {
            return TimeUtil.format(Long.valueOf(birthday), "yyyy-MM-dd");
        } catch (Exception e) {
            return StringUtil.isEmpty(birthday) ? "" : birthday;
        }
    }

    /**
     * Maps the codes "1" through "12" to the matching Constellation_txt string resource. Any other
     * value, null included, comes back unchanged.
     */
    public String getConstellation() {
        if ("1".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_1);
        }
        if ("2".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_2);

        }
        if ("3".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_3);
        }
        if ("4".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_4);

        }
        if ("5".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_5);

        }
        if ("6".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_6);

        }
        if ("7".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_7);

        }
        if ("8".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_8);

        }
        if ("9".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_9);

        }
        if ("10".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_10);

        }
        if ("11".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_11);

        }
        if ("12".equals(constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_12);

        }
        return constellation;
    }


    /**
     * True for the exact usernumber "10000" or when isrootuser is "1"; anything else, null
     * included, is false.
     */
    public boolean isRootUser() {
        if ("10000".equals(usernumber)) {
            return true;
        }
        if ("1".equals(isrootuser)) {
            return true;
        }
        return false;
    }


    /**
     * vip_util is read as seconds and multiplied by 1000, so 1,700 becomes 1,700,000; missing or
     * non-numeric values give 0.
     */
    public long getVipTimeUtilMS() {
        try {
            return Long.valueOf(vip_util) * 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads follow_num; missing or non-numeric values give 0.
     */
    public int getFavNumInt() {
        try {
            return Integer.valueOf(follow_num);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The user may leave the recommender page unless the config read through mApp forces one.
     */
    public boolean canExitFromRecommentPage() {
        return !ConfigCache.getCache(mApp).forceTuiJianRen();
    }

    /**
     * True only when tuijianrentip is "1" and tuijianren is still empty. With the tip flag off, an
     * empty recommender does not show the page.
     */
    public boolean shouldShowRecommendPage() {//是否应该显示推荐人界面
        if ("1".equals(tuijianrentip)) {
            if (StringUtil.isEmpty(tuijianren)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean isNoPlay() {

        return is_no_play;
    }

    /**
     * Tests person_verify against the codes listed at its field, where "2" is in progress and "3"
     * approved. isPVerifing and isPVerified do the same for person_verify2.
     */
    public boolean isVerifing() {

        return "2".equals(person_verify) ? true : false;
    }

    public boolean isVerified() {

        return "3".equals(person_verify) ? true : false;
    }

    public boolean isPVerifing() {

        return "2".equals(person_verify2) ? true : false;
    }

    public boolean isPVerified() {

        return "3".equals(person_verify2) ? true : false;
    }

    /**
     * "0", "1" and any unlisted value, null included, all map to Verify_txt_null. getPverify_Txt
     * applies the same table to person_verify2.
     */
    public String getVerify_Txt(Resources resources) {
        if ("0".equals(person_verify) || "1".equals(person_verify)) {
            return resources.getString(R.string.Verify_txt_null);
        }
        if ("2".equals(person_verify)) {
            return resources.getString(R.string.Verify_txt_ing);
        }
        if ("3".equals(person_verify)) {
            return resources.getString(R.string.Verify_txt_ok);
        }
        if ("4".equals(person_verify)) {
            return resources.getString(R.string.Verify_txt_fail);
        }
        return resources.getString(R.string.Verify_txt_null);
    }
    public String getPverify_Txt(Resources resources) {
        if ("0".equals(person_verify2) || "1".equals(person_verify2)) {
            return resources.getString(R.string.Verify_txt_null);
        }
        if ("2".equals(person_verify2)) {
            return resources.getString(R.string.Verify_txt_ing);
        }
        if ("3".equals(person_verify2)) {
            return resources.getString(R.string.Verify_txt_ok);
        }
        if ("4".equals(person_verify2)) {
            return resources.getString(R.string.Verify_txt_fail);
        }
        return resources.getString(R.string.Verify_txt_null);
    }

    /**
     * Any noble level above zero counts, so this shares getGuiZhuLevel's exception on non-numeric
     * guizhu.
     */
    public boolean isSearchVip() {
        return getGuiZhuLevel() > 0;
    }

    public boolean shouldShow4GTip() {
        // The tip is due once more than 1000 * 60 * 30 = 1,800,000 units of TimeUtil.now() have
        // passed since last4GTipTime, which is thirty minutes when counted in milliseconds.
        return TimeUtil.now() - last4GTipTime > 1000 * 60 * 30;
    }

    /**
     * Stamps the current time and persists it through saveCache(this), which also makes this
     * object the shared mUser.
     */
    public void notify4GTipTime() {
        last4GTipTime = TimeUtil.now();
        saveCache(this);
    }
}
