/*
 * Sends gifts from a relay viewer to the anchor and waits for the push screen's points row to rise
 * by each gift's price, starting from whatever the row shows once it has settled. Each until call
 * waits up to 10000 for one exact value. The gifts are therefore sent one after the other, and
 * each target is the running total. The refused third gift is found in the viewer's own message
 * log, and the screen and her balance must not change.
 */
package com.bratetix.commonapp.module.room.anchor.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.ApiServer;

/**
 * Gifts on the anchor's push screen: a viewer's rose and lollipop, charged by the relay, show in the chat and the
 * banner and raise the points row by their prices to the server's total; a car above his balance is refused and
 * changes nothing.
 */
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AnchorGiftTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void giftsRaiseThePoints() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "收礼物");
        TextView points = push.findViewById(R.id.tv_point);
        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10001");
        // Lets the points row load before its number is taken as the baseline; Long.parseLong
        // throws if the row is still empty.
        runner.settle(1000);
        long before = Long.parseLong(points.getText().toString());

        moon.say("sendGift", "giftid", "1", "touserid", "10001");
        // The rose (giftid 1) adds 10, so a baseline of 250 must become exactly 260.
        runner.until(() -> String.valueOf(before + 10).contentEquals(points.getText()), 10000, "the rose's points");
        moon.say("sendGift", "giftid", "3", "touserid", "10001");
        // The lollipop (giftid 3) adds 20 more, so the target is the baseline plus 30.
        runner.until(() -> String.valueOf(before + 30).contentEquals(points.getText()), 10000, "the lollipop's points");
        // The on-screen total must equal the anchor's total_ticket on the server, which ties the
        // row to what was actually charged.
        assertEquals(server.userBy("id", "10001").get("total_ticket").getAsString(), points.getText().toString());
        runner.until(() -> AppRunner.texts(push.findViewById(R.id.roomMsgRL)).toString().contains("棒棒糖"), 10000, "the gifts in the chat");
        assertTrue(AppRunner.texts(push.findViewById(R.id.roomMsgRL)).toString().contains("玫瑰"));
        assertTrue(AppRunner.texts(push.findViewById(R.id.showingGiftRL)).toString().contains("月亮姐姐"));
        // Writes a screenshot under target/shots; the class's size qualifier and native graphics
        // mode fix the canvas it is drawn on.
        AppRunner.shot(push, new File("target/shots"), "anchor-gifts");

        moon.say("sendGift", "giftid", "2", "touserid", "10001");
        // Waits for an action2 of sendGiftFail among everything the viewer heard; the car is
        // giftid 2.
        runner.until(() -> moon.heard.stream().anyMatch(m -> "sendGiftFail".equals(m.get("action2").getAsString())), 10000, "the refusal");
        runner.settle(1000);
        // After settling, the row must still read the baseline plus 30, and user 10002's balance
        // must match the seed's expected value after only the two accepted gifts.
        assertEquals(String.valueOf(before + 30), points.getText().toString());
        assertEquals("4970", server.userBy("id", "10002").get("balance").getAsString());
        moon.closeBlocking();
    }
}
