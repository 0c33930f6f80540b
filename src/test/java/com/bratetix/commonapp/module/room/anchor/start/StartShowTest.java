package com.bratetix.commonapp.module.room.anchor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
 * Start a show: the first seed user (verification not required by the config) opens the start
 * screen, enters a title and goes live; startshow puts the room in the hot list and a viewer
 * joins it over the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class StartShowTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void startShow() throws Exception {
        AppRunner runner = new AppRunner();
        assertTrue(!AnchorSteps.hotList(server).contains("小星星的第一场直播"));
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "小星星的第一场直播");
        assertEquals("10001", ((TextView) push.findViewById(R.id.tv_roomnumber)).getText().toString());
        assertTrue(AnchorSteps.hotList(server).contains("小星星的第一场直播"));

        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10001");
        runner.settle(1500);
        assertEquals("welcome", moon.heard.get(0).get("action2").getAsString());
        moon.closeBlocking();
    }
}
