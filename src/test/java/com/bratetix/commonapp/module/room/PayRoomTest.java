/*
 * Enters a paid room twice. First, at the price the server starts with, the pay tip names 2000,
 * yes returns home and the no-money toast shows. Then the anchor logs in and restarts the show in
 * pay mode over HTTP, so the second entry asks 100, reaches the full-screen player, and the
 * server's records show the balance lowered and the anchor's ticket raised. payTip scans the shown
 * dialogs for the tip; get fetches a path and parses its JSON.
 */
package com.bratetix.commonapp.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.room.dialog.paymode.PayRoomTipDialog;
import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RoomSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ApiServer;

/**
 * A paid room priced above the user's balance (2000 against 1000 on the replacement): the entry
 * asks to pay, and on yes refuses with the code's no-money tip and goes back. The anchor starts
 * his show again at the pay price the server sets (100): the entry asks for 100, and on yes the
 * user is in the room and the price has gone from his balance to the anchor.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRoomTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void shortBalanceRefusedThenPaid() throws Exception {
        AppRunner runner = new AppRunner();
        RoomSteps.open(runner, "海岛图四排吃鸡");
        runner.follow(WatchLiveActivity.class, 5000);
        Dialog tip = payTip(runner);
        String text = ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(text, text.contains("2000"));
        tip.findViewById(R.id.tv_yes).performClick();
        HomeActivity home = runner.follow(HomeActivity.class, 5000);
        // The exact toast text proves the refusal came from the short balance.
        assertEquals("余额不足，无法进入收费房间", ShadowToast.getTextOfLatestToast());

        // Logs in with the anchor's phone and password; its token authorises the startshow call.
        String token = get("v2/users/login?username=13800000005&password=anchor05").get("token").getAsString();
        // isPayMode=1 restarts the show in pay mode, and a code of "200" means the server took it.
        assertEquals("200", get("iumobile/apis/index.php?action=startshow&isPayMode=1&title=%E6%B5%B7%E5%B2%9B%E5%9B%BE%E5%9B%9B%E6%8E%92%E5%90%83%E9%B8%A1&token=" + token).get("code").getAsString());
        // These objects are the server's own records, read again later, so the charge shows in
        // them.
        JsonObject me = server.userBy("id", "10001");
        JsonObject anchor = server.userBy("id", "10005");
        // An empty ticket counts as 0; read before entry so the later check can add 100 to it.
        long ticket = Long.parseLong(ApiServer.str(anchor, "ticket").isEmpty() ? "0" : ApiServer.str(anchor, "ticket"));
        runner.click(home.getWindow().getDecorView(), "海岛图四排吃鸡");
        runner.follow(WatchLiveActivity.class, 5000);
        tip = payTip(runner);
        text = ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(text, text.contains("100"));
        tip.findViewById(R.id.tv_yes).performClick();
        runner.follow(FullScreenPullActivity.class, 20000);
        // 1000 less the price of 100 leaves 900; polled because the charge may land after the
        // screen opens.
        runner.until(() -> "900".equals(ApiServer.str(me, "balance")), 20000, "the entry paid");
        assertEquals(String.valueOf(ticket + 100), ApiServer.str(anchor, "ticket"));
    }

    /** Waits until the pay tip shows; the latest one. */
    private static Dialog payTip(AppRunner runner) {
        // A one-element array lets the lambda hand the dialog out.
        Dialog[] tip = new Dialog[1];
        runner.until(() -> {
            // Later dialogs overwrite earlier ones in the loop, so the last showing tip is kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof PayRoomTipDialog && d.isShowing()) {
                    tip[0] = d;
                }
            }
            return tip[0] != null;
        }, 20000, "the pay tip");
        return tip[0];
    }

    private static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
