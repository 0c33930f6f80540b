/*
 * Drives room chat from the app's input bar while the anchor listens as a RelayUser. An empty send
 * must reach no one, and a typed line must reach the anchor exactly once. A danmu must take its
 * 10-coin price from the user's live record on the server. After the anchor's switchChat, the edit
 * button must refuse with a toast and keep the bar closed. The anchor connects after the app has
 * entered, so it hears only what is sent from then on.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Public chat in a room: the user's line reaches the anchor (a second client on the relay), an
 * empty line is not sent; a danmu costs the price its input shows (弹幕10金币), taken from the
 * user's balance on the replacement; once the anchor bans the user's chat, the chat button refuses with the
 * code's tip. (Lines the app receives are dropped by RoomConnectHelper.unescapeEmoji, whose
 * pattern is a blanked literal, so they are not asserted on screen.)
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        // Kept for the anchor's connection and for reading the user's balance.
        server = AppRunner.useServer();
    }

    @Test
    public void chatAndBan() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPullActivity room = RoomSteps.enter(runner, "峡谷战神阿杰");
        RelayUser anchor = new RelayUser(server, "13800000004", "anchor04", "10004");
        runner.settle(1500);

        EditText input = (EditText) room.findViewById(R.id.et_content);
        room.findViewById(R.id.iv_bottom_edit).performClick();
        // Sent with nothing typed. The later count of exactly one line from the user shows this
        // send reached no one.
        room.findViewById(R.id.tv_send).performClick();
        room.findViewById(R.id.iv_bottom_edit).performClick();
        input.setText("主播好");
        room.findViewById(R.id.tv_send).performClick();
        runner.settle(1500);
        // Exactly 1: the empty send added nothing, and the real line was not delivered twice.
        assertEquals(1, count(anchor, "小星星"));
        assertTrue(anchor.heard.toString(), anchor.heard.toString().contains("\"msg\":\"主播好\""));

        // The server's live record, so the balance read later reflects what the relay deducted.
        JsonObject me = server.userBy("id", "10001");
        room.findViewById(R.id.iv_bottom_edit).performClick();
        room.findViewById(R.id.tv_msgtype).performClick();
        // Switching the message type to danmu is what changes the input's hint to the price.
        room.findViewById(R.id.tv_danmu).performClick();
        assertEquals("弹幕10金币", input.getHint().toString());
        input.setText("主播加油");
        room.findViewById(R.id.tv_send).performClick();
        // Polled because the charge happens on the server after the send. 990 is what the seeded
        // balance leaves once the 10 coins are taken.
        runner.until(() -> "990".equals(ApiServer.str(me, "balance")), 20000, "the danmu's price taken");

        // The ban takes effect only once the app receives it, hence the settle before the edit
        // button is tapped.
        anchor.say("switchChat", "userid", "10001");
        runner.settle(1000);
        room.findViewById(R.id.iv_bottom_edit).performClick();
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
        // The bar must stay closed, not open behind the toast.
        assertFalse(room.findViewById(R.id.editLL).isShown());
        // Sent after the assertions, so the ban is in place while they run.
        anchor.say("switchChat", "userid", "10001");
        anchor.closeBlocking();
    }

    /** How many chat lines the client heard from the named sender. */
    private static int count(RelayUser user, String nickname) {
        // Counts only getMessage messages, and only from the named sender.
        int n = 0;
        for (JsonObject m : user.heard) {
            // The name is matched with dashes around it, so a longer name that contains it does
            // not count. "-小星星-" does not occur inside "-小星星星-".
            if ("getMessage".equals(m.get("action2").getAsString()) && m.get("chatuserinfo").getAsString().contains("-" + nickname + "-")) {
                n++;
            }
        }
        return n;
    }
}
