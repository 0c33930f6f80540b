package com.bratetix.commonapp.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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

    /** Opens the personal tab from the bottom bar after signing in. */
    static PersonalActivity openPersonal(AppRunner runner) {
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        runner.settle(1500);
        return personal;
    }

    @Test
    public void showsUserAndOpensFunction() {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = openPersonal(runner);
        JsonObject user = server.userBy("id", "10001");
        assertEquals(user.get("nickname").getAsString(), ((TextView) personal.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("10001", ((TextView) personal.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(user.get("fans_num").getAsString(), ((TextView) personal.findViewById(R.id.tv_fannum)).getText().toString());
        assertEquals(user.get("follow_num").getAsString(), ((TextView) personal.findViewById(R.id.tv_favnum)).getText().toString());

        ViewGroup grid = personal.findViewById(R.id.rv_list);
        View setting = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRunner.texts(grid.getChildAt(i)).contains("设置")) {
                setting = grid.getChildAt(i);
            }
        }
        assertTrue("grid shows " + AppRunner.texts(grid), setting != null);
        assertTrue(AppRunner.texts(grid).contains("我的等级"));
        setting.performClick();
        runner.follow(SettingActivity.class, 5000);
    }
}
