/*
 * Signs in as seed user 10002, whose imstatus blocks sending, and opens the chat a peer's text
 * starts. A typed reply is tapped and given 1.5 seconds. The test then checks the toast, that the
 * text stays in the input box, that only the peer's message is listed, and that the peer's
 * received list is empty.
 */
package com.bratetix.commonapp.module.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.XmppPeer;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Before sending, the chat screen asks ChatPermissionChecker, which refuses a user whose
 * imstatus is set (seed user 10002 has "1"); the refusal shows as a toast and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPermissionTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void refusedUserCannotSend() throws Exception {
        AppRunner runner = new AppRunner();
        HomeActivity home = ChatSteps.signIn(runner, "13800000002", "654321");
        XmppPeer.awaitApp(runner);
        XmppPeer peer = new XmppPeer(server, "13800000005", "anchor05");
        ChatActivity chat = ChatSteps.openChatFrom(runner, home, peer, "在吗");

        ((EditText) chat.findViewById(R.id.et_content)).setText("在的");
        chat.findViewById(R.id.tv_send).performClick();
        runner.settle(1500);
        // The toast carries the imstatus value in brackets.
        assertEquals("暂时无法发送私信（1）", ShadowToast.getTextOfLatestToast());
        // The refused text stays in the box, unsent.
        assertEquals("在的", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
        assertTrue(AppRunner.texts(chat.findViewById(R.id.rv_list)).contains("在吗"));
        assertTrue(!AppRunner.texts(chat.findViewById(R.id.rv_list)).contains("在的"));
        assertTrue(peer.received.isEmpty());
        peer.close();
    }
}
