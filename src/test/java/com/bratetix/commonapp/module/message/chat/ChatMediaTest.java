/*
 * Signs in as seed user 10003 and lets ChatSteps open the chat that a peer's first text starts. It
 * then sends three replies in order and checks each on the peer's side through received, at
 * indexes 0, 1 and 2. The picture goes in as the result of the ACTION_PICK intent the app started.
 * The voice message is recorded by a touch press held for 1.2 seconds of app time. Last, the peer
 * sends a gift and the list must reach five rows; both the indexes and the row count depend on
 * this exact order.
 */
package com.bratetix.commonapp.module.message.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.XmppPeer;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.smack.element.FileInfo;
import com.bratetix.smack.element.GiftInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import server.ApiServer;

/**
 * A user allowed to chat (seed user 10003, no imstatus) replies with a text, a picture and a
 * voice message: the files go up through message_upload and the peer gets their addresses; the
 * rows show. A gift message from the peer shows as a gift row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void textPictureVoiceAndGift() throws Exception {
        AppRunner runner = new AppRunner();
        HomeActivity home = ChatSteps.signIn(runner, "13800000003", "anchor03");
        XmppPeer.awaitApp(runner);
        XmppPeer peer = new XmppPeer(server, "13800000006", "anchor06");
        ChatActivity chat = ChatSteps.openChatFrom(runner, home, peer, "主播你好");
        RecyclerView rows = chat.findViewById(R.id.rv_list);

        ((EditText) chat.findViewById(R.id.et_content)).setText("欢迎欢迎");
        chat.findViewById(R.id.tv_send).performClick();
        runner.until(() -> peer.received.size() == 1, 20000, "the reply");
        // Gives the chat list time to add the reply row before its texts are read.
        runner.settle(500);
        assertEquals("欢迎欢迎", peer.received.get(0).getBody());
        assertTrue(AppRunner.texts(rows).contains("欢迎欢迎"));

        chat.findViewById(R.id.iv_pic).performClick();
        runner.settle(200);
        // The newest intent the app sent outside itself is the picker request.
        Intent pick = runner.outside.get(runner.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Relative to the test's working directory; its bytes are later compared with the
        // download.
        File picture = new File("stubs/server/files/avatar2.png").getAbsoluteFile();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        runner.until(() -> peer.received.size() == 2, 20000, "the picture");
        // FileInfo is found by element name fileinfo and namespace filexml.
        FileInfo pic = peer.received.get(1).getExtension("fileinfo", "filexml");
        // Type 1 marks a picture; the voice message below carries type 2.
        assertEquals(1, pic.getType());
        assertTrue(pic.getFilename(), pic.getFilename().startsWith(server.baseUrl() + "chat/file/"));
        // Downloading the returned address must give back exactly the picked file's bytes.
        try (InputStream in = new URL(pic.getFilename()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }

        chat.findViewById(R.id.iv_voice).performClick();
        View record = chat.findViewById(R.id.tv_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // Press at event time 0 and release at 1200, with 1200 ms of settling between, so the
        // recorded length is at least 1000 ms.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        runner.settle(1200);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 10, 0));
        runner.until(() -> peer.received.size() == 3, 20000, "the voice message");
        FileInfo voice = peer.received.get(2).getExtension("fileinfo", "filexml");
        assertEquals(2, voice.getType());
        assertTrue(voice.getFilename(), voice.getFilename().startsWith(server.baseUrl() + "chat/file/"));
        assertTrue(String.valueOf(voice.getTime()), voice.getTime() >= 1000);

        GiftInfo gift = new GiftInfo();
        gift.setGiftId("1");
        gift.setGiftName("玫瑰");
        gift.setGiftPic("");
        gift.setGiftCount("1");
        // The gift element rides after UserInfo as an extra extension.
        peer.send("10003", "送你", gift);
        // Counts adapter items, which include rows that are not laid out.
        runner.until(() -> rows.getAdapter().getItemCount() == 5, 20000, "the gift row");
        runner.settle(500);

        // rows: the peer's text, the reply, the picture, the voice (1"), the gift
        assertEquals(5, rows.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(rows).toString(), AppRunner.texts(rows).contains("送你玫瑰"));
        // 1200 ms of recording shows as 1 second.
        assertTrue(AppRunner.texts(rows).contains("1\""));
        boolean picRow = false;
        // Only laid-out children are searched, so the picture row must be among them.
        for (int i = 0; i < rows.getChildCount(); i++) {
            picRow |= rows.getChildAt(i).findViewById(R.id.iv_pic) != null;
        }
        assertTrue(picRow);
        peer.close();
    }
}
