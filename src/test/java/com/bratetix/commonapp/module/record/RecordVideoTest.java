package com.bratetix.commonapp.module.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishVideoActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonbase.config.PathConfig;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recording, chosen from the posts tab's publish button: with camera and microphone granted the recorder opens; a recording left running stops by itself after 15 s and opens publishing with its file. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void recordingStopsAtFifteenSeconds() {
        AppRunner runner = new AppRunner();
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        main.findViewById(R.id.iv_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_record).performClick();
        RecordVideoActivity record = runner.follow(RecordVideoActivity.class, 5000);
        long started = System.currentTimeMillis();
        record.findViewById(R.id.iv_start).performClick();
        PublishVideoActivity publish = runner.follow(PublishVideoActivity.class, 25000);
        long took = System.currentTimeMillis() - started;
        assertTrue("stopped after " + took + " ms", took >= 15000 && took < 20000);
        File video = new File(publish.getIntent().getStringExtra("VIDEOPATH"));
        assertTrue(video.isFile() && video.getParent().equals(new File(PathConfig.TEMP_DIR).getPath()) && video.getName().matches("10001_\\d+\\.mp4"));
    }
}
