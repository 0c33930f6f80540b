/*
 * Holds the helpers the other editor tests call, plus the nickname test. openEditInfo signs in,
 * opens the personal tab from the bottom bar and goes to the profile editor. returnResult hands a
 * finished editor's result to the screen that started it. The nickname test checks the empty
 * refusal, saves a new name, sees it on the server, the editor and the personal tab, and restores
 * the old name in finally.
 */
package com.bratetix.commonapp.module.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.editinfo.widget.EditNickActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Profile editing from the personal tab: the nickname is refused when empty, saved through users/save and shown again on the hub and the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /** Android hands an editor's result back to the screen that asked for it; AppRunner does not, so it is done here. */
    public static void returnResult(Activity caller, Activity editor) {
        // Takes the next recorded start-for-result request of caller. The editor must already have
        // set its result, and several editors must be returned in the order they were started.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        // Replays the editor's own result code and intent against that request, so the caller's
        // onActivityResult runs.
        shadowOf(caller).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    public static EditInfoActivity openEditInfo(AppRunner runner) {
        // After signIn, runner.current is the screen whose bottom bar is used next.
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        // Gives the personal page a second to load before its edit button is tapped.
        runner.settle(1000);
        personal.findViewById(R.id.iv_edit).performClick();
        return runner.follow(EditInfoActivity.class, 5000);
    }

    @Test
    public void nicknameSavedAndShown() {
        AppRunner runner = new AppRunner();
        EditInfoActivity edit = openEditInfo(runner);
        JsonObject user = server.userBy("id", "10001");
        // Before any change, the editor must show the server's current nickname.
        assertEquals(user.get("nickname").getAsString(), ((TextView) edit.findViewById(R.id.tv_nick)).getText().toString());

        String name = user.get("nickname").getAsString();
        try {
            edit.findViewById(R.id.nickLL).performClick();
            EditNickActivity nick = runner.follow(EditNickActivity.class, 5000);
            ((EditText) nick.findViewById(R.id.et_what)).setText("");
            nick.findViewById(R.id.tv_submit).performClick();
            assertEquals(nick.getString(R.string.edit_no_nick_tip), ShadowToast.getTextOfLatestToast());
            // An empty name shows the tip and also keeps the editor open.
            assertFalse(nick.isFinishing());

            ((EditText) nick.findViewById(R.id.et_what)).setText("月亮船");
            nick.findViewById(R.id.tv_submit).performClick();
            // Submit finishes the nickname screen, and its result is passed to the editor, which
            // then saves.
            returnResult(edit, nick);
            runner.follow(EditInfoActivity.class, 5000);
            runner.settle(1500);
            assertEquals("月亮船", user.get("nickname").getAsString());
            assertEquals("月亮船", ((TextView) edit.findViewById(R.id.tv_nick)).getText().toString());

            edit.findViewById(R.id.iv_back).performClick();
            PersonalActivity personal = runner.follow(PersonalActivity.class, 5000);
            // Gives the personal tab time to show the new name before it is read.
            runner.settle(1500);
            assertEquals("月亮船", ((TextView) personal.findViewById(R.id.tv_name)).getText().toString());
        } finally {
            user.addProperty("nickname", name);
        }
    }
}
