/*
 * Taps the QQ, WeChat and Weibo buttons in turn. With none of those apps installed, each shows an
 * 未安装 toast with the app's name, login stays current, and no intent leaves the app.
 */
package com.bratetix.commonapp.module.login.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The QQ, WeChat and Weibo buttons: none of these apps is installed here, so each says so and login stays. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void thirdPartyAppsNotInstalled() {
        AppRunner runner = new AppRunner();
        LoginActivity login = runner.toLogin();
        // buttons and names are parallel arrays: index i pairs a button with the name its toast
        // should carry.
        int[] buttons = {R.id.qqLL, R.id.wxLL, R.id.sinaLL};
        String[] names = {"QQ", "微信", "微博"};
        for (int i = 0; i < buttons.length; i++) {
            login.findViewById(buttons[i]).performClick();
            runner.settle(500);
            assertEquals("未安装" + names[i], ShadowToast.getTextOfLatestToast());
            assertSame(login, runner.current);
        }
        // An empty runner.outside shows that no button handed an intent to another app.
        assertEquals(0, runner.outside.size());
    }
}
