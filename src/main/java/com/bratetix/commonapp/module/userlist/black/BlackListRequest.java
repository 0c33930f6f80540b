/*
 * Issues the HTTP calls behind the blacklist screens and reports outcomes through EventBus rather
 * than return values. The blacklist page load and the live room kick-list load share sendRequest.
 * It turns the JSON into one flat list of BlackUserItem tagged by kind and posts it inside a
 * single reused BlackListData object; a network failure posts a null list. The removal calls post
 * a reused BlackUserRemoveData carrying the kind and user id once the server answers with code
 * 200, and show errors through the BaseActivity passed in. Static helpers open a user profile and
 * do the page arithmetic used for paging.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackListItem;
import com.bratetix.commonapp.pojo.user.black.BlackListResponse;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class BlackListRequest {
    public Application application;
    /**
     * Created by the first load and reused afterwards. postResult needs it, so results are posted
     * only after loadBlackList or loadKickList has run.
     */
    private BlackListData listData;

    /**
     * The activity from the most recent removal call; the HTTP callbacks show their errors through
     * it.
     */
    private BaseActivity activity;
    /**
     * One instance shared by every removal call; type and userid are overwritten on each call
     * before it is posted.
     */
    private BlackUserRemoveData removeData;

    public BlackListRequest(Application application) {
        this.application = application;
    }

    public void loadBlackList(int pageNo, int pageNum) {
        if (listData == null) {
            listData = new BlackListData();
        }
        ActionParam actionParam = new ActionParam();
        // Sent as the page and num query parameters, e.g. page=1 and num=100 for the second page
        // of 100.
        actionParam.addParam("page", String.valueOf(pageNo));
        actionParam.addParam("num", String.valueOf(pageNum));
        sendRequest(ApiUrls.mainHost + "v2/blacklist/list?", actionParam);
    }

    public void loadKickList(int pageNo, int pageNum,String liveid) {
        if (listData == null) {
            listData = new BlackListData();
        }
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("page", String.valueOf(pageNo));
        actionParam.addParam("num", String.valueOf(pageNum));
        // liveid is placed into the path exactly as given.
        sendRequest(ApiUrls.mainHost + "v2/live/"+liveid+"/ban/kick/list?", actionParam);
    }


    private void sendRequest(String url, ActionParam actionParam) {
        HttpManager.getInstance(application).getAsync(url, actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // A failed call still posts, with a null list, so the screen can end its pull
                // indicator.
                postResult(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                ArrayList<BlackUserItem> pageItems = parseResponse(callMessage, response);
                postResult(pageItems);
            }
        });
    }

    private void postResult(ArrayList<BlackUserItem> pageItems) {
        if (listData == null) {
            return;
        }
        // The same BlackListData object is posted every time; only its list is replaced.
        listData.list = pageItems;
        EventBus.getDefault().post(listData);
    }

    private ArrayList<BlackUserItem> parseResponse(CallMessage callMessage, String response) {
        ArrayList<BlackUserItem> result = new ArrayList<>();
        try {
            Gson gson = new Gson();
            BlackListResponse listResponse = gson.fromJson(response, BlackListResponse.class);
            // Items are collected only when api_code is "200"; any other code yields an empty
            // list.
            if (listResponse.getApi_code().equals("200")) {
                ArrayList<BlackListItem> blackList = listResponse.data;
                ArrayList<User> bans = listResponse.bans;
                ArrayList<User> kicks = listResponse.kicks;
                // Blacklist entries get type 3, bans 0 and kicks 1, appended in that order, so one
                // page may mix all three kinds.
                if (!CollectionUtil.isEmpty(blackList)) {
                    for (BlackListItem item : blackList) {

                        BlackUserItem userItem = new BlackUserItem();
                        // For blacklist entries the user is the item's target; bans and kicks are
                        // already users.
                        userItem.user = item.target;
                        userItem.type = 3;
                        result.add(userItem);
                    }
                }
                if (!CollectionUtil.isEmpty(bans)) {
                    for (User item : bans) {

                        BlackUserItem userItem = new BlackUserItem();
                        userItem.user = item;
                        userItem.type = 0;
                        result.add(userItem);
                    }
                }
                if (!CollectionUtil.isEmpty(kicks)) {
                    for (User item : kicks) {

                        BlackUserItem userItem = new BlackUserItem();
                        userItem.user = item;
                        userItem.type = 1;
                        result.add(userItem);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse problem, including a missing api_code, is reported. Whatever was collected
            // before the exception is returned, so this method never returns null.
            HttpManager.getInstance(application).reportParseError(callMessage, response);
        }
        return result;
    }

    public static void openUserInfo(Activity activity, User user) {
        Intent intent = new Intent();
        // The profile screen is looked up by router key and receives the user id as the USERID
        // extra.
        intent.putExtra("USERID", user.id);
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(activity, intent);
    }


    /**
     * True when the list is non-empty and its size is a multiple of pageNum. With pageNum 100,
     * sizes 100 or 200 give true and 137 gives false; an empty list is never full.
     */
    public static boolean isFullPage(ArrayList<BlackUserItem> list, int pageNum) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        return list.size() % pageNum == 0;
    }

    /**
     * Whole pages held, by integer division: 250 entries with pageNum 100 give 2, and an empty
     * list gives 0.
     */
    public static int getPageCount(ArrayList<BlackUserItem> list, int pageNum) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        return list.size() / pageNum;
    }

    public void removeBlackUser(BaseActivity activity, final String userid) {
        // Kept for the callbacks below, which run later when the HTTP call completes.
        this.activity = activity;
        if (removeData == null) {
            removeData = new BlackUserRemoveData();
        }
        // Type 3 marks a blacklist removal, the only kind BlackListActivity acts on.
        removeData.type = 3;
        removeData.userid = userid;
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/blacklist/delete/" + userid + "?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                BlackListRequest.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    // Only code 200 posts the removal event; any other code shows the server's api
                    // message instead.
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(removeData);
                    } else {
                        BlackListRequest.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    BlackListRequest.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, response);
                }
            }
        });
    }

    public void unkickUser(BaseActivity activity, String liveid, final String userid) {
        this.activity = activity;
        if (removeData == null) {
            removeData = new BlackUserRemoveData();
        }
        // Type 1 marks a kick removal; the live id and user id both go into the path.
        removeData.type = 1;
        removeData.userid = userid;
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/live/unkickout/"+liveid+"/"+userid+"?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                BlackListRequest.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(removeData);
                    } else {
                        BlackListRequest.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    BlackListRequest.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, response);
                }
            }
        });
    }



    /**
     * Posts a ban removal (type 0) for userid at once, with no network call.
     */
    public void postBanRemoval(String userid) {
        if (removeData == null) {
            removeData = new BlackUserRemoveData();
        }
        removeData.type = 0;
        removeData.userid = userid;
        EventBus.getDefault().post(removeData);
    }

}
