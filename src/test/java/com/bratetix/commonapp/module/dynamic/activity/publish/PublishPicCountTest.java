/*
 * Checks that eight pictures still leave the add item on the picture publisher. The gallery is
 * stocked with six pictures and camera permission is granted up front. The test picks all six
 * through the multi-image picker, then takes two camera shots through the add item. Robolectric
 * starts activities for result without returning their results, so the test hands each picker and
 * camera result to the publisher itself with receiveResult. The final count is eight pictures plus
 * the add item.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonbase.config.PathConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A post takes up to nine pictures: after six from the gallery and two from the camera the add item is still offered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PublishPicCountTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void cameraShotsLeaveRoomForTheNinth() throws Exception {
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        DynamicSteps.gallery(6);
        // The camera choice later in the test runs with this permission already granted on the
        // shadow application.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA);
        runner.touch(main.findViewById(R.id.iv_publish));
        runner.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic));
        PublishPicActivity publish = runner.follow(PublishPicActivity.class, 5000);
        RecyclerView photos = publish.findViewById(R.id.rv_photo);
        runner.settle(300);
        // With no pictures picked yet, child 0 of the photo grid is the add item.
        runner.touch(photos.getChildAt(0));
        runner.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dcim));
        MultiImagePickActivity picker = runner.follow(MultiImagePickActivity.class, 5000);
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // Waits up to 5 s until at least six gallery cells are bound, since they are touched by
        // index.
        runner.until(() -> grid.getChildCount() >= 6, 5000, "the gallery");
        for (int i = 0; i < 6; i++) {
            runner.touch(grid.getChildAt(i).findViewById(R.id.iv_photo));
        }
        runner.touch(picker.findViewById(R.id.tv_ok));
        // Takes the publisher's pending picker request and answers it with the result the picker
        // set on tv_ok. follow then waits until the publisher is current again.
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        runner.follow(PublishPicActivity.class, 5000);

        // two shots with the camera, each through the add item, the last in the grid
        for (int shot = 0; shot < 2; shot++) {
            runner.settle(300);
            // The add item is always the last cell, at index 6 for the first shot and 7 for the
            // second.
            runner.touch(photos.getChildAt(photos.getChildCount() - 1));
            runner.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
            runner.settle(200);
            ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
            // Each camera choice must start a standard image-capture intent.
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes a real PNG to the file the EXTRA_OUTPUT Uri names, found in TEMP_DIR by the
            // Uri's last segment. The publisher finds an image there when RESULT_OK arrives with
            // no data intent. REPLACE_EXISTING lets a repeated name overwrite the earlier file.
            Files.copy(new File("stubs/server/files/cover2.png").toPath(), new File(PathConfig.TEMP_DIR, out.getLastPathSegment()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        }
        runner.settle(300);
        // eight pictures and the add item
        assertEquals(9, photos.getAdapter().getItemCount());
    }
}
