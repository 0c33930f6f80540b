/*
 * Drives one anchor session from going live to the finish screen. The hot list is read both before
 * and after the close, so the last check shows that closing the push screen took the room off the
 * list, not that it was never listed.
 */
package com.bratetix.commonapp.module.room.anchor.finish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Finish a show: closing the push screen sends endshow and opens the finish screen with the
 * anchor's name and time on air; the room leaves the hot list.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishShowTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void finishShow() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "小星星的晚间直播");
        assertTrue(AnchorSteps.hotList(server).contains("小星星的晚间直播"));

        push.findViewById(R.id.iv_close).performClick();
        // follow waits up to 5000 for the finish screen to become current; settle(1000) then gives
        // the name and duration time to load before they are read.
        FinishShowActivity finish = runner.follow(FinishShowActivity.class, 5000);
        runner.settle(1000);
        assertEquals("小星星", ((TextView) finish.findViewById(R.id.tv_name)).getText().toString());
        // The show lasts only as long as the test runs, so the time on air is expected to show as
        // zero minutes.
        assertEquals("0分钟", ((TextView) finish.findViewById(R.id.tv_timelong)).getText().toString());
        assertFalse(AnchorSteps.hotList(server).contains("小星星的晚间直播"));
    }
}
