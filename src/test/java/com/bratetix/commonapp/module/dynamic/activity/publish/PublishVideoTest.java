/*
 * Publishes a gallery video as paid through the default "api" upload path. openPublish is the
 * shared setup, also used by PublishVideoOssTest. It writes a small video file with known bytes
 * and registers a frame and a duration for that file with the shadow MediaMetadataRetriever. It
 * then opens the video publisher, whose picker starts at once, and hands the picker's result back
 * by hand. The test then marks the post as paid, submits it and reads the server's video list. The
 * post must carry notfree "1" and a video URL under files/post/ that serves the same bytes.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonbase.config.PathConfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import server.ApiServer;

/** Publishing a gallery video as paid: the file goes up by the configured "api" path, then the post carries its name and notfree=1. */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void publishPaidVideo() throws Exception {
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        PublishVideoActivity publish = openPublish(runner, main);
        // Read after openPublish has created the file, so it can be compared with what the server
        // serves.
        byte[] bytes = Files.readAllBytes(new File(PathConfig.TEMP_DIR, "10001_1700000000.mp4").toPath());

        ((EditText) publish.findViewById(R.id.et_text)).setText("雪山徒步的视频");
        // Tapping this row switches the post to paid, and the label must then read 收费.
        publish.findViewById(R.id.publishshoufeiLL).performClick();
        assertEquals("收费", ((TextView) publish.findViewById(R.id.tv_publish_shoufei)).getText().toString());
        publish.findViewById(R.id.tv_submit).performClick();
        // Submitting must return to the feed within 10 s.
        runner.follow(DynamicMainActivity.class, 10000);

        JsonObject mine = null;
        // The last entry whose content matches is kept, and the asserts below need it to exist.
        for (JsonElement e : DynamicSteps.get("v2/post/list/0?isvideo=1").getAsJsonArray("data")) {
            if ("雪山徒步的视频".equals(e.getAsJsonObject().get("content").getAsString())) {
                mine = e.getAsJsonObject();
            }
        }
        assertEquals("1", mine.get("notfree").getAsString());
        // The api upload stores the video under files/post/ on the same server.
        assertTrue(mine.get("vod_id").getAsString().startsWith(ApiServer.shared().baseUrl() + "files/post/"));
        try (InputStream in = new URL(mine.get("vod_id").getAsString()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** The publish button's 从相册选视频: the publisher opens the video picker, and a gallery video picked there comes back to it. */
    static PublishVideoActivity openPublish(AppRunner runner, DynamicMainActivity main) throws Exception {
        // The same fixed file name under TEMP_DIR is used by both video tests, which read it back
        // after this method returns.
        File video = new File(PathConfig.TEMP_DIR, "10001_1700000000.mp4");
        // TEMP_DIR may not exist yet in a fresh test sandbox, and Files.write would fail without
        // it.
        video.getParentFile().mkdirs();
        byte[] bytes = new byte[4096];
        // Fills the file with 0..255 repeating, since the byte cast wraps 256 to 0. A truncated or
        // reordered upload would then fail the byte comparison.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(video.toPath(), bytes);
        // Registers a 64×64 frame and a 3000 ms duration for this exact path. Any code that reads
        // this file's thumbnail or length through MediaMetadataRetriever gets an answer.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        main.findViewById(R.id.iv_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        // the publisher, given no video, opens the picker as it starts
        MultiVideoPickActivity picker = runner.follow(MultiVideoPickActivity.class, 5000);
        // The screen just below the picker in runner.screens is the publisher that started it.
        PublishVideoActivity publish = (PublishVideoActivity) runner.screens.get(runner.screens.size() - 2);
        // the picker lists the device's gallery; the user's pick comes back as its result
        ArrayList<String> picked = new ArrayList<>();
        picked.add(video.getPath());
        // The result is set before finish so the shadow picker records it. The list of picked
        // paths goes under the "VIDEOS" key.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("VIDEOS", picked));
        picker.finish();
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        // Robolectric does not deliver the result itself, so the picker's code and intent are
        // handed to the publisher's pending request.
        shadowOf(publish).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        runner.follow(PublishVideoActivity.class, 5000);
        // Gives the publisher time to load the picked video before the caller fills in the text.
        runner.settle(500);
        return publish;
    }
}
