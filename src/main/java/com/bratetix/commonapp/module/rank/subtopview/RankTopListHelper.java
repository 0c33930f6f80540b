/*
 * Supplies the tab lists for the rank screens without any network call. It turns lists from
 * RankTopProvider into JSON with Gson, parses them back as RankTopListResponse, flags the default
 * tabs as selected and posts them. Each query method creates its event holder on first use, then
 * loads either the general list (loadDay) or the clan list (loadZhubo). setType should come first,
 * since type picks which provider list is built. dispatchItems posts the same list to every holder
 * created so far, all during the query call, and a failed parse retries once through loadDay.
 */
package com.bratetix.commonapp.module.rank.subtopview;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.flavors.RankTopProvider;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class RankTopListHelper {

    public static final String TAG = "RankSubTopListHelper";

    /**
     * Type codes compared in buildLocalJson and buildLocalZhuboJson; dayTopCount (0) is also the
     * value of type when setType is never called.
     */
    public static int dayTopCount = 0;

    public static int zhuboType = 1;
    public static int tuhaoType = 2;
    public static int onlineType = 3;
    public static int roomType = 4;

    private int type;

    /**
     * Set while loadFallback runs, so a failure inside it doesn't start another fallback.
     */
    private boolean inFallback;

    private Application application;

    private Activity activity;

    private DaySubTopData daySubTopData;
    private ZhuBoSubTopData zhuboSubTopData;
    private TuHaoSubTopData tuhaoSubTopData;
    private OnlineSubTopData onlineSubTopData;
    private RoomCoSubTopData roomSubTopData;
    private MeiLiSubTopData meiliSubTopData;
    private UserContributionSubTopData userContributionSubTopData;
    private WeekSubTopData weekSubTopData;
    private MonthSubTopData monthSubTopData;
    private TotalSubTopData totalSubTopData;

    public RankTopListHelper(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void queryDayTop() {
        if (daySubTopData == null) {
            daySubTopData = new DaySubTopData();
        }
        loadDay();
    }

    /**
     * General path: with type zhuboType this builds the list from getRankTopPeriods.
     */
    public void queryZhuBoTop() {
        if (zhuboSubTopData == null) {
            zhuboSubTopData = new ZhuBoSubTopData();
        }
        loadDay();
    }

    /**
     * Clan path through buildLocalZhuboJson; only type 0 and zhuboType have a clan list there, so
     * other types fail and fall back to loadDay.
     */
    public void queryClanZhuBoTop() {
        if (zhuboSubTopData == null) {
            zhuboSubTopData = new ZhuBoSubTopData();
        }
        loadZhubo();
    }

    public void queryTuHaoTop() {
        if (tuhaoSubTopData == null) {
            tuhaoSubTopData = new TuHaoSubTopData();
        }
        loadDay();
    }

    public void queryClanTuHaoTop() {
        if (tuhaoSubTopData == null) {
            tuhaoSubTopData = new TuHaoSubTopData();
        }
        loadZhubo();
    }

    public void queryOnlineTop() {
        if (onlineSubTopData == null) {
            onlineSubTopData = new OnlineSubTopData();
        }
        loadDay();
    }

    public void queryRoomCoTop() {
        if (roomSubTopData == null) {
            roomSubTopData = new RoomCoSubTopData();
        }
        loadDay();
    }

    public void queryMeiLiTop() {
        if (meiliSubTopData == null) {
            meiliSubTopData = new MeiLiSubTopData();
        }
        loadDay();
    }

    public void queryUserContributionTop() {
        if (userContributionSubTopData == null) {
            userContributionSubTopData = new UserContributionSubTopData();
        }
        loadDay();
    }

    public void queryWeekTop() {
        if (weekSubTopData == null) {
            weekSubTopData = new WeekSubTopData();
        }
        loadDay();
    }

    public void queryMonthTop() {
        if (monthSubTopData == null) {
            monthSubTopData = new MonthSubTopData();
        }
        loadDay();
    }

    public void queryTotalTop() {
        if (totalSubTopData == null) {
            totalSubTopData = new TotalSubTopData();
        }
        loadDay();
    }


    private void loadDay() {
        String json = buildLocalJson();
        handleResponse(json);
    }

    private void loadZhubo() {
        String json = buildLocalZhuboJson();
        handleResponse(json);
    }

    /**
     * Any failure ends in loadFallback, whether a null JSON string from an unmatched type, a code
     * other than "200" or an empty data list. Flags are rebuilt from isDefaultOn, so every load
     * resets the selection to the defaults.
     */
    private void handleResponse(String obj) {
        try {
            Log.d(TAG, obj);
            Gson gson = new Gson();
            RankTopListResponse response = gson.fromJson(obj, RankTopListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<RankTopItem> roles = response.data;
                if (!CollectionUtil.isEmpty(roles)) {

                    for (RankTopItem r : roles) {
                        if (r.isDefaultOn()) {
                            r.selected = true;
                        } else {
                            r.selected = false;
                        }
                    }

                    dispatchItems(roles);
                } else {
                    loadFallback();
                }
            } else {
                loadFallback();
            }
        } catch (Exception e) {
            loadFallback();
        }
    }

    /**
     * Every holder receives the same list instance, so a subscriber that changes selected flags
     * changes them for all holders.
     */
    private void dispatchItems(ArrayList<RankTopItem> items) {

        if (daySubTopData != null) {
            daySubTopData.items = items;
            EventBus.getDefault().post(daySubTopData);
        }

        if (weekSubTopData != null) {
            weekSubTopData.items = items;
            EventBus.getDefault().post(weekSubTopData);
        }

        if (monthSubTopData != null) {
            monthSubTopData.items = items;
            EventBus.getDefault().post(monthSubTopData);
        }

        if (totalSubTopData != null) {
            totalSubTopData.items = items;
            EventBus.getDefault().post(totalSubTopData);
        }

        if (zhuboSubTopData != null) {
            zhuboSubTopData.items = items;
            EventBus.getDefault().post(zhuboSubTopData);
        }

        if (tuhaoSubTopData != null) {
            tuhaoSubTopData.items = items;
            EventBus.getDefault().post(tuhaoSubTopData);
        }

        if (userContributionSubTopData != null) {
            userContributionSubTopData.items = items;
            EventBus.getDefault().post(userContributionSubTopData);
        }

        if (onlineSubTopData != null) {
            onlineSubTopData.items = items;
            EventBus.getDefault().post(onlineSubTopData);
        }

        if (meiliSubTopData != null) {
            meiliSubTopData.items = items;
            EventBus.getDefault().post(meiliSubTopData);
        }

        if (roomSubTopData != null) {
            roomSubTopData.items = items;
            EventBus.getDefault().post(roomSubTopData);
        }

    }


    private String buildLocalJson() {
        Gson gson = new Gson();
        // A type that matches no branch returns null, which makes handleResponse fall back.
        if (type == dayTopCount) {

            return gson.toJson(RankTopProvider.getRankTopRoles(activity.getResources()));
        } else if (type == zhuboType) {
            return gson.toJson(RankTopProvider.getRankTopPeriods(activity.getResources()));
        } else if (type == onlineType) {
            return gson.toJson(RankTopProvider.getRankTopPeriodsNoWeek(activity.getResources()));
        } else if (type == roomType) {
            return gson.toJson(RankTopProvider.getRankTopPeriods(activity.getResources()));
        } else if (type == tuhaoType) {
            return gson.toJson(RankTopProvider.getRankTopPeriodsNoWeek(activity.getResources()));
        }


        return null;
    }


    private String buildLocalZhuboJson() {
        Gson gson = new Gson();
        // Only the roles type and zhuboType have clan lists here.
        if (type == dayTopCount) {

            return gson.toJson(RankTopProvider.getRankTopFamilyRoles(activity.getResources()));
        } else if (type == zhuboType) {
            return gson.toJson(RankTopProvider.getRankTopPeriodsAll(activity.getResources()));
        }


        return null;
    }


    /**
     * Example: type tuhaoType with queryClanTuHaoTop gets null from buildLocalZhuboJson, fails,
     * and retries through loadDay, which builds getRankTopPeriodsNoWeek. If that retry fails too,
     * the nested loadFallback returns at once and nothing is posted. The finally block clears the
     * flag even when buildLocalJson, which runs outside handleResponse's try, throws.
     */
    private void loadFallback() {
        if (inFallback) {
            return;
        }
        inFallback = true;
        try {
            loadDay();
        } finally {
            inFallback = false;
        }
    }

}
