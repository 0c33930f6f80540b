/*
 * Opens the posts tab and reads every row of the feed by scrolling, then checks the order of two
 * picture posts and checks that a video post and a post from another tag are absent. It then
 * switches to the 旅行 chip and checks that the feed shows that tag's post instead of the first
 * tag's.
 */
package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The posts tab shows the server's picture posts of the first tag chip, newest first, without video posts;
 * another chip shows that tag's posts instead.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicFeedTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void picturePostsShowAndFilterByTag() {
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        // listTexts scrolls one row at a time, because RecyclerView binds only the rows in view;
        // the texts come back in adapter order.
        List<String> texts = DynamicSteps.listTexts(runner, DynamicSteps.listShowing(main.getWindow().getDecorView(), "今晚的星空特别美"));
        int mine = texts.indexOf("第一次发动态，请多关照");
        int stars = texts.indexOf("今晚的星空特别美");
        // stars >= 0 requires that post to be present, and mine > stars requires it to be listed
        // first, which is the newest-first order.
        assertTrue(texts.toString(), stars >= 0 && mine > stars);
        // A video post must never appear in this picture feed.
        assertFalse(texts.contains("峡谷五杀集锦"));
        assertFalse(texts.contains("周末去海边看日落"));

        runner.click(main.getWindow().getDecorView(), "旅行");
        // The chip switch reloads the feed; await returns its texts once the 旅行 post shows.
        texts = runner.await(main.getWindow().getDecorView(), "周末去海边看日落");
        assertTrue(texts.toString(), texts.contains("周末去海边看日落"));
        assertFalse(texts.contains("第一次发动态，请多关照"));
    }
}
