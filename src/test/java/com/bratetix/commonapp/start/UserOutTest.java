package com.bratetix.commonapp.start;

import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.user.UserManager;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The server blocks the signed-in user: the next user query ends in the user-out event and login opens. */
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
        runner.signIn();
        JsonObject user = server.userBy("phone", "13800000001");
        user.addProperty("isblock", "1");
        try {
            UserManager.postUserQuery();
            runner.follow(LoginActivity.class, 10000);
        } finally {
            user.addProperty("isblock", "0");
        }
    }
}
