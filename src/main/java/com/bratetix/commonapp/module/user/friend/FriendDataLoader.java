/*
 * Fetches fan, follow and friend lists for a user from the main host and delivers each result as
 * an EventBus event. Each load method lazily creates its event holder, builds the paging
 * parameters and hands the URL to requestList. The async callback of requestList parses the body
 * and passes the list, or null on failure, to postListData. postListData fills and posts every
 * holder this instance has created; for friends it first rewrites the local friend table, using
 * the friendPage saved by the latest loadFriends call. Static helpers open a user profile and work
 * out paging from a loaded list's size.
 */
package com.bratetix.commonapp.module.user.friend;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.message.MessageHelper;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListData;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.pojo.user.friend.FanFavListResponse;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.smack.db.XmppDataBaseHolder;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.text.SortKeyUtil;

import org.greenrobot.eventbus.EventBus;

public class FriendDataLoader {

    /**
     * Created on the first friend response that carries a list, then reused for later conversation
     * refreshes.
     */
    private MessageHelper messageHelper;

    /**
     * Each holder stays null until its load method runs, so the non-null holders also record which
     * kinds of list this instance has requested.
     */
    private FanListData fanListData;
    private FavListData favListData;
    private FriendListData friendListData;
    /**
     * Page of the most recent loadFriends call, read when a response arrives to decide whether the
     * friend table is cleared first.
     */
    private int friendPage;
    public Application application;

    public FriendDataLoader(Application application) {
        this.application = application;
    }

    public void loadFans(int page, int num, String userId) {
        if (fanListData == null) {
            fanListData = new FanListData();
        }
        ActionParam param = new ActionParam();
        param.addParam("target_id", userId);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(num));
        requestList(ApiUrls.mainHost + "v2/fans?", param);
    }

    public void loadFavs(int page, int num, String userId) {
        if (favListData == null) {
            favListData = new FavListData();
        }
        ActionParam param = new ActionParam();
        param.addParam("user_id", userId);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(num));
        requestList(ApiUrls.mainHost + "v2/follows?", param);
    }

    public void loadFriends(int page, int num, String userId) {
        if (friendListData == null) {
            friendListData = new FriendListData();
        }
        // Saved before the request so onListSorted can tell a first page (0) from later ones when
        // the response comes back.
        friendPage = page;
        ActionParam param = new ActionParam();
        param.addParam("user_id", userId);
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(num));
        requestList(ApiUrls.mainHost + "v2/friends?", param);
    }

    private void requestList(String url, ActionParam param) {
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                // A failed request still posts, with a null list, so subscribers receive an event
                // for failures as well as successes.
                postListData(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                // parseResponse yields null for a non-200 code or an unparsable body, and that
                // null is posted the same way a failure is.
                ArrayList<FanFavItem> mList = parseResponse(callMessage, result);
                postListData(mList);
            }
        });
    }

    /**
     * The same list goes to every holder that is non-null, so an instance that has loaded both
     * fans and follows posts one response to both.
     */
    private void postListData(ArrayList<FanFavItem> list) {
        if (fanListData != null) {
            fanListData.list = list;
            EventBus.getDefault().post(fanListData);
        }
        if (favListData != null) {
            favListData.list = list;
            EventBus.getDefault().post(favListData);
        }

        if (friendListData != null) {
            // The table is written before the event is posted; a null list skips the write but is
            // still posted.
            onListSorted(list);
            friendListData.list = list;
            EventBus.getDefault().post(friendListData);
        }

    }

    /**
     * Keeps the friend table that the conversation list reads (a first page replaces it), then
     * refreshes the conversations. Runs on the HTTP thread, off the main thread.
     */
    private void onListSorted(ArrayList<FanFavItem> sortList) {
        // A failed or non-200 response leaves the stored friends as they are.
        if (sortList == null) {
            return;
        }
        FriendDao dao = XmppDataBaseHolder.getInstance(application).getDatabase().getFriendDao();
        if (friendPage == 0) {
            dao.deleteAll();
        }
        // Each item becomes one row holding only its nested user's id and nickname.
        for (FanFavItem item : sortList) {
            FriendTable table = new FriendTable();
            table.userid = item.getUser().id;
            table.nickname = item.getUser().nickname;
            dao.insert(table);
        }
        if (messageHelper == null) {
            messageHelper = new MessageHelper(application);
        }
        messageHelper.refreshConversations();
    }

    /**
     * Sorts in place and returns the same list object, not a copy.
     */
    private ArrayList<FanFavItem> sortList(ArrayList<FanFavItem> list) {
        Collections.sort(list, new NameComparator());
        return list;
    }

    private class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByNickname((FanFavItem) o1, (FanFavItem) o2);
        }

        /**
         * 根据name进行排序
         */
        public int compareByNickname(FanFavItem a, FanFavItem b) {
            try {
                // Only the first character of each sort key is compared, so two names whose keys
                // both start with "m" compare as 0. Any exception, such as substring on an empty
                // key, also counts the pair as equal.
                return SortKeyUtil.getSortKey(a.getUser().nickname).substring(0, 1).compareTo(SortKeyUtil.getSortKey(b.getUser().nickname).substring(0, 1));
            } catch (Exception e) {
                return 0;
            }
        }
    }

    private ArrayList<FanFavItem> parseResponse(CallMessage callMessage, String result) {
        ArrayList<FanFavItem> list = null;
        try {
            Gson gson = new Gson();
            FanFavListResponse mResponse = gson.fromJson(result, FanFavListResponse.class);
            // A null body or a null api_code throws here and takes the report path; any code other
            // than "200" returns null without a report.
            if (mResponse.getApi_code().equals("200")) {
                list = mResponse.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).reportParseError(callMessage, result);
        }
        return list;
    }

    public static void startUserInfo(Activity activity, FanFavItem fanFavItem) {
        Intent intent = new Intent();
        // The item's own id goes out as the USERID extra, not the nested user id that the friend
        // table stores.
        intent.putExtra("USERID", fanFavItem.id);
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(activity, intent);
    }

    /**
     * 是否满页
     */
    public static boolean hasFullPage(ArrayList<FanFavItem> list, int page_size) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        // True when the size is an exact multiple of page_size: 20 items with page_size 10 gives
        // true, 25 gives false. A page_size of 0 throws ArithmeticException.
        return list.size() % page_size == 0;
    }

    /**
     * 获取页数
     */
    public static int pageCount(ArrayList<FanFavItem> list, int page_size) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        // Counts whole pages only: 25 items with page_size 10 gives 2.
        return list.size() / page_size;
    }


}
