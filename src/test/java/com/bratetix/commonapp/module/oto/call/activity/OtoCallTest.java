/*
 * Grants camera and audio, signs in as 10001 and opens 10007's 1v1 page priced at 30. A callee
 * signed in on the relay as 10007 is created before the call button is tapped, so it can hear the
 * ring. The call screen must show the waiting toast and the callee's name. The callee agrees, the
 * caller hangs up, and on the rating page four stars are chosen and submitted. The server must
 * then record a score of 4 from 10001 as the first entry in 10007's score list.
 */
package com.bratetix.commonapp.module.oto.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.oto.judge.OtoJudgeActivity;
import com.bratetix.commonapp.module.oto.user.OtoUserInfoActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * A user's 1v1 page shows the price per minute; a price above the caller's balance is refused;
 * otherwise the call screen rings the callee's room, the callee (a second user on the relay)
 * answers, and hanging up leads to the rating page, whose score lands on the replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OtoCallTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void callAnswerHangUpRate() throws Exception {
        AppRunner runner = new AppRunner();
        // Granted before sign-in and the call, so the call screen can start without a permission
        // request.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        runner.signIn();

        // The price is passed straight into the page's intent and does not come from the server.
        OtoUserInfoActivity page = open(runner, "30");
        // Only the leading digits are checked, so any unit text after them is allowed.
        assertTrue(((TextView) page.findViewById(R.id.tv_price)).getText().toString().startsWith("30"));
        // Created before the call starts, so anything sent to the callee's room is recorded in
        // heard.
        RelayUser callee = new RelayUser(server, "13800000007", "anchor07", "10007");
        page.findViewById(R.id.tv_oto).performClick();
        OtoCallActivity call = runner.follow(OtoCallActivity.class, 20000);
        runner.settle(1500);
        assertEquals("正在等待对方接听…", ShadowToast.getTextOfLatestToast());
        assertEquals("甜心糖糖", ((TextView) call.findViewById(R.id.tv_name)).getText().toString());
        // The ring must already have reached the callee, and heard must include this text.
        assertTrue(callee.heard.toString().contains("小星星"));

        // Sent as the callee, with status "1", before the caller hangs up.
        callee.say("onetoone_agree", "status", "1");
        runner.settle(1500);
        call.findViewById(R.id.iv_hungup).performClick();
        OtoJudgeActivity judge = runner.follow(OtoJudgeActivity.class, 5000);
        judge.findViewById(R.id.iv_star4).performClick();
        judge.findViewById(R.id.tv_submit).performClick();
        runner.settle(1500);
        // Reads the first entry in the score list, so the test assumes the list had no entries
        // before.
        JsonObject score = server.userBy("id", "10007").getAsJsonArray("onetoone_scores").get(0).getAsJsonObject();
        assertEquals("10001", score.get("from").getAsString());
        assertEquals("4", score.get("score").getAsString());
        callee.closeBlocking();
    }

    /** Opens the 1v1 page of 甜心糖糖 (10007) with the price, as the 1v1 list's item does. */
    private static OtoUserInfoActivity open(AppRunner runner, String price) {
        Intent intent = new Intent();
        intent.putExtra("USERID", "10007");
        intent.putExtra("PRICE", price);
        ActivityRouter.getActivity("OTOUSERINFOACTIVITY").launch(runner.current, intent);
        OtoUserInfoActivity page = runner.follow(OtoUserInfoActivity.class, 5000);
        runner.settle(1500);
        return page;
    }
}
