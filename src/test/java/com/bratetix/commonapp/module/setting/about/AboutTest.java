/*
 * Opens About from Settings and checks the version label. It also checks that the page list loaded
 * from the server includes both named pages, and that the update check reports no newer version.
 * Last, five real taps on the title must leave ApiUrls.enableCustomUrls off.
 */
package com.bratetix.commonapp.module.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.module.setting.SettingSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** About (from settings) shows the server's page list and the app version; the update check says it is up to date. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @BeforeClass
    public static void server() {
        // Called only for its effects of starting the servers and setting the host properties. The
        // returned server isn't needed here.
        AppRunner.useServer();
    }

    @Test
    public void pagesVersionAndUpdateCheck() {
        AppRunner runner = new AppRunner();
        SettingActivity setting = SettingSteps.openSetting(runner);
        setting.findViewById(R.id.aboutLL).performClick();
        AboutActivity about = runner.follow(AboutActivity.class, 5000);
        // Gives the page list request time to answer before its rows are read.
        runner.settle(1000);
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        ViewGroup pages = about.findViewById(R.id.rv_item);
        // The assertion message lists every text that did show, in case the expected titles are
        // missing.
        assertTrue(AppRunner.texts(pages).toString(), AppRunner.texts(pages).containsAll(Arrays.asList("用户协议", "隐私政策")));

        about.findViewById(R.id.updateLL).performClick();
        runner.settle(1500);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // five taps on the title don't move a release build to the debug hosts
        for (int i = 0; i < 5; i++) {
            // Sends real touch events through the window rather than performClick, so the title's
            // touch handling sees each tap.
            runner.touch(about.findViewById(R.id.tv_title));
        }
        runner.settle(300);
        assertFalse(ApiUrls.enableCustomUrls);
    }
}
