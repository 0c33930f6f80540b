/*
 * Describes one tab of a top-ranking selector: type holds one of the TYPE_ constant strings, name
 * is its label, and selected tracks whether the tab is chosen.
 */
package com.bratetix.commonapp.pojo.rank.top;

import java.io.Serializable;

public class RankTopItem implements Serializable {
    /**
     * These values are matched as exact strings against type, so they must stay as written.
     */
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_USER = "user";
    public static final String TYPE_ONLINE = "online";
    public static final String TYPE_ZHUBO = "zhubo";
    public static final String TYPE_TUHAO = "tuhao";
    public static final String TYPE_ROOM_MEILI = "room_meili";
    public static final String TYPE_ROOM_CONTRI = "room_co";
    public static final String TYPE_GAME = "game";
    public static final String TYPE_DAY = "day";
    public static final String TYPE_WEEK = "week";
    public static final String TYPE_MONTH = "month";
    public static final String TYPE_TOTAL = "tatal";

    public String type;
    public String name;
    public String defaulton;//1 表示默认显示
    public boolean selected;

    /**
     * Only the exact string "1" counts as default-on; null, empty or any other value yields false.
     */
    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
