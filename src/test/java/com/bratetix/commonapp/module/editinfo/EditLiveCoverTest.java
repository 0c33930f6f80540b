/*
 * Drives the live cover upload. From the profile editor the cover screen opens, pickAndCrop from
 * EditAvatarTest picks and crops cover3.png into it, and submit sends it. The test waits until the
 * server's live_banner is set and matches the app's UserCache, then checks that the bytes behind
 * that address equal the cropped file. restore empties live_banner after each test.
 */
package com.bratetix.commonapp.module.editinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.start.AppRunner;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** The live cover (EditLiveCoverActivity, from the profile editor): a gallery picture is cropped and sent as upload_cover; the server keeps it as the user's live_banner and the app's user cache takes it. */
@RunWith(RobolectricTestRunner.class)
public class EditLiveCoverTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @After
    public void restore() {
        // An empty value is what the wait below reads as "not uploaded yet", so the next run
        // starts from it.
        server.userBy("id", "10001").addProperty("live_banner", "");
    }

    @Test
    public void coverUploadedAndKept() throws Exception {
        AppRunner runner = new AppRunner();
        EditInfoActivity edit = EditInfoTest.openEditInfo(runner);
        edit.findViewById(R.id.coverLL).performClick();
        EditLiveCoverActivity cover = runner.follow(EditLiveCoverActivity.class, 5000);

        // Here the cover image itself opens the source dialog, and the crop result goes back to
        // the cover screen.
        File cropped = EditAvatarTest.pickAndCrop(runner, cover, cover.findViewById(R.id.iv_cover), "cover3.png");
        runner.follow(EditLiveCoverActivity.class, 5000);
        cover.findViewById(R.id.tv_submit).performClick();

        JsonObject u = server.userBy("id", "10001");
        // Waits up to about 30 s for a non-empty banner on the server and for the cache to hold
        // the same value, so both the upload and the app's update have landed.
        for (int i = 0; i < 300 && (u.get("live_banner").getAsString().isEmpty()
                || !u.get("live_banner").getAsString().equals(UserCache.getInstance().getCache().live_banner)); i++) {
            runner.settle(100);
        }
        String banner = u.get("live_banner").getAsString();
        assertEquals(banner, UserCache.getInstance().getCache().live_banner);
        // Downloads the banner from its address and compares it with the cropped file.
        try (InputStream in = new URL(banner).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }
}
