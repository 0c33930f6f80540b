/*
 * Opens a room from the hot list and checks three things from the server: the anchor's name, the
 * stream playing, and the people count. A RelayUser then joins the same room and the count rises.
 * Closing her connection lowers it again. Finally the close button returns to the home screen,
 * which shows the room activity ends rather than staying behind it.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.ksyun.media.player.KSYTextureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * A room opened from the hot list: the room info from the server (anchor's name), the stream
 * playing in the player stand-in, the relay's people count, which grows when a second user comes
 * in and drops when she leaves; closing the room goes back to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        // Kept so RelayUser can sign in and connect against it.
        server = AppRunner.useServer();
    }

    @Test
    public void enterAndLeave() throws Exception {
        AppRunner runner = new AppRunner();
        // Signs in, taps the room titled in the hot list and waits for the full-screen room.
        FullScreenPullActivity room = RoomSteps.enter(runner, "周末舞蹈派对");
        runner.settle(2000);
        assertEquals("舞蹈小鹿", ((TextView) room.findViewById(R.id.tv_nick)).getText().toString());
        assertTrue(((KSYTextureView) room.findViewById(R.id.vv_live)).isPlaying());
        // 1 is the app's own user alone, before anyone else joins.
        assertEquals("1", ((TextView) room.findViewById(R.id.tv_viewnum)).getText().toString());

        // She joins the same room number. The constructor returns once her connection is open and
        // into has been sent.
        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10003");
        runner.settle(1500);
        assertEquals("2", ((TextView) room.findViewById(R.id.tv_viewnum)).getText().toString());
        // Index 0 relies on welcome being the first message the relay sends a newcomer.
        assertEquals("welcome", moon.heard.get(0).get("action2").getAsString());
        moon.closeBlocking();
        // her leaving drops the count
        runner.await(room.findViewById(R.id.tv_viewnum), "1");
        assertEquals("1", ((TextView) room.findViewById(R.id.tv_viewnum)).getText().toString());

        room.findViewById(R.id.iv_close).performClick();
        // Closing the room must bring HomeActivity back within five seconds.
        runner.follow(HomeActivity.class, 5000);
    }
}
