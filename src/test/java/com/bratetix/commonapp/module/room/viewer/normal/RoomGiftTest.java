package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.ApiServer;

/**
 * The room's gift panel (categories, gifts, backpack): a rose sent, then once more as a combo;
 * the relay takes the price from the sender's balance on the replacement and the gifts land in
 * the anchor's received gifts. A car above the balance is refused (sendGiftFail, shown in the
 * room), and the panel's recharge button opens the balance screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void sendGifts() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPullActivity room = RoomSteps.enter(runner, "周末舞蹈派对");
        runner.settle(1500);
        JsonObject me = server.userBy("id", "10001");
        String balance = me.get("balance").getAsString();
        try {
            sendFrom(runner, room, me);
        } finally {
            me.addProperty("balance", balance);
        }
    }

    private void sendFrom(AppRunner runner, FullScreenPullActivity room, JsonObject me) throws Exception {
        int logged = server.giftLog.size();

        room.findViewById(R.id.iv_bottom_gift).performClick();
        runner.settle(1500);
        View panel = room.findViewById(R.id.roomgiftRL);
        List<String> texts = AppRunner.texts(panel);
        assertTrue(texts.toString(), texts.contains("热门") && texts.contains("豪华") && texts.contains("玫瑰"));

        RoomSteps.clickText(panel, "玫瑰");
        room.findViewById(R.id.tv_sendgift).performClick();
        runner.settle(1500);
        assertEquals("990", me.get("balance").getAsString());
        room.findViewById(R.id.giftplusRL).performClick();
        runner.settle(1500);
        assertEquals("980", me.get("balance").getAsString());
        assertEquals(logged + 2, server.giftLog.size());
        JsonObject last = server.giftLog.get(server.giftLog.size() - 1);
        assertEquals("10001 10003 1 10", last.get("from").getAsString() + " " + last.get("to").getAsString() + " "
                + last.get("giftid").getAsString() + " " + last.get("coin").getAsString());
        try (InputStream in = new URL(server.baseUrl() + "v2/mygift/list?userid=10003").openStream()) {
            String received = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(received, received.contains("\"giftname\":\"玫瑰\"") && received.contains("\"giftnum\":\"2\""));
        }

        RoomSteps.clickText(panel, "豪华");
        runner.settle(500);
        RoomSteps.clickText(panel, "跑车");
        room.findViewById(R.id.tv_sendgift).performClick();
        runner.settle(1500);
        assertEquals("980", me.get("balance").getAsString());
        List<String> msgs = AppRunner.texts(room.findViewById(R.id.roomMsgRL));
        assertTrue(msgs.toString(), msgs.toString().contains("余额不足，请充值"));

        room.findViewById(R.id.chargeLL).performClick();
        runner.follow(MyBalanceActivity.class, 5000);
    }
}
