/*
 * Supplies fixed tab lists for ranking screens. The role lists hold zhubo and tuhao. The period
 * lists combine day, week, month and a total tab typed "tatal". Every method builds a new
 * RankTopListResponse with code "200" and labels from string resources. Exactly one item gets
 * defaulton "1", and it is always the first entry. The type strings, not the labels, are what tell
 * the tabs apart.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

public class RankTopProvider {
    /**
     * Two role tabs for individual rankings, with zhubo first and chosen by default.
     */
    public static RankTopListResponse getRankTopRoles(Resources res) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();
        RankTopItem one = new RankTopItem();
        // defaulton "1" marks the tab that starts selected. In each list here, only one item sets
        // it.
        one.defaulton = "1";
        one.name = res.getString(R.string.rank_top_zhubo);
        one.type = "zhubo";
        RankTopItem two = new RankTopItem();
        two.name = res.getString(R.string.rank_top_tuhao);
        two.type = "tuhao";
        arrayList.add(one);
        arrayList.add(two);
        response.data = arrayList;
        return response;
    }

    /**
     * Returns three periods in order, day, week and month, with day chosen. The total period is
     * left out of this list.
     */
    public static RankTopListResponse getRankTopPeriods(Resources res) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();
        RankTopItem one = new RankTopItem();
        one.name = res.getString(R.string.rank_top_day);
        one.defaulton = "1";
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
        arrayList.add(one);
        arrayList.add(two);
        arrayList.add(three);
        response.data = arrayList;
        return response;
    }

    /**
     * Despite building all four periods, this returns day, month and total. Week is skipped,
     * giving three entries with day chosen.
     */
    public static RankTopListResponse getRankTopPeriodsNoWeek(Resources res) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();
        RankTopItem one = new RankTopItem();
        one.name = res.getString(R.string.rank_top_day);
        one.defaulton = "1";
        one.type = "day";
        RankTopItem two = new RankTopItem();
        two.name = res.getString(R.string.rank_top_week);
        two.type = "week";
        RankTopItem three = new RankTopItem();
        three.name = res.getString(R.string.rank_top_month);
        three.type = "month";
        RankTopItem six = new RankTopItem();
        six.name = res.getString(R.string.rank_top_total);
        // The total tab's type is spelled "tatal", and code that compares types must match this
        // exact string.
        six.type = "tatal";
        arrayList.add(one);
        arrayList.add(three);
        arrayList.add(six);
        response.data = arrayList;
        return response;
    }

    /**
     * Same zhubo and tuhao types as getRankTopRoles, but with the family-ranking labels, so only
     * the displayed text differs.
     */
    public static RankTopListResponse getRankTopFamilyRoles(Resources res) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();
        RankTopItem one = new RankTopItem();
        one.defaulton = "1";
        one.name = res.getString(R.string.rank_top_zhubo_jiazu);
        one.type = "zhubo";
        RankTopItem two = new RankTopItem();
        two.name = res.getString(R.string.rank_top_tuhao_jiazu);
        two.type = "tuhao";
        arrayList.add(one);
        arrayList.add(two);
        response.data = arrayList;
        return response;
    }

    /**
     * The full period set, four entries in order: day, week, month, tatal. Day is the default.
     */
    public static RankTopListResponse getRankTopPeriodsAll(Resources res) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();
        RankTopItem one = new RankTopItem();
        one.name = res.getString(R.string.rank_top_day);
        one.defaulton = "1";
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
        arrayList.add(one);
        arrayList.add(two);
        arrayList.add(three);
        arrayList.add(six);
        response.data = arrayList;
        return response;
    }
}
