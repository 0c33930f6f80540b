/*
 * Opens the posts tab through DynamicSteps, switches to the 旅行 chip and opens a post's detail
 * screen. On that screen it sends an empty comment, then a real one, then deletes the real one by
 * long press and confirmation. After each step it reads the server's comment list for post 102
 * directly, so the server's state is checked along with the screen.
 */
package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.DynamicDetailActivity;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Comments on a post's detail screen: an empty comment is not sent, a comment shows in the list and on the server,
 * and a long press on one's own comment deletes it after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicCommentTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void addRefusesEmptyThenAddsAndDeletesOwn() {
        AppRunner runner = new AppRunner();
        // The text passed in is what the feed must show before the posts tab counts as loaded.
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        runner.click(main.getWindow().getDecorView(), "旅行");
        runner.await(main.getWindow().getDecorView(), "周末去海边看日落");
        // row climbs from the post's text to its list row, so the tap lands on the whole row.
        DynamicSteps.row(main.getWindow().getDecorView(), "周末去海边看日落").performClick();
        DynamicDetailActivity detail = runner.follow(DynamicDetailActivity.class, 5000);
        runner.await(detail.getWindow().getDecorView(), "周末去海边看日落");

        EditText input = detail.findViewById(R.id.et_comment);
        // The empty text goes through the same send button as a real comment. The 1000 ms settle
        // gives such a send time to reach the server, whose list must still be empty.
        input.setText("");
        detail.findViewById(R.id.tv_publish).performClick();
        runner.settle(1000);
        assertEquals(0, DynamicSteps.get("v2/comment/list/post/102").getAsJsonArray("data").size());

        input.setText("好美的日落");
        detail.findViewById(R.id.tv_publish).performClick();
        // await returns the screen's texts once the new comment shows.
        List<String> texts = runner.await(detail.getWindow().getDecorView(), "好美的日落");
        // The sender's name must show next to the comment.
        assertTrue(texts.toString(), texts.contains("好美的日落") && texts.contains("小星星"));
        assertEquals(1, DynamicSteps.get("v2/comment/list/post/102").getAsJsonArray("data").size());

        // A long press on one's own comment opens the confirmation dialog, and
        // ShadowDialog.getLatestDialog returns the dialog shown most recently.
        DynamicSteps.row(detail.getWindow().getDecorView(), "好美的日落").performLongClick();
        runner.settle(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_yes).performClick();
        // Polls up to 50 times at 200 ms each, at most about 10 s, and stops as soon as the
        // comment is gone from the screen.
        for (int i = 0; i < 50 && AppRunner.texts(detail.getWindow().getDecorView()).contains("好美的日落"); i++) {
            runner.settle(200);
        }
        assertFalse(AppRunner.texts(detail.getWindow().getDecorView()).contains("好美的日落"));
        // The deletion must also empty the server's list.
        assertEquals(0, DynamicSteps.get("v2/comment/list/post/102").getAsJsonArray("data").size());
    }
}
