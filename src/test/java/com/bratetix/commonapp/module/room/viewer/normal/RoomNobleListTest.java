/*
 * Makes a second user a noble by buying nobility over HTTP, then lets her join the room the app is
 * in. The noble list must show her and not the viewer. Its online tab must list both users, with
 * names that have real width. The noble count on the icon must reach 1 and fall back to 0 once her
 * connection closes.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.ApiServer;

/**
 * In a room, a second user who has bought a nobility in the shop (paid from her balance on the
 * replacement) comes in; the room's noble list opened from the noble icon shows her and not the
 * viewer, who is no noble, and its other tab lists who is online, each by name; the room's noble count goes
 * to 1 and, when she leaves, back to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNobleListTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void nobleShowsInRoom() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPullActivity room = RoomSteps.enter(runner, "周末舞蹈派对");
        // The direct login's token pays for the purchase on the next line.
        String token = get("v2/users/login?username=13800000002&password=654321", "token");
        // Nobility 501 bought in room 10003, with code 200 as the success reply.
        assertEquals("200", get("ajax/buy_guizhu.php?id=501&roomnumber=10003&token=" + token, "code"));
        // She joins only after the purchase, so her entry already carries the nobility.
        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10003");
        // The count reaching 2 confirms she is in before the list is opened.
        runner.await(room.findViewById(R.id.tv_viewnum), "2");

        room.findViewById(R.id.guizuIconView).performClick();
        View nobles = room.findViewById(R.id.guizuListView);
        List<String> shown = runner.await(nobles, "月亮姐姐");
        assertTrue(shown.toString(), shown.contains("月亮姐姐"));
        assertFalse(shown.contains("小星星"));
        // the name has its room beside the avatar, in the noble list and in the online list of the other tab
        assertTrue(AppRunner.find(nobles, "月亮姐姐").getWidth() > 0);
        // totalLL switches the list to its online tab.
        runner.touch(nobles.findViewById(R.id.totalLL));
        runner.await(nobles, "小星星");
        assertTrue(AppRunner.find(nobles, "小星星").getWidth() > 0);
        TextView nobleCount = room.findViewById(R.id.guizuIconView).findViewById(R.id.tv_count);
        // The count is updated asynchronously, so it is polled.
        runner.until(() -> "1".contentEquals(nobleCount.getText()), 20000, "one noble in the room");
        moon.closeBlocking();
        runner.until(() -> "0".contentEquals(nobleCount.getText()), 20000, "no noble in the room after she left");
    }

    /**
     * Reads one field of a JSON reply as a string. If the field is missing, get returns null and
     * the call throws.
     */
    private static String get(String path, String field) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get(field).getAsString();
        }
    }
}
