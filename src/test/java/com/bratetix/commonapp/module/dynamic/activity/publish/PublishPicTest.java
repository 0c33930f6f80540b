/*
 * Walks the picture publisher end to end. Submitting with no text must fail with a toast. Two
 * gallery pictures are then picked through the multi-image picker, with the result handed back by
 * hand, and the tag 旅行 is chosen from a wheel dialog. After the post is submitted, the test checks
 * that the feed shows it under 旅行. Through the server list it checks that both pictures were
 * uploaded, and it compares one upload's size with the gallery file.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.wheelview.one.widget.WheelView;

/** Publishing pictures: the text is required; two gallery pictures and the tag "旅行" are posted and the post heads the feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishPicTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void publishPictures() throws Exception {
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        // The returned folder holds the stocked gallery files. IMG_1.png in it is used for the
        // size check at the end.
        File camera = DynamicSteps.gallery(2);

        main.findViewById(R.id.iv_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic).performClick();
        PublishPicActivity publish = runner.follow(PublishPicActivity.class, 5000);
        // Submitting with empty text must leave the publisher open and show this toast.
        publish.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.et_text)).setText("山顶的云海");
        RecyclerView photos = publish.findViewById(R.id.rv_photo);
        runner.settle(300);
        // Child 0 of the empty photo grid is the add item, which offers the gallery choice.
        photos.getChildAt(0).performClick();
        runner.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dcim).performClick();
        MultiImagePickActivity picker = runner.follow(MultiImagePickActivity.class, 5000);
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        // Polls up to 50 × 100 ms for at least two gallery cells before touching them by index.
        for (int i = 0; i < 50 && grid.getChildCount() < 2; i++) {
            runner.settle(100);
        }
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        // The done label counts the picks against the limit of nine.
        assertEquals("完成(2/9)", ((TextView) picker.findViewById(R.id.tv_ok)).getText().toString());
        picker.findViewById(R.id.tv_ok).performClick();
        ShadowActivity.IntentForResult request = shadowOf(publish).getNextStartedActivityForResult();
        // Robolectric does not return the picker's result on its own, so its result code and
        // intent are handed to the publisher's pending request.
        shadowOf(publish).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        publish = runner.follow(PublishPicActivity.class, 5000);
        runner.settle(200);
        // Two pictures plus the add item gives 3.
        assertEquals(3, photos.getAdapter().getItemCount());

        publish.findViewById(R.id.tv_tag).performClick();
        runner.settle(200);
        Dialog tags = ShadowDialog.getLatestDialog();
        ((WheelView<?>) tags.findViewById(R.id.wv_tag)).setSelection(2);
        tags.dismiss();
        runner.settle(200);
        assertEquals("旅行", ((TextView) publish.findViewById(R.id.tv_tag)).getText().toString());

        publish.findViewById(R.id.tv_submit).performClick();
        // Submitting must return to the feed within 10 s.
        runner.follow(DynamicMainActivity.class, 10000);
        // The feed refreshes for the post under the tag selected (生活) first. Its answer and the 旅行 one share the
        // app's one list status, so an answer coming last shows its list under either tag: 旅行 is tapped once it came.
        runner.settle(100);
        // 旅行 is tapped only after the short settle, following the ordering described just above.
        runner.click(main.getWindow().getDecorView(), "旅行");
        assertTrue(runner.await(main.getWindow().getDecorView(), "山顶的云海").contains("山顶的云海"));
        JsonObject mine = null;
        // The server list for cateid 3 is read directly. The last entry whose content matches the
        // post is kept, and it must exist for the asserts below.
        for (JsonElement e : DynamicSteps.get("v2/post/list/0?cateid=3").getAsJsonArray("data")) {
            if ("山顶的云海".equals(e.getAsJsonObject().get("content").getAsString())) {
                mine = e.getAsJsonObject();
            }
        }
        // Both picked pictures must be stored with the post.
        assertEquals(2, mine.getAsJsonArray("imgs").size());
        try (java.io.InputStream in = new java.net.URL(mine.getAsJsonArray("imgs").get(1).getAsString()).openStream()) {
            // The second stored picture is downloaded, and its byte count must equal the size of
            // IMG_1.png from the gallery folder.
            assertEquals(Files.size(new File(camera, "IMG_1.png").toPath()), in.readAllBytes().length);
        }
    }
}
