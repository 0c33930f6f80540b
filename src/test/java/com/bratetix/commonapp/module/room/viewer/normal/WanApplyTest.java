/*
 * Checks the viewer's side of a paid-service application round trip. The anchor first saves a
 * service through AnchorSteps.get, then a RelayUser for the anchor listens while the viewer enters
 * the room, opens the service list and taps the saved title. The test reads the wan_toshow message
 * from the relay and answers with wan_fromshow. It then polls for the viewer's dialog that carries
 * the refusal text.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * A viewer applies for the anchor's paid service: the room's wan icon lists the services of
 * 舞蹈小鹿 (a second user on the relay), tapping one sends the application, the anchor hears it
 * and refuses, and the viewer sees the refusal with the service's name.
 */
@RunWith(RobolectricTestRunner.class)
public class WanApplyTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void applyRefused() throws Exception {
        AppRunner runner = new AppRunner();
        // The title and introduce are URL-encoded as UTF-8 because they go into the query string
        // as Chinese text; a code of 200 confirms the save.
        JsonObject saved = AnchorSteps.get(server, "13800000003", "anchor03", "iumobile/apis/index.php?action=room_wan_edit&title="
                + URLEncoder.encode("教一支舞", "UTF-8") + "&introduce=" + URLEncoder.encode("十分钟学会一段舞", "UTF-8") + "&money=50");
        assertEquals("200", saved.get("code").getAsString());
        // The relay user must be connected before the viewer taps, or the wan_toshow message would
        // not be in anchor.heard.
        RelayUser anchor = new RelayUser(server, "13800000003", "anchor03", "10003");
        FullScreenPullActivity room = RoomSteps.enter(runner, "周末舞蹈派对");
        View list = room.findViewById(R.id.wanListView);

        room.findViewById(R.id.iv_bottom_wan).performClick();
        runner.await(list, "教一支舞");
        runner.click(list, "教一支舞");
        // heard looks for the wan_toshow message whose userid is 10001, the signed-in viewer. A
        // null result means none arrived, and the assertion then prints everything heard.
        JsonObject apply = AnchorSteps.heard(runner, anchor, "wan_toshow", "userid", "10001");
        assertNotNull(anchor.heard.toString(), apply);
        assertEquals("教一支舞", apply.get("title").getAsString());

        // The reply echoes the userid, title and money of the application it answers.
        anchor.say("wan_fromshow", "", "0", "userid", "10001", "title", "教一支舞", "money", "50");
        Dialog refused = null;
        // Polls up to 300 times with settle(100), about 30 s, until a dialog exists and is
        // showing. The latest dialog is re-read on each round because a different dialog may come
        // first.
        for (int i = 0; i < 300 && (refused == null || !refused.isShowing()); i++) {
            runner.settle(100);
            refused = ShadowDialog.getLatestDialog();
        }
        // await waits for the title inside the dialog and returns its texts, which must also hold
        // the refusal sentence.
        assertTrue(runner.await(refused.getWindow().getDecorView(), "教一支舞").contains("主播拒绝了你的申请"));
        anchor.closeBlocking();
    }
}
