/*
 * Holds a room's full state as received, mostly as strings: stream addresses, the host user's
 * profile, levels and currency fields, room configuration, five sofa slots and a list of RoomAdv
 * entries. The four methods turn string flags into booleans, so callers can rely on them rather
 * than raw values, while numeric strings are left for callers to parse.
 */
package com.bratetix.commonapp.pojo.room;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomInfo implements Serializable {

    /**
     * Stream addresses for pulling and pushing video, plus a suffix kept separately; this class
     * never joins them.
     */
    public String download_video_add;
    public String push_video_add;
    public String video_address_suffix;

    /**
     * Fields from here down describe the host user; of these, only isPayMode, endtime and isfav
     * are read by this class's methods.
     */
    public String userid;
    public String snsid;
    public String usernumber;
    public String username;
    public String nickname;
    public String password;
    public String accountfrom;
    public String clanid;
    public String usertype;
    public String gamemoney;
    public String viplevel;
    public String vip_vailddate;
    public String regtime;
    public String lastlogin;
    public String lastloginip;
    public String birthday;
    public String email;
    public String mobile;
    public String qq;
    public String ordernum;
    public String tizhong;
    public String shengao;
    public String province;
    public String city;
    public String gxqm;
    public String gender;
    public String yinshen;
    public String yinshen_vailddate;
    public String isshow;
    public String isshowing;
    public String isphone;
    public String starlevel;
    public String isblock;
    public String point;
    public String blocklevel;
    public String skin;
    public String starttime;
    public String endtime;
    public String roomnumber;
    public String showid;
    public String lahei;
    public String totalpoint;
    public String totalcost;
    public String totalshowtime;
    public String islianghao;
    public String leaderid;
    public String agentid;
    public String avatar;
    public String bgtype;
    public String background;
    public String canfindpassword;
    public String m1;
    public String m2;
    public String m3;
    public String xinren;
    public String xinren_vailddate;
    public String nextstar;
    public String nextstarJ;
    public String starshenji;
    public String starshenjiB;
    public String nextrich;
    public String nextrichJ;
    public String richlevel;
    public String richshenji;
    public String richshenjiB;
    public String userecord;
    public String fontweight;
    public String fontcolor;
    public String fontfamily;
    public String fontsize;
    public String fontstyle;
    public String isfav;
    public String medalname;
    public String colorid;
    public String medalvalid;
    public String clantype;
    public String clanname;
    public String clanactor;
    public String isPayMode;
    public String room_price;
    public String room_type;
    public String continuou_login;
    public String shoufei;
    public String usercate;
    public String showtitle;
    public String showercateid; //1：普通主播 3：房管
    public String yinshen_use; //1 超级隐身
    public String ishongren;
    public String game_url;
    public String is_big_room;
    public String toupiaonum;
    public String guizhu;
    public String fangti;
    public String fangti_vailddate;
    public String first_order;
    public String feiniao;
    public String feiniao_vailddate;
    public String update_avatar_time;
    public String dbzp;//电波值
    public String pwd;
    public String balance;
    public String xinshoulibao;
    public String unionid;
    public String touch_height;
    public String room_admin; // 房管列表 : 123,321,222
    public String room_top; // 置顶 1， 不置顶 0
    public String room_direct; // 直播类型 1 原生， 0 SDK
    public String room_bottom; // 是否开通魔法效果 1，0
    public String room_bottom_upload_cover; // 魔法 封面
    public String room_top_upload_cover; // 封面
    public String upload_cover;//房间海报

    /**
     * Five sofa slots kept as parallel fields: slot n is described by sofanuserid, sofannickname
     * and sofannum, so reading or adding a slot means touching all three groups.
     */
    public String sofa1userid;
    public String sofa2userid;
    public String sofa3userid;
    public String sofa4userid;
    public String sofa5userid;
    public String sofa1nickname;
    public String sofa2nickname;
    public String sofa3nickname;
    public String sofa4nickname;
    public String sofa5nickname;
    public String sofa1num;
    public String sofa2num;
    public String sofa3num;
    public String sofa4num;
    public String sofa5num;

    /**
     * Room configuration block: announcements, links, picture and capacity limits, all kept as
     * strings.
     */
    public String config_roomnumber;
    public String room_announce;
    public String bottom_url;
    public String bottom_url_height;
    public String public_link;
    public String private_link;
    public String room_picture;
    public String max_giftstore1;
    public String max_online_people;
    public String public_announce;
    public String private_announce;

    public String secondleaders;//贵宾

    public String main_mic;

    /**
     * Advertisement entries for the room; nothing here assigns it, so it may be null and callers
     * must check before iterating.
     */
    public ArrayList<RoomAdv> img_list;

    /**
     * Both "1" and "2" count as pay mode. Null returns false before any comparison, and every
     * other value, including "0" or an empty string, also returns false.
     */
    public boolean isPayMode() {
        if (this.isPayMode == null) {
            return false;
        } else if ("1".equals(this.isPayMode)) {
            return true;
        } else {
            if ("2".equals(this.isPayMode)) {
                return true;
            }
            return false;
        }
    }

    /**
     * A room counts as live while endtime is null or empty; once any end time string is present,
     * even "0", it is reported as not live.
     */
    public boolean isLiving() {
        if (TextUtils.isEmpty(endtime)) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact string "1" marks the room as a favourite.
     */
    public boolean isFav() {
        return "1".equals(this.isfav);
    }

    /**
     * Returns false for every instance, whatever the fields hold.
     */
    public boolean isAudioRoom() {
        return false;
    }
}
