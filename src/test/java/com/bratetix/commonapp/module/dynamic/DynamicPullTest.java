/*
 * Publishes 100 posts as another user so the 生活 chip's first page is full, then opens the feed and
 * checks it holds 100 rows plus a footer. A post published after that appears only after a
 * pull-down, and the first page keeps its size. Scrolling to the footer repeatedly then loads the
 * next page of older posts, and the first of the older posts is checked at position 101.
 */
package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lib.pulllayout.PullLayout;

/**
 * The posts feed loads 100 posts a page: pulling it down brings a post that another user published meanwhile,
 * and scrolling to its end appends the next page (the older posts).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPullTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void pullShowsNewPostAndScrollLoadsNextPage() {
        // 舞蹈小鹿 fills the first page of the 生活 chip with 100 new posts; the seed's posts move to the next page
        String token = DynamicSteps.get("v2/users/login?username=13800000003&password=anchor03").get("token").getAsString();
        // The token comes from a direct server login; every post goes under cateid "1".
        for (int i = 1; i <= 100; i++) {
            DynamicSteps.publish(token, "1", "每日打卡第" + i + "天");
        }
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "舞蹈小鹿");
        View decor = main.getWindow().getDecorView();
        RecyclerView list = DynamicSteps.listShowing(decor, "舞蹈小鹿");
        assertEquals(101, list.getAdapter().getItemCount()); // a full page and the loading footer

        // This post is published after the feed has loaded, so only a refresh can bring it in.
        DynamicSteps.publish(token, "1", "刚刚发布的新动态");
        View pull = list;
        // Climbs from the list up its parents until it reaches the PullLayout that wraps it.
        while (!(pull instanceof PullLayout)) {
            pull = (View) pull.getParent();
        }
        DynamicSteps.pullDown(pull);
        List<String> texts = runner.await(main.getWindow().getDecorView(), "刚刚发布的新动态");
        assertTrue(texts.toString(), texts.contains("刚刚发布的新动态"));
        // Still 101: the refresh replaces the first page with the newest 100 posts, which pushes
        // the oldest new post onto the next page.
        assertEquals(101, list.getAdapter().getItemCount());

        // the footer at the end of the list asks for the next page: the oldest new post and the seed's two
        for (int i = 0; i < 100 && AppRunner.find(list, "第一次发动态，请多关照") == null; i++) {
            // Each pass scrolls to the last row (the footer) and settles, for at most 100 passes,
            // until a post of the next page shows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            runner.settle(300);
        }
        // 103 = the first page's 100 posts plus the three older ones; no footer row is left at the
        // end.
        assertEquals(103, list.getAdapter().getItemCount());
        // Position 100 holds the oldest new post, so position 101 holds the newer of the two seed
        // posts.
        list.scrollToPosition(101);
        runner.settle(300);
        texts = AppRunner.texts(list.getLayoutManager().findViewByPosition(101));
        assertTrue(texts.toString(), texts.contains("今晚的星空特别美"));
    }
}
