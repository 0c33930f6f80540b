/*
 * Puts an AttentionSPFragment over the signed-in home screen's content view, because that page is
 * not one of this flavor's tabs. It waits until the page's strip of followed anchors shows at
 * least three texts and its ad banner is visible. It then checks that two expected names are in
 * the strip and that the banner is visible.
 */
package com.bratetix.commonapp.module.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.attention.fragment.AttentionSPFragment;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The following page with posts (a home tab of type "attention_withdynamic", which this flavor's
 * tab list leaves out, so the test places it in the home screen as HomeActivity does for that
 * type): the mobile_fav ad and the strip of followed anchors.
 */
@RunWith(RobolectricTestRunner.class)
public class AttentionSPTest {

    /**
     * Sets up the shared server once for the class.
     */
    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void favAdAndFollowedStrip() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        AttentionSPFragment page = new AttentionSPFragment();
        // commitNow runs the transaction at once, so page.getView() on the next line already
        // returns the inflated view.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The strip is looked up only once; the wait below reads its texts again on every poll.
        View strip = page.getView().findViewById(R.id.liveUserView);
        // Both the strip and the banner must be ready before the wait ends, so neither assertion
        // below can see a half-loaded page.
        runner.until(() -> AppRunner.texts(strip).size() >= 3 && page.getView().findViewById(R.id.advbanner).getVisibility() == View.VISIBLE, 30000, "the server's answers");
        List<String> names = AppRunner.texts(strip);
        assertTrue(names.toString(), names.containsAll(List.of("月亮姐姐", "峡谷战神阿杰")));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.advbanner).getVisibility());
    }
}
