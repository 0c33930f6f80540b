package com.bratetix.commonapp.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.module.shop.activity.ShopMainActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.smack.db.XmppDataBaseHolder;
import com.bratetix.smack.db.table.Conversation;

import lib.viewpager.banner.ConvenientBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Home screen: the top tabs switch the pages by tap and follow a swipe, an unread chat shows on the
 * message badge when home comes back, and the top-left and top-right buttons open the rank and
 * message screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void tabsBadgeAndTopButtons() throws Exception {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        RecyclerView tabs = (RecyclerView) ((ViewGroup) home.findViewById(R.id.homeTopView)).getChildAt(0);
        runner.until(() -> tabs.getChildCount() == 4, 10000, "the server's answers");
        ConvenientBanner pages = home.findViewById(R.id.cb_home);
        assertEquals("直播", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        tabs.getChildAt(1).performClick();
        runner.settle(500);
        assertEquals(1, pages.getViewPager().getCurrentItem());

        pages.getViewPager().setCurrentItem(3);
        runner.settle(500);
        TextView attention = tabs.getChildAt(3).findViewById(R.id.tv_name);
        assertEquals("关注", attention.getText().toString());
        assertEquals(home.getResources().getColor(R.color.home_top_txt_on), attention.getCurrentTextColor());

        // Two unread chat messages arrive; going to the shop tab and back to home refreshes the badge.
        Thread write = new Thread(() -> {
            Conversation c = new Conversation();
            c.remoteid = "10002";
            c.remotename = "月亮姐姐";
            c.unreadcount = 2;
            XmppDataBaseHolder.getInstance(home.getApplication()).getDatabase().getConversationDao().insert(c);
        });
        write.start();
        write.join();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.mainBottom)).getChildAt(1)).getChildAt(0).performClick();
        ShopMainActivity shop = runner.follow(ShopMainActivity.class, 10000);
        ((ViewGroup) ((ViewGroup) shop.findViewById(R.id.mainBottom)).getChildAt(0)).getChildAt(0).performClick();
        assertSame(home, runner.follow(HomeActivity.class, 10000));
        TextView badge = home.findViewById(R.id.tv_msg_count);
        // The system notice's count may show alone before the chat count is read.
        runner.until(() -> String.valueOf(2 + (MessageCache.getCache(home.getApplication()).lastsysisread ? 0 : 1))
                .equals(badge.getText().toString()), 15000, "the server's answers");
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The newest system notice adds one while it is unread.
        int sys = MessageCache.getCache(home.getApplication()).lastsysisread ? 0 : 1;
        assertEquals(2 + sys, Integer.parseInt(badge.getText().toString()));

        home.findViewById(R.id.leftRL).performClick();
        Intent rank = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals("com.bratetix.commonapp.module.rank.activity.RankSingleActivity", rank.getComponent().getClassName());
        home.findViewById(R.id.rightRL).performClick();
        Intent messages = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals("com.bratetix.commonapp.module.message.activity.MessageSingleActivity", messages.getComponent().getClassName());
    }
}
