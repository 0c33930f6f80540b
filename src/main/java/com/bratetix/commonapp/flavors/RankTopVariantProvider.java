/*
 * Holds more ranking tab lists: a mixed role list, a room ranking list and a family role list.
 * Each method returns a new RankTopListResponse with code "200" and labels from string resources.
 * Exactly one item per list gets defaulton "1", and it is added first. Items are built in a larger
 * set than each method returns. The add calls decide the final contents and their order.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

public class RankTopVariantProvider {

    /**
     * The result holds only zhubo, tuhao and gift, in that order, with zhubo chosen by default.
     */
    public static RankTopListResponse getRankTopExtended(Resources res) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();
        RankTopItem one = new RankTopItem();
        one.name = res.getString(R.string.rank_top_day);
        one.type = "day";
        RankTopItem two = new RankTopItem();
        two.name = res.getString(R.string.rank_top_week);
        two.type = "week";
        RankTopItem three = new RankTopItem();
        three.name = res.getString(R.string.rank_top_month);
        three.type = "month";

        RankTopItem six = new RankTopItem();
        six.name = res.getString(R.string.rank_top_total);
        six.type = "tatal";

        RankTopItem seven = new RankTopItem();
        seven.name = res.getString(R.string.rank_top_zhubo);
        seven.type = "zhubo";

        RankTopItem eight = new RankTopItem();
        eight.name = res.getString(R.string.rank_top_tuhao);
        eight.type = "tuhao";

        RankTopItem nine = new RankTopItem();
        nine.name = res.getString(R.string.rank_top_game);
        nine.type = "game";

        RankTopItem ten = new RankTopItem();
        ten.name = res.getString(R.string.rank_top_gift);
        ten.type = "gift";

        // The default is set after the items are built, on seven, which is also the first entry
        // added.
        seven.defaulton = "1";

        arrayList.add(seven);
        arrayList.add(eight);
        arrayList.add(ten);
        response.data = arrayList;
        return response;
    }

    /**
     * Returns a one-entry list holding only the room_co tab, chosen by default.
     */
    public static RankTopListResponse getRoomRankTop(Resources res) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();
        RankTopItem one = new RankTopItem();
        one.name = res.getString(R.string.room_rank_contribute_title);
        one.type = "room_co";
        RankTopItem two = new RankTopItem();
        two.name = res.getString(R.string.room_rank_meili_title);
        two.type = "room_meili";

        one.defaulton = "1";

        arrayList.add(one);

        response.data = arrayList;
        return response;
    }

    /**
     * Returns the family-labelled zhubo and tuhao tabs, with zhubo chosen. The types match the
     * individual role tabs, and only the labels differ.
     */
    public static RankTopListResponse getRankTopFamilyPeriods(Resources res) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();
        RankTopItem one = new RankTopItem();
        one.name = res.getString(R.string.rank_top_day);
        one.type = "day";
        RankTopItem two = new RankTopItem();
        two.name = res.getString(R.string.rank_top_week);
        two.type = "week";
        RankTopItem three = new RankTopItem();
        three.name = res.getString(R.string.rank_top_month);
        three.type = "month";
        RankTopItem six = new RankTopItem();
        six.name = res.getString(R.string.rank_top_total);
        six.type = "tatal";

        RankTopItem seven = new RankTopItem();
        seven.name = res.getString(R.string.rank_top_zhubo_jiazu);
        seven.type = "zhubo";

        RankTopItem eight = new RankTopItem();
        eight.name = res.getString(R.string.rank_top_tuhao_jiazu);
        eight.type = "tuhao";

        // seven (zhubo) is both the default and the first item added. The period items built above
        // are not added to the result.
        seven.defaulton = "1";

        arrayList.add(seven);
        arrayList.add(eight);
        response.data = arrayList;
        return response;
    }
}
