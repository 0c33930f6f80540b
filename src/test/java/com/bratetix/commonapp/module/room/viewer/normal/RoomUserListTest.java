/*
 * Checks the room's people lists with a second user who first buys guard status for the anchor
 * over HTTP and then joins. The guard list must show her. The online list must reach two entries,
 * and one of them must open her card. That card's private-chat button must open the chat screen
 * addressed to her id. The app enters first and waits for its own count of 1, so her later welcome
 * is one the online list receives.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.chat.RoomChatActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ApiServer;

/**
 * In a room, a second user who comes in shows in the online list and, once she is the anchor's
 * guard on the replacement, in the guard list; her avatar in the online list opens her user card,
 * whose private chat opens the room's chat screen with her.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomUserListTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        // Kept for her HTTP login and her relay connection.
        server = AppRunner.useServer();
    }

    @Test
    public void onlineGuardsPrivateChat() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPullActivity room = RoomSteps.enter(runner, "周末舞蹈派对");
        // In the room once its welcome counts the user: then the next one's welcome reaches the list.
        runner.await(room.findViewById(R.id.tv_viewnum), "1");
        String token = get("v2/users/login?username=13800000002&password=654321", "token");
        // Guard type 601 bought for anchor 10003, with code 200 as the success reply.
        assertEquals("200", get("ajax/buy_guard.php?guard_userid=10003&type=601&token=" + token, "code"));
        // Her room connection signs in anew (a sign-in ends the user's earlier tokens), after the purchase.
        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10003");
        // Gives the app time to take in her arrival before the lists are opened.
        runner.settle(2000);

        room.findViewById(R.id.shouhuIconView).performClick();
        // await returns the texts found in the guard list once her name is among them.
        assertTrue(runner.await(room.findViewById(R.id.shouhuListView), "月亮姐姐").contains("月亮姐姐"));
        ((com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView) room.findViewById(R.id.shouhuListView)).hide();

        RecyclerView online = room.findViewById(R.id.roomUserListRL).findViewById(R.id.rv_users);
        // Up to 300 rounds of 100 ms, 30 seconds, until the list holds both users.
        for (int i = 0; i < 300 && online.getAdapter().getItemCount() < 2; i++) {
            runner.settle(100);
        }
        assertEquals(2, online.getAdapter().getItemCount());
        View moonItem = null;
        // Item order is not fixed, so each item is tapped in turn until the card that opens shows
        // her name.
        for (int i = 0; i < online.getChildCount(); i++) {
            online.getChildAt(i).performClick();
            runner.settle(1000);
            if (AppRunner.texts(room.findViewById(R.id.userCardRL)).contains("月亮姐姐")) {
                moonItem = online.getChildAt(i);
                break;
            }
        }
        assertTrue(moonItem != null);
        room.findViewById(R.id.userCardRL).findViewById(R.id.tv_private).performClick();
        RoomChatActivity chat = runner.follow(RoomChatActivity.class, 5000);
        // The chat screen is addressed by the USERID extra, and 10002 is her id.
        assertEquals("10002", chat.getIntent().getStringExtra("USERID"));
        moon.closeBlocking();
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
