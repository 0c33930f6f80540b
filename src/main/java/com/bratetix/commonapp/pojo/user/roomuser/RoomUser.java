/*
 * A user entry in a room list, with level, guard and ranking data as strings, and helpers that
 * derive a sort key, the plain rich level and the guard expiry date.
 */
package com.bratetix.commonapp.pojo.user.roomuser;

import android.text.TextUtils;

import java.io.Serializable;

import lib.util.StringUtil;
import lib.util.TimeUtil;

public class RoomUser implements Serializable {

    public String totalcost;

    public String usernumber;

    public String userid;

    public String nickname;

    public String viplevel;

    public String vip_util;

    public String clantype;
    public String level;
    public String medalname;
    public String medalvalid;
    public String vailddate;
    public String sortvalue;
    public String update_avatar_time;
    public String anum;
    public String richlevel;
    public String guizhu;
    public String tietiao;
    public String usertype;//普通 0  守护 1 贵族 2

    //viplevel,richlevel值,总流水,id(越小越高)用逗号分隔
    public String getSortvalue() {
        if (TextUtils.isEmpty(sortvalue)) {
            // Built once and stored in sortvalue, so later field changes are not seen. usernumber
            // must parse as a number or Long.valueOf throws. Example: viplevel "3", richlevel
            // "12_5", totalcost "800" and usernumber "1000" give "3,|12,|800,|2147482647".
            sortvalue = this.viplevel + ",|" + getRealRichLevel() + ",|" + this.totalcost + ",|" + (Integer.MAX_VALUE - Long.valueOf(this.usernumber));
        }
        return sortvalue;
    }

    public String getRealRichLevel() {
        // Null becomes "", and "12_5" keeps only the part before the first underscore, "12".
        String ritemp = richlevel == null ? "" : richlevel;
        if (ritemp.contains("_")) {
            ritemp = ritemp.split("_")[0];
        }
        return ritemp;
    }

    public String getGuardValidTime() {
        if (StringUtil.isEmpty(vailddate)) {
            return TimeUtil.formatNow("yyyy.MM.dd");
        } else {
            // vailddate is in seconds and is scaled by 1000 for TimeUtil; when empty, the current
            // date is shown instead.
            return TimeUtil.format(Long.valueOf(vailddate) * 1000, "yyyy.MM.dd");
        }
    }

    public boolean isJianXiShouHu() {
        if ("1".equals(level)) {
            return true;
        }
        return false;
    }

    public boolean isTianShiShouHu() {
        if ("2".equals(level)) {
            return true;
        }
        return false;
    }
}
