/*
 * Grants camera and microphone, opens the posts tab, picks recording from the publish dialog and
 * starts recording without stopping it. The wall-clock time from that tap to the publish screen
 * must fall between 15 and 20 seconds. The file handed over is then checked for its folder, name
 * and MP4 header, published with a text, found among the home videos and opened until its player
 * plays. Each step waits through the runner, so screens are reached in order.
 */
package com.bratetix.commonapp.module.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.viewer.video.VideoRoomActivity;
import com.ksyun.media.player.KSYTextureView;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishVideoActivity;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonbase.config.PathConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recording, chosen from the posts tab's publish button: with camera and microphone granted the recorder opens; a recording left running stops by itself after 15 s and opens publishing with its file, an MP4 that publishes, opens from the home videos and plays. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void recordingStopsAtFifteenSeconds() throws Exception {
        AppRunner runner = new AppRunner();
        // Granted before the recorder opens, so it finds both permissions already held.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        main.findViewById(R.id.iv_publish).performClick();
        // The latest dialog is the publish choice the button just showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_record).performClick();
        RecordVideoActivity record = runner.follow(RecordVideoActivity.class, 5000);
        long started = System.currentTimeMillis();
        record.findViewById(R.id.iv_start).performClick();
        // The 25 s wait exceeds the 20 s bound, so a late stop still reaches the assertion with
        // its measured time.
        PublishVideoActivity publish = runner.follow(PublishVideoActivity.class, 25000);
        long took = System.currentTimeMillis() - started;
        assertTrue("stopped after " + took + " ms", took >= 15000 && took < 20000);
        File video = new File(publish.getIntent().getStringExtra("VIDEOPATH"));
        // The name must be 10001, the signed-in user's id, then an underscore, digits and .mp4, in
        // the temp folder.
        assertTrue(video.isFile() && video.getParent().equals(new File(PathConfig.TEMP_DIR).getPath()) && video.getName().matches("10001_\\d+\\.mp4"));

        // The recording is an MP4 (an ftyp header); once published it opens from the home videos
        byte[] head = Arrays.copyOf(Files.readAllBytes(video.toPath()), 8);
        assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
        runner.settle(500);
        ((EditText) publish.findViewById(R.id.et_text)).setText("刚录的十五秒");
        publish.findViewById(R.id.tv_submit).performClick();
        // Publishing goes back to the posts tab; the home tab's videos list the new post.
        ViewGroup bottom = runner.follow(DynamicMainActivity.class, 10000).findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(0)).getChildAt(0).performClick();
        HomeActivity home = runner.follow(HomeActivity.class, 10000);
        runner.click(home.getWindow().getDecorView(), "视频");
        runner.await(home.getWindow().getDecorView(), "刚录的十五秒");
        DynamicSteps.row(home.getWindow().getDecorView(), "刚录的十五秒").performClick();
        VideoRoomActivity room = runner.follow(VideoRoomActivity.class, 20000);
        KSYTextureView player = room.findViewById(R.id.vv_live);
        // Polls the player until it reports playing, for up to 30 s.
        runner.until(player::isPlaying, 30000, "the published recording to play");
    }
}
