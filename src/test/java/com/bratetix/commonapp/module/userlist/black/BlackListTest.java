/*
 * Signs in as user 10001, opens user 10005's page through the router, and uses its menu twice:
 * once to report and once to block. Each action is checked straight in the server seed. The
 * blacklist is then reached through the personal tab and settings, must show the blocked user, and
 * its first row's button must remove them from both the screen and the server. Nothing is restored
 * in finally; the removal at the end returns the blacklist to the seed, while the report stays in
 * the server's list.
 */
package com.bratetix.commonapp.module.userlist.black;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * "Report" in a user's page menu files a report with the server, and "block" puts the user on
 * the server's blacklist; the blacklist screen (personal tab, settings) shows them, and the
 * remove button takes them off again.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
    /**
     * The stub server whose seed holds the blacklist and the reports.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Looks the id up as a JSON string primitive in user 10001's blacklist array in the seed.
     */
    private static boolean blocked(String userId) {
        return server.seed.getAsJsonObject("blacklist").getAsJsonArray("10001").contains(new JsonPrimitive(userId));
    }

    @Test
    public void blockShowsInBlacklistAndRemoves() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        Intent intent = new Intent();
        intent.putExtra("USERID", "10005");
        ActivityRouter.getActivity("USERINFOACTIVITY").launch(runner.current, intent);
        UserInfoActivity page = runner.follow(UserInfoActivity.class, 5000);
        runner.settle(1500);
        page.findViewById(R.id.iv_more).performClick();
        // The menu is the most recent dialog right after the tap.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_report).performClick();
        runner.settle(1000);
        // Matches the compact JSON text of the reports array, so only a report whose target is
        // 10005 passes.
        assertTrue(server.seed.getAsJsonArray("reports").toString().contains("\"target\":\"10005\""));
        // The menu is opened again and fetched anew rather than reusing the dialog from the
        // report.
        page.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_black).performClick();
        runner.settle(1000);
        assertTrue(blocked("10005"));
        // Closing the page makes the home current again, which the next follow expects.
        page.finish();

        // The fourth bottom-bar entry leads to the personal tab, whose settings icon opens
        // SettingActivity.
        ViewGroup bottom = runner.follow(HomeActivity.class, 5000).findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        runner.follow(PersonalActivity.class, 5000).findViewById(R.id.iv_setting).performClick();
        runner.follow(SettingActivity.class, 5000).findViewById(R.id.blackLL).performClick();
        BlackListActivity list = runner.follow(BlackListActivity.class, 5000);
        runner.settle(1500);
        // The blocked user's nickname must appear on the blacklist screen.
        assertTrue(AppRunner.texts(list.getWindow().getDecorView()).toString(), AppRunner.texts(list.getWindow().getDecorView()).contains("吃鸡小王子"));

        RecyclerView rv = list.findViewById(R.id.rv_list);
        // The blocked user is expected as the first row, whose status button removes them.
        rv.getChildAt(0).findViewById(R.id.iv_status).performClick();
        runner.settle(1500);
        assertFalse(AppRunner.texts(list.getWindow().getDecorView()).contains("吃鸡小王子"));
        // The removal reached the server as well as the screen.
        assertFalse(blocked("10005"));
    }
}
