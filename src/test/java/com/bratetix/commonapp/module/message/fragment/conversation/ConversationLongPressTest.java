package com.bratetix.commonapp.module.message.fragment.conversation;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.XmppPeer;
import com.bratetix.commonapp.module.message.activity.MessageSingleActivity;
import com.bratetix.commonapp.module.message.chat.ChatSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * A finger held on a conversation row and lifted asks to delete it and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationLongPressTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void longPressOnlyAsksToDelete() throws Exception {
        AppRunner runner = new AppRunner();
        HomeActivity home = ChatSteps.signIn(runner, "13800000007", "anchor07");
        XmppPeer.awaitApp(runner);
        XmppPeer peer = new XmppPeer(server, "13800000004", "anchor04");
        peer.send("10007", "交个朋友吧");
        runner.until(() -> "2".equals(((TextView) home.findViewById(R.id.tv_msg_count)).getText().toString()), 20000, "the message");

        home.findViewById(R.id.rightRL).performClick();
        MessageSingleActivity messages = runner.follow(MessageSingleActivity.class, 5000);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        runner.until(() -> list.getChildCount() == 2, 20000, "the system and collect rows");

        runner.touch(list.getChildAt(1), true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(messages, runner.current);
        peer.close();
    }
}
