/*
 * Builds query parameters, sends an async GET through HttpManager and turns the answer into an
 * event. Both search methods parse through parseUsers and post a new event object whose list is
 * filled only on a good answer. Screens subscribe to KeySearchUsers or ParamSearchUsers on
 * EventBus instead of getting a return value. The static helpers work out paging from the size of
 * the accumulated list, assuming every full page holds exactly pageSize entries.
 */
package com.bratetix.commonapp.module.userlist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.userlist.search.KeySearchUsers;
import com.bratetix.commonapp.module.userlist.search.ParamSearchUsers;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * User search: by key (v2/search?) posted as KeySearchUsers, by filters (v2/filter?) posted as
 * ParamSearchUsers; the list is null when the request fails. Also the paging helpers of the user
 * lists.
 */
public class UserListHelper {
    /**
     * Application context kept for HttpManager lookups, so no activity reference is held.
     */
    private Application application;

    public UserListHelper(Application application) {
        this.application = application;
    }

    /**
     * Searches users by keyword (nickname or number); page starts at 0.
     */
    public void searchUsers(int page, int num, String key) {
        ActionParam param = new ActionParam();
        param.addParam("key", key);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(num));
        // The URL is mainHost plus "v2/" plus searchPath, and the result reaches the caller only
        // through EventBus, never as a return value.
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/" + ApiUrls.searchPath, param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String json) {
                KeySearchUsers data = new KeySearchUsers();
                // parseUsers returns null for an unreadable body or a non-200 code, so the posted
                // event covers both outcomes with a null list.
                data.list = parseUsers(call, json);
                EventBus.getDefault().post(data);
            }

            @Override
            public void onFailure(CallMessage call, Throwable e) {
                // Posted without setting list, so receivers get the same event type on network
                // failure as on success.
                EventBus.getDefault().post(new KeySearchUsers());
            }
        });
    }

    /**
     * Filters users by conditions; only the conditions set are sent.
     */
    public void searchUsers(int page, int num, SearchParams params) {
        // Filters pass through addIfSet, so the server sees only the conditions that were set;
        // with only gender and age set, the query carries gender, age, page and num.
        ActionParam param = new ActionParam();
        addIfSet(param, "gender", params.gender);
        addIfSet(param, "time", params.time);
        addIfSet(param, "city", params.city);
        addIfSet(param, "age", params.age);
        addIfSet(param, "star", params.star);
        addIfSet(param, "job", params.job);
        addIfSet(param, "money", params.money);
        addIfSet(param, "xueli", params.xueli);
        addIfSet(param, "cate", params.cate);
        addIfSet(param, "condition", params.condition);
        // page and num are always sent, even when no filter is set.
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(num));
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/" + ApiUrls.filterPath, param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String json) {
                ParamSearchUsers data = new ParamSearchUsers();
                data.list = parseUsers(call, json);
                EventBus.getDefault().post(data);
            }

            @Override
            public void onFailure(CallMessage call, Throwable e) {
                EventBus.getDefault().post(new ParamSearchUsers());
            }
        });
    }

    /**
     * Skips values StringUtil treats as empty, so an unset filter adds no key at all.
     */
    private void addIfSet(ActionParam param, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            param.addParam(key, value);
        }
    }

    /**
     * Shared by both searches: it returns the data list for api_code "200", null for any other
     * code, and null after reporting a body it could not parse.
     */
    private ArrayList<User> parseUsers(CallMessage call, String json) {
        try {
            // A body that yields no object or a null api_code throws here or on the next line and
            // is reported as a parse error.
            UserListResponse response = new Gson().fromJson(json, UserListResponse.class);
            // Any code other than "200" falls through to return null without a report.
            if (response.getApi_code().equals("200")) {
                return response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).reportParseError(call, json);
        }
        return null;
    }

    /**
     * True when the list ends on a page boundary, so another page may follow.
     */
    public static boolean canLoadMore(ArrayList<User> list, int pageSize) {
        // An empty list stops paging: 0 results means there is nothing more to load.
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        // Only full pages suggest more: 40 users with pageSize 20 gives true and 35 gives false,
        // while an exactly full last page also gives true and leads to one more request; pageSize
        // 0 throws ArithmeticException.
        return list.size() % pageSize == 0;
    }

    /**
     * Number of whole pages loaded, which is the next 0-based page to ask for.
     */
    public static int getNextPage(ArrayList<User> list, int pageSize) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        // Integer division: 40 users at pageSize 20 gives page 2 and 35 gives 1, so a partial last
        // page maps back to its own index.
        return list.size() / pageSize;
    }

    public static void openUser(Activity activity, User user) {
        Intent intent = new Intent();
        // Passes the user's id under USERID, the same extra that GuardAdapter uses for the
        // user-info route.
        intent.putExtra("USERID", user.id);
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(activity, intent);
    }
}
