/*
 * Opens the login screen and checks three extras in order: the background player, the ad line and
 * the terms link. The last two open WebActivity with URL and TITLE extras. The ad page is finished
 * and login is followed again before the terms check, so the second WebActivity is the one
 * inspected.
 */
package com.bratetix.commonapp.module.login.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.web.WebActivity;
import com.ksyun.media.player.KSYTextureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen's extras: the background video plays, the login ad shows its title and opens, the terms link opens its page. */
@RunWith(RobolectricTestRunner.class)
public class LoginExtrasTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void videoAdAndTerms() {
        AppRunner runner = new AppRunner();
        LoginActivity login = runner.toLogin();
        // settle gives the player time to start before isPlaying is read.
        runner.settle(1500);
        assertTrue(((KSYTextureView) login.findViewById(R.id.videoview)).isPlaying());

        TextView adv = login.findViewById(R.id.tv_adv);
        assertEquals(View.VISIBLE, adv.getVisibility());
        assertEquals("登录即领新人礼包", adv.getText().toString());
        adv.performClick();
        WebActivity ad = runner.follow(WebActivity.class, 5000);
        // Only the path is checked, because the host comes from the server's address.
        assertTrue(ad.getIntent().getStringExtra("URL").contains("/files/notice.html"));
        assertEquals("登录即领新人礼包", ad.getIntent().getStringExtra("TITLE"));
        ad.finish();
        runner.follow(LoginActivity.class, 5000);

        login.findViewById(R.id.tv_clause).performClick();
        WebActivity terms = runner.follow(WebActivity.class, 5000);
        // The terms URL is matched on its ending, which carries the page id and type. The expected
        // title is the string resource Login_txt_agree_2.
        assertTrue(terms.getIntent().getStringExtra("URL").endsWith("help_page.php?id=4&type=new"));
        assertEquals(login.getString(R.string.Login_txt_agree_2), terms.getIntent().getStringExtra("TITLE"));
    }
}
