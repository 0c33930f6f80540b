/*
 * Signs the app in as its own seed user and waits for the home badge to show 1 from the system
 * message alone. A second user then sends two chat texts, and the test waits for 3. The home count
 * and the texts under the bottom bar are both checked each time. The peer sends only after
 * awaitApp sees the app's XMPP session ready.
 */
package com.bratetix.commonapp.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.chat.ChatSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * AppService adds the unread newest system message (1) and the unread chat messages into
 * TotalUnReadData; the home message button and the bottom bar's badge show the sum.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void badgesShowSystemPlusChatUnread() throws Exception {
        AppRunner runner = new AppRunner();
        HomeActivity home = ChatSteps.signIn(runner, "13800000004", "anchor04");
        TextView count = home.findViewById(R.id.tv_msg_count);
        View bottom = home.findViewById(R.id.mainBottom);
        runner.until(() -> "1".equals(count.getText().toString()), 20000, "the system message's count");
        assertTrue(AppRunner.texts(bottom).contains("1"));

        XmppPeer.awaitApp(runner);
        XmppPeer peer = new XmppPeer(server, "13800000005", "anchor05");
        // Sent to 10004, the id of the signed-in seed user; 1 system message plus 2 chat texts
        // gives 3.
        peer.send("10004", "第一条");
        peer.send("10004", "第二条");
        runner.until(() -> "3".equals(count.getText().toString()), 20000, "the badge to show 3");
        assertEquals(View.VISIBLE, count.getVisibility());
        // The bottom bar's badge must show the same sum as the home count.
        assertTrue(AppRunner.texts(bottom).toString(), AppRunner.texts(bottom).contains("3"));
        peer.close();
    }
}
