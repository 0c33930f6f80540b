/*
 * List-entry form of a clan with an avatar and no membership flag. Its type checks match the same
 * codes, "by", "qt" and "hj", exactly; null or other values give false to all three.
 */
package com.bratetix.commonapp.pojo.clan;

import java.io.Serializable;

public class JiaZuItem implements Serializable {

    public String clanname;
    public String img;
    public String clantype;
    public String nickname;
    public String avatar;
    public String addtime;
    public String member_num;
    public String actor_num;
    public String announce;
    public String clanid;
    public String leaderid;
    public String secondleaders;
    public String allowjoin;
    public String allowquit;
    public String medalname;
    public String medalsent;
    public String medalleft;

    public boolean isBaiYin() {
        if ("by".equals(clantype)) {
            return true;
        }
        return false;
    }

    public boolean isQingTong() {
        if ("qt".equals(clantype)) {
            return true;
        }
        return false;
    }

    public boolean isHuangJin() {
        if ("hj".equals(clantype)) {
            return true;
        }
        return false;
    }


}
