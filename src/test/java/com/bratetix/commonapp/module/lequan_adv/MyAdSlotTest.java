/*
 * Signs in, opens the personal centre from the bottom bar and follows my ad slots to the manage
 * screen of the seeded slot. The new cover is given by answering the gallery pick with a small
 * temp file. The test then reads the cover back from the server by its URL and compares the bytes,
 * so it checks the whole upload and not only the toast.
 */
package com.bratetix.commonapp.module.lequan_adv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.lequan_adv.adv.MyAdvListActivity;
import com.bratetix.commonapp.module.lequan_adv.adv.manage.MyAdManageActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.rank.Screens;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import server.ApiServer;

/** Personal centre → my ad slots: the user's slot shows; its manage screen uploads a new cover, which the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class MyAdSlotTest {

    /**
     * Set once per class; baseUrl gives the address the cover is read back from.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void listAndUploadCover() throws Exception {
        AppRunner runner = new AppRunner();
        runner.signIn();
        // Child 3 of mainBottom is the personal tab, and its first child takes the click.
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        Screens.clickInList(runner, personal.findViewById(R.id.rv_list), "我的广告位");
        MyAdvListActivity list = runner.follow(MyAdvListActivity.class, 10000);
        // The list fills from a server answer, so the test waits for the slot title before reading
        // the texts.
        runner.until(() -> AppRunner.texts(list.getWindow().getDecorView()).contains("月亮姐姐今晚开唱"), 30000, "the screen's data");
        List<String> texts = AppRunner.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("月亮姐姐今晚开唱") && texts.contains("2026-12-01 00:00:00 至 2026-12-31 23:59:59"));

        runner.click(list.getWindow().getDecorView(), "月亮姐姐今晚开唱");
        MyAdManageActivity manage = runner.follow(MyAdManageActivity.class, 10000);
        // The manage screen shows the slot title inside 【】.
        assertTrue(AppRunner.texts(manage.getWindow().getDecorView()).contains("【月亮姐姐今晚开唱】"));

        // The cover opens the gallery; the user picks a picture.
        manage.findViewById(R.id.iv_cover).performClick();
        runner.settle(200);
        // The gallery request leaves the app, so it is read from runner.outside, newest last.
        Intent pick = runner.outside.get(runner.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = File.createTempFile("cover", ".png");
        // The PNG signature start followed by three arbitrary bytes; the content only has to be
        // recognisable when read back.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(png.toPath(), bytes);
        // Delivering the file's URI starts the upload, and the 保存成功 toast is what the wait watches
        // for.
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        runner.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 30000, "the screen's data");

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reads slot 1's cover straight from the server; equal bytes show the file was stored
        // unchanged.
        try (InputStream in = new URL(server.baseUrl() + "ad/cover/1").openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
