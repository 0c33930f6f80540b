/*
 * Fetches post lists, post detail, like state, likers and a paid top-placement list from the main
 * API host, and publishes each result on the default EventBus. Results travel in long-lived status
 * objects that this repository owns. Each list loader creates its holder on first use, may set a
 * mode field on it, builds paging and filter parameters and passes them to postDynamicListRequest.
 * That method's callback parses the JSON and sends the list through updateList to the matching
 * holder, which is then posted. Delete, star, unstar, report and buy report errors to the
 * BaseActivity passed in most recently and post small change events when they succeed. Static
 * helpers work out paging and open a post in the live/video screen or the detail screen.
 */
package com.bratetix.commonapp.module.dynamic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.lequan_adv.videotop.buy.VideoTopPayListStatus;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.StringResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.dynamic.DynamicListResponse;
import com.bratetix.commonapp.pojo.dynamic.LikeItem;
import com.bratetix.commonapp.pojo.dynamic.LikeListResponse;
import com.bratetix.commonapp.pojo.dynamic.VideoTopPayListResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Holders are created on first use and kept for the life of the repository. Subscribers therefore
 * receive the same instance for a given list kind each time, with only its fields replaced on
 * every response.
 */
public class DynamicRepository {
    /**
     * Used to get the HttpManager singleton for requests and for reporting parse errors from
     * inside callbacks.
     */
    private Application application;

    public DynamicRepository(Application app) {
        this.application = app;
    }

    /**
     * There is one holder per list kind, and several loaders share a holder. All seven loaders of
     * the general list write allDynamicListStatus, and their results can be told apart only
     * through queryMode. The follow and user holders are shared the same way through content_mode.
     */
    private AllDyanmicListStatus allDynamicListStatus;
    private FollowDyanmicListStatus followDynamicListStatus;
    private UserDyanmicListStatus userDynamicListStatus;
    private MyDyanmicListStatus myDynamicListStatus;
    private FavVideoListStatus favVideoListStatus;
    private UserLittleVideoListStatus userLittleVideoListStatus;
    private LittleVideoListStatus littleVideoListStatus;
    private LargeVideoListStatus largeVideoListStatus;
    private DynamicDetailData dynamicDetailData;
    private CheckLikeData checkLikeData;
    private LikersData likersData;
    private VideoTopPayListStatus videoTopPayListStatus;

    /**
     * Each method that takes an activity overwrites this field. Callbacks read it when the
     * response arrives, so an error from an earlier request is shown on whichever activity was
     * passed most recently.
     */
    private BaseActivity activity;

    /**
     * Mode 1 with isvideo=0 asks the global list at user id 0 for non-video posts. page and num
     * are sent as decimal strings, and cateid is added only when non-empty.
     */
    public void loadAllDynamics(int page, int pagenum, String cateid) {
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        // queryMode is set on the shared holder before the request. When the response is posted,
        // it carries the mode of the last loader that used this holder, which is not necessarily
        // the loader that issued this request.
        allDynamicListStatus.queryMode = 1;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        param.addParam("isvideo", "0");
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, allDynamicListStatus);
    }

    /**
     * Mode 0 differs from loadAllDynamics only in sending no isvideo parameter.
     */
    public void loadRecommendDynamics(int page, int pagenum, String cateid) {
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 0;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, allDynamicListStatus);
    }

    /**
     * Mode 7 adds city only when it is non-empty. With an empty city and cateid the request is the
     * same as loadRecommendDynamics, but it is tagged with mode 7.
     */
    public void loadDynamicsByCity(int page, int pagenum, String cateid, String city) {
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 7;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        if (!StringUtil.isEmpty(city)) {
            param.addParam("city", city);
        }
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, allDynamicListStatus);
    }

    /**
     * Mode 3 combines the city filter with isvideo=1 and onlyfree=1.
     */
    public void loadVideoDynamicsByCity(int page, int pagenum, String cateid, String city) {
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 3;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        if (!StringUtil.isEmpty(city)) {
            param.addParam("city", city);
        }
        param.addParam("isvideo", "1");
        param.addParam("onlyfree", "1");
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, allDynamicListStatus);
    }

    /**
     * Mode 5 uses the same filters as loadFreeVideos plus hot=1. It has no city parameter.
     */
    public void loadHotFreeVideos(int page, int pagenum, String cateid) {
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 5;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        param.addParam("isvideo", "1");
        param.addParam("hot", "1");
        param.addParam("onlyfree", "1");
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, allDynamicListStatus);
    }

    /**
     * Mode 6 sends the same parameters as loadFreeVideos but calls the upset endpoint instead of
     * the list endpoint. The response is parsed with the same DynamicListResponse shape.
     */
    public void loadVideoUpsetList(int page, int pagenum, String cateid) {
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 6;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        param.addParam("isvideo", "1");
        param.addParam("onlyfree", "1");
        String url = ApiUrls.mainHost + "v2/post/upset/0?";
        postDynamicListRequest(param, url, allDynamicListStatus);
    }

    /**
     * Mode 2 asks for free videos only. This is the base filter set that modes 3, 5 and 6 extend.
     */
    public void loadFreeVideos(int page, int pagenum, String cateid) {
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 2;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        param.addParam("isvideo", "1");
        param.addParam("onlyfree", "1");
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, allDynamicListStatus);
    }

    /**
     * No mode field is set here. The result is posted to littleVideoListStatus only.
     */
    public void loadLittleVideos(int page, int pagenum, String cateid) {
        if (littleVideoListStatus == null) {
            littleVideoListStatus = new LittleVideoListStatus();
        }
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        // playlet=1 is what separates this request from loadLargeVideos, which sends playlet=0.
        // Only this one also adds onlyfree=1.
        param.addParam("playlet", "1");
        param.addParam("onlyfree", "1");
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, littleVideoListStatus);
    }

    /**
     * No mode field is set, and the result is posted only to largeVideoListStatus, so no other
     * list holder is touched.
     */
    public void loadLargeVideos(int page, int pagenum, String cateid) {
        if (largeVideoListStatus == null) {
            largeVideoListStatus = new LargeVideoListStatus();
        }
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        param.addParam("playlet", "0");
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, largeVideoListStatus);
    }

    /**
     * content_mode 0 asks for posts from followed users (follow=1) with onlyfree=1 and no isvideo
     * filter.
     */
    public void loadFollowDynamics(int page, int pagenum, String cateid) {
        if (followDynamicListStatus == null) {
            followDynamicListStatus = new FollowDyanmicListStatus();
        }
        followDynamicListStatus.content_mode = 0;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        param.addParam("follow", "1");
        param.addParam("onlyfree", "1");
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, followDynamicListStatus);
    }

    /**
     * content_mode 2 adds isvideo=1 to follow=1 and drops onlyfree. Both follow loaders write the
     * same holder.
     */
    public void loadFollowVideos(int page, int pagenum, String cateid) {
        if (followDynamicListStatus == null) {
            followDynamicListStatus = new FollowDyanmicListStatus();
        }
        followDynamicListStatus.content_mode = 2;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        param.addParam("follow", "1");
        param.addParam("isvideo", "1");
        String url = ApiUrls.mainHost + "v2/post/list/0?";
        postDynamicListRequest(param, url, followDynamicListStatus);
    }

    /**
     * Passes an empty cateid, which the isEmpty check skips, so no cateid parameter is sent.
     */
    public void loadDefaultFollowDynamics(int page, int pagenum) {
        loadFollowDynamics(page, pagenum, "");
    }

    /**
     * Sets no content_mode, so the shared holder keeps whatever value an earlier picture or video
     * call left on it. userid becomes a path segment, and no type filter is sent.
     */
    public void loadUserDynamics(int page, int pagenum, String userid) {
        if (userDynamicListStatus == null) {
            userDynamicListStatus = new UserDyanmicListStatus();
        }
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        String url = ApiUrls.mainHost + "v2/post/list/" + userid + "?";
        postDynamicListRequest(param, url, userDynamicListStatus);
    }

    public void loadUserPictureDynamics(int page, int pagenum, String userid) {
        if (userDynamicListStatus == null) {
            userDynamicListStatus = new UserDyanmicListStatus();
        }
        // content_mode 1 pairs with isvideo=0 so that picture-only results can be told apart from
        // the video results of the method below.
        userDynamicListStatus.content_mode = 1;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        param.addParam("isvideo", "0");
        String url = ApiUrls.mainHost + "v2/post/list/" + userid + "?";
        postDynamicListRequest(param, url, userDynamicListStatus);
    }

    public void loadUserVideoDynamics(int page, int pagenum, String userid) {
        if (userDynamicListStatus == null) {
            userDynamicListStatus = new UserDyanmicListStatus();
        }
        // content_mode 2 pairs with isvideo=1. It goes into the same userDynamicListStatus as the
        // other two user loaders.
        userDynamicListStatus.content_mode = 2;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        param.addParam("isvideo", "1");
        String url = ApiUrls.mainHost + "v2/post/list/" + userid + "?";
        postDynamicListRequest(param, url, userDynamicListStatus);
    }

    /**
     * The result goes through the same shared path as every other list and is posted to
     * favVideoListStatus only.
     */
    public void loadFavVideos(int page, int pagenum) {
        if (favVideoListStatus == null) {
            favVideoListStatus = new FavVideoListStatus();
        }
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        param.addParam("isvideo", "1");
        // zan=1 together with isvideo=1 is sent against user id 0 rather than a user path.
        param.addParam("zan", "1");
        String url = ApiUrls.mainHost + "v2/post/list/0?";//我收藏的视频
        postDynamicListRequest(param, url, favVideoListStatus);
    }

    /**
     * The user id goes in the path and playlet=1 is sent. This is the only loader that writes
     * userLittleVideoListStatus.
     */
    public void loadUserLittleVideos(int page, int pagenum, String userid) {
        if (userLittleVideoListStatus == null) {
            userLittleVideoListStatus = new UserLittleVideoListStatus();
        }
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        param.addParam("playlet", "1");
        String url = ApiUrls.mainHost + "v2/post/list/" + userid + "?";
        postDynamicListRequest(param, url, userLittleVideoListStatus);
    }

    /**
     * Shares myDynamicListStatus with loadMyDynamics and sets no mode, so the posted holder does
     * not show which of the two produced the list.
     */
    public void loadMyLittleVideos(int page, int pagenum, String cateid) {
        if (myDynamicListStatus == null) {
            myDynamicListStatus = new MyDyanmicListStatus();
        }
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        param.addParam("playlet", "1");
        String url = ApiUrls.mainHost + "v2/post/mylist?";
        postDynamicListRequest(param, url, myDynamicListStatus);
    }

    /**
     * Same mylist endpoint as loadMyLittleVideos, but without playlet, so the server applies no
     * little-video filter.
     */
    public void loadMyDynamics(int page, int pagenum, String cateid) {
        if (myDynamicListStatus == null) {
            myDynamicListStatus = new MyDyanmicListStatus();
        }
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagenum));
        if (!StringUtil.isEmpty(cateid)) {
            param.addParam("cateid", cateid);
        }
        String url = ApiUrls.mainHost + "v2/post/mylist?";
        postDynamicListRequest(param, url, myDynamicListStatus);
    }

    /**
     * This is the single result path for every list loader. Success and failure both end in
     * updateList, so subscribers always receive a post. A null list means a network failure, a
     * parse failure or a non-200 code, and these cases cannot be told apart.
     */
    private void postDynamicListRequest(ActionParam param, String url) {
        // A null target makes updateList spread the result over every holder that already exists
        // instead of a single one.
        postDynamicListRequest(param, url, null);
    }

    /**
     * target is captured by the callback and compared by reference in updateList. It must be one
     * of this repository's holder fields for the list to be stored.
     */
    private void postDynamicListRequest(ActionParam param, String url, final Object target) {
        HttpManager httpManager = HttpManager.getInstance(application);
        httpManager.getAsync(url, param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                // parseDynamicList returns null for any failure, so a non-200 response reaches
                // updateList in the same form as a network failure.
                ArrayList<DynamicItem> list = parseDynamicList(callMessage, result);
                updateList(target, list);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                ArrayList<DynamicItem> list = null;
                updateList(target, list);
            }
        });
    }

    /**
     * Returns response.data only when api_code is exactly "200"; any other code yields null
     * without a report. A malformed body, or an empty one for which Gson returns null, makes a
     * call inside the try throw. The catch then reports it as a parse error. A null api_code also
     * throws there, because equals is called on it.
     */
    private ArrayList<DynamicItem> parseDynamicList(CallMessage callMessage, String result) {
        ArrayList<DynamicItem> list = null;
        try {
            Gson gson = new Gson();
            DynamicListResponse response = gson.fromJson(result, DynamicListResponse.class);
            if (response.getApi_code().equals("200")) {
                list = response.data;
            }
        } catch (Exception e) {
            HttpManager httpManager = HttpManager.getInstance(application);
            httpManager.reportParseError(callMessage, result);
        }
        return list;
    }

    /**
     * Compares target by identity with each holder in turn, and the first match receives the list.
     * A target that matches none is still posted, but unchanged. EventBus dispatches on the posted
     * object's class, so each holder reaches only the subscribers of its own type.
     */
    private void updateList(Object target, ArrayList<DynamicItem> list) {
        if (target == null) {
            updateAllLists(list);
            return;
        }
        if (target == allDynamicListStatus) {
            allDynamicListStatus.list = list;
        } else if (target == userDynamicListStatus) {
            userDynamicListStatus.list = list;
        } else if (target == myDynamicListStatus) {
            myDynamicListStatus.list = list;
        } else if (target == followDynamicListStatus) {
            followDynamicListStatus.list = list;
        } else if (target == largeVideoListStatus) {
            largeVideoListStatus.list = list;
        } else if (target == littleVideoListStatus) {
            littleVideoListStatus.list = list;
        } else if (target == userLittleVideoListStatus) {
            userLittleVideoListStatus.list = list;
        } else if (target == favVideoListStatus) {
            favVideoListStatus.list = list;
        }
        // Posted after the assignment so subscribers read the new list. On failure that list is
        // null.
        EventBus.getDefault().post(target);
    }

    //第一个正在直播时保持在首位,其他位置乱序
    private ArrayList<DynamicItem> shuffleWithLivingFirst(ArrayList<DynamicItem> originList) {

        // Reads the first element before any size check, so the list must hold at least one item.
        DynamicItem dynamicItem = originList.get(0);

        int size = originList.size();
        int startindex = 0;
        // A live first item sets startindex to 1, which keeps index 0 out of both the loop and the
        // swap range.
        if (dynamicItem.isLiving()) {
            startindex = 1;
        }
        Random random = new Random();
        for (int i = startindex; i < size; i++) {
            // The target is drawn from startindex to size-1. For example, size 5 with a live head
            // gives nextInt(4)+1, so 1..4. The list is shuffled in place, and the same instance is
            // returned.
            int target = random.nextInt(size - startindex) + startindex;
            Collections.swap(originList, i, target);
        }

        return originList;
    }

    /**
     * Assigns the same list instance to every holder that exists and posts each one. Holders that
     * were never created are skipped, so their subscribers receive nothing. Afterwards all
     * existing holders share one ArrayList, and a change made through one is visible through all.
     */
    public void updateAllLists(ArrayList<DynamicItem> list) {
        if (allDynamicListStatus != null) {
            allDynamicListStatus.list = list;
            EventBus.getDefault().post(allDynamicListStatus);
        }
        if (userDynamicListStatus != null) {
            userDynamicListStatus.list = list;
            EventBus.getDefault().post(userDynamicListStatus);
        }
        if (myDynamicListStatus != null) {
            myDynamicListStatus.list = list;
            EventBus.getDefault().post(myDynamicListStatus);
        }
        if (followDynamicListStatus != null) {
            followDynamicListStatus.list = list;
            EventBus.getDefault().post(followDynamicListStatus);
        }
        if (largeVideoListStatus != null) {
            largeVideoListStatus.list = list;
            EventBus.getDefault().post(largeVideoListStatus);
        }
        if (littleVideoListStatus != null) {
            littleVideoListStatus.list = list;
            EventBus.getDefault().post(littleVideoListStatus);
        }
        if (userLittleVideoListStatus != null) {
            userLittleVideoListStatus.list = list;
            EventBus.getDefault().post(userLittleVideoListStatus);
        }

        if (favVideoListStatus != null) {
            favVideoListStatus.list = list;
            EventBus.getDefault().post(favVideoListStatus);
        }
    }

    /**
     * dynamicid is stored on the holder before the request so subscribers can match the posted
     * detail to the post they asked for. A second call before the first returns overwrites it.
     */
    public void loadDynamicDetail(BaseActivity activity, String dynamicid) {
        this.activity = activity;
        if (dynamicDetailData == null) {
            dynamicDetailData = new DynamicDetailData();
        }
        dynamicDetailData.dynamicid = dynamicid;
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/post/detail/" + dynamicid + "?";
        httpManager.getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    // The detail body is parsed straight into DynamicItem, which carries api_code
                    // and api_msg itself rather than wrapping the item.
                    DynamicItem response = gson.fromJson(result, DynamicItem.class);
                    if (response.getApi_code().equals("200")) {
                        updateDynamicDetail(response);
                    } else {
                        // On a non-200 code, subscribers first receive a null dynamic, then the
                        // activity shows the server message. The catch and onFailure paths use the
                        // same order.
                        updateDynamicDetail(null);
                        DynamicRepository.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    updateDynamicDetail(null);
                    DynamicRepository.this.activity.showJsonError();
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                updateDynamicDetail(null);
                DynamicRepository.this.activity.showNetException();
            }
        });
    }

    /**
     * The null check only matters if the holder was never created. loadDynamicDetail creates it
     * before each request, so its responses always post.
     */
    private void updateDynamicDetail(DynamicItem dynamicItem) {
        if (dynamicDetailData != null) {
            dynamicDetailData.dynamic = dynamicItem;
            EventBus.getDefault().post(dynamicDetailData);
        }
    }

    /**
     * islike becomes true only when data is exactly "1". "0", a null value, a non-200 code, a
     * parse error and a network failure all post false, so false does not separate "not liked"
     * from "unknown".
     */
    public void checkDynamicLike(String dynamicid) {
        if (checkLikeData == null) {
            checkLikeData = new CheckLikeData();
        }
        // The id is stored on the shared holder before the request. A newer call overwrites it
        // before an older response is posted.
        checkLikeData.dynamicid = dynamicid;
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/post/isstar/" + dynamicid + "?";
        httpManager.getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    StringResponse response = gson.fromJson(result, StringResponse.class);
                    if (response.getApi_code().equals("200")) {
                        String state = response.data;
                        // Writing the comparison as "1".equals keeps a null data field on the
                        // false branch instead of throwing.
                        if ("1".equals(state)) {
                            checkLikeData.islike = true;
                        } else {
                            checkLikeData.islike = false;
                        }
                    } else {
                        checkLikeData.islike = false;
                    }
                } catch (Exception e) {
                    checkLikeData.islike = false;
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
                EventBus.getDefault().post(checkLikeData);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                checkLikeData.islike = false;
                EventBus.getDefault().post(checkLikeData);
            }
        });
    }

    /**
     * Posts likersData with at most the first three likers and the like count string. Every
     * failure path resets both to null and "0" before posting, so subscribers always receive the
     * holder.
     */
    public void loadLikers(int page, int pagesize, String dynamicid) {
        if (likersData == null) {
            likersData = new LikersData();
        }
        likersData.dynamicid = dynamicid;
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(pagesize));
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/post/likelist/" + dynamicid + "?";
        httpManager.getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    LikeListResponse response = gson.fromJson(result, LikeListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // likenum takes the server's number first. The empty-list branch below
                        // overwrites it with "0" whatever number said.
                        likersData.likenum = response.number;
                        ArrayList<LikeItem> list = response.likepeople;
                        if (!CollectionUtil.isEmpty(list)) {
                            ArrayList<User> likers = new ArrayList<>();
                            int size = list.size();
                            // Caps the preview at three users. Five likes yield items 0..2, and
                            // two likes yield both.
                            if (size >= 3) {
                                size = 3;
                            }
                            for (int i = 0; i < size; i++) {
                                LikeItem item = list.get(i);
                                likers.add(item.user);
                            }
                            likersData.likers = likers;
                        } else {
                            likersData.likers = null;
                            likersData.likenum = "0";
                        }
                    } else {
                        likersData.likers = null;
                        likersData.likenum = "0";
                    }
                } catch (Exception e) {
                    likersData.likers = null;
                    likersData.likenum = "0";
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
                EventBus.getDefault().post(likersData);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                likersData.likers = null;
                likersData.likenum = "0";
                EventBus.getDefault().post(likersData);
            }
        });
    }

    /**
     * Returns true when the size is a non-zero multiple of pagesize. With pagesize 10, 20 items
     * give true and 15 give false. A null or empty list gives false. pagesize must be non-zero, or
     * the modulo throws ArithmeticException.
     */
    public static boolean isFullPage(ArrayList<DynamicItem> list, int pagesize) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        return list.size() % pagesize == 0;
    }

    /**
     * Counts whole pages only, through integer division: 25 items with pagesize 10 give 2. A null
     * or empty list gives 0, and pagesize must be non-zero.
     */
    public static int getPageCount(ArrayList<DynamicItem> list, int pagesize) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        return list.size() / pagesize;
    }

    //打开动态，直播、视频或图片
    public static void openDynamic(Activity activity, DynamicItem item) {
        // Checks living, then video, then picture. An item that reports more than one type opens
        // in the first matching mode, and an item that matches none opens nothing. The live and
        // video branches read item.user, so it must be non-null there.
        if (item.isLiving()) {//直播
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.user.haoma);
            intent.putExtra("VIEWERSOURCE", item.viewer_source);
            WatchLiveActivity.startFrom(activity, intent);
        } else if (item.isVideo()) {//视频
            // The video branch sets MODE2 to the video mode and passes the vod id as VIDEOPATH.
            // The live branch sends no MODE2. VIDEOCOVER and THISCOVER both receive the same
            // getVideoCover() value.
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.user.haoma);
            intent.putExtra("MODE2", WatchLiveActivity.MODE2_VIDEO);
            intent.putExtra("DYNAMICID", item.id);
            intent.putExtra("VIDEOPATH", item.vod_id);
            intent.putExtra("VIDEOCOVER", item.getVideoCover());
            intent.putExtra("THISCOVER", item.getVideoCover());
            WatchLiveActivity.startFrom(activity, intent);
        } else if (item.isPic()) {//照片
            openDynamicDetail(activity, item);
        }
    }

    /**
     * Same routing as openDynamic but for LiveItem. The live test here is isVideoLiving rather
     * than isLiving.
     */
    public static void openLiveDynamic(Activity activity, LiveItem item) {
        if (item.isVideoLiving()) {//直播
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.user.haoma);
            intent.putExtra("VIEWERSOURCE", item.viewer_source);
            WatchLiveActivity.startFrom(activity, intent);
        } else if (item.isVideo()) {//视频
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.user.haoma);
            intent.putExtra("MODE2", WatchLiveActivity.MODE2_VIDEO);
            intent.putExtra("DYNAMICID", item.id);
            intent.putExtra("VIDEOPATH", item.vod_id);
            intent.putExtra("VIDEOCOVER", item.getVideoCover());
            intent.putExtra("THISCOVER", item.getVideoCover());
            WatchLiveActivity.startFrom(activity, intent);
        } else if (item.isPic()) {//照片
            openLiveDynamicDetail(activity, item);
        }
    }

    /**
     * Only the post id is passed. The target screen is looked up by its route key at call time.
     */
    private static void openDynamicDetail(Activity activity, DynamicItem item) {
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", item.id);
        ActivityRouter.getActivity("DYNAMICDETAILACTIVITY").launch(activity, intent);
    }

    /**
     * Identical to openDynamicDetail except that the id is taken from a LiveItem.
     */
    private static void openLiveDynamicDetail(Activity activity, LiveItem item) {
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", item.id);
        ActivityRouter.getActivity("DYNAMICDETAILACTIVITY").launch(activity, intent);
    }


    /**
     * Here HttpManager comes from the passed activity's Application; the other methods use the
     * stored one. Only a 200 response posts DeleteDynamicData with the id. Every failure reaches
     * only the activity, and no event is posted.
     */
    public void deleteDynamic(BaseActivity activity, String dynamicid) {
        this.activity = activity;
        HttpManager httpManager = HttpManager.getInstance(activity.getApplication());
        String url = ApiUrls.mainHost + "v2/post/delete/" + dynamicid + "?";

        httpManager.getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        DeleteDynamicData data = new DeleteDynamicData();
                        data.id = dynamicid;
                        EventBus.getDefault().post(data);
                    } else {
                        DynamicRepository.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicRepository.this.activity.showJsonError();
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                DynamicRepository.this.activity.showNetException();
            }
        });
    }

    /**
     * Only a 200 response posts NotifyDynamicData. Here like_num is 1 and islike is "1", while
     * unstarDynamic posts -1 and "0". dynamicId identifies which post the values belong to.
     */
    public void starDynamic(BaseActivity activity, String dynamicid) {
        this.activity = activity;
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/post/star/" + dynamicid + "?";
        httpManager.getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.like_num = 1;
                        data.comment_num = 0;
                        data.islike = "1";
                        data.dynamicId = dynamicid;
                        EventBus.getDefault().post(data);
                    } else {
                        DynamicRepository.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicRepository.this.activity.showJsonError();
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                DynamicRepository.this.activity.showNetException();
            }
        });
    }

    /**
     * Mirror of starDynamic against the unstar endpoint. Failures show a message on the activity
     * and post no event.
     */
    public void unstarDynamic(BaseActivity activity, String dynamicid) {
        this.activity = activity;
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/post/unstar/" + dynamicid + "?";
        httpManager.getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.like_num = -1;
                        data.comment_num = 0;
                        data.islike = "0";
                        data.dynamicId = dynamicid;
                        EventBus.getDefault().post(data);
                    } else {
                        DynamicRepository.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicRepository.this.activity.showJsonError();
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                DynamicRepository.this.activity.showNetException();
            }
        });
    }

    /**
     * Shows api_msg through showApiSuccess whatever api_code is. Only a parse failure or a network
     * failure takes an error path, and no event is posted in any case.
     */
    public void reportDynamic(BaseActivity activity, String dynamicid) {
        this.activity = activity;
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/report/post/" + dynamicid + "?";
        httpManager.getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(result, ResponseResult.class);
                    DynamicRepository.this.activity.showApiSuccess(response.getApi_msg());
                } catch (Exception e) {
                    DynamicRepository.this.activity.showJsonError();
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                DynamicRepository.this.activity.showNetException();
            }
        });
    }

    /**
     * Sends dynamicid as the photoid parameter. On a 200 response it posts NotifyDynamicData with
     * isbuy "1" and zero like and comment values.
     */
    public void buyDynamicPhoto(BaseActivity activity, String dynamicid) {
        this.activity = activity;
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/buy/photo?";

        ActionParam param = new ActionParam();
        param.addParam("photoid", dynamicid);

        httpManager.getAsync(url, param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData data = new NotifyDynamicData();
                        data.like_num = 0;
                        data.comment_num = 0;
                        data.isbuy = "1";
                        data.dynamicId = dynamicid;
                        EventBus.getDefault().post(data);
                    } else {
                        DynamicRepository.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicRepository.this.activity.showJsonError();
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                DynamicRepository.this.activity.showNetException();
            }
        });
    }

    /**
     * The holder is reused across calls. On success, list and both payment type fields are copied
     * from the response. A non-200 code clears only list, so androidalitype and androidwxtype keep
     * the values from an earlier success.
     */
    public void loadVideoTopPayList(BaseActivity activity) {
        this.activity = activity;
        if (videoTopPayListStatus == null) {
            videoTopPayListStatus = new VideoTopPayListStatus();
        }
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/post_top_list?";
        httpManager.getAsync(url, (RequestParam) null, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    VideoTopPayListResponse response = gson.fromJson(result, VideoTopPayListResponse.class);
                    // The constant-first equals is null-safe, so a missing code takes the else
                    // branch instead of being reported as a parse error.
                    if ("200".equals(response.getApi_code())) {
                        videoTopPayListStatus.list = response.data;
                        videoTopPayListStatus.androidalitype = response.androidalitype;
                        videoTopPayListStatus.androidwxtype = response.androidwxtype;
                    } else {
                        videoTopPayListStatus.list = null;
                    }
                } catch (Exception e) {
                    videoTopPayListStatus.list = null;
                    // The error is shown before the holder is posted, so subscribers see a null
                    // list after the message.
                    DynamicRepository.this.activity.showJsonError();
                    HttpManager httpManager = HttpManager.getInstance(application);
                    httpManager.reportParseError(callMessage, result);
                }
                EventBus.getDefault().post(videoTopPayListStatus);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable error) {
                // The network error is shown first, then the holder is posted with list cleared.
                // This matches the order used on the parse-error path.
                DynamicRepository.this.activity.showNetException();
                videoTopPayListStatus.list = null;
                EventBus.getDefault().post(videoTopPayListStatus);
            }
        });
    }
}
