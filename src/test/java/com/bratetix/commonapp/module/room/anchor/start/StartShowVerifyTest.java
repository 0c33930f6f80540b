/*
 * Marks user 10001 as under review on the server, then opens the start screen through the router
 * and expects a toast and a return to the home screen. The flag is written before the app signs
 * in, and the finally block sets it back to 0 even if an assertion fails.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The start screen's verify check: a user whose identity is still under review may not go live;
 * the screen says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartShowVerifyTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void underReviewMayNotStart() {
        JsonObject user = server.userBy("id", "10001");
        user.addProperty("person_verify", "2");
        try {
            AppRunner runner = new AppRunner();
            HomeActivity home = runner.signIn();
            // Opened through the router by its route name, with null extras.
            ActivityRouter.getActivity("STARTSHOWACTIVITY").launch(home, null);
            runner.settle(1500);
            assertEquals("您的认证正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
            // The start screen closes itself after the toast, leaving home as the current
            // activity.
            assertTrue(runner.current instanceof HomeActivity);
        } finally {
            user.addProperty("person_verify", "0");
        }
    }
}
