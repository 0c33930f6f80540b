/*
 * Starts a normal show with a tag, a password and a set location, then checks every place the room
 * should now appear. The location comes from the amap.location system property, and the location
 * permissions must be granted; both are set up before AppRunner starts the app. After going live,
 * the test checks the push screen, the password share screen, four server lists, the room info a
 * viewer sees, and a relay viewer's welcome.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.module.room.pwdroom.RoomPwdShareActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.start.AppRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * Start a show: the first seed user (verification not required by the config) opens the start
 * screen, enters a title, picks the tag 唱歌 and a room password, and goes live located in 杭州市; startshow puts
 * the room in the hot list, under its tag and under its city (nearby and the city filter, by the city's code), the push screen's points row shows the anchor's points, the password share screen shows the password, a viewer's
 * room info asks for it, and a viewer joins over the relay.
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
        // The first field is the code later used in the nearby path; the second is the city name
        // the start screen must show.
        System.setProperty("amap.location", "0571,杭州市,30.2741,120.1551");
        // Both location permissions are granted on the application before any screen asks for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppRunner runner = new AppRunner();
        assertTrue(!AnchorSteps.hotList(server).contains("小星星的第一场直播"));
        StartShowActivity start = AnchorSteps.open(runner, "STARTSHOWACTIVITY", StartShowActivity.class, "小星星的第一场直播");
        // Waits up to 30000 for the city; the tag, password and start steps run only after it is
        // shown.
        runner.until(() -> "杭州市".contentEquals(((TextView) start.findViewById(R.id.tv_location)).getText()), 30000, "the location");
        start.findViewById(R.id.tv_tag).performClick();
        View tags = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        runner.await(tags, "唱歌");
        runner.click(tags, "唱歌");
        assertEquals("唱歌", ((TextView) start.findViewById(R.id.tv_tag)).getText().toString());
        ((EditText) start.findViewById(R.id.et_pwd)).setText("2468");
        start.findViewById(R.id.tv_start).performClick();
        // ready waits for the push screen to open and returns it.
        FullScreenPushActivity push = AnchorSteps.ready(runner);
        assertEquals("10001", ((TextView) push.findViewById(R.id.tv_roomnumber)).getText().toString());
        // the points row shows the anchor's points from the start
        assertEquals(server.userBy("id", "10001").get("total_ticket").getAsString(), ((TextView) push.findViewById(R.id.tv_point)).getText().toString());

        // With a password set, a share screen follows the push screen; the password's digits are
        // awaited there one by one.
        RoomPwdShareActivity share = runner.follow(RoomPwdShareActivity.class, 10000);
        assertTrue(runner.await(share.getWindow().getDecorView(), "2", "4", "6", "8").contains("8"));
        assertTrue(AnchorSteps.hotList(server).contains("小星星的第一场直播"));
        // The tag 唱歌 is listed under anchor-tag/2, and the nearby list uses the code from the
        // location property. The filter is queried with city 601 and searched for the anchor's
        // name, not the title.
        assertTrue(read("v2/live/list/anchor-tag/2").contains("小星星的第一场直播"));
        assertTrue(read("v2/live/list/nearby/0571").contains("小星星的第一场直播"));
        assertTrue(read("v2/filter?city=601").contains("小星星"));
        // The property is cleared once the location-based lists have been checked.
        System.clearProperty("amap.location");
        // Room info, read with another account, returns the room password in pwd.
        assertEquals("2468", AnchorSteps.get(server, "13800000002", "654321", "iumobile/apis/index.php?action=get_room_info&roomnumber=10001").get("pwd").getAsString());

        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10001");
        runner.settle(1500);
        // The first message the new relay viewer hears must be welcome.
        assertEquals("welcome", moon.heard.get(0).get("action2").getAsString());
        moon.closeBlocking();
    }

    private static String read(String path) throws Exception {
        // Unauthenticated GET against the server's base URL; returns the whole body as UTF-8.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
