/*
 * Describes one entry in the personal function menu: name, icon, url, a tag matching one of the
 * TAG_ constants, a spacing value and an update time. getLinespace maps the spacing string to a
 * pixel size from app resources, and needShowRed compares update_time with a value kept by
 * PersonalFunCache to decide on a red marker. Both call App.getInstance(), so the application
 * instance must exist before they run.
 */
package com.bratetix.commonapp.pojo.personalfunction;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.function.PersonalFunCache;

import java.io.Serializable;

import lib.util.StringUtil;

public class FunctionItem implements Serializable {

    public String update_time;  //更新时间
    public String icon;
    public String url;
    public String linespace;//线条之间的空格1或2,才线
    public String tag;

    public String name;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A parse failure keeps the default 1. "1" gives common_line_space_1 in pixels and "2" or more
     * gives common_line_space_2. "0" or a negative number is returned unchanged as a raw pixel
     * count, so "0" gives no spacing and "abc" gives common_line_space_1.
     */
    public int getLinespace() {
        int output = 1;
        try {
            output = Integer.valueOf(linespace);
        } catch (Exception e) {
        }
        if (output == 1) {
            return App.getInstance().getResources().getDimensionPixelOffset(R.dimen.common_line_space_1);
        } else if (output >= 2) {
            return App.getInstance().getResources().getDimensionPixelOffset(R.dimen.common_line_space_2);
        }
        return output;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    /**
     * The red marker shows only when update_time parses and is strictly greater than the cached
     * time for this item. An empty update_time, a parse error or any exception from the cache
     * lookup gives false. With update_time "200" and a cached 150 the result is true, and with
     * equal values it is false.
     */
    public boolean needShowRed() {
        if (StringUtil.isEmpty(update_time)) {
            return false;
        }
        long upTimeLong = 0;
        long newTime;
        try {
            upTimeLong = Long.valueOf(update_time);
            newTime = PersonalFunCache.getUpTime(App.getInstance(), this);
        } catch (Exception e) {
            return false;
        }
        if (upTimeLong > newTime) {
            return true;
        }
        return false;
    }

    /**
     * Each constant is one value of the tag field, and no two constants share a string, so a tag
     * matches at most one of them.
     */
    public static final String TAG_ADLIST = "adlist";
    public static final String TAG_WDSY = "income";
    public static final String TAG_WDJB = "account";
    public static final String TAG_TUIJIANREN = "tuijianren";
    public static final String TAG_ATTENTION = "attention";
    public static final String TAG_LCWEB = "webview";
    public static final String TAG_SYSWEB = "browser";
    public static final String TAG_WDQD = "signin";
    public static final String TAG_WDLH = "liang";
    public static final String TAG_SENDDETAIL = "diamond";
    public static final String TAG_LITTLEVIDEO = "playlet";
    public static final String TAG_VIDEOTOP = "videotop";
    public static final String TAG_BINDMOBILE = "bindmobile";
    public static final String TAG_BINDWX = "bindweixin";
    public static final String TAG_MYDAOJU = "prop";

    public static final String TAG_WDDJ = "level";
    public static final String TAG_DJSC = "propmall";
    public static final String TAG_SETTING = "setting";
    public static final String TAG_INVITE = "invite";
    public static final String TAG_SETPWD = "setpwd";
    public static final String TAG_SFRZ = "authentication";
    public static final String TAG_MGIRL = "mgirl";
    public static final String TAG_GAMEROOM = "gameroom";


    public static final String TAG_WDTG = "promotion";
    public static final String TAG_KAIBO = "kaibo";
    public static final String TAG_CLAN = "clan";
    public static final String TAG_WDFB = "release";

    public static final String TAG_DRRZ = "personalcertification";
    public static final String TAG_WDZJ = "car";

    public static final String TAG_HELP = "help";
    public static final String TAG_VIDEO_LIKE = "video_fav";
    public static final String TAG_ABOUT = "about";
    public static final String TAG_FEEDBACK = "feedback";
    public static final String TAG_WDRW = "task";
    public static final String TAG_OTO_STATUS = "model";//一对一状态   1开播模式；0空闲模式

    public static final String TAG_ZBSC = "livetime";//直播时长
    public static final String TAG_CONTRIBUTION = "contribution";//贡献值查询

}
