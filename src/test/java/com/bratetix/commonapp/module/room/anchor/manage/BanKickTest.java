/*
 * Bans and then kicks one viewer through the anchor's card dialog, using a relay user to see what
 * the room sends her. The ban is checked twice: she hears switchChat, and a line she sends
 * afterwards is answered with an infoAlert. The kick is checked by the event and then by her
 * connection actually closing.
 */
package com.bratetix.commonapp.module.room.anchor.manage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Ban and kick from the anchor's side: on air, the anchor opens a viewer's card from the online
 * list; "禁言" bans her chat (she is told, and her next line is refused), "踢出" puts her out of
 * the room. (What the viewer's own screen does then is KickOutTest's and RoomChatTest's.)
 */
@RunWith(RobolectricTestRunner.class)
public class BanKickTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void banThenKick() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "小星星的夜聊");
        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10001");
        assertNotNull(AnchorSteps.heard(runner, moon, "welcome", "nickname", "月亮姐姐"));

        View dialog = AnchorSteps.manage(runner, push, "月亮姐姐");
        assertTrue(AppRunner.texts(dialog).contains("禁言"));
        dialog.findViewById(R.id.tv_switchchat).performClick();
        // switchChat is matched by action alone, so the key and value are null.
        assertNotNull(AnchorSteps.heard(runner, moon, "switchChat", null, null));
        moon.say("sendMessage", "msg", "主播好");
        // The viewer's whole message log is the failure message, so a missing alert shows
        // everything she did hear.
        assertNotNull(moon.heard.toString(), AnchorSteps.heard(runner, moon, "infoAlert", "msg", "你已被禁言"));

        // A fresh card dialog is fetched for the kick instead of reusing the one from the ban.
        dialog = AnchorSteps.manage(runner, push, "月亮姐姐");
        dialog.findViewById(R.id.tv_kick).performClick();
        assertNotNull(AnchorSteps.heard(runner, moon, "kickOut", null, null));
        // The socket closes asynchronously after kickOut; this polls at most 100 rounds of
        // settle(100) and stops as soon as it is closed.
        for (int i = 0; i < 100 && moon.isOpen(); i++) {
            runner.settle(100);
        }
        assertTrue(!moon.isOpen());
    }
}
