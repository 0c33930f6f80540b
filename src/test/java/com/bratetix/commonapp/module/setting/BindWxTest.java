/*
 * Opens the WeChat bind screen from settings in a Robolectric device without WeChat installed.
 * After a 1 s wait, the test reads the latest toast. It then scans the seeded user's JSON text for
 * a "type":"4" pair to show nothing was bound.
 */
package com.bratetix.commonapp.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.bind.BindWxActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Bind WeChat starts the WeChat sign-in; without WeChat on the device it says so and binds nothing. */
@RunWith(RobolectricTestRunner.class)
public class BindWxTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void saysWeChatMissing() {
        AppRunner runner = new AppRunner();
        SettingActivity setting = SettingSteps.openSetting(runner);
        setting.findViewById(R.id.wxLL).performClick();
        runner.follow(BindWxActivity.class, 5000);
        runner.settle(1000);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // The search runs over the serialized user, so that pair appearing anywhere in it fails
        // the test.
        assertFalse(server.userBy("id", "10001").toString().contains("\"type\":\"4\""));
    }
}
