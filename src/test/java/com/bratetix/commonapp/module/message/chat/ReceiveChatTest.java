/*
 * Signs in as the default user 10001 and has seed user 10004 send one text. It follows the message
 * from the home badge to the collect row, the conversation row and the chat, checking an unread
 * count of 1 at each level. Opening the chat must clear that count. The badge then falls back to
 * the system message alone, and the stored conversation for 10004 reads 0.
 */
package com.bratetix.commonapp.module.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.XmppPeer;
import com.bratetix.commonapp.module.message.activity.MessageSingleActivity;
import com.bratetix.commonapp.module.message.activity.NoFriendMsgActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.smack.db.XmppDataBaseHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

import server.ApiServer;

/**
 * Another signed-in user sends a text over prosody; it shows in the signed-in app user's
 * conversation list (the non-friend collect row) with an unread count, and opening the chat shows
 * it and clears the count.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveChatTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void textArrivesWithUnreadCountThatOpeningClears() throws Exception {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn(); // 10001
        XmppPeer.awaitApp(runner);
        // Seed user 13800000004 has id 10004, the remote id read from the database below.
        XmppPeer peer = new XmppPeer(server, "13800000004", "anchor04");
        peer.send("10001", "你好，在吗？");

        // the home message button: one unread chat plus the unread newest system message
        TextView count = home.findViewById(R.id.tv_msg_count);
        runner.until(() -> "2".equals(count.getText().toString()), 20000, "the badge to show 2");
        assertEquals(View.VISIBLE, count.getVisibility());

        home.findViewById(R.id.rightRL).performClick();
        MessageSingleActivity messages = runner.follow(MessageSingleActivity.class, 5000);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        runner.until(() -> list.getChildCount() == 2, 20000, "the system and collect rows");
        View collect = ChatSteps.rowWith(list, "非好友私信");
        assertTrue(AppRunner.texts(collect).contains("你好，在吗？"));
        // The collect row shows the latest text and an unread count covering this one message.
        assertEquals("1", ((TextView) collect.findViewById(R.id.tv_unread)).getText().toString());

        collect.performClick();
        NoFriendMsgActivity others = runner.follow(NoFriendMsgActivity.class, 5000);
        RecyclerView rows = others.findViewById(R.id.rv_list);
        runner.until(() -> rows.getChildCount() == 1, 20000, "the conversation row");
        View row = ChatSteps.rowWith(rows, peer.nickname);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());

        row.performClick();
        ChatActivity chat = runner.follow(ChatActivity.class, 5000);
        // The title matches the name the peer put in its UserInfo.
        assertEquals(peer.nickname, ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView chats = chat.findViewById(R.id.rv_list);
        runner.until(() -> AppRunner.texts(chats).contains("你好，在吗？"), 20000, "the message in the chat");

        // opened, the chat is read: the conversation's count is 0 and the badge counts only the system message
        runner.until(() -> "1".equals(count.getText().toString()), 20000, "the badge to drop to 1");
        // Reads the conversation through the app's DAO on a worker thread, blocking on the future;
        // its unreadcount must be 0.
        assertEquals(0, Executors.newSingleThreadExecutor().submit(() -> XmppDataBaseHolder.getInstance(runner.app())
                .getDatabase().getConversationDao().getByRemoteId("10004").unreadcount).get().intValue());
        peer.close();
    }
}
