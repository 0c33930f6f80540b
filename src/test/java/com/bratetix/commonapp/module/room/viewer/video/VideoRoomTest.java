/*
 * Covers the replay room in one test: reach it from the home videos feed, wait for playback, then
 * like, comment, report and follow. Follow is also checked in the server's seed data. Each step
 * polls with settle(100) up to a bound instead of sleeping, and the steps depend on their order.
 * Like waits for the like state, each count is compared with the value read just before the
 * action, and follow needs the author not yet followed, which the test arranges by editing the
 * seeded follows list.
 */
package com.bratetix.commonapp.module.room.viewer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.ksyun.media.player.KSYTextureView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * A video post tapped on the home videos feed opens the replay room: the player stand-in plays the post's
 * video and the cover goes; like, comment, report and follow the author land on the replacement and show.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void playLikeCommentReportFollow() {
        AppRunner runner = new AppRunner();
        // mine is the array held inside server.seed, so removing the id here changes the seed the
        // server works from, and the final contains check reads that same array.
        JsonArray mine = server.seed.getAsJsonObject("follows").getAsJsonArray("10001");
        mine.remove(new JsonPrimitive("10006")); // 小星星 does not follow the author 夜猫子阿飞 yet
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = runner.signIn();
        runner.click(home.getWindow().getDecorView(), "视频");
        runner.await(home.getWindow().getDecorView(), "夜宵探店小视频");
        DynamicSteps.row(home.getWindow().getDecorView(), "夜宵探店小视频").performClick();
        VideoRoomActivity room = runner.follow(VideoRoomActivity.class, 20000);
        View root = room.getWindow().getDecorView();
        runner.await(root, "夜宵探店小视频");
        KSYTextureView player = room.findViewById(R.id.vv_live);
        // Loops up to 100 × 100 ms, about 10 s, until the player is playing and the cover is gone;
        // the two asserts after it show which condition failed.
        for (int i = 0; i < 100 && !(player.isPlaying() && room.iv_cover.getVisibility() == View.GONE); i++) {
            runner.settle(100);
        }
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, room.iv_cover.getVisibility());

        // like, once the like state is known (the button shows it)
        ImageView like = room.findViewById(R.id.iv_like);
        // Waits up to 10 s for the like button to get a drawable before clicking it.
        for (int i = 0; i < 100 && like.getDrawable() == null; i++) {
            runner.settle(100);
        }
        TextView likes = room.findViewById(R.id.tv_like_num);
        String before = likes.getText().toString();
        like.performClick();
        // The expected count comes from the label read before the click, so "12" must become "13";
        // parseInt throws if the label is not a plain number.
        runner.await(root, String.valueOf(Integer.parseInt(before) + 1));
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), likes.getText().toString());

        TextView comments = room.findViewById(R.id.tv_comment_num);
        String count = comments.getText().toString();
        ((EditText) room.findViewById(R.id.et_comment)).setText("看饿了");
        room.findViewById(R.id.tv_publish).performClick();
        // Waits up to 30 s for the count text to change at all, then checks that it rose by
        // exactly one, so a jump of two still fails.
        for (int i = 0; i < 300 && comments.getText().toString().equals(count); i++) {
            runner.settle(100);
        }
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), comments.getText().toString());

        room.findViewById(R.id.iv_report).performClick();
        // Settling 300 ms gives the report dialog time to show before it is read as the latest
        // dialog.
        runner.settle(300);
        runner.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        // Polls the latest toast for up to 30 s for the exact success text.
        for (int i = 0; i < 300 && !"举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()); i++) {
            runner.settle(100);
        }
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());

        View follow = room.findViewById(R.id.iv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The follow icon hides once the follow completes; after that the seed array must hold the
        // author's id again.
        for (int i = 0; i < 300 && follow.getVisibility() == View.VISIBLE; i++) {
            runner.settle(100);
        }
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(mine.toString(), mine.contains(new JsonPrimitive("10006")));
    }
}
