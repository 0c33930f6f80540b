/*
 * Follows the home videos feed into the replay room and its private-chat button, then checks the
 * chat screen's title. Camera and audio permissions are granted on the application first. The
 * title is polled rather than read once, because it can show something else before it settles.
 */
package com.bratetix.commonapp.module.room.viewer.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.DynamicSteps;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.chat.ChatActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video room's private chat passes only the author's id: the chat is titled with his nickname
 * (夜猫子阿飞), not his number.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPrivateChatTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void titledWithNickname() {
        AppRunner runner = new AppRunner();
        // Granted before signing in, so any check the video room makes on these permissions finds
        // them already held.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = runner.signIn();
        runner.click(home.getWindow().getDecorView(), "视频");
        runner.await(home.getWindow().getDecorView(), "夜宵探店小视频");
        // DynamicSteps.row finds the feed row that holds the title, and the click goes to the row
        // itself.
        DynamicSteps.row(home.getWindow().getDecorView(), "夜宵探店小视频").performClick();
        // The room is given up to 20 s to become the followed activity, since it is reached
        // through the feed.
        VideoRoomActivity room = runner.follow(VideoRoomActivity.class, 20000);
        runner.settle(1000);
        room.findViewById(R.id.iv_private).performClick();
        ChatActivity chat = runner.follow(ChatActivity.class, 5000);
        TextView title = chat.findViewById(R.id.tv_title);
        // The failure message is built once when this line runs, so on timeout it shows the title
        // text from that moment.
        runner.until(() -> "夜猫子阿飞".equals(title.getText().toString()), 10000, "the title 夜猫子阿飞, showing " + title.getText());
    }
}
