/*
 * Lowers user 10001's server balance to 10, signs in, and opens user 10007's page through the
 * router with a USERID extra. The page must show the server's price of 30 per minute, and a tap on
 * the call button must give a balance toast and leave the page current. The original balance is
 * restored in finally because the server record is shared by later tests.
 */
package com.bratetix.commonapp.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.TextView;

import com.bratetix.commonapp.R;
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
 * The 1v1 call button on a user's page shows the server's price per minute and refuses the call
 * when the signed-in user's balance is below it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBalanceTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void callRefusedBelowPrice() {
        JsonObject me = server.userBy("id", "10001");
        // Saved as a string so it can be written back exactly as the server stored it.
        String balance = me.get("balance").getAsString();
        // Set before sign-in so the app sees 10 coins from the start; 10 is below the
        // 30-per-minute price, so the call must be refused.
        me.addProperty("balance", "10");
        try {
            AppRunner runner = new AppRunner();
            runner.signIn();
            Intent intent = new Intent();
            intent.putExtra("USERID", "10007");
            // The route name resolves to the user page, which is launched from whatever activity
            // is current with the target id in the intent.
            ActivityRouter.getActivity("USERINFOACTIVITY").launch(runner.current, intent);
            UserInfoActivity page = runner.follow(UserInfoActivity.class, 5000);
            runner.settle(1500);
            // The label combines the server's price with "金币/分钟", giving "30金币/分钟".
            assertEquals("30金币/分钟", ((TextView) page.findViewById(R.id.tv_price)).getText().toString());

            page.findViewById(R.id.startcallLL).performClick();
            runner.settle(500);
            // The exact refusal text is checked, not just that some toast was shown.
            assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
            // The page is still the current activity, so no call screen opened.
            assertSame(page, runner.current);
        } finally {
            // Puts the saved balance string back whether or not the asserts passed.
            me.addProperty("balance", balance);
        }
    }
}
