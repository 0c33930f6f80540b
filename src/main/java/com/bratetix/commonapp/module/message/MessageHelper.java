/*
 * Fetches system messages from the server and reads chat conversations from the local XMPP
 * database, handing every result to subscribers through EventBus. Server calls are asynchronous
 * and always post a SysMsgListData, leaving list null on failure; the newest-message query also
 * updates MessageCache before posting. The database methods run synchronously on the calling
 * thread and post their result at the end. countPages and isFullPage let paging code choose the
 * next page to request from the list it already holds.
 */
package com.bratetix.commonapp.module.message;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.module.message.activity.AllConversationData;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.pojo.message.SysNewListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.smack.db.XmppDataBaseHolder;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * System messages from the server and unread counts from the local chat database. Results are
 * posted over EventBus: a page of system messages as SysMsgListData, the chat unread total as
 * UnReadChatTotalData.
 */
public class MessageHelper {
    /**
     * Needed by HttpManager, MessageCache, the chat database and string resources.
     */
    private Application application;

    /**
     * Asks AppService to count unread messages; the badge follows as TotalUnReadData.
     */
    public static void postQueryUnRead() {
        EventBus.getDefault().post(new QueryUnReadData());
    }

    /**
     * Number of whole pages loaded, which is the next 0-based page to ask for; 0 for an empty list.
     */
    public static int countPages(ArrayList<SysNewItem> list, int pageNum) {
        // An empty list means nothing has loaded yet, so page 0 comes next.
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        // Integer division: with pageNum 20, 45 items give 2, so page 2 is requested next. pageNum
        // must be above 0, because division by zero throws.
        return list.size() / pageNum;
    }

    /**
     * True when the list ends on a page boundary, so another page may follow.
     */
    public static boolean isFullPage(ArrayList<SysNewItem> list, int pageNum) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        // With pageNum 20, 40 items give true, while 45 give false, a short last page after which
        // no further page is expected.
        return list.size() % pageNum == 0;
    }

    public MessageHelper(Application application) {
        this.application = application;
    }

    /**
     * Loads the newest system message. When its id differs from the last one seen, it is stored in
     * MessageCache as unread before the result is posted, so subscribers read the new state.
     */
    public void loadFirstSysMsg() {
        requestSysMsg(0, 1, true);
    }

    /**
     * Loads page (from 0) of num system messages, posted as SysMsgListData; list is null on failure.
     */
    public void loadSysMsg(int page, int num) {
        requestSysMsg(page, num, false);
    }

    /**
     * Shared by both loaders; only loadFirstSysMsg passes markNewest, which makes the callback
     * update MessageCache from the first item.
     */
    private void requestSysMsg(int page, int num, final boolean markNewest) {
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(num));
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/" + ApiUrls.noticeListPath, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                // A fresh SysMsgListData with list still null tells subscribers the request
                // failed.
                EventBus.getDefault().post(new SysMsgListData());
            }

            @Override
            public void onSuccess(CallMessage message, String obj) {
                SysMsgListData data = new SysMsgListData();
                try {
                    SysNewListResponse response = new Gson().fromJson(obj, SysNewListResponse.class);
                    // Any api_code other than "200" leaves list null, which posts the same result
                    // as a network failure.
                    if (response.getApi_code().equals("200")) {
                        data.list = response.data;
                        // The emptiness check guards get(0) against an empty page.
                        if (markNewest && !CollectionUtil.isEmpty(data.list)) {
                            markNewest(data.list.get(0));
                        }
                    }
                } catch (Exception e) {
                    // The parse error is reported and the event is still posted below; list stays
                    // null unless it was set before the exception.
                    HttpManager.getInstance(application).reportParseError(message, obj);
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    private void markNewest(SysNewItem item) {
        // An item without an id cannot be compared, so the cache is left as it is.
        if (StringUtil.isEmpty(item.id)) {
            return;
        }
        MessageCache cache = MessageCache.getCache(application);
        // Only a changed id resets the read flag. Loading the same newest message again keeps
        // lastsysisread, for example true after the user has read it.
        if (!item.id.equals(cache.lastsysid)) {
            cache.lastsysid = item.id;
            cache.lastsysisread = false;
            MessageCache.saveCache(application, cache);
        }
    }

    /**
     * Adds up the unread counts of all conversations in the chat database and posts the sum as
     * UnReadChatTotalData. Reads the database, so call it off the main thread.
     */
    public void refreshUnReadTotal() {
        int unread = 0;
        List<Conversation> conversations = XmppDataBaseHolder.getInstance(application).getDatabase().getConversationDao().getAllConversations();
        // A null result is treated as no conversations, giving a total of 0.
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                // Only positive counts are added: counts of 3, 0 and 2 give 5, and a negative
                // count cannot lower the total.
                if (conversation.unreadcount > 0) {
                    unread += conversation.unreadcount;
                }
            }
        }
        UnReadChatTotalData data = new UnReadChatTotalData();
        data.unread = unread;
        EventBus.getDefault().post(data);
    }

    /**
     * Reads the conversations from the chat database and posts them as AllConversationData,
     * newest first: one row per friend, and the conversations with non-friends folded into a
     * single collect row (item_type 2) that carries them in its list, their unread sum and the
     * newest one's text. Reads the database, so call it off the main thread.
     */
    public void refreshConversations() {
        ConversationDao dao = XmppDataBaseHolder.getInstance(application).getDatabase().getConversationDao();
        ArrayList<Conversation> list = new ArrayList<>();
        for (Conversation conversation : dao.getFriendConversations()) {
            // isFriend is set here on each friend row; non-friend rows are left untouched.
            conversation.isFriend = true;
            list.add(conversation);
        }
        // Copied into an ArrayList so that sortByTime, which takes that type, can sort it.
        ArrayList<Conversation> others = new ArrayList<>(dao.getNonFriendConversations());
        if (!CollectionUtil.isEmpty(others)) {
            // Sorted first so that index 0 is the newest non-friend conversation, whose text and
            // time the collect row shows.
            sortByTime(others);
            Conversation collect = new Conversation();
            collect.item_type = MessageAdapter.TYPE_COLLECT;
            collect.title = application.getString(R.string.message_collect_title);
            collect.list = others;
            collect.content = others.get(0).text;
            // With the newest folded time, the final sort places the collect row where its latest
            // conversation would stand.
            collect.time = others.get(0).time;
            for (Conversation conversation : others) {
                // Adds every count as it is, unlike refreshUnReadTotal, which skips values that
                // are not above 0.
                collect.unreadcount += conversation.unreadcount;
            }
            list.add(collect);
        }
        // Sorting the merged list interleaves the friend rows and the collect row by time, newest
        // first.
        sortByTime(list);
        AllConversationData data = new AllConversationData();
        data.list = list;
        EventBus.getDefault().post(data);
    }

    private static void sortByTime(ArrayList<Conversation> list) {
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                // The arguments are reversed to sort in descending order. Long.compare avoids the
                // overflow that subtracting longs and casting to int could cause.
                return Long.compare(o2.time, o1.time);
            }
        });
    }

    /**
     * Deletes a conversation, or for the collect row all the conversations it folds; their chat
     * rows go with them by cascade. Returns whether any row was deleted. Call it off the main
     * thread.
     */
    public boolean deleteConversation(Conversation conversation) {
        ConversationDao dao = XmppDataBaseHolder.getInstance(application).getDatabase().getConversationDao();
        // A normal row is deleted directly, and the count from dao.delete decides the result.
        if (conversation.item_type != MessageAdapter.TYPE_COLLECT) {
            return dao.delete(conversation) > 0;
        }
        int deleted = 0;
        // A collect row's list holds the folded conversations set by refreshConversations; each
        // one is deleted in turn.
        for (Conversation folded : conversation.list) {
            deleted += dao.delete(folded);
        }
        // True when at least one folded row was removed, even if others were already gone.
        return deleted > 0;
    }
}
