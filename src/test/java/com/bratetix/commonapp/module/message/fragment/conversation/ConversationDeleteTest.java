/*
 * Signs in as 10007 and has a peer who is not a friend send one chat message. It then opens the
 * conversation list, which must show two rows: the system row and a collect row that folds in the
 * non-friend chat with its latest text. A long press on the collect row must only show a
 * confirmation dialog, with no new screen. Confirming must remove that row from the list and leave
 * the local conversation table empty.
 */
package com.bratetix.commonapp.module.message.fragment.conversation;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.XmppPeer;
import com.bratetix.commonapp.module.message.chat.ChatSteps;
import com.bratetix.commonapp.module.message.activity.MessageSingleActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.smack.db.XmppDataBaseHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Executors;

import server.ApiServer;

/**
 * The conversation list has the system-message row first and folds non-friends' chats into
 * one collect row; a finger held on it opens nothing but the confirmation, which deletes those conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDeleteTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void longPressDeletesCollectRow() throws Exception {
        AppRunner runner = new AppRunner();
        // The returned home screen is kept because its message badge is polled below.
        HomeActivity home = ChatSteps.signIn(runner, "13800000007", "anchor07");
        // The wait comes before the peer is created, so the message is only sent after the app
        // side is ready.
        XmppPeer.awaitApp(runner);
        XmppPeer peer = new XmppPeer(server, "13800000004", "anchor04");
        peer.send("10007", "交个朋友吧");
        // The badge text is polled until it reads exactly "2", waiting up to 20 seconds.
        runner.until(() -> "2".equals(((TextView) home.findViewById(R.id.tv_msg_count)).getText().toString()), 20000, "the message");

        home.findViewById(R.id.rightRL).performClick();
        MessageSingleActivity messages = runner.follow(MessageSingleActivity.class, 5000);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        // Rows arrive asynchronously; the assertions below depend on position 0 being the system
        // row and position 1 the collect row.
        runner.until(() -> list.getChildCount() == 2, 20000, "the system and collect rows");
        assertTrue(AppRunner.texts(list.getChildAt(0)).contains("系统消息"));
        View collect = list.getChildAt(1);
        assertTrue(AppRunner.texts(collect).contains("非好友私信"));
        assertTrue(AppRunner.texts(collect).contains("交个朋友吧"));

        // The second argument makes this a held touch rather than a tap.
        runner.touch(collect, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The current activity is still the list, which shows the long press opened no chat
        // screen.
        assertSame(messages, runner.current);
        dialog.findViewById(R.id.tv_yes).performClick();
        // The list must shrink to the system row alone once the confirmation is accepted.
        runner.until(() -> list.getChildCount() == 1, 20000, "the collect row to go");
        assertTrue(AppRunner.texts(list.getChildAt(0)).contains("系统消息"));
        // Room refuses queries on the main thread, which the test runs on
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> XmppDataBaseHolder.getInstance(runner.app())
                .getDatabase().getConversationDao().getAllConversations()).get().isEmpty());
        // The peer is only closed when every assertion above has passed.
        peer.close();
    }
}
