/*
 * Opens the personal tab as 10001 and checks the nickname against the server's user record and the
 * id against 10001. It checks fan and follow counts of 0 and 3. It then requires a 我的等级 cell to
 * exist and taps the 设置 cell, which must open the settings screen.
 */
package com.bratetix.commonapp.module.personal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The personal tab shows the signed-in user from v2/users, and a cell of the function grid opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void showsUserAndOpensFunction() {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = PersonalSteps.openPersonal(runner);
        runner.settle(1500);
        JsonObject user = server.userBy("id", "10001");
        // The expected nickname is read from the server seed, so the test does not depend on its
        // value.
        assertEquals(user.get("nickname").getAsString(), ((TextView) personal.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("10001", ((TextView) personal.findViewById(R.id.tv_number)).getText().toString());
        // counted from the follow table: 10001 follows three, none follows him
        assertEquals("0", ((TextView) personal.findViewById(R.id.tv_fannum)).getText().toString());
        assertEquals("3", ((TextView) personal.findViewById(R.id.tv_favnum)).getText().toString());

        // Its return value is discarded; only the lookup matters here.
        PersonalSteps.cell(runner, personal, "我的等级");
        View setting = PersonalSteps.cell(runner, personal, "设置");
        setting.performClick();
        // Fails if the settings screen does not become current within 5 seconds.
        runner.follow(SettingActivity.class, 5000);
    }
}
