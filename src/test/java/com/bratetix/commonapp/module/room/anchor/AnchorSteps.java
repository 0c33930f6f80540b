package com.bratetix.commonapp.module.room.anchor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.module.room.anchor.start.StartShowActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ApiServer;

/** Steps the anchor tests share: the first seed user opens the start screen and goes live. */
public class AnchorSteps {

    /** Signs in, opens the start screen by its route, enters title, starts and taps "ready"; the push screen streams. */
    public static FullScreenPushActivity goLive(AppRunner runner, String title) {
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = runner.signIn();
        ActivityRouter.getActivity("STARTSHOWACTIVITY").launch(home, null);
        StartShowActivity start = runner.follow(StartShowActivity.class, 5000);
        ((EditText) start.findViewById(R.id.et_title)).setText(title);
        start.findViewById(R.id.tv_start).performClick();
        FullScreenPushActivity push = runner.follow(FullScreenPushActivity.class, 10000);
        push.findViewById(R.id.tv_ready).performClick();
        runner.settle(2000);
        return push;
    }

    /** The server's hot list as a viewer's app fetches it. */
    public static String hotList(ApiServer server) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "v2/live/list/hot").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
