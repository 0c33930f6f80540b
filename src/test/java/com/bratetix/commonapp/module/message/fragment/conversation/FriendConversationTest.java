/*
 * Makes 10006 and 10002 follow each other in the server seed and signs in as 10006. A peer signed
 * in as 10002 sends one message, and the test waits for the home badge to show it. In the
 * conversation list, that friend's chat must then get a row under the peer's nickname showing the
 * message, and no collect row for non-friends may appear.
 */
package com.bratetix.commonapp.module.message.fragment.conversation;

import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.XmppPeer;
import com.bratetix.commonapp.module.message.activity.MessageSingleActivity;
import com.bratetix.commonapp.module.message.chat.ChatSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** A mutual follow's chat shows as its own row of the conversation list, not folded into 非好友私信. */
@RunWith(RobolectricTestRunner.class)
public class FriendConversationTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void friendChatHasItsOwnRow() throws Exception {
        // 夜猫子阿飞 (10006) and 月亮姐姐 (10002) follow each other
        server.seed.getAsJsonObject("follows").getAsJsonArray("10002").add("10006");
        // Any existing follow list for 10006 is replaced by a new empty array. Only 10002 is then
        // added to it, so 10006 follows 10002 and nobody else.
        server.seed.getAsJsonObject("follows").add("10006", new JsonArray());
        server.seed.getAsJsonObject("follows").getAsJsonArray("10006").add("10002");
        AppRunner runner = new AppRunner();
        HomeActivity home = ChatSteps.signIn(runner, "13800000006", "anchor06");
        XmppPeer.awaitApp(runner);
        // Nothing in this test restores these seed changes.
        XmppPeer peer = new XmppPeer(server, "13800000002", "654321");
        peer.send("10006", "晚上一起开黑");
        runner.until(() -> "2".equals(((TextView) home.findViewById(R.id.tv_msg_count)).getText().toString()), 20000, "the message");

        home.findViewById(R.id.rightRL).performClick();
        MessageSingleActivity messages = runner.follow(MessageSingleActivity.class, 5000);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        // The row is found by the nickname the peer reports, not by a fixed string.
        runner.until(() -> AppRunner.texts(list).contains(peer.nickname), 20000, "the friend's row");
        // Used only to check that some row of the list carries the message text; its return value
        // is discarded.
        ChatSteps.rowWith(list, "晚上一起开黑");
        // The chat got its own row, so the fold for non-friends never appears.
        assertFalse(AppRunner.texts(list).contains("非好友私信"));
        peer.close();
    }
}
