/*
 * Drives the feed under Robolectric against the shared API server. It switches the feed to the
 * "旅行" tag, opens the detail screen of one post and taps that post's third thumbnail. It then
 * reads the large-picture pager's position before and after one step forward, and backs out to the
 * detail screen.
 */
package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.DynamicDetailActivity;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.largepic.LargePicActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.viewpager.banner.ConvenientBanner;

/** The third picture of a three-picture post opens the large-picture screen on that picture; swiping on wraps to the first; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class LargePicTest {

    @BeforeClass
    public static void server() {
        // Runs once before any AppRunner is built, so every screen in the test talks to the same
        // server.
        AppRunner.useServer();
    }

    @Test
    public void largePicturesPage() {
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        runner.click(main.getWindow().getDecorView(), "旅行");
        runner.await(main.getWindow().getDecorView(), "周末去海边看日落");
        DynamicSteps.row(main.getWindow().getDecorView(), "周末去海边看日落").performClick();
        DynamicDetailActivity detail = runner.follow(DynamicDetailActivity.class, 5000);
        runner.await(detail.getWindow().getDecorView(), "周末去海边看日落");

        ViewGroup pics = detail.findViewById(R.id.ninepicView);
        pics.findViewById(R.id.iv_img3).performClick();
        LargePicActivity large = runner.follow(LargePicActivity.class, 5000);
        // Lets the large-picture screen lay out and select its starting page before the pager is
        // read.
        runner.settle(500);
        ViewPager pager = ((ConvenientBanner) large.findViewById(R.id.cb_photo)).getViewPager();
        // The index is reduced modulo the three pictures, so indices 2, 5, 8 and so on all count
        // as the third picture.
        assertEquals(2, pager.getCurrentItem() % 3);
        // One step past the third picture must map to 0, the first picture, which is the wrap
        // being checked.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        runner.settle(500);
        assertEquals(0, pager.getCurrentItem() % 3);

        large.findViewById(R.id.backRL).performClick();
        // This only passes if the back button returns to the detail screen within 5 s.
        runner.follow(DynamicDetailActivity.class, 5000);
    }
}
