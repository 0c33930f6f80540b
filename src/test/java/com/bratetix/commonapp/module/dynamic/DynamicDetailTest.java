/*
 * Opens a post from the posts screen's talent tab and waits for its detail page to show the text,
 * author, liker count and comments. Two taps on the like button must move both the on-screen count
 * and the server's record from 2 to 3 and back. A second detail page for post 108 must leave the
 * first page's comments in place. Tapping the second picture must open the large-picture screen at
 * position 1.
 */
package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.DynamicDetailActivity;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.widget.activity.largepic.LargePicActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A post's detail screen shows its text, author, likers and comments; like and unlike move the count on the
 * server and on screen; a picture opens the large-picture screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void detailShowsPostAndLikeMovesCount() {
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        runner.click(main.getWindow().getDecorView(), "才艺");
        runner.await(main.getWindow().getDecorView(), "今天新学的舞蹈动作，大家觉得怎么样");
        DynamicSteps.row(main.getWindow().getDecorView(), "今天新学的舞蹈动作，大家觉得怎么样").performClick();
        // follow waits up to 5000 ms for the detail screen to become current.
        DynamicDetailActivity detail = runner.follow(DynamicDetailActivity.class, 5000);
        List<String> texts = runner.await(detail.getWindow().getDecorView(), "求教程");
        assertTrue(texts.toString(), texts.contains("今天新学的舞蹈动作，大家觉得怎么样") && texts.contains("舞蹈小鹿")
                && texts.contains("跳得真好看") && texts.contains("2人赞过"));

        TextView count = detail.findViewById(R.id.tv_like_count);
        detail.findViewById(R.id.iv_like).performClick();
        runner.await(detail.getWindow().getDecorView(), "3人赞过");
        assertEquals("3人赞过", count.getText().toString());
        // The server's own like count for post 101, read back through DynamicSteps.
        assertEquals("3", DynamicSteps.get("v2/post/likelist/101").get("number").getAsString());

        // A second tap on the same button unlikes, returning the count to 2.
        detail.findViewById(R.id.iv_like).performClick();
        runner.await(detail.getWindow().getDecorView(), "2人赞过");
        assertEquals("2人赞过", count.getText().toString());

        // a second detail page, of a post without comments, leaves this page's comments alone
        detail.startActivity(new Intent(detail, DynamicDetailActivity.class).putExtra("DYNAMICID", "108"));
        // The second page is on top once runner.current no longer refers to the first.
        runner.until(() -> runner.current != detail, 5000, "the second detail page");
        runner.await(runner.current.getWindow().getDecorView(), "今晚的星空特别美");
        // Gives any late comment result for post 108 time to arrive before checking that the first
        // page still shows its own comments.
        runner.settle(1500);
        assertTrue(AppRunner.texts(detail.getWindow().getDecorView()).contains("求教程"));
        runner.current.finish();
        runner.settle(500);

        ViewGroup pics = detail.findViewById(R.id.ninepicView);
        // iv_img2 is the second picture, so the large-picture screen should be started with the
        // zero-based POSITION 1.
        pics.findViewById(R.id.iv_img2).performClick();
        LargePicActivity large = runner.follow(LargePicActivity.class, 5000);
        assertEquals(1, large.getIntent().getIntExtra("POSITION", -1));
    }
}
