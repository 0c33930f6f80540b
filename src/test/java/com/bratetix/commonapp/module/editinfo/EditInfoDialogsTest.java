/*
 * Checks the two choice dialogs of the profile editor one after the other. Picking girl must store
 * gender "0" on the server and in UserCache and show the girl label. Picking the in-love entry
 * must store and show the emotion text. Both fields are read first and restored in finally,
 * because user is the live server record that other tests share.
 */
package com.bratetix.commonapp.module.editinfo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** The gender and emotion dialogs of the profile hub save their choice through users/save; the hub shows it again. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoDialogsTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void genderAndEmotionSaved() {
        AppRunner runner = new AppRunner();
        EditInfoActivity edit = EditInfoTest.openEditInfo(runner);
        JsonObject user = server.userBy("id", "10001");
        String gender = user.get("gender").getAsString();
        String emotion = user.get("emotion").getAsString();
        try {
            edit.findViewById(R.id.genderLL).performClick();
            // The gender row opens its dialog at once, so the latest dialog is that one.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.tv_girl).performClick();
            // Allows 1.5 s for the save call to return before the server, the cache and the row
            // are checked.
            runner.settle(1500);
            assertEquals("0", user.get("gender").getAsString());
            // The app's user cache holds gender as the same code "0" that the server stores.
            assertEquals("0", UserCache.getInstance().getCache().gender);
            assertEquals(edit.getString(R.string.gender_girl), ((TextView) edit.findViewById(R.id.tv_gender)).getText().toString());

            edit.findViewById(R.id.emotionLL).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_love).performClick();
            runner.settle(1500);
            assertEquals("恋爱中", user.get("emotion").getAsString());
            assertEquals("恋爱中", ((TextView) edit.findViewById(R.id.tv_emotion)).getText().toString());
        } finally {
            user.addProperty("gender", gender);
            user.addProperty("emotion", emotion);
        }
    }
}
