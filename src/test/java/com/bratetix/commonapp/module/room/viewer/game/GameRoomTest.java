/*
 * Enters a game room from the hot tab's icon row and checks three things: the anchor's name, the
 * URL loaded into the game WebView, and that a touch on the game's more button opens its menu. The
 * test waits for the icon adapter to fill, then scrolls the row to its last item so the game icon
 * is laid out. Only then does it click the icon by its text.
 */
package com.bratetix.commonapp.module.room.viewer.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.tbs.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * The hot tab's "游戏房间" icon (scrolled to in the icon row) enters room 10004 as a game room: the room shows its anchor and
 * the room's game page (game_url from the room info) loads in the web wrapper over it, and a finger's touch on the
 * game's more button opens its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoomTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        // Kept so the expected game URL can be built from the server's base URL.
        server = AppRunner.useServer();
    }

    @Test
    public void gamePageLoads() {
        AppRunner runner = new AppRunner();
        // Granted up front so entering the room does not stop at a permission request.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = runner.signIn();
        // The home screen's first fragment is the hot tab that holds the icon row.
        View root = home.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView icons = root.findViewById(R.id.jingangView);
        // Polls up to 80 times 250 ms, 20 seconds, until an adapter with at least seven icons
        // exists. If that never happens the loop simply ends and the following lines fail.
        for (int i = 0; i < 80 && (icons.getAdapter() == null || icons.getAdapter().getItemCount() < 7); i++) {
            runner.settle(250);
        }
        // 金刚区超过五个图标时横向滑动，游戏房间在后面
        icons.scrollToPosition(icons.getAdapter().getItemCount() - 1);
        // Gives the scrolled-in icons time to bind, so the click can find the text.
        runner.settle(500);
        runner.click(icons, "游戏房间");
        // The icon must open GameRoomActivity rather than the plain room screen.
        GameRoomActivity room = runner.follow(GameRoomActivity.class, 20000);
        runner.settle(1500);
        assertEquals("峡谷战神阿杰", ((TextView) room.findViewById(R.id.tv_nick)).getText().toString());
        WebView web = room.findViewById(R.id.wv_game);
        // The address comes from game_url in the room info, so it is the server's base URL plus
        // files/game.html.
        assertEquals(server.baseUrl() + "files/game.html", shadowOf(web).getLastLoadedUrl());
        // a full-screen game takes a finger's touches (the touch layer hands them to the game): its more button opens its menu
        runner.touch(room.findViewById(R.id.iv_gamemore));
        // moreLL becoming visible is the menu opening in response to the touch.
        assertEquals(View.VISIBLE, room.findViewById(R.id.moreLL).getVisibility());
    }
}
