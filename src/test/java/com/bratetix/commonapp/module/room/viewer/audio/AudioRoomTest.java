/*
 * Runs the voice-room seat flow with the app as one participant and RelayUser clients as the
 * anchor and two other viewers on the same relay. The app's taps become relay messages that the
 * anchor records in heard. The anchor's say calls push decisions back, and settle or until give
 * the app time to apply them before the seat view is read. The second half checks that closing
 * connections, with no leave message sent, clears both the seat and the queue. That is judged from
 * the last microom_status the anchor received.
 */
package com.bratetix.commonapp.module.room.viewer.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.pwdroom.PasswordEntryActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.module.room.viewer.normal.RoomSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.view.audioroom.AudioItemUser;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * The voice room 甜心糖糖陪你聊 (room_type voice, behind its password): tapping an empty seat and
 * confirming applies for it, the anchor (a second user on the relay) hears the application and
 * agrees, the user shows on the first seat; the anchor mutes the seat, which shows the mute mark;
 * tapping one's own seat and confirming leaves it. A second user who takes the seat and a third
 * who queues for one leave the room (their connections close): the seat shows empty again and the
 * anchor's seat status holds neither.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomTest {
    /**
     * Kept so RelayUser instances can reach the server's login and relay addresses.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void applyAgreeMuteLeave() throws Exception {
        AppRunner runner = new AppRunner();
        // The anchor joins before the app opens the room, so it is already listening when the
        // application is sent.
        RelayUser anchor = new RelayUser(server, "13800000007", "anchor07", "10007");
        RoomSteps.open(runner, "甜心糖糖陪你聊");
        PasswordEntryActivity entry = runner.follow(PasswordEntryActivity.class, 10000);
        ((EditText) entry.findViewById(R.id.et_pwd)).setText("5201");
        entry.findViewById(R.id.tv_yes).performClick();
        AudioPullActivity room = runner.follow(AudioPullActivity.class, 20000);
        // Lets the room finish loading its seats before the first one is tapped.
        runner.settle(1500);

        // user1 is the first seat. Its getUserId is null while the seat is empty, which the later
        // checks rely on.
        AudioItemUser seat = room.findViewById(R.id.user1);
        seat.performClick();
        // Tapping an empty seat raises a confirmation dialog, and tv_yes in the latest dialog
        // confirms the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        runner.settle(1500);
        // Everything the anchor heard is the failure message, so a failed check prints the whole
        // exchange.
        assertTrue(anchor.heard.toString(), anchor.heard.toString().contains("microom_on_apply"));

        // 10001 is the app's signed-in user, and status 1 marks the application as agreed.
        anchor.say("microom_agree", "from_userid", "10001", "status", "1");
        runner.settle(1500);
        assertEquals("10001", seat.getUserId());
        assertEquals("小星星", ((TextView) seat.findViewById(R.id.tv_name)).getText().toString());

        // pos 0 addresses the first seat (user1), so relay positions count from zero.
        anchor.say("microom_mute", "pos", "0", "mute", "1");
        runner.settle(1500);
        assertEquals(View.VISIBLE, seat.findViewById(R.id.iv_novoice).getVisibility());

        // Tapping one's own seat asks to leave it, and confirming must empty getUserId.
        seat.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        runner.settle(1500);
        assertNull(seat.getUserId());

        // Two more users join the same room, each sending into as soon as its connection opens.
        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10007");
        RelayUser jie = new RelayUser(server, "13800000004", "anchor04", "10007");
        moon.say("microom_apply");
        // until polls for up to 20 seconds, and its label names what was awaited if time runs out.
        runner.until(() -> anchor.heard.toString().contains("\"from_userid\":\"10002\""), 20000, "her application");
        anchor.say("microom_agree", "from_userid", "10002", "status", "1");
        // The same seat view that the app vacated now has to show her id.
        runner.until(() -> "10002".equals(seat.getUserId()), 20000, "her on the first seat");
        jie.say("microom_apply");
        // His application puts him in the wait part of the status, which seats folds into the
        // string it searches.
        runner.until(() -> seats(anchor).contains("10004"), 20000, "his place in the queue");
        // Only the connections close, so the server must notice the closed sockets on its own to
        // free her seat and his place.
        moon.closeBlocking();
        jie.closeBlocking();
        runner.until(() -> seat.getUserId() == null, 20000, "the seat freed");
        // Both ids must be gone from the newest status the anchor holds, not just from the app's
        // view.
        runner.until(() -> !seats(anchor).contains("10002") && !seats(anchor).contains("10004"), 20000, "the seat and queue freed");
        anchor.closeBlocking();
    }

    /** The seats and the queue of the last microom_status the user heard. */
    private static String seats(RelayUser user) {
        // An empty string means no status has been heard yet. It contains no id, so the callers'
        // until checks keep polling.
        String last = "";
        for (JsonObject m : user.heard) {
            // The loop overwrites last on every match, so the newest microom_status wins over
            // older ones.
            if ("microom_status".equals(m.get("action2").getAsString())) {
                // info and wait are joined into one string, so one contains call can find an id in
                // either the seats or the queue.
                last = m.get("info").getAsString() + m.get("wait").getAsString();
            }
        }
        return last;
    }
}
