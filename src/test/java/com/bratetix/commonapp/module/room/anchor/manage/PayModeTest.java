/*
 * Toggles pay mode twice from the function grid and checks three things after each tap: the event
 * the relay viewer hears, the tile's icon, and the room info a viewer fetches. The room starts
 * free, the first tap turns pay mode on at the room's price, and the second turns it off. The tile
 * is therefore a toggle whose state shows both on the server and in its icon.
 */
package com.bratetix.commonapp.module.room.anchor.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Pay mode on and off: on air, the anchor taps "付费播出" in the function grid; the viewer in the
 * room hears beginPayMode with the room's price, and the room info that a viewer entering gets
 * says pay mode (the pay gate's input). A second tap ends it: endPayMode, and the room is free.
 */
@RunWith(RobolectricTestRunner.class)
public class PayModeTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void payModeOnAndOff() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "小星星的付费直播");
        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10001");
        assertNotNull(AnchorSteps.heard(runner, moon, "welcome", "nickname", "月亮姐姐"));
        // Room info request, fetched with the viewer's login; isPayMode comes back as the string
        // "0" or "1".
        String info = "iumobile/apis/index.php?action=get_room_info&roomnumber=10001";
        assertEquals("0", AnchorSteps.get(server, "13800000002", "654321", info).get("isPayMode").getAsString());

        View grid = AnchorSteps.functions(runner, push);
        AnchorSteps.tap(runner, grid, "付费播出");
        JsonObject begin = AnchorSteps.heard(runner, moon, "beginPayMode", null, null);
        assertNotNull(moon.heard.toString(), begin);
        // The broadcast's money and room info's room_price both read 100, so the event carries the
        // room's own price.
        assertEquals("100", begin.get("money").getAsString());
        // icon returns the tile's drawable resource id, which is compared with the on and off
        // variants.
        assertEquals(R.drawable.function_paymode_on, AnchorSteps.icon(grid, "付费播出"));
        JsonObject room = AnchorSteps.get(server, "13800000002", "654321", info);
        assertEquals("1", room.get("isPayMode").getAsString());
        assertEquals("100", room.get("room_price").getAsString());

        AnchorSteps.tap(runner, grid, "付费播出");
        assertNotNull(AnchorSteps.heard(runner, moon, "endPayMode", null, null));
        assertEquals(R.drawable.function_paymode_off, AnchorSteps.icon(grid, "付费播出"));
        assertEquals("0", AnchorSteps.get(server, "13800000002", "654321", info).get("isPayMode").getAsString());
        moon.closeBlocking();
    }
}
