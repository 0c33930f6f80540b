/*
 * Opens the level screen from the personal grid and checks its title text and that the large badge
 * image has a drawable. It then taps help and checks the URL extra that the help tap puts on the
 * WebActivity intent.
 */
package com.bratetix.commonapp.module.personalfunc.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.web.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My level, from the personal grid: the screen carries the function's title and the level badge;
 * its help icon opens the level help page. (Level name and experience come from LevelCache, which
 * no code in the app fills, so they stay empty.)
 */
@RunWith(RobolectricTestRunner.class)
public class MyLevelTest {

    @BeforeClass
    public static void server() {
        // The returned server is not kept, since nothing in this test reads server state.
        AppRunner.useServer();
    }

    @Test
    public void levelScreenAndHelp() {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = WalletSteps.personal(runner);
        WalletSteps.open(runner, personal, "我的等级");
        MyLevelActivity level = runner.follow(MyLevelActivity.class, 5000);
        runner.settle(1500);
        assertEquals("我的等级", ((TextView) level.findViewById(R.id.tv_title)).getText().toString());
        // Only the presence of a drawable is checked, not which badge is shown.
        assertTrue(((ImageView) level.findViewById(R.id.iv_large)).getDrawable() != null);

        level.findViewById(R.id.iv_help).performClick();
        WebActivity web = runner.follow(WebActivity.class, 5000);
        // The expected URL is built from ApiUrls.mainHost, so it follows whatever host the app is
        // configured with; only the path and query are fixed here.
        assertEquals(ApiUrls.mainHost + "iumobile_beibei/apis/help_page.php?type=new&id=11", web.getIntent().getStringExtra("URL"));
    }
}
