/*
 * Robolectric test that signs in, waits until the hot tab's icon row holds the server's seven ads,
 * and then taps four of them by title. Each tap returns the next Intent Robolectric recorded, and
 * the test checks its target screen and extras. The web ad must carry a token in its URL, and the
 * browser ad must be an implicit ACTION_VIEW intent.
 */
package com.bratetix.commonapp.module.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot tab's jin'gang icons are ads, opened by AdvHelper.openAdvItem: a plain one in the web
 * screen with the token, rank 9 on the identity key (the router maps it to the password screen),
 * "gameroom" in the room in game mode, "browser" in another app's browser.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvTapTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void adTapsOpenTheirTargets() {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        // Looks up the icon row in the view of the first fragment attached to the home screen.
        ViewGroup jingang = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.jingangView);
        // Polls for up to 30 seconds. The count of seven is what the test server's answers fill
        // the row with.
        runner.until(() -> ((RecyclerView) jingang).getAdapter().getItemCount() == 7, 30000, "the server's answers");

        Intent web = tap(runner, jingang, "排行榜");
        assertEquals("com.bratetix.commonapp.widget.activity.web.WebActivity", web.getComponent().getClassName());
        // The URL is the failure message, so a mismatch shows what was actually opened.
        assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").contains("notice.html") && web.getStringExtra("URL").contains("token="));
        assertEquals("排行榜", web.getStringExtra("TITLE"));

        Intent verify = tap(runner, jingang, "实名认证");
        assertEquals("com.bratetix.commonapp.module.login.password.forget.ForgetActivity", verify.getComponent().getClassName());

        Intent game = tap(runner, jingang, "游戏房间");
        assertEquals("com.bratetix.commonapp.module.room.WatchLiveActivity", game.getComponent().getClassName());
        // The game ad must open room 10004 with MODE2 set to 1. The default of 0 makes a missing
        // extra fail.
        assertEquals("10004", game.getStringExtra("ROOMNUMBER"));
        assertEquals(1, game.getIntExtra("MODE2", 0));

        Intent browser = tap(runner, jingang, "官方网站");
        // No component means no screen inside the app was targeted; the system picks the app from
        // the action and data.
        assertNull(browser.getComponent());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("notice.html"));
    }

    /** Scrolls the icon row to the ad with this title, taps it and returns the screen it starts. */
    private static Intent tap(AppRunner runner, ViewGroup jingang, String title) {
        RecyclerView row = (RecyclerView) jingang;
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            // A RecyclerView only binds holders near the visible area, so each position is
            // scrolled into view before its holder is looked up.
            row.scrollToPosition(i);
            // Gives the scroll time to lay out. Without it the holder can still be null.
            runner.settle(100);
            RecyclerView.ViewHolder holder = row.findViewHolderForAdapterPosition(i);
            if (holder != null && AppRunner.texts(holder.itemView).contains(title)) {
                holder.itemView.performClick();
                // Returns the intent started by this tap. Intents from earlier taps were already
                // taken off the queue.
                return shadowOf(runner.app()).getNextStartedActivity();
            }
        }
        // Reached only when no position's texts contain the title.
        throw new AssertionError("no ad " + title);
    }
}
