/*
 * Fetches paged lists of live rooms from the server and publishes each result on the default
 * EventBus as a status object for that kind of list. Each load method builds its page and num
 * parameters, plus any filter, and sends an asynchronous GET through HttpManager. Its callback
 * parses the JSON into LiveItem objects. The result is null on network failure, on a code other
 * than "200", or on a parse error. dispatchLiveList then writes the list into the status that made
 * the request and posts it. Static helpers open a room or profile for an item and do page
 * arithmetic on loaded lists.
 */
package com.bratetix.commonapp.module.livelist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.livelist.city.CityLiveStatus;
import com.bratetix.commonapp.module.livelist.city.NearLiveStatus;
import com.bratetix.commonapp.module.livelist.clan.ClanListStatus;
import com.bratetix.commonapp.module.livelist.follow.LiveListState;
import com.bratetix.commonapp.module.livelist.gameshow.GameShowListStatus;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.livelist.hot.HotRecStatus;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.module.livelist.oto.OtoListStatus;
import com.bratetix.commonapp.module.livelist.tag.TagListStatus;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.search.activity.SearchHotListStatus;
import com.bratetix.commonapp.pojo.livelist.GameShowListCate;
import com.bratetix.commonapp.pojo.livelist.GameShowListResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.livelist.LiveListResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LiveListLoader {

    /**
     * Used only to get the HttpManager instance, both for requests and for reporting parse errors.
     */
    private Application application;
    /**
     * Each status field below is created on first use and then reused, so every reply of that kind
     * is posted as the same object with its livelist overwritten. dispatchLiveList matches a reply
     * to these fields by reference. otoListStatus is the exception: it is replaced on every
     * one-to-one call.
     */
    private HotRecStatus hotRecStatus;
    private HotLiveStatus hotLiveStatus;
    private TagListStatus tagListStatus;
    private ClanListStatus clanListStatus;
    private OtoListStatus otoListStatus;
    private CityLiveStatus cityLiveStatus;
    private NearLiveStatus nearLiveStatus;

    private LiveListState liveListState;
    private NewLiveListStatus newLiveListStatus;
    private SearchHotListStatus searchHotListStatus;
    private GameShowListStatus gameShowListStatus;

    public LiveListLoader(Application application) {
        this.application = application;
    }

    //获取热门推荐
    public void loadHotRec() {
        // Creating the status here is what makes dispatchLiveList post this request's response as
        // a HotRecStatus event.
        if (hotRecStatus == null) {
            hotRecStatus = new HotRecStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        // Page and size are fixed here, so every call asks for the first page of three items
        // whatever the caller needs.
        params.addParam("page", String.valueOf(0));
        params.addParam("num", String.valueOf(3));
        String url = ApiUrls.mainHost + "v2/live/list/toutiao?";
        requestLiveList(url, params, hotRecStatus);
    }

    //获取热门直播间
    public void loadHotLive(int page, int num) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        String url = ApiUrls.mainHost + "v2/live/list/hot?";
        requestLiveList(url, params, hotLiveStatus);
    }

    //获取相同标签下热门直播间
    public void loadAnchorTagHotLive(int page, int num, String anchorTag) {
        // This shares hotLiveStatus with loadHotLive. HotLiveStatus subscribers get both plain hot
        // lists and tag-filtered lists, and the event itself does not say which request produced
        // it.
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        String url = ApiUrls.mainHost + "v2/live/list/anchor-tag/" + anchorTag + "?";

        requestLiveList(url, params, hotLiveStatus);
    }

    //获取标签列表
    public void loadTagLive(int page, int num, String anchorTag) {
        if (tagListStatus == null) {
            tagListStatus = new TagListStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        // The endpoint is the same as loadAnchorTagHotLive's, but the reply is posted as
        // tagListStatus instead of hotLiveStatus.
        String url = ApiUrls.mainHost + "v2/live/list/anchor-tag/" + anchorTag + "?";
        requestLiveList(url, params, tagListStatus);
    }

    /**
     * 获取家族直播列表
     */
    public void loadClanLive(int page, int num, String clanid) {
        if (clanListStatus == null) {
            clanListStatus = new ClanListStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        params.addParam("clanid", clanid);
        String url = ApiUrls.mainHost + "v2/live/list/clan?";
        requestLiveList(url, params, clanListStatus);
    }


    //获取关注的私聊
    public void loadFavOneToOne(int page, int num) {
        loadOneToOne(page, num, "1", "");
    }

    //获取0分私聊
    public void loadOneToOneScoreZero(int page, int num) {
        loadOneToOne(page, num, "", "0");
    }

    //获取3分私聊
    public void loadOneToOneScoreThree(int page, int num) {
        loadOneToOne(page, num, "", "3");
    }

    //获取4分私聊
    public void loadOneToOneScoreFour(int page, int num) {
        loadOneToOne(page, num, "", "4");
    }

    //获取5分私聊
    public void loadOneToOneScoreFive(int page, int num) {
        loadOneToOne(page, num, "", "5");
    }

    /**
     * Returns the status of the most recent one-to-one request, or null if no one-to-one load has
     * been made yet.
     */
    public OtoListStatus getOtoListStatus() {
        return otoListStatus;
    }

    /**
     * An empty fav or score leaves that parameter out entirely. For example, loadFavOneToOne sends
     * fav=1 with no score, and the score variants send only score. Each request gets its own
     * status, so a late reply can be told from the latest one.
     */
    private void loadOneToOne(int page, int num, String fav, String score) {
        // A reply to an earlier call still carries the older status. That status no longer equals
        // this field, so dispatchLiveList matches no branch and posts nothing for it.
        otoListStatus = new OtoListStatus();
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmpty(fav)) {
            params.addParam("fav", fav);
        }
        if (!StringUtil.isEmpty(score)) {
            params.addParam("score", score);
        }
        String url = ApiUrls.mainHost + "v2/live/list/onetoone?";
        requestLiveList(url, params, otoListStatus);
    }

    //获取城市直播间
    public void loadCityLive(int page, int num, String thisCity) {

        if (cityLiveStatus == null) {
            cityLiveStatus = new CityLiveStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        // The city is put into the path, and no location parameters are sent. loadNearLive uses
        // this same endpoint but posts a different status.
        String url = ApiUrls.mainHost + "v2/live/list/nearby/" + thisCity + "?";
        requestLiveList(url, params, cityLiveStatus);
    }

    //获取附近直播间
    public void loadNearLive(int page, int num, String thisCity, String lat, String lng) {

        if (nearLiveStatus == null) {
            nearLiveStatus = new NearLiveStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));

        // Lat and lng are each sent only when non-empty. With both empty, the request is the same
        // as loadCityLive's, yet the reply is posted as a NearLiveStatus.
        if (!StringUtil.isEmpty(lat)) {
            params.addParam("lat", lat);
        }
        if (!StringUtil.isEmpty(lng)) {
            params.addParam("lng", lng);
        }

        String url = ApiUrls.mainHost + "v2/live/list/nearby/" + thisCity + "?";

        // This uses its own callback instead of requestLiveList. The callback reads the
        // nearLiveStatus field when the reply arrives; that is the same object, because the field
        // is set once and never replaced.
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage tag, Throwable e) {
                dispatchLiveList(nearLiveStatus, null);
            }

            @Override
            public void onSuccess(CallMessage tag, String message) {
                ArrayList<LiveItem> livelist = parseLiveList(tag, message);
                dispatchLiveList(nearLiveStatus, livelist);
            }
        });
    }


    //关注列表
    public void loadFollowLive(int page, int num) {
        if (liveListState == null) {
            liveListState = new LiveListState();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        String url = ApiUrls.mainHost + "v2/live/list/follow?";
        requestLiveList(url, params, liveListState);
    }

    //最新上线
    public void loadNewLive(int page, int num) {
        if (newLiveListStatus == null) {
            newLiveListStatus = new NewLiveListStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        String url = ApiUrls.mainHost + "v2/live/list/new?";
        requestLiveList(url, params, newLiveListStatus);
    }

    //搜索热门直播间
    public void loadSearchHotLive(int page, int num) {
        if (searchHotListStatus == null) {
            searchHotListStatus = new SearchHotListStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        // The URL is the same as loadHotLive's, but replies go to SearchHotListStatus subscribers
        // instead of HotLiveStatus ones.
        String url = ApiUrls.mainHost + "v2/live/list/hot?";
        requestLiveList(url, params, searchHotListStatus);
    }

    /**
     * Target is the status object the caller created. Both outcomes end in dispatchLiveList, so
     * subscribers get a null livelist both when the network fails and when parsing gives nothing.
     */
    private void requestLiveList(String url, HttpManager.ActionParam params, final Object target) {
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage tag, Throwable e) {
                dispatchLiveList(target, null);
            }

            @Override
            public void onSuccess(CallMessage tag, String message) {
                ArrayList<LiveItem> livelist = parseLiveList(tag, message);
                dispatchLiveList(target, livelist);
            }
        });
    }

    public void loadGameShowList(int page, int num) {
        if (gameShowListStatus == null) {
            gameShowListStatus = new GameShowListStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        params.addParam("datatype", "game");
        String url = ApiUrls.mainHost + "v2/show_list_cate?";
        // This uses parseGameShowList instead of parseLiveList because this endpoint returns
        // categories, each with its own item list.
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage tag, Throwable e) {
                dispatchLiveList(gameShowListStatus, null);
            }

            @Override
            public void onSuccess(CallMessage tag, String message) {
                ArrayList<LiveItem> livelist = parseGameShowList(tag, message);
                dispatchLiveList(gameShowListStatus, livelist);
            }
        });
    }

    /**
     * Flattens the categories into one list, putting a head item before each category's items. For
     * example, category A with two items and category B with one give [headA, a1, a2, headB, b1],
     * five entries, each tagged with its category.
     */
    private ArrayList<LiveItem> parseGameShowList(CallMessage tag, String message) {
        ArrayList<LiveItem> list = new ArrayList<>();
        ArrayList<LiveItem> data = null;
        Gson gson = new Gson();
        try {
            GameShowListResponse response = gson.fromJson(message, GameShowListResponse.class);
            if (response.getApi_code().equals("200")) {
                // If response.data or a category's data is null, the loop throws. The catch then
                // reports a parse error, and null is returned even if earlier categories were
                // already flattened.
                for (GameShowListCate cate : response.data) {
                    ArrayList<LiveItem> livelist = cate.data;
                    int size = livelist.size();
                    for (int i = 0; i < size; i++) {
                        //每个分类前插入一个分类头
                        if (i == 0) {
                            LiveItem head = new LiveItem();
                            head.native_cate = cate;
                            head.native_isHead = true;
                            list.add(head);
                        }

                        LiveItem item = livelist.get(i);
                        item.native_cate = cate;
                        item.native_isHead = false;
                        list.add(item);
                    }
                }
                // Data is set only after every category is flattened. A code other than "200"
                // leaves it null, while "200" with no categories gives an empty list.
                data = list;
            }
        } catch (Exception e) {
            // Any exception, including one from a null response or null code, is reported here,
            // and null is returned to the caller.
            HttpManager.getInstance(application).reportParseError(tag, message);
        }
        return data;
    }

    /**
     * Posts the list only to the given status, the one that made the request.
     */
    private void dispatchLiveList(Object target, ArrayList<LiveItem> livelist) {
        if (hotRecStatus != null && hotRecStatus == target) {
            hotRecStatus.livelist = livelist;
            EventBus.getDefault().post(hotRecStatus);
        }

        if (hotLiveStatus != null && hotLiveStatus == target) {
            hotLiveStatus.livelist = livelist;
            EventBus.getDefault().post(hotLiveStatus);
        }

        if (tagListStatus != null && tagListStatus == target) {
            tagListStatus.livelist = livelist;
            EventBus.getDefault().post(tagListStatus);
        }

        if (liveListState != null && liveListState == target) {
            liveListState.livelist = livelist;
            EventBus.getDefault().post(liveListState);
        }

        if (newLiveListStatus != null && newLiveListStatus == target) {
            newLiveListStatus.livelist = livelist;
            EventBus.getDefault().post(newLiveListStatus);
        }

        if (cityLiveStatus != null && cityLiveStatus == target) {
            cityLiveStatus.livelist = livelist;
            EventBus.getDefault().post(cityLiveStatus);
        }

        if (gameShowListStatus != null && gameShowListStatus == target) {
            gameShowListStatus.livelist = livelist;
            EventBus.getDefault().post(gameShowListStatus);
        }
        if (otoListStatus != null && otoListStatus == target) {
            otoListStatus.livelist = livelist;
            EventBus.getDefault().post(otoListStatus);
        }

        if (nearLiveStatus != null && nearLiveStatus == target) {
            nearLiveStatus.livelist = livelist;
            EventBus.getDefault().post(nearLiveStatus);
        }

        if (clanListStatus != null && clanListStatus == target) {
            clanListStatus.livelist = livelist;
            EventBus.getDefault().post(clanListStatus);
        }

        if (searchHotListStatus != null && searchHotListStatus == target) {
            searchHotListStatus.livelist = livelist;
            EventBus.getDefault().post(searchHotListStatus);
        }

    }

    /**
     * Returns response.data only when api_code is "200", and null otherwise. A "200" reply without
     * a data field also gives null, because Gson leaves missing fields null.
     */
    private ArrayList<LiveItem> parseLiveList(CallMessage tag, String message) {
        ArrayList<LiveItem> data = null;
        Gson gson = new Gson();
        try {
            LiveListResponse response = gson.fromJson(message, LiveListResponse.class);
            if (response.getApi_code().equals("200")) {
                data = response.data;
            }
        } catch (Exception e) {
            // Parse errors, or a null response or code, land here. They are reported and null is
            // returned, just as for a failed request.
            HttpManager.getInstance(application).reportParseError(tag, message);
        }
        return data;
    }


    /**
     * Requires item.anchor to be non-null, because both branches read from it. A live item opens
     * WatchLiveActivity with its room number, cover and viewer source; any other item opens the
     * anchor's profile.
     */
    public static void openLiveItem(Activity activity, LiveItem item) {
        if (item.isLiving()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.anchor.haoma);
            intent.putExtra("THISCOVER", item.anchor.live_banner);
            intent.putExtra("VIEWERSOURCE",item.viewer_source);
            WatchLiveActivity.startFrom(activity, intent);
        } else {
            openUserInfo(activity, item.anchor);
        }
    }

    public static void openUserInfo(Activity activity, User user) {
        Intent intent = new Intent();
        intent.putExtra("USERID", user.id);
        intent.putExtra("THISCOVER", user.live_banner);
        // The profile screen is found by the route key "USERINFOACTIVITY" instead of by class.
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(activity, intent);
    }

    /**
     * 判断一个列表是否为完整页
     */
    public static boolean isFullPage(ArrayList<LiveItem> livelist, int pageCount, int insetCount) {
        // A null or empty list is never a full page.
        if (CollectionUtil.isEmpty(livelist)) {
            return false;
        }
        // insetCount is added to the size before the check, and this tests for any multiple of
        // pageCount. For example, 18 items with insetCount 2 and pageCount 20 give 20 % 20 = 0, so
        // true; 40 items give true as well; 19 give false. A pageCount of zero throws
        // ArithmeticException.
        return (livelist.size() + insetCount) % pageCount == 0;
    }

    /**
     * 判断一个列表是否为完整页
     */
    public static boolean isFullPage(ArrayList<LiveItem> livelist, int pageCount) {
        return isFullPage(livelist, pageCount, 0);
    }

    /**
     * 获取列表的页数
     */
    public static int pageCount(ArrayList<LiveItem> livelist, int pageCount) {
        return pageCount(livelist, pageCount, 0);
    }

    public static int pageCount(ArrayList<LiveItem> livelist, int pageCount, int insetCount) {
        // A null or empty list counts as zero pages, whatever insetCount is.
        if (CollectionUtil.isEmpty(livelist)) {
            return 0;
        }
        // Integer division drops a partial page: 25 items, insetCount 0 and pageCount 20 give 1. A
        // pageCount of zero throws ArithmeticException.
        return (livelist.size() + insetCount) / pageCount;
    }


}
