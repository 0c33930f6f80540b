/*
 * Opens help from settings, lets the server's question list load, and checks that three expected
 * titles are among its texts. It then taps the row holding the forgotten-password question.
 * WebActivity must receive that page's address under the server's base URL and the question as its
 * title, through the URL and TITLE extras.
 */
package com.bratetix.commonapp.module.setting.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.module.setting.SettingSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.web.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** Help (from settings) lists the server's questions; a question opens its page in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void questionOpensItsPage() {
        AppRunner runner = new AppRunner();
        SettingActivity setting = SettingSteps.openSetting(runner);
        setting.findViewById(R.id.helpLL).performClick();
        HelpActivity help = runner.follow(HelpActivity.class, 5000);
        runner.settle(1000);
        ViewGroup list = help.findViewById(R.id.rv_questions);
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).containsAll(
                java.util.Arrays.asList("如何修改昵称？", "忘记密码怎么办？", "充值没有到账怎么办？")));

        // The loop keeps the last matching row; a row matches when any text inside it equals the
        // question.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains("忘记密码怎么办？")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        WebActivity web = runner.follow(WebActivity.class, 5000);
        // The expected address is baseUrl followed by files/help-2.html, which ties this question
        // to help page 2.
        assertEquals(server.baseUrl() + "files/help-2.html", web.getIntent().getStringExtra("URL"));
        assertEquals("忘记密码怎么办？", web.getIntent().getStringExtra("TITLE"));
    }
}
