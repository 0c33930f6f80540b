/*
 * Signs in the test user, opens the personal tab, then marks that user blocked in the server's
 * shared data and posts a user query. The blocked answer must end with exactly one open login
 * screen, and the block flag is cleared afterwards even when an assertion fails.
 */
package com.bratetix.commonapp.start;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.user.UserManager;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The server blocks the signed-in user: the next user query ends in the user-out event, which each main tab still alive handles; one login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class UserOutTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void blockedUserReturnsToLogin() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        ViewGroup bottom = home.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        // Waiting for PersonalActivity checks that the click on the bottom bar's fourth item
        // reached the personal tab before the block is set.
        runner.follow(PersonalActivity.class, 5000);
        JsonObject user = server.userBy("phone", "13800000001");
        // userBy hands back the server's own record, so this flag changes the answer to the next
        // query without restarting anything.
        user.addProperty("isblock", "1");
        try {
            UserManager.postUserQuery();
            runner.follow(LoginActivity.class, 10000);
            runner.settle(1000);
            // both main tabs handle the event; one login screen stays
            long logins = runner.screens.stream().filter(a -> a instanceof LoginActivity && !a.isFinishing()).distinct().count();
            assertEquals(1, logins);
        } finally {
            user.addProperty("isblock", "0");
        }
    }
}
