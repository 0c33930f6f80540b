/*
 * Bundles a TopInfo, two image strings, a UserInfo, a BotWords, a Car and a public source string,
 * each behind plain accessors. UserInfo holds a user's profile and display fields, mostly as
 * strings. Two of its getters fill in "0" for empty values and store it, and getSortvalue builds
 * and caches a composite key from the raw fields. Because those getters write back, the order of
 * calls changes what getSortvalue produces. Car holds a gift name, image, id and state, with the
 * same hide check used in the other beans.
 */
package com.bratetix.live.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class WelcomInfo implements Serializable {


    private TopInfo topinfo;
    private String img;
    private String imgh;
    private UserInfo userinfo;
    private BotWords botwords;
    private Car car;
    /**
     * Public with no accessor, unlike the other fields here.
     */
    public String source;

    public TopInfo getTopinfo() {
        return topinfo;
    }

    public void setTopinfo(TopInfo topinfo) {
        this.topinfo = topinfo;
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

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public BotWords getBotwords() {
        return botwords;
    }

    public void setBotwords(BotWords botwords) {
        this.botwords = botwords;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    /**
     * All fields are private except guizhu. The int fields isguard and orderbyjs read 0 when never
     * set. Strings stay null unless a setter or one of the defaulting getters fills them.
     */
    public static class UserInfo implements Serializable {

        private String totalpoint;
        private String balance;
        private String balance2;
        private String totalcost;
        private String anum;
        private String update_avatar_time;
        private String userid;
        private String usertype;
        private String viplevel;
        private String usernumber;
        private String islianghao;
        private String nickname;
        private String medalname;
        private String clantype;
        private String clanid;
        private String medalvalid;
        private String accountfrom;
        private String xinren;
        private String fontsize;
        private String fontcolor;
        private String fontfamily;
        private String fontweight;
        private String fontstyle;
        private String blocklevel;
        private int isguard;
        private String type;
        private String tietiao;
        private String richlevel;
        private int orderbyjs;
        private String usercate;
        /**
         * Public, with no getter or setter.
         */
        public String guizhu;

        /**
         * usercate has a getter but no setter, so inside this class it stays null unless
         * deserialization or reflection fills it.
         */
        public String getUsercate() {
            return usercate;
        }

        /**
         * Cache for getSortvalue. It has no setter, and once it holds a non-empty string it is
         * never rebuilt.
         */
        private String sortvalue;

        /**
         * Builds the key only when the cache is null or empty, then returns the cached string on
         * every later call. Changes made afterwards to viplevel, richlevel, totalcost or
         * usernumber do not show up. If getViplevel or getTotalcost ran first, their "0" defaults
         * are already in the fields, so an empty vip level shows as "0" rather than "null".
         */
        public String getSortvalue() {
            if(TextUtils.isEmpty(sortvalue)){
                // Joins vip level, rich level, total cost and MAX_VALUE minus the user number. For
                // example "3,|5,|100,|2147483547" comes from user number 100, so lower numbers
                // give larger values. This reads the raw fields, not the defaulting getters, so
                // null parts show as "null". A null or non-numeric usernumber leaves its part
                // empty. A number above MAX_VALUE gives a negative value.
                String numPart;
                try {
                    // Long.valueOf yields a Long, so Integer.MAX_VALUE is widened and the
                    // subtraction runs in long arithmetic without wrapping at int range.
                    numPart = String.valueOf(Integer.MAX_VALUE - Long.valueOf(this.usernumber));
                } catch (NumberFormatException e) {
                    numPart = "";
                }
                sortvalue = this.viplevel + ",|" + this.richlevel + ",|" + this.totalcost + ",|" + numPart;
            }
            return sortvalue;
        }

        public String getTotalpoint() {
            return totalpoint;
        }

        public void setTotalpoint(String totalpoint) {
            this.totalpoint = totalpoint;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getBalance2() {
            return balance2;
        }

        public void setBalance2(String balance2) {
            this.balance2 = balance2;
        }

        /**
         * Getter with a side effect: a null or empty totalcost is replaced by "0" and kept in the
         * field. After one call the field is no longer empty, and getSortvalue will read "0".
         */
        public String getTotalcost() {
            if(TextUtils.isEmpty(totalcost)){
                totalcost="0";
            }
            return totalcost;
        }

        public void setTotalcost(String totalcost) {
            this.totalcost = totalcost;
        }

        public String getUpdate_avatar_time() {
            return update_avatar_time;
        }

        public void setUpdate_avatar_time(String update_avatar_time) {
            this.update_avatar_time = update_avatar_time;
        }

        public String getAnum() {
            return anum;
        }

        public void setAnum(String anum) {
            this.anum = anum;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }

        /**
         * Same defaulting as getTotalcost: an empty viplevel becomes "0" and stays stored.
         */
        public String getViplevel() {
            if(TextUtils.isEmpty(viplevel)){
                viplevel="0";
            }
            return viplevel;
        }

        /**
         * Null or "" is accepted here. The next getViplevel call turns it back into "0".
         */
        public void setViplevel(String viplevel) {
            this.viplevel = viplevel;
        }

        public String getUsernumber() {
            return usernumber;
        }

        /**
         * Changing usernumber after getSortvalue has cached a value leaves that cached value
         * unchanged.
         */
        public void setUsernumber(String usernumber) {
            this.usernumber = usernumber;
        }

        public String getIslianghao() {
            return islianghao;
        }

        public void setIslianghao(String islianghao) {
            this.islianghao = islianghao;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMedalname() {
            return medalname;
        }

        public void setMedalname(String medalname) {
            this.medalname = medalname;
        }

        public String getClantype() {
            return clantype;
        }

        public void setClantype(String clantype) {
            this.clantype = clantype;
        }

        public String getClanid() {
            return clanid;
        }

        public void setClanid(String clanid) {
            this.clanid = clanid;
        }

        public String getMedalvalid() {
            return medalvalid;
        }

        public void setMedalvalid(String medalvalid) {
            this.medalvalid = medalvalid;
        }

        public String getAccountfrom() {
            return accountfrom;
        }

        public void setAccountfrom(String accountfrom) {
            this.accountfrom = accountfrom;
        }

        public String getXinren() {
            return xinren;
        }

        public void setXinren(String xinren) {
            this.xinren = xinren;
        }

        public String getFontsize() {
            return fontsize;
        }

        public void setFontsize(String fontsize) {
            this.fontsize = fontsize;
        }

        public String getFontcolor() {
            return fontcolor;
        }

        public void setFontcolor(String fontcolor) {
            this.fontcolor = fontcolor;
        }

        public String getFontfamily() {
            return fontfamily;
        }

        public void setFontfamily(String fontfamily) {
            this.fontfamily = fontfamily;
        }

        public String getFontweight() {
            return fontweight;
        }

        public void setFontweight(String fontweight) {
            this.fontweight = fontweight;
        }

        public String getFontstyle() {
            return fontstyle;
        }

        public void setFontstyle(String fontstyle) {
            this.fontstyle = fontstyle;
        }

        public String getBlocklevel() {
            return blocklevel;
        }

        public void setBlocklevel(String blocklevel) {
            this.blocklevel = blocklevel;
        }

        /**
         * isguard is an int, so a value never set reads as 0, and orderbyjs behaves the same way.
         */
        public int getIsguard() {
            return isguard;
        }

        public void setIsguard(int isguard) {
            this.isguard = isguard;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTietiao() {
            return tietiao;
        }

        public void setTietiao(String tietiao) {
            this.tietiao = tietiao;
        }

        /**
         * No default is applied here, so a null rich level comes back as null and appears as
         * "null" in the sort value.
         */
        public String getRichlevel() {
            return richlevel;
        }

        public void setRichlevel(String richlevel) {
            this.richlevel = richlevel;
        }

        public int getOrderbyjs() {
            return orderbyjs;
        }

        public void setOrderbyjs(int orderbyjs) {
            this.orderbyjs = orderbyjs;
        }
    }

    /**
     * Declares no fields, so an instance carries no data beyond its type.
     */
    public static class BotWords implements Serializable {

    }

    /**
     * Holds gift name, image and id strings plus xinren and state, with plain accessors.
     */
    public static class Car implements Serializable {

        private String giftname;
        private String giftimage;
        private String giftid;
        private String xinren;
        private String state;

        public String getGiftname() {
            return giftname;
        }

        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }

        public String getGiftimage() {
            return giftimage;
        }

        public void setGiftimage(String giftimage) {
            this.giftimage = giftimage;
        }

        public String getGiftid() {
            return giftid;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        public String getXinren() {
            return xinren;
        }

        public void setXinren(String xinren) {
            this.xinren = xinren;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Same rule as the other isHideUser checks: only the exact lowercase "hide" gives true,
         * and a null state gives false.
         */
        public boolean isHideUser() {
            if ("hide".equals(state)) {
                return true;
            }
            return false;
        }
    }


}
