/*
 * Checks the video publisher on the "aliyun" upload path. The shared server's seed config is
 * switched to that path before the class runs and set back to "api" after each test. That order
 * matters because the server is shared by every test in the JVM. The test reuses
 * PublishVideoTest.openPublish to bring a 4096-byte video into the publisher. It then submits and
 * finds the post in the server's video list. The video URL must sit under the server's upload
 * folder and serve exactly the bytes that were written. NumericAddresses replaces one Android
 * address-parsing hook for this class only, through @Config.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonbase.config.PathConfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import server.ApiServer;

/** Publishing a video when the config answer says upload_file_type "aliyun": the Aliyun OSS SDK PUTs the video (signed with the configured key) to the configured endpoint, the replacement, then the post carries its name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishVideoOssTest.NumericAddresses.class)
public class PublishVideoOssTest {
    /**
     * Kept so the seed config can be changed before the app reads it and restored afterwards.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
        // Set before any AppRunner starts, so the app's first config request already answers
        // "aliyun".
        server.seed.getAsJsonObject("config").addProperty("upload_file_type", "aliyun");
    }

    @After
    public void restore() {
        // Writes "api" back into the shared seed, so later test classes in the same JVM get that
        // upload path.
        server.seed.getAsJsonObject("config").addProperty("upload_file_type", "api");
    }

    @Test
    public void publishOverOss() throws Exception {
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        PublishVideoActivity publish = PublishVideoTest.openPublish(runner, main);
        // Read after openPublish has written the file, so it holds the exact bytes the upload must
        // carry.
        byte[] bytes = Files.readAllBytes(new File(PathConfig.TEMP_DIR, "10001_1700000000.mp4").toPath());

        ((EditText) publish.findViewById(R.id.et_text)).setText("海边日落的视频");
        publish.findViewById(R.id.tv_submit).performClick();
        // Allows up to 20 s for the upload and publish to finish and the feed to return.
        runner.follow(DynamicMainActivity.class, 20000);

        JsonObject mine = null;
        // The last video entry whose content matches is kept. vod_id is then read from it, so it
        // must be found.
        for (JsonElement e : DynamicSteps.get("v2/post/list/0?isvideo=1").getAsJsonArray("data")) {
            if ("海边日落的视频".equals(e.getAsJsonObject().get("content").getAsString())) {
                mine = e.getAsJsonObject();
            }
        }
        String video = mine.get("vod_id").getAsString();
        // The uploaded file must land under static_data/uploaddata/photo/ on the same server, with
        // the 10001_ prefix and the .mp4 suffix.
        assertTrue(video, video.startsWith(server.baseUrl() + "static_data/uploaddata/photo/10001_") && video.endsWith(".mp4"));
        try (InputStream in = new URL(video).openStream()) {
            // The downloaded video must match the local file byte for byte.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /**
     * As on Android, only a literal address is numeric (Robolectric's own shadow looks the name up, so "localhost" would count
     * and the SDK would take its IP branch).
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class NumericAddresses {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            try {
                return address.contains(":") || address.matches("\\d{1,3}(\\.\\d{1,3}){3}") ? InetAddress.getByName(address) : null;
            } catch (UnknownHostException e) {
                // An address that matches the pattern but will not resolve is treated like a
                // non-numeric one.
                return null;
            }
        }
    }
}
