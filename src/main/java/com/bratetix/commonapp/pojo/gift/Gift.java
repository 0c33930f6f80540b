/*
 * Carries one gift's fields as strings and turns several of them into checks: price becomes a
 * long, paytype drives three currency tests, giftcateid drives the doodle test and is_show decides
 * list visibility. itemnum and selected are not parsed from any other field here.
 */
package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

import lib.util.StringUtil;

public class Gift implements Serializable {
    public String id;
    public String num;
    public String name;
    public String animation;
    public String icon;
    public String filename = "default";
    public String giftimage;
    public String giftname;
    public String giftnum;
    public String price;
    public String uptime;
    public String exp;
    public String paytype;//1=人民币，2=绑定的钱，3=游戏虚拟币
    public String giftcateid;//礼物分类   114=涂鸦
    public String need_exp;
    public String need_vip;//VIP等级
    public String newpwd;//密码
    public String intr;//简介
    public String tag;//标签
    public String is_show;//为空或为1时显示，否则不显示

    /**
     * hongbao must not be null because equals is called on it. A gift matches either by name equal
     * to hongbao or by id "0", so a gift with id "0" counts whatever its name.
     */
    public boolean isHongBao(String hongbao) {
        if (hongbao.equals(this.name)) {
            return true;
        }

        if ("0".equals(id)) {
            return true;
        }

        return false;
    }

    /**
     * Returns 0 when price is null, empty or not a whole number, for example "12.5", because the
     * parse exception is swallowed.
     */
    public long getPrice() {
        long result = 0;
        try {
            result = Long.valueOf(price);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The first call made while filename still holds "default" overwrites it with id, so later
     * calls keep returning that id even if id changes afterwards.
     */
    public String getFileName() {
        if ("default".equals(filename)) {
            filename = id;
        }
        return filename;
    }

    public long itemnum;

    public boolean selected = false;

    public boolean canShowInList() {
        if (StringUtil.isEmpty(is_show)) {
            return true;
        }
        return "1".equals(is_show);
    }
    public boolean isTuYaGift(){
        return "114".equals(giftcateid);
    }

    public boolean isRmbGift(){
        return "1".equals(paytype);
    }

    public boolean isBalance2Gift(){
        return "2".equals(paytype);
    }

    //游戏币的礼物
    public boolean isBalance3Gift(){
        return "3".equals(paytype);
    }
}
