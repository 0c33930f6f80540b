/*
 * Opens the anchor's user card from his name in the room and checks its follow, fan and sent-gift
 * figures. It then uses follow and report, watching the server's seed data change, and finally
 * opens the share screen. The follow list is the server's live array, and finally takes the anchor
 * back out of it so a failure does not leave it changed for later tests. The share step comes
 * after that cleanup, outside the try.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * In a room, the anchor's name opens the user card (his follows and fans counted from the follow table, his sent gifts under their word): follow makes the anchor one of the user's
 * follows on the replacement, report files a report there; the share button opens the share
 * choice screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomUserCardTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        // Kept for direct access to its seed data.
        server = AppRunner.useServer();
    }

    @Test
    public void followReportShare() {
        AppRunner runner = new AppRunner();
        FullScreenPullActivity room = RoomSteps.enter(runner, "周末舞蹈派对");
        runner.settle(1000);
        // The live follow list of user 10001, the app's user. The follow button adds the anchor's
        // id 10003 to it.
        JsonArray follows = server.seed.getAsJsonObject("follows").getAsJsonArray("10001");
        try {
            room.findViewById(R.id.tv_nick).performClick();
            runner.settle(1500);
            View card = room.findViewById(R.id.userCardRL);
            assertEquals(View.VISIBLE, card.getVisibility());
            // the anchor's counts, from the follow table
            assertEquals("0", ((TextView) card.findViewById(R.id.tv_favnum)).getText().toString());
            assertEquals("0", ((TextView) card.findViewById(R.id.tv_fannum)).getText().toString());
            // the gifts he sent: the count once, its word under it
            assertEquals("0 送出", ((TextView) card.findViewById(R.id.tv_shell_fix)).getText() + " " + ((TextView) card.findViewById(R.id.tv_shell)).getText());
            room.findViewById(R.id.tv_follow).performClick();
            runner.settle(1500);
            // JsonArray.contains compares by value, so a new JsonPrimitive with the same id
            // matches the stored one.
            assertTrue(follows.toString(), follows.contains(new JsonPrimitive("10003")));

            // The size is read first, so the check counts only the report filed here.
            int reports = server.seed.getAsJsonArray("reports").size();
            room.findViewById(R.id.tv_jubao).performClick();
            runner.settle(1500);
            assertEquals(reports + 1, server.seed.getAsJsonArray("reports").size());
        } finally {
            // Removes the first occurrence of the anchor's id, whether or not the follow went
            // through.
            follows.remove(new JsonPrimitive("10003"));
        }

        room.findViewById(R.id.iv_bottom_share).performClick();
        // The share button must open ShareChooseActivity within five seconds.
        runner.follow(ShareChooseActivity.class, 5000);
    }
}
