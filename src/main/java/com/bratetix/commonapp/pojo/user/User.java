/*
 * Holds a user's profile as the server sends it, with every scalar as a string, plus nested lists
 * and a Switchs object. Helper methods read those strings on demand. Flags become booleans by
 * exact comparison with "0" or "1", counts become ints, and birthday and constellation become
 * display text. Nothing is cached, so each call reflects the current field values.
 */
package com.bratetix.commonapp.pojo.user;

import android.text.TextUtils;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

import lib.util.StringUtil;
import lib.util.TimeUtil;

public class User extends ResponseResult {

    public String id;
    public String unique_id;//账号
    public String nickname;
    public String pwd;
    public String avatar;
    public String balance;
    public String JF_XNB;
    public String haoma;
    public String viplevel;// 会员等级
    public String balance2;// 默认充值币
    public String summary;// 签名
    public String protect;//  是否开启防黑功能  0关闭 1开启,
    public String isblock;//当前是否已被屏蔽 1被屏蔽 0未屏蔽
    public String isrootuser;//是否为系统账号
    public String push_video_add;//addr 推流地址 streamName 推流码
    public String push_video_add2;//addr2 推流地址 streamName2 推流码
    public String imstatus;
    public String birthday;
    public String constellation;
    public String gender;
    public String exp;//用户经验
    public String ticket;
    public String total_send_gift;//累计送出的礼物价值
    public String total_ticket;
    public String emotion;//情感状态
    public String hobby;//爱好
    public String character;//自我描述
    public String job;//职业
    public String anchor_rank_id;
    public String rank_id;
    public String is_no_play;//禁播标识符0为没有禁播，其他为有禁播
    public String beibei_verify;//人贝认证状态 0 未认证 1认证 2认证审核中 3认证失败
    public String black_level;//黑名单等级 0不是黑名单 ,
    public String person_verify;//实名认证状态 0 未认证 1 普通认证 2 认证审核中 3 认证失败
    public String fans_num;
    public String is_follow;//关注状态  0 1
    public String qr_link;
    public String qr_code;
    /**
     * Numeric text, read as an int by getGuiZhuLevel.
     */
    public String guizhu;
    public String guizhu_vailddate;
    public String onetoone_money;
    /**
     * Only "1" makes isOTOOn true; null or any other value is off.
     */
    public String onetoone_open;
    public String follow_num;
    public String room_share_name;//分享文案
    public String room_share_des;//分享文案
    public String shengao;
    public String hometown_province;
    public String hometown_city;
    public String yinshen;//   是否隐身 0 关闭 1开启
    /**
     * Compared with "0" by isOtoFree; null or any other value means not free.
     */
    public String oto_status;
    public String tuijianren;//推荐人,推荐人UID，若未填写为空
    public String tuijianrentip;//填写是否提示，1提示,不准填写修改，0不提示
    public String update_avatar_time;//头像更新时间戳
    public String reg_time;//注册时间戳
    public String im_uid;//  im用户id
    public String im_sig;//im的sig

    public String haoyou_num;
    public String privacy;
    public String live_banner;//开播页直播背景图
    public String age;
    public String vip_util;//     vip_util 到期时间戳
    public ArrayList<Oauths> oauths;
    public Switchs switchs;

    public ArrayList<Device> devices;
    public ArrayList<YingXiang> yinxiang;

    public boolean isOtoFree() {
        return "0".equals(this.oto_status);
    }

    public boolean isOTOOn() {
        return "1".equals(this.onetoone_open);
    }

    public boolean isYinShenOn() {
        return "1".equals(this.yinshen);
    }

    /**
     * Empty or null gives 0. Any other text goes to Integer.valueOf, so a non-numeric value such
     * as "a" throws NumberFormatException instead of returning 0.
     */
    public int getGuiZhuLevel() {
        if (TextUtils.isEmpty(this.guizhu)) {
            return 0;
        }
        return Integer.valueOf(this.guizhu);
    }

    /**
     * Null, empty or non-numeric fans_num all end in the catch and give 0; "1200" gives 1200.
     */
    public int getFanNumInt() {
        try {
            return Integer.valueOf(this.fans_num);
        } catch (Exception e) {
            return 0;
        }

    }

    public boolean isFollow() {
        return "1".equals(this.is_follow);
    }

    /**
     * Parses birthday as a long and formats it through TimeUtil as yyyy-MM-dd. Text that is not a
     * number, such as an already formatted date, is returned as is, and null or empty gives an
     * empty string.
     */
    public String getFormatBirthDay() {
        try {
            return TimeUtil.format(Long.valueOf(this.birthday).longValue(), "yyyy-MM-dd");
        } catch (Exception e) {
            if (StringUtil.isEmpty(this.birthday)) {
                return "";
            } else {
                return birthday;
            }
        }
    }

    /**
     * Maps codes "1" through "12" to the matching Constellation_txt string resource, looked up
     * through App.initStack() on each call. Any other value, null included, is returned unchanged,
     * so "13" shows as "13".
     */
    public String getConstellation() {
        if ("1".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_1);
        } else if ("2".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_2);
        } else if ("3".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_3);
        } else if ("4".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_4);
        } else if ("5".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_5);
        } else if ("6".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_6);
        } else if ("7".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_7);
        } else if ("8".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_8);
        } else if ("9".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_9);
        } else if ("10".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_10);
        } else if ("11".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_11);
        } else if ("12".equals(this.constellation)) {
            return App.initStack().getResources().getString(R.string.Constellation_txt_12);
        }
        return constellation;
    }
}
