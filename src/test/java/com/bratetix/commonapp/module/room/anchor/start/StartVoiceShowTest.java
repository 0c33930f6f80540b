/*
 * Starts a voice show through kind 2 of the start dialog and polls the hot list until the title
 * appears. The raw hot-list text is then searched for room_type voice, so that check depends on
 * the exact JSON spelling.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import static org.junit.Assert.assertTrue;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Start a voice show: the personal centre's 我要开播 offers the kinds; the voice start screen takes the title and opens the push
 * screen; startshow puts the room in the hot list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartVoiceShowTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void startVoiceShow() throws Exception {
        AppRunner runner = new AppRunner();
        AnchorSteps.choose(runner, 2, StartVoiceShowActivity.class, "小星星的语音直播")
                .findViewById(R.id.tv_start).performClick();
        AnchorSteps.ready(runner);
        // Polls at most 300 rounds of settle(100); if the room never appears, the assertion below
        // fails.
        for (int i = 0; i < 300 && !AnchorSteps.hotList(server).contains("小星星的语音直播"); i++) {
            runner.settle(100);
        }
        assertTrue(AnchorSteps.hotList(server).contains("小星星的语音直播"));
        // the push screen started it through AnchorActivity.startVoiceShow(): a voice room
        assertTrue(AnchorSteps.hotList(server).contains("\"room_type\":\"voice\""));
    }
}
