/*
 * Clan details with string flags from the server. Each check compares an exact code, so null or
 * unknown values yield false.
 */
package com.bratetix.commonapp.pojo.clan;

import java.io.Serializable;

public class JiaZuInfo implements Serializable {

    public String clanname;
    public String img;
    public String clantype;
    public String nickname;
    public String addtime;
    public String member_num;
    public String actor_num;
    public String announce;
    public String clanid;
    public String leaderid;
    public String secondleaders;
    public String inclan;//1为登录用户是族的成员
    public String allowjoin;
    public String allowquit;
    public String medalname;
    public String medalsent;
    public String medalleft;


    /**
     * clantype codes are matched as is: "by", "qt" and "hj" each map to one check. A clan with any
     * other type answers false to all three.
     */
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

    /**
     * True only when inclan is "1"; a missing value counts as not a member.
     */
    public boolean isInClan() {
        if ("1".equals(inclan)) {
            return true;
        }
        return false;
    }

}
