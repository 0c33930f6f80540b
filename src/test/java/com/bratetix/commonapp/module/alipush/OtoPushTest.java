/*
 * Robolectric test that sends 1v1 pushes through Aliyun's broadcast and Firebase's messaging
 * service. It first checks that a push with the screen off, with the wrong title, or from the
 * wrong sender opens nothing. Then a valid Aliyun push must open the full-screen room for 10002.
 * After closing it, a Firebase push must open room 10003. Each room must show its presenter's name
 * as delivered by the test server.
 */
package com.bratetix.commonapp.module.alipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.firebasepush.MyFirebasePushService;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A 1v1 push opens the room it names: through Aliyun push (only with the title "1v1" and while the screen is on)
 * and through Firebase (only from the sender "1v1"); the room screen opens on the replacement's room.
 */
@RunWith(RobolectricTestRunner.class)
public class OtoPushTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void oneToOnePushOpensTheRoom() {
        AppRunner runner = new AppRunner();
        // Camera and audio recording are granted up front, so permission checks on the way into
        // the room pass.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        runner.signIn();
        PowerManager power = runner.app().getSystemService(PowerManager.class);
        // With the screen off, the first valid-looking Aliyun push must be ignored.
        shadowOf(power).setIsScreenOn(false);
        ali(runner, "1v1", "{\"roomnumber\":\"10002\"}");
        runner.settle(500);
        shadowOf(power).setIsScreenOn(true);
        // The screen is back on, but the title is not "1v1", so this push must be ignored too.
        ali(runner, "系统通知", "{\"roomnumber\":\"10002\"}");
        // The sender is not "1v1", so the Firebase service must ignore this message.
        firebase("news", "10002");
        runner.settle(1000);
        // Gives the three ignored pushes a second to act; the home screen must still be in front.
        assertTrue(String.valueOf(runner.current), runner.current instanceof HomeActivity);

        ali(runner, "1v1", "{\"roomnumber\":\"10002\"}");
        // Waits up to 20 seconds for the room screen to become the current activity.
        FullScreenPullActivity room = runner.follow(FullScreenPullActivity.class, 20000);
        assertEquals("10002", room.getIntent().getStringExtra("ROOMNUMBER"));
        // The name comes from the server's data for room 10002. Waiting for it shows the room
        // actually loaded.
        assertTrue(runner.await(room.getWindow().getDecorView(), "月亮姐姐").contains("月亮姐姐"));
        // Closing returns to home, so the Firebase case starts from the same screen.
        room.findViewById(R.id.iv_close).performClick();
        runner.follow(HomeActivity.class, 5000);

        firebase("1v1", "10003");
        room = runner.follow(FullScreenPullActivity.class, 20000);
        assertEquals("10003", room.getIntent().getStringExtra("ROOMNUMBER"));
        assertTrue(runner.await(room.getWindow().getDecorView(), "舞蹈小鹿").contains("舞蹈小鹿"));
    }

    /** Aliyun push delivers a pass-through message to the app's receiver, as the manifest declares it. */
    private static void ali(AppRunner runner, String title, String content) {
        // This action is the one the app's push receiver listens for.
        Intent intent = new Intent("com.alibaba.sdk.android.push.RECEIVE");
        // Restricting the package keeps the broadcast to this app's receivers.
        intent.setPackage(runner.app().getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        runner.app().sendBroadcast(intent);
    }

    /** Firebase delivers a data message from the sender to the app's messaging service. */
    private static void firebase(String from, String roomnumber) {
        Bundle message = new Bundle();
        message.putString("from", from);
        message.putString("roomnumber", roomnumber);
        // A freshly created service is called directly with a RemoteMessage built from the bundle,
        // skipping real delivery.
        Robolectric.buildService(MyFirebasePushService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }
}
