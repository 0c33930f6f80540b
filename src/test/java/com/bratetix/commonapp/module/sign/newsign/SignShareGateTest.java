package com.bratetix.commonapp.module.sign.newsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The check-in screen (route SIGNACTIVITY) shows the rewards from the server; checking in waits for a share, and a share that fails checks nothing in. */
@RunWith(RobolectricTestRunner.class)
public class SignShareGateTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void noCheckInWithoutShare() {
        JsonObject user = server.userBy("id", "10001");
        String balance = user.get("balance").getAsString();
        AppRunner runner = new AppRunner();
        runner.signIn();
        ActivityRouter.getActivity("SIGNACTIVITY").launch(runner.current, null);
        SignActivity sign = runner.follow(SignActivity.class, 5000);
        runner.settle(1000);
        assertEquals("10", ((TextView) sign.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("60", ((TextView) sign.findViewById(R.id.tv_6)).getText().toString());

        sign.findViewById(R.id.tv_status).performClick();
        TextView button = sign.findViewById(R.id.tv_btn);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.tipRL).getVisibility());
        assertEquals("分享", button.getText().toString());
        button.performClick();
        ShareChooseActivity share = runner.follow(ShareChooseActivity.class, 5000);
        share.findViewById(R.id.wxLL).performClick();
        runner.settle(1500);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(balance, user.get("balance").getAsString());
        assertEquals("分享", button.getText().toString());
    }
}
