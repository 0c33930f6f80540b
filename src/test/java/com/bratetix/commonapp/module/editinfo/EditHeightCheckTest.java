/*
 * Checks the height editor's two refusals against the local server. The screen itself rejects an
 * empty field with a toast and stays open. A value of 300 passes the screen, but users/save
 * refuses it, so after the result reaches the profile editor the stored shengao and the height row
 * must still show the old value, and the toast must carry the server's message.
 */
package com.bratetix.commonapp.module.editinfo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.editinfo.widget.EditHeightActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The height editor refuses an empty height; a height out of range is refused by users/save and the profile keeps the old one. */
@RunWith(RobolectricTestRunner.class)
public class EditHeightCheckTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void heightOutOfRangeRefused() {
        AppRunner runner = new AppRunner();
        EditInfoActivity edit = EditInfoTest.openEditInfo(runner);
        JsonObject user = server.userBy("id", "10001");
        // Read before editing so the test can show the refusal left it unchanged; user is the live
        // server record.
        String before = user.get("shengao").getAsString();

        edit.findViewById(R.id.heightLL).performClick();
        EditHeightActivity height = runner.follow(EditHeightActivity.class, 5000);
        ((EditText) height.findViewById(R.id.et_what)).setText("");
        height.findViewById(R.id.tv_submit).performClick();
        assertEquals(height.getString(R.string.edit_no_height_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) height.findViewById(R.id.et_what)).setText("300");
        height.findViewById(R.id.tv_submit).performClick();
        // Submit finishes the height screen, and its result is handed to the editor by hand, which
        // then sends the save.
        EditInfoTest.returnResult(edit, height);
        runner.follow(EditInfoActivity.class, 5000);
        // Gives the refused save time to answer before the checks.
        runner.settle(1500);
        assertEquals(before, user.get("shengao").getAsString());
        assertEquals("身高不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ((TextView) edit.findViewById(R.id.tv_height)).getText().toString());
    }
}
