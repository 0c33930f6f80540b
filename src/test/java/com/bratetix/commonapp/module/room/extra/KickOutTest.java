/*
 * Puts the app's user into the room of user 10002, then has a relay client on that room send
 * kickOut for user 10001. The kick-out screen leads back home, and entering the same room again
 * from home must be refused with a toast. The finally block closes the relay and removes the
 * kicked mark from every seed live so that later tests can enter the room.
 */
package com.bratetix.commonapp.module.room.extra;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.module.room.viewer.normal.RoomSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The anchor (a second client on the relay) kicks the app's user out: the room closes and the
 * kick-out screen says why; going back in is refused by the room entry's check.
 */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void kickedByAnchor() throws Exception {
        AppRunner runner = new AppRunner();
        RoomSteps.enter(runner, "月亮姐姐");
        // The relay client joins room 10002, the same room the app's user just entered, and settle
        // lets both sides connect before the kick.
        RelayUser anchor = new RelayUser(server, "13800000002", "654321", "10002");
        runner.settle(1000);
        try {
            anchor.say("kickOut", "userid", "10001");
            KickOutTipActivity tip = runner.follow(KickOutTipActivity.class, 10000);
            assertEquals("您已被踢出房间", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
            assertEquals(View.GONE, tip.findViewById(R.id.tv_recharge).getVisibility());
            tip.findViewById(R.id.tv_yes).performClick();
            HomeActivity home = runner.follow(HomeActivity.class, 5000);

            // Clicks the room card by the anchor's name on the home screen; settle(3000) gives the
            // entry check time to answer.
            runner.click(home.getWindow().getDecorView(), "月亮姐姐");
            runner.settle(3000);
            assertEquals("您已被踢出该房间", ShadowToast.getTextOfLatestToast());
        } finally {
            anchor.closeBlocking();
            // Runs even if an assertion failed, so the kicked mark never carries over to later
            // tests.
            for (JsonElement live : server.seed.getAsJsonArray("lives")) {
                live.getAsJsonObject().remove("kicked");
            }
        }
    }
}
