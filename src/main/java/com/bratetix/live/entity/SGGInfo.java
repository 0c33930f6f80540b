/*
 * Carries one gift event: sender and receiver data, gift identity and media strings, and counts
 * and reward values as strings. It also holds a float flash scale, a flash flag, a long time and a
 * nested path list. Most members are plain getters and setters. The check methods read the stored
 * fields: isHideUser reads state, isValiedGift and isShaiZiGift match giftid, isPathGift inspects
 * imgspath, and isLuxGift combines giftflash with isPathGift. Setting those fields therefore
 * changes what the checks return.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.CollectionUtil;
import lib.util.StringUtil;

public class SGGInfo implements Serializable {
    private String fromid;
    private String fromname;
    private String fromyue;
    private String fromlevel;
    private String toid;
    private String toname;
    private String toyue;
    private String toyueadd;
    private String giftid;
    private String giftname;
    private String giftimg;
    private String giftflash;
    /**
     * flashscale, isflash and time are primitives, so values never set read as 0.0f, false and 0
     * rather than null.
     */
    private float flashscale;
    private boolean isflash;
    private String topoint;
    private String giftcount;
    private String attach;
    private String img;
    private String imgh;
    private String reward_money;
    private String reward_multiple;
    private String frombalance2;
    private String update_avatar_time;
    private long time;
    private String state;
    /**
     * Public and without accessors. Each inner list holds Float values, and isPathGift looks only
     * at the first inner list.
     */
    public ArrayList<ArrayList<Float>> imgspath;

    public float getFlashscale() {
        return flashscale;
    }

    public void setFlashscale(float flashscale) {
        this.flashscale = flashscale;
    }

    public boolean isflash() {
        return isflash;
    }

    public void setIsflash(boolean isflash) {
        this.isflash = isflash;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgh() {
        return imgh;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public String getReward_money() {
        return reward_money;
    }

    public void setReward_money(String reward_money) {
        this.reward_money = reward_money;
    }

    public String getReward_multiple() {
        return reward_multiple;
    }

    public void setReward_multiple(String reward_multiple) {
        this.reward_multiple = reward_multiple;
    }

    public String getFrombalance2() {
        return frombalance2;
    }

    public void setFrombalance2(String frombalance2) {
        this.frombalance2 = frombalance2;
    }

    public String getUpdate_avatar_time() {
        return update_avatar_time;
    }

    public void setUpdate_avatar_time(String update_avatar_time) {
        this.update_avatar_time = update_avatar_time;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFromlevel() {
        return fromlevel;
    }

    public void setFromlevel(String fromlevel) {
        this.fromlevel = fromlevel;
    }

    public String getGiftflash() {
        return giftflash;
    }

    public void setGiftflash(String giftflash) {
        this.giftflash = giftflash;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getGiftimg() {
        return giftimg;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public String getGiftcount() {
        return giftcount;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getFromyue() {
        return fromyue;
    }

    public void setFromyue(String fromyue) {
        this.fromyue = fromyue;
    }

    public String getTopoint() {
        return topoint;
    }

    public void setTopoint(String topoint) {
        this.topoint = topoint;
    }

    public String getToyueadd() {
        return toyueadd;
    }

    public void setToyueadd(String toyueadd) {
        this.toyueadd = toyueadd;
    }

    public String getToyue() {
        return toyue;
    }

    public void setToyue(String toyue) {
        this.toyue = toyue;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Exact match on "hide". A null state gives false.
     */
    public boolean isHideUser() {
        if ("hide".equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when giftid equals one of two exact strings. A null id, or any other
     * value including padded forms such as " 570", gives true.
     */
    public boolean isValiedGift() {
        if ("8001".equals(giftid)) {
            return false;
        }
        if ("570".equals(giftid)) {
            return false;
        }

        return true;
    }

    /**
     * True only for one exact giftid string, so a null id gives false. This check and isValiedGift
     * test different values, so an id that passes here also passes isValiedGift.
     */
    public boolean isShaiZiGift() {
        if ("830".equals(giftid)) {
            return true;
        }
        return false;
    }

    /**
     * True only when imgspath is non-empty by CollectionUtil.isEmpty and its first inner list is
     * also non-empty. Later inner lists are not checked, so [[], [1.0]] gives false and [[1.0],
     * []] gives true.
     */
    public boolean isPathGift() {
        if (CollectionUtil.isEmpty(imgspath)) {
            return false;
        }

        return !CollectionUtil.isEmpty(imgspath.get(0));
    }

    /**
     * Requires a non-empty giftflash first. It is then true if giftflash contains "swf" or "svga"
     * anywhere, and the match is case-sensitive: "x.svga" gives true, "X.SVGA" gives false.
     */
    public boolean isLuxGift() {
        if(!StringUtil.isEmpty(getGiftflash())) {
            if (getGiftflash().contains("swf")) {
                return true;
            }
            if (getGiftflash().contains("svga")) {
                return true;
            }
            // This branch sits inside the giftflash check, so a gift with path data but an empty
            // giftflash still returns false.
            if(isPathGift()){
                return true;
            }
        }
        return false;
    }
}
