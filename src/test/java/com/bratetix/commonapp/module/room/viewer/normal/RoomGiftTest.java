/*
 * Drives the room's gift panel in a fixed 480x800 dp window, using touches where a finger's path
 * matters. Two roses, one sent and one as a combo, must each take 10 coins from the user's live
 * record on the server. They add two entries to the server's gift log, update the panel's balance
 * and show in the chat. A car the balance cannot cover must leave everything unchanged and post a
 * refusal line. The backpack tab and the recharge button are checked last. Gift cells are found by
 * their visible text through cell, which also picks the clickable view to tap.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.ApiServer;

/**
 * The room's gift panel (categories, gifts, backpack) in a 480x800 window: the gift icon, a rose and 赠送
 * touched as a finger would, then the rose once more as a combo;
 * the relay takes the price from the sender's balance on the replacement, its result shows the gift in the chat and
 * the new balance on the panel, and the gifts land in the anchor's received gifts. A car above the balance is refused (sendGiftFail, shown in the
 * room); the backpack page lists the lollipops the user holds, and the panel's recharge button opens
 * the balance screen.
 */
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        // Kept for the user's record, the gift log and the received-gifts endpoint.
        server = AppRunner.useServer();
    }

    @Test
    public void sendGifts() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPullActivity room = RoomSteps.enter(runner, "周末舞蹈派对");
        runner.settle(1500);
        // The server's live record, which the relay updates as gifts are paid.
        JsonObject me = server.userBy("id", "10001");
        String balance = me.get("balance").getAsString();
        try {
            sendFrom(runner, room, me);
        } finally {
            // Restored in finally, so later tests on the same server see the seeded balance even
            // when an assertion fails partway.
            me.addProperty("balance", balance);
        }
    }

    private void sendFrom(AppRunner runner, FullScreenPullActivity room, JsonObject me) throws Exception {
        // Counted first, so only the gifts sent in this test are checked.
        int logged = server.giftLog.size();

        runner.touch(room.findViewById(R.id.iv_bottom_gift));
        runner.settle(1500);
        View panel = room.findViewById(R.id.roomgiftRL);
        // Waits until the panel shows both category tabs and the rose, then returns the texts
        // found.
        List<String> texts = runner.await(panel, "热门", "豪华", "玫瑰");
        assertTrue(texts.toString(), texts.contains("热门") && texts.contains("豪华") && texts.contains("玫瑰"));

        // cell looks for the text on the page in view and returns its clickable ancestor, not the
        // label itself.
        runner.touch(cell(panel, "玫瑰"));
        runner.touch(room.findViewById(R.id.tv_sendgift));
        runner.settle(1500);
        // One rose at 10 coins: 1000 becomes 990.
        assertEquals("990", me.get("balance").getAsString());
        // The combo button resends the same gift: 990 becomes 980, and the log grows by two in
        // all.
        room.findViewById(R.id.giftplusRL).performClick();
        runner.settle(1500);
        assertEquals("980", me.get("balance").getAsString());
        assertEquals(logged + 2, server.giftLog.size());
        // the panel takes the balance the relay's result carries, and the chat shows the gift
        TextView money = room.findViewById(R.id.tv_money);
        // The panel's text comes from the relay's result, so it may lag the server record and is
        // polled.
        runner.until(() -> "980".contentEquals(money.getText()), 10000, "the panel's balance");
        runner.until(() -> AppRunner.texts(room.findViewById(R.id.roomMsgRL)).toString().contains("玫瑰"), 10000, "the gift in the chat");
        JsonObject last = server.giftLog.get(server.giftLog.size() - 1);
        // Joined into one string, so a failure shows every field at once. The expected values are
        // sender 10001, receiver 10003, gift 1 and 10 coins.
        assertEquals("10001 10003 1 10", last.get("from").getAsString() + " " + last.get("to").getAsString() + " "
                + last.get("giftid").getAsString() + " " + last.get("coin").getAsString());
        try (InputStream in = new URL(server.baseUrl() + "v2/mygift/list?userid=10003").openStream()) {
            String received = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The anchor's received list sums the two roses into one entry with giftnum 2.
            assertTrue(received, received.contains("\"giftname\":\"玫瑰\"") && received.contains("\"giftnum\":\"2\""));
        }

        runner.click(panel, "豪华");
        runner.settle(500);
        runner.click(panel, "跑车");
        room.findViewById(R.id.tv_sendgift).performClick();
        runner.settle(1500);
        // A refused car must not touch the balance on the server or on the panel.
        assertEquals("980", me.get("balance").getAsString());
        assertEquals("980", money.getText().toString());
        List<String> msgs = AppRunner.texts(room.findViewById(R.id.roomMsgRL));
        // The refusal is shown as a chat line in the room.
        assertTrue(msgs.toString(), msgs.toString().contains("余额不足，请充值"));
        // the chat, the bar above the open panel and the panel itself, in the window
        AppRunner.shot(room, new File("target/shots"), "viewer-room-gift");

        runner.touch(cell(panel, "背包"));
        runner.settle(500);
        // The backpack page loads after the tab is touched, so its cell is polled until it
        // appears.
        runner.until(() -> cell(panel, "棒棒糖") != null, 10000, "the backpack page");
        View held = cell(panel, "棒棒糖");
        // tv_num of the held item shows the 3 lollipops in the user's seed.
        assertEquals("3", ((TextView) held.findViewById(R.id.tv_num)).getText().toString());

        room.findViewById(R.id.chargeLL).performClick();
        // The recharge button must open MyBalanceActivity within five seconds.
        runner.follow(MyBalanceActivity.class, 5000);
    }

    /** The clickable view around the text shown within the window under root (a gift cell on the page shown, a category tab). */
    private static View cell(View root, String text) {
        // A hidden view and everything under it are skipped, so text on a hidden page never
        // matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        root.getLocationInWindow(at);
        // The text must match exactly, and the view's left edge must fall within the window's
        // width. A page paged off to the right, starting at or beyond the width, is passed over.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && at[0] >= 0 && at[0] < root.getRootView().getWidth()) {
            View v = root;
            // Climbs the parents to the first one with a click listener. The result is null if
            // none has one.
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            // Depth first in child order, so the first visible match found wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cell(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
