/*
 * Loads paged rank lists from the server and hands each result to EventBus subscribers. Every
 * public load method lazily creates the holder object for its category, fills a RequestParam with
 * page, num, a type value and sometimes an id, and passes both to postRequest. postRequest records
 * its callback as the newest one for that holder and then sends the request through
 * HttpManager.getAsync. When the reply comes, parseRankList turns the JSON into RankItem entries
 * and dispatchRankList stores them in the matching holder and posts it. Several loaders share one
 * holder, so a later request on that holder supersedes any still in flight. The static helpers
 * open a user page and derive a page count.
 */
package com.bratetix.commonapp.module.rank;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.rank.data.DayRankData;
import com.bratetix.commonapp.module.rank.data.GameRankData;
import com.bratetix.commonapp.module.rank.data.GiftRankData;
import com.bratetix.commonapp.module.rank.data.MeiLiRankData;
import com.bratetix.commonapp.module.rank.data.MonthRankData;
import com.bratetix.commonapp.module.rank.data.OnlineRankData;
import com.bratetix.commonapp.module.rank.data.TotalRankData;
import com.bratetix.commonapp.module.rank.data.TuHaoRankData;
import com.bratetix.commonapp.module.rank.data.UserContributionData;
import com.bratetix.commonapp.module.rank.data.WeekRankData;
import com.bratetix.commonapp.module.rank.data.ZhuBoRankData;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.rank.list.RankListResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import lib.okhttp.simple.RequestParam;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class RankManager {
    /**
     * One holder per rank category. Each is created on first use by its loaders and never
     * reassigned after that, since every assignment sits behind a null check. The same object
     * serves as the key in latest and as the event that dispatchRankList posts.
     */
    private DayRankData dayRank;
    private WeekRankData weekRank;
    private MonthRankData monthRank;
    private TotalRankData totalRank;
    private OnlineRankData onlineRank;
    private ZhuBoRankData zhuBoRank;
    private TuHaoRankData tuHaoRank;
    private GameRankData gameRank;
    private GiftRankData giftRank;
    private ZhuBoTotalContribution zhuBoTotalContribution;
    private UserContributionData userContribution;
    private MeiLiRankData meiLiRank;
    /**
     * Maps each holder to the callback of its most recent request. A new request on the same
     * holder overwrites the entry, so the callbacks of older requests no longer pass the identity
     * test in postRequest.
     */
    private final Map<Object, HttpCallback> latest = new ConcurrentHashMap<>();
    /**
     * Passed to HttpManager.getInstance both for sending requests and for reporting parse errors.
     */
    private Application application;

    public RankManager(Application application) {
        this.application = application;
    }

    /**
     * Shares dayRank with loadDayPlatformReceive, loadDayClanFuhao and loadDayPlatform. If one of
     * them is called while this request is still open, only the later reply is posted. page and
     * pagesize are sent as decimal strings under page and num.
     */
    public void loadDayClanMinxing(int page, int pagesize, String id) {
        // The holder is the event this request's response is posted on.
        if (dayRank == null) {
            // Created only when null, so every later day load reuses this same object. latest and
            // dispatchRankList match by reference, so a reply for a replaced object would match no
            // field and be dropped.
            dayRank = new DayRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_minxing?", params, dayRank);
    }

    /**
     * Same holder and period as the other day loaders, but no id is sent. Example:
     * loadDayClanMinxing(1, 20, x) followed by loadDayPlatformReceive(1, 20) before the first
     * reply arrives posts dayRank once, carrying the platform-receive list.
     */
    public void loadDayPlatformReceive(int page, int pagesize) {
        if (dayRank == null) {
            dayRank = new DayRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/plateformreceive?", params, dayRank);
    }

    /**
     * Same parameters as loadDayClanMinxing, and only the endpoint differs. Both answer with the
     * same dayRank event, so subscribers can't tell the two apart by event type.
     */
    public void loadDayClanFuhao(int page, int pagesize, String id) {
        if (dayRank == null) {
            dayRank = new DayRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_fuhao?", params, dayRank);
    }

    /**
     * Sends only page, num and type=day. The reply lands in dayRank like the other three day
     * loaders.
     */
    public void loadDayPlatform(int page, int pagesize) {
        if (dayRank == null) {
            dayRank = new DayRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/platform?", params, dayRank);
    }

    /**
     * Week counterpart of loadDayClanMinxing. type is week and the result goes to weekRank, which
     * is a separate object from dayRank, so a week request never supersedes a day one.
     */
    public void loadWeekClanMinxing(int page, int pagesize, String id) {
        if (weekRank == null) {
            weekRank = new WeekRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_minxing?", params, weekRank);
    }

    /**
     * Shares weekRank with the other three week loaders, and the newest of them wins.
     */
    public void loadWeekPlatformReceive(int page, int pagesize) {
        if (weekRank == null) {
            weekRank = new WeekRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/plateformreceive?", params, weekRank);
    }

    /**
     * Posts weekRank with the list the platform endpoint returns for type week, or with null on
     * failure or on a non-200 api_code.
     */
    public void loadWeekPlatform(int page, int pagesize) {
        if (weekRank == null) {
            weekRank = new WeekRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/platform?", params, weekRank);
    }

    /**
     * Sends the caller's id unchanged. Nothing here checks it for null or empty.
     */
    public void loadWeekClanFuhao(int page, int pagesize, String id) {
        if (weekRank == null) {
            weekRank = new WeekRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_fuhao?", params, weekRank);
    }

    /**
     * Month loaders feed monthRank. Only type=month sets them apart from the day and week requests
     * that hit the same endpoints.
     */
    public void loadMonthPlatformReceive(int page, int pagesize) {
        if (monthRank == null) {
            monthRank = new MonthRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/plateformreceive?", params, monthRank);
    }

    /**
     * The clan id goes under id, as in the day and week clan loaders.
     */
    public void loadMonthClanMinxing(int page, int pagesize, String id) {
        if (monthRank == null) {
            monthRank = new MonthRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_minxing?", params, monthRank);
    }

    /**
     * Like loadMonthPlatformReceive, it has no id, and it supersedes any open request on
     * monthRank.
     */
    public void loadMonthPlatform(int page, int pagesize) {
        if (monthRank == null) {
            monthRank = new MonthRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/platform?", params, monthRank);
    }

    /**
     * Posts monthRank. A reply still pending from any other month loader is discarded once this
     * request is recorded.
     */
    public void loadMonthClanFuhao(int page, int pagesize, String id) {
        if (monthRank == null) {
            monthRank = new MonthRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_fuhao?", params, monthRank);
    }

    /**
     * Uses type total. Together with day, week and month, these are the four period values this
     * class sends to the clan and platform endpoints.
     */
    public void loadTotalPlatformReceive(int page, int pagesize) {
        if (totalRank == null) {
            totalRank = new TotalRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/plateformreceive?", params, totalRank);
    }

    /**
     * Goes to totalRank, independent of the day, week and month holders.
     */
    public void loadTotalClanMinxing(int page, int pagesize, String id) {
        if (totalRank == null) {
            totalRank = new TotalRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_minxing?", params, totalRank);
    }

    /**
     * Page and size are sent as given. No bounds are checked here, so a zero or negative page
     * reaches the server unchanged.
     */
    public void loadTotalPlatform(int page, int pagesize) {
        if (totalRank == null) {
            totalRank = new TotalRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/platform?", params, totalRank);
    }

    /**
     * Last of the four loaders sharing totalRank. Whichever of them ran most recently decides what
     * totalRank.list holds.
     */
    public void loadTotalClanFuhao(int page, int pagesize, String id) {
        if (totalRank == null) {
            totalRank = new TotalRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_fuhao?", params, totalRank);
    }

    /**
     * Same request as loadDayPlatformReceive, but the reply goes to zhuBoRank. The two can run
     * together without one superseding the other.
     */
    public void loadZhuBoDayPlatformReceive(int page, int pagesize) {
        if (zhuBoRank == null) {
            zhuBoRank = new ZhuBoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/plateformreceive?", params, zhuBoRank);
    }

    /**
     * zhuBoRank is shared by every ZhuBo loader across all periods. Switching from day to week
     * before the day reply arrives drops the day reply.
     */
    public void loadZhuBoDayClanMinxing(int page, int pagesize, String id) {
        if (zhuBoRank == null) {
            zhuBoRank = new ZhuBoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_minxing?", params, zhuBoRank);
    }

    /**
     * Mirrors loadDayPlatform but posts tuHaoRank. The TuHao loaders use only the platform and
     * clan_top_fuhao endpoints, while the ZhuBo ones use only plateformreceive and
     * clan_top_minxing.
     */
    public void loadTuHaoDayPlatform(int page, int pagesize) {
        if (tuHaoRank == null) {
            tuHaoRank = new TuHaoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/platform?", params, tuHaoRank);
    }

    /**
     * Clan variant of the TuHao day load. It carries the id and shares tuHaoRank with the platform
     * variant.
     */
    public void loadTuHaoDayClanFuhao(int page, int pagesize, String id) {
        if (tuHaoRank == null) {
            tuHaoRank = new TuHaoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_fuhao?", params, tuHaoRank);
    }

    /**
     * Online loaders send no id and hit the online endpoint. All four periods share onlineRank.
     */
    public void loadOnlineDay(int page, int pagesize) {
        if (onlineRank == null) {
            onlineRank = new OnlineRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/online?", params, onlineRank);
    }

    /**
     * Week clan request for zhuBoRank. It supersedes any ZhuBo request of any period that is still
     * open.
     */
    public void loadZhuBoWeekClanMinxing(int page, int pagesize, String id) {
        if (zhuBoRank == null) {
            zhuBoRank = new ZhuBoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_minxing?", params, zhuBoRank);
    }

    /**
     * Same parameters as loadWeekPlatformReceive, but the reply goes to a different holder, so
     * both can be in flight at once.
     */
    public void loadZhuBoWeekPlatformReceive(int page, int pagesize) {
        if (zhuBoRank == null) {
            zhuBoRank = new ZhuBoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/plateformreceive?", params, zhuBoRank);
    }

    /**
     * Sends the id with type week. The result is posted on tuHaoRank.
     */
    public void loadTuHaoWeekClanFuhao(int page, int pagesize, String id) {
        if (tuHaoRank == null) {
            tuHaoRank = new TuHaoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_fuhao?", params, tuHaoRank);
    }

    /**
     * Platform week load for tuHaoRank. A pending TuHao clan request is dropped once this one is
     * recorded.
     */
    public void loadTuHaoWeekPlatform(int page, int pagesize) {
        if (tuHaoRank == null) {
            tuHaoRank = new TuHaoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/platform?", params, tuHaoRank);
    }

    /**
     * Month clan request for zhuBoRank, with the id under id.
     */
    public void loadZhuBoMonthClanMinxing(int page, int pagesize, String id) {
        if (zhuBoRank == null) {
            zhuBoRank = new ZhuBoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_minxing?", params, zhuBoRank);
    }

    /**
     * Week period of the online list. It replaces any open online request in latest.
     */
    public void loadOnlineWeek(int page, int pagesize) {
        if (onlineRank == null) {
            onlineRank = new OnlineRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/online?", params, onlineRank);
    }

    /**
     * Month clan variant for tuHaoRank.
     */
    public void loadTuHaoMonthClanFuhao(int page, int pagesize, String id) {
        if (tuHaoRank == null) {
            tuHaoRank = new TuHaoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_fuhao?", params, tuHaoRank);
    }

    /**
     * Month platform-receive request posted on zhuBoRank.
     */
    public void loadZhuBoMonthPlatformReceive(int page, int pagesize) {
        if (zhuBoRank == null) {
            zhuBoRank = new ZhuBoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/plateformreceive?", params, zhuBoRank);
    }

    /**
     * Total clan request for zhuBoRank. Like the other clan loaders, it sends type before id.
     */
    public void loadZhuBoTotalClanMinxing(int page, int pagesize, String id) {
        if (zhuBoRank == null) {
            zhuBoRank = new ZhuBoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_minxing?", params, zhuBoRank);
    }

    /**
     * Month platform request posted on tuHaoRank.
     */
    public void loadTuHaoMonthPlatform(int page, int pagesize) {
        if (tuHaoRank == null) {
            tuHaoRank = new TuHaoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/platform?", params, tuHaoRank);
    }

    /**
     * Total clan request posted on tuHaoRank.
     */
    public void loadTuHaoTotalClanFuhao(int page, int pagesize, String id) {
        if (tuHaoRank == null) {
            tuHaoRank = new TuHaoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");
        params.addParam("id", id);
        postRequest(ApiUrls.mainHost + "v2/clan_top_fuhao?", params, tuHaoRank);
    }

    /**
     * Month period of the online list, posted on onlineRank.
     */
    public void loadOnlineMonth(int page, int pagesize) {
        if (onlineRank == null) {
            onlineRank = new OnlineRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/online?", params, onlineRank);
    }

    /**
     * The id goes under gameid rather than id. All four game loaders share gameRank, so the newest
     * game request is the only one posted, whatever its period or game id.
     */
    public void loadGameDay(int page, int pagesize, String id) {
        if (gameRank == null) {
            gameRank = new GameRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "day");
        params.addParam("gameid", id);
        postRequest(ApiUrls.mainHost + "v2/rankinglist/yingxiong?", params, gameRank);
    }

    /**
     * Total platform-receive request, the last ZhuBo loader sharing zhuBoRank.
     */
    public void loadZhuBoTotalPlatformReceive(int page, int pagesize) {
        if (zhuBoRank == null) {
            zhuBoRank = new ZhuBoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/plateformreceive?", params, zhuBoRank);
    }

    /**
     * Week game ranking. A reply still pending for another game id is dropped once this one is
     * recorded.
     */
    public void loadGameWeek(int page, int pagesize, String id) {
        if (gameRank == null) {
            gameRank = new GameRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "week");
        params.addParam("gameid", id);
        postRequest(ApiUrls.mainHost + "v2/rankinglist/yingxiong?", params, gameRank);
    }

    /**
     * Total platform request posted on tuHaoRank.
     */
    public void loadTuHaoTotalPlatform(int page, int pagesize) {
        if (tuHaoRank == null) {
            tuHaoRank = new TuHaoRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/platform?", params, tuHaoRank);
    }

    /**
     * Month game ranking, keyed by gameid.
     */
    public void loadGameMonth(int page, int pagesize, String id) {
        if (gameRank == null) {
            gameRank = new GameRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "month");
        params.addParam("gameid", id);
        postRequest(ApiUrls.mainHost + "v2/rankinglist/yingxiong?", params, gameRank);
    }

    /**
     * Total period of the online list.
     */
    public void loadOnlineTotal(int page, int pagesize) {
        if (onlineRank == null) {
            onlineRank = new OnlineRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "total");

        postRequest(ApiUrls.mainHost + "v2/rankinglist/online?", params, onlineRank);
    }

    /**
     * Sends type all, not total as the other full-range loaders do. The value is passed through
     * unchanged.
     */
    public void loadGameAll(int page, int pagesize, String id) {
        if (gameRank == null) {
            gameRank = new GameRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "all");
        params.addParam("gameid", id);
        postRequest(ApiUrls.mainHost + "v2/rankinglist/yingxiong?", params, gameRank);
    }

    /**
     * The id goes under gid. Receiver and sender share giftRank, so requesting the sender list
     * while the receiver list is loading posts only the sender list.
     */
    public void loadGiftReceiver(int page, int pagesize, String id) {
        if (giftRank == null) {
            giftRank = new GiftRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "receiver");
        params.addParam("gid", id);
        postRequest(ApiUrls.mainHost + "v2/rankinglist/giftstarrank?", params, giftRank);
    }

    /**
     * Differs from loadGiftReceiver only in type=sender.
     */
    public void loadGiftSender(int page, int pagesize, String id) {
        if (giftRank == null) {
            giftRank = new GiftRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("type", "sender");
        params.addParam("gid", id);
        postRequest(ApiUrls.mainHost + "v2/rankinglist/giftstarrank?", params, giftRank);
    }

    //主播个人总贡献
    public void loadZhuBoTotalContribution(int page, int pagesize, String id) {
        // The person endpoint is shared with the user contribution loaders; the response goes to
        // this call's holder.
        if (zhuBoTotalContribution == null) {
            // This holder has a single loader, so its requests supersede only each other.
            zhuBoTotalContribution = new ZhuBoTotalContribution();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "total");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/person?", params, zhuBoTotalContribution);
    }

    /**
     * Shares userContribution with the month, week and day variants below, and only type changes
     * between them.
     */
    public void loadUserContributionTotal(int page, int pagesize, String id) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "total");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/person?", params, userContribution);
    }

    //魅力总榜
    public void loadMeiLiTotal(int page, int pagesize, String id) {
        if (meiLiRank == null) {
            meiLiRank = new MeiLiRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "total");
        // Charm loaders send id like the person loaders, and all four periods post meiLiRank.
        postRequest(ApiUrls.mainHost + "v2/rankinglist/charm?", params, meiLiRank);
    }

    /**
     * Month person request posted on userContribution.
     */
    public void loadUserContributionMonth(int page, int pagesize, String id) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "month");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/person?", params, userContribution);
    }

    //魅力月榜
    public void loadMeiLiMonth(int page, int pagesize, String id) {
        // Created on the first charm load of any period.
        if (meiLiRank == null) {
            meiLiRank = new MeiLiRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "month");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/charm?", params, meiLiRank);
    }

    /**
     * Week person request posted on userContribution.
     */
    public void loadUserContributionWeek(int page, int pagesize, String id) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "week");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/person?", params, userContribution);
    }

    //魅力周榜
    public void loadMeiLiWeek(int page, int pagesize, String id) {
        // Week charm request. It supersedes any open charm request.
        if (meiLiRank == null) {
            meiLiRank = new MeiLiRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "week");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/charm?", params, meiLiRank);
    }

    /**
     * Day person request posted on userContribution.
     */
    public void loadUserContributionDay(int page, int pagesize, String id) {
        if (userContribution == null) {
            userContribution = new UserContributionData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "day");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/person?", params, userContribution);
    }

    /**
     * Day charm request, the fourth loader sharing meiLiRank.
     */
    public void loadMeiLiDay(int page, int pagesize, String id) {
        if (meiLiRank == null) {
            meiLiRank = new MeiLiRankData();
        }
        RequestParam params = new RequestParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pagesize));
        params.addParam("id", id);
        params.addParam("type", "day");
        postRequest(ApiUrls.mainHost + "v2/rankinglist/charm?", params, meiLiRank);
    }


    /**
     * target must be one of this class's holder fields. Any other object still gets a latest entry
     * and a request, but dispatchRankList matches no branch and nothing is posted.
     */
    private void postRequest(String url, RequestParam params, final Object target) {
        // The callback keeps a reference to this manager until the response arrives, because
        // dispatchRankList reads its fields. Only the newest request of a holder is dispatched, so
        // the late reply of a tab switched away from can't replace the list.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onFailure(CallMessage cm, Throwable e) {
                // On failure the holder is still posted, with a null list. Subscribers can end a
                // refresh or loading state without waiting for data.
                if (latest.get(target) == this) {
                    // Here this is the anonymous callback, so the test passes only if no newer
                    // postRequest for the same holder has replaced it in latest.
                    dispatchRankList(target, null);
                }
            }

            @Override
            public void onSuccess(CallMessage cm, String rs1) {
                // Parsing runs before the staleness test. A superseded reply is still parsed, and
                // reported if it fails to parse, before being dropped.
                ArrayList<RankItem> ritems = parseRankList(cm, rs1);
                // The same identity test as on failure. A superseded success is dropped even when
                // it parsed fine.
                if (latest.get(target) == this) {
                    dispatchRankList(target, ritems);
                }
            }
        };
        // Recorded before the request is sent. If the callback ran before this put, latest would
        // still hold the previous callback and the reply would be dropped.
        latest.put(target, callback);
        HttpManager.getInstance(application).getAsync(url, params, callback);
    }

    /**
     * Only the holder of the request that just finished gets the list and is posted.
     */
    private void dispatchRankList(Object target, ArrayList<RankItem> ritems) {
        // Compares by reference, not equals. Each field holds its own object from a distinct new
        // expression, so one call matches at most one branch.
        if (dayRank == target) {
            // list is set before posting, so subscribers read the new entries from the event. A
            // null ritems replaces any earlier list: a failed load of page 2 leaves dayRank.list
            // null rather than holding page 1.
            dayRank.list = ritems;
            // The same dayRank instance is posted every time. A subscriber that keeps the event
            // object sees its list change on later dispatches.
            EventBus.getDefault().post(dayRank);
        }
        if (weekRank == target) {
            weekRank.list = ritems;
            EventBus.getDefault().post(weekRank);
        }
        if (monthRank == target) {
            monthRank.list = ritems;
            EventBus.getDefault().post(monthRank);
        }
        if (totalRank == target) {
            totalRank.list = ritems;
            EventBus.getDefault().post(totalRank);
        }
         if (tuHaoRank == target) {
            tuHaoRank.list = ritems;
            EventBus.getDefault().post(tuHaoRank);
        }
        if (zhuBoRank == target) {
            zhuBoRank.list = ritems;
            EventBus.getDefault().post(zhuBoRank);
        }
        if (gameRank == target) {
            gameRank.list = ritems;
            EventBus.getDefault().post(gameRank);
        }
        if (giftRank == target) {
            giftRank.list = ritems;
            EventBus.getDefault().post(giftRank);
        }
        if (zhuBoTotalContribution == target) {
            zhuBoTotalContribution.list = ritems;
            EventBus.getDefault().post(zhuBoTotalContribution);
        }
        if (userContribution == target) {
            userContribution.list = ritems;
            EventBus.getDefault().post(userContribution);
        }
        if (onlineRank == target) {
            onlineRank.list = ritems;
            EventBus.getDefault().post(onlineRank);
        }
        // Separate ifs rather than else-if. Because at most one branch matches, their order does
        // not change the result.
        if (meiLiRank == target) {
            meiLiRank.list = ritems;
            EventBus.getDefault().post(meiLiRank);
        }

    }

    /**
     * Returns the data list only when api_code is the string 200. Empty input, any other code or
     * any exception yields null, which dispatchRankList treats the same as a network failure.
     */
    private ArrayList<RankItem> parseRankList(CallMessage cm, String json) {
        // An empty body, as StringUtil.isEmpty judges it, returns null without a parse error
        // report.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        ArrayList<RankItem> ritems = null;
        try {
            Gson gson = new Gson();
            RankListResponse response = gson.fromJson(json, RankListResponse.class);
            // If the parsed response or its api_code is null, this line throws
            // NullPointerException, which the catch reports like malformed JSON. A well-formed
            // reply with another code returns null with no report.
            if (response.getApi_code().equals("200")) {
                ritems = response.data;
            }
        } catch (Exception e) {
            // Receives the call message and the raw body. ritems stays null, so the method returns
            // null afterwards.
            HttpManager.getInstance(application).reportParseError(cm, json);
        }
        return ritems;
    }

    /**
     * Static, so it needs no manager instance. A null user is ignored. Otherwise the user's id is
     * put under the USERID extra and the route registered as USERINFOACTIVITY is launched from
     * activity.
     */
    public static void openUserInfo(Activity activity, User user) {
        if (user == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", user.id);
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(activity, intent);
    }

    public static int countPages(ArrayList<RankItem> ritems, int page_size) {
        // An empty list, as CollectionUtil.isEmpty judges it, gives 0 before any division, so
        // page_size is read only for non-empty lists. For those it must be non-zero, or the
        // integer division throws ArithmeticException.
        if (CollectionUtil.isEmpty(ritems)) {
            return 0;
        }

        // Counts full pages only. With 25 items and page_size 10, 25 / 10 = 2 and the 5 leftover
        // items add nothing; fewer items than page_size give 0.
        return ritems.size() / page_size;
    }

    //还有更多数据
    public static boolean hasMore(ArrayList<RankItem> ritems, int page_size) {
        return false;
    }


}
