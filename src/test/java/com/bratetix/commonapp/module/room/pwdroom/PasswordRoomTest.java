/*
 * Drives a password-protected room from the hot list to the room screen on the test server. The
 * entry screen gets a wrong code and then the right one. A wrong code must show an error toast and
 * leave the same activity on top. Only the right code may reach the full-screen room, where the
 * anchor's name is checked.
 */
package com.bratetix.commonapp.module.room.pwdroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RoomSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A room with a password (the replacement's room info says so): the entry asks for it, a wrong
 * one is refused and the page stays, the right one opens the room.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRoomTest {

    @BeforeClass
    public static void server() {
        // Set once for the class, before any AppRunner exists, so every runner's requests and
        // relay traffic go to the test server.
        AppRunner.useServer();
    }

    @Test
    public void wrongThenRightPassword() {
        AppRunner runner = new AppRunner();
        RoomSteps.open(runner, "甜心糖糖陪你聊");
        // Opening a room that has a password must stop at the entry screen, not the room.
        PasswordEntryActivity entry = runner.follow(PasswordEntryActivity.class, 10000);

        ((EditText) entry.findViewById(R.id.et_pwd)).setText("1234");
        entry.findViewById(R.id.tv_yes).performClick();
        runner.settle(500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // assertSame checks identity: a freshly opened entry screen would fail here even if it
        // looked the same.
        assertSame(entry, runner.current);

        ((EditText) entry.findViewById(R.id.et_pwd)).setText("5201");
        entry.findViewById(R.id.tv_yes).performClick();
        FullScreenPullActivity room = runner.follow(FullScreenPullActivity.class, 20000);
        // The room opened is the one behind the password: its anchor name matches the seed data.
        assertEquals("甜心糖糖", ((TextView) room.findViewById(R.id.tv_nick)).getText().toString());
    }
}
