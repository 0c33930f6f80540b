/*
 * Drives the avatar change end to end against the local ApiServer. The test opens the personal
 * centre and notes the avatar address, goes into the profile editor, picks and crops a sample
 * through pickAndCrop, then waits for user 10001 on the server to get a new update_avatar_time.
 * Back on the personal centre, avatarUrl polls the avatar view's tag until it matches the address
 * built from that time, and the bytes served there must equal the cropped file. The static server
 * and the before snapshot are shared by the class, and restore puts the two avatar fields back
 * after each test.
 */
package com.bratetix.commonapp.module.editinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personal.PersonalSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonbase.config.PathConfig;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** Personal centre → edit profile → avatar: a gallery picture is cropped and uploaded; back on the personal centre the avatar loads from the new address, which serves it. */
@RunWith(RobolectricTestRunner.class)
public class EditAvatarTest {
    private static ApiServer server;
    /**
     * Snapshot of user 10001 as seeded, taken once before any test. The test compares
     * update_avatar_time against it to see the upload land, and restore reads the avatar fields
     * back from it.
     */
    private static JsonObject before;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
        // deepCopy is needed because userBy gives the live record that the server and restore
        // change in place, so without a copy the snapshot would change along with it.
        before = server.userBy("id", "10001").deepCopy();
    }

    @After
    public void restore() {
        // Only the two fields that the avatar upload changes are written back, and the rest of the
        // record is left as it is.
        JsonObject u = server.userBy("id", "10001");
        u.add("avatar", before.get("avatar"));
        u.add("update_avatar_time", before.get("update_avatar_time"));
    }

    @Test
    public void newAvatarShowsOnPersonalCentre() throws Exception {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = PersonalSteps.openPersonal(runner);
        // With null the first address the avatar shows is taken, without waiting for a particular
        // one.
        String oldUrl = avatarUrl(runner, personal, null);
        personal.findViewById(R.id.iv_edit).performClick();
        EditInfoActivity edit = runner.follow(EditInfoActivity.class, 5000);

        // The avatar row opens the source dialog, and pickAndCrop hands the crop result to the
        // editor, which sends it to the server.
        File cropped = pickAndCrop(runner, edit, edit.findViewById(R.id.avatarLL), "cover2.png");
        runner.follow(EditInfoActivity.class, 5000);
        JsonObject u = server.userBy("id", "10001");
        // Polls up to 300 times at 100 ms each, about 30 s, until update_avatar_time differs from
        // the snapshot. Because u is the live record, each check sees the server's newest value.
        for (int i = 0; i < 300 && u.get("update_avatar_time").equals(before.get("update_avatar_time")); i++) {
            runner.settle(100);
        }

        edit.findViewById(R.id.iv_back).performClick();
        runner.follow(PersonalActivity.class, 5000);
        // The address is avatar.php with the user id and the new update_avatar_time as a bare
        // query part, so it changes with every upload.
        String newUrl = server.baseUrl() + "apis/avatar.php?uid=10001&" + u.get("update_avatar_time").getAsString();
        // Passing newUrl makes avatarUrl wait until the personal centre has reloaded its avatar
        // after the editor closed.
        assertEquals(newUrl, avatarUrl(runner, personal, newUrl));
        assertNotEquals(oldUrl, newUrl);
        // Fetches the address from the running server and compares it byte for byte with the file
        // the crop screen wrote.
        try (InputStream in = new URL(newUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
        }
    }

    /**
     * The user taps opener, chooses the gallery and picks a picture (the gallery app answers with its file, a copy of the server's
     * sample), then confirms the crop screen; its result goes back to caller. Returns the cropped file.
     */
    static File pickAndCrop(AppRunner runner, Activity caller, View opener, String sample) throws Exception {
        // The sample is copied into a Camera folder under PathConfig.PICTURE_DIR; mkdirs creates
        // the folders on first use.
        File pic = new File(PathConfig.PICTURE_DIR, "Camera/IMG_" + sample);
        pic.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a later run, or another test with the same sample, overwrite the
        // earlier copy instead of failing.
        Files.copy(new File("stubs/server/files/" + sample).toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
        opener.performClick();
        // The latest dialog is the source chooser the opener just showed, and tv_dcim is its
        // gallery entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dcim).performClick();
        // Robolectric records the start-for-result request instead of running another app, so the
        // request can be read and checked to be ACTION_PICK.
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the request as the gallery would, with RESULT_OK and a file URI of the copied
        // picture.
        shadowOf(caller).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));

        ImageCropActivity crop = runner.follow(ImageCropActivity.class, 5000);
        ImageView src = crop.findViewById(R.id.iv_src);
        // The crop frame stands once the picture is shown and laid out.
        for (int i = 0; i < 300 && (src.getDrawable() == null || src.isLayoutRequested() || src.getWidth() == 0); i++) {
            runner.settle(100);
        }
        crop.findViewById(R.id.tv_confirm).performClick();
        // Confirming makes the crop screen write its file and finish with a result. The loop waits
        // up to about 30 s for finishing to begin.
        for (int i = 0; i < 300 && !crop.isFinishing(); i++) {
            runner.settle(100);
        }
        // Without this the caller would never receive the crop result.
        EditInfoTest.returnResult(caller, crop);
        // The crop screen's result intent carries the path of the cropped file under the PICPATH
        // extra.
        return new File(shadowOf(crop).getResultIntent().getStringExtra("PICPATH"));
    }

    /** The address the personal centre's avatar was loaded from (ImageLoader keeps it as the image's tag); waits for wanted if given. */
    private static String avatarUrl(AppRunner runner, PersonalActivity personal, String wanted) {
        ViewGroup avatar = personal.findViewById(R.id.avatarView);
        Object url = null;
        // Keeps looping while no tag has been seen, or while a wanted address is given and not yet
        // seen, for at most 300 settles of 100 ms. With wanted null, the first settle that finds a
        // tag ends the loop.
        for (int i = 0; i < 300 && (url == null || wanted != null && !wanted.equals(url)); i++) {
            runner.settle(100);
            for (int c = 0; c < avatar.getChildCount(); c++) {
                // Each tagged child replaces url, so the last tagged child wins, and untagged
                // children keep the earlier value.
                Object tag = avatar.getChildAt(c).getTag(R.integer.img_cache);
                url = tag != null ? tag : url;
            }
        }
        // A tag that is never found becomes the text "null", which fails the equality checks
        // instead of throwing.
        return String.valueOf(url);
    }
}
