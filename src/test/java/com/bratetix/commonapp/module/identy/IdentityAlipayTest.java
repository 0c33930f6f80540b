/*
 * Takes identity verification to the Alipay choice and checks both what the server records and the
 * prompt shown when Alipay is not installed. Seed user 10001 is fetched before anything else, so
 * its verify record and person_verify can be reset in finally.
 */
package com.bratetix.commonapp.module.identy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

/** The Alipay branch of identity verification: the form goes without photos, the server gives the certification address, and without Alipay on the device the app offers its download page. */
@RunWith(RobolectricTestRunner.class)
public class IdentityAlipayTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void offersAlipayDownload() {
        JsonObject user = server.userBy("id", "10001");
        try {
            AppRunner runner = new AppRunner();
            runner.signIn();
            ActivityRouter.getActivity("IDENTITYACTIVITY").launch(runner.current, null);
            IdentityActivity form = runner.follow(IdentityActivity.class, 5000);
            ((EditText) form.findViewById(R.id.et_name)).setText("李明");
            ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000001");
            // Sending the code stores it in the seed's sms map under the phone number. After
            // settle the test reads it from there instead of knowing it ahead of time.
            form.findViewById(R.id.tv_sendcode).performClick();
            runner.settle(1000);
            String code = server.seed.getAsJsonObject("sms").getAsJsonObject("13800000001").get("code").getAsString();
            ((EditText) form.findViewById(R.id.et_code)).setText(code);
            ((EditText) form.findViewById(R.id.et_identify)).setText("110101199003074518");

            // No photos are picked in this test; tv_zima takes the form as it stands.
            form.findViewById(R.id.tv_zima).performClick();
            runner.settle(2000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog != null && dialog.isShowing());
            assertEquals("是否下载并安装支付宝完成认证?", String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()));
            // The server has stored mode alipay, but person_verify is still 0 because
            // certification has not happened yet.
            assertEquals("alipay", user.getAsJsonObject("verify").get("mode").getAsString());
            assertEquals("0", user.get("person_verify").getAsString());

            // The positive button hands a view intent to something outside the app. runner.outside
            // keeps such intents, newest last.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            runner.settle(200);
            Intent page = runner.outside.get(runner.outside.size() - 1);
            assertEquals(Uri.parse("https://m.alipay.com"), page.getData());
        } finally {
            // Resets the seed user whether or not the assertions passed.
            user.addProperty("person_verify", "0");
            user.remove("verify");
        }
    }
}
