/*
 * Starts a game show and follows the chosen game from the dialog to the server. The first start
 * tap only opens the game list, and the second starts the show. The seed's lives array is then
 * scanned for the new title to read the gameid stored with it, and room info must answer with that
 * game's page.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * Start a game show: the game start screen asks for a game first (the list from v2/game), the
 * chosen game goes with startshow, the room shows in the hot list and a viewer's room info answers the
 * game's page from the game list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameShowTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void startGameShow() throws Exception {
        AppRunner runner = new AppRunner();
        // choose with kind 1 opens the game start screen with this title already entered.
        StartGameShowActivity start = AnchorSteps.choose(runner, 1, StartGameShowActivity.class, "小星星的游戏直播");
        start.findViewById(R.id.tv_start).performClick();
        View games = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(runner.await(games, "幸运转盘", "猜大小").contains("猜大小"));
        runner.click(games, "猜大小");
        assertEquals("猜大小", ((TextView) start.findViewById(R.id.tv_game)).getText().toString());

        start.findViewById(R.id.tv_start).performClick();
        AnchorSteps.ready(runner);
        // startshow completes asynchronously, so this polls the hot list for the title for at most
        // 300 rounds of settle(100).
        for (int i = 0; i < 300 && !AnchorSteps.hotList(server).contains("小星星的游戏直播"); i++) {
            runner.settle(100);
        }
        // Stays empty if no live has this title, which then fails the check below; if several
        // match, the last one wins.
        String gameId = "";
        for (JsonElement e : server.seed.getAsJsonArray("lives")) {
            if ("小星星的游戏直播".equals(ApiServer.str(e.getAsJsonObject(), "showtitle"))) {
                gameId = ApiServer.str(e.getAsJsonObject(), "gameid");
            }
        }
        // The chosen game is stored as gameid 2, and room info, read with another seed account,
        // answers with that game's page URL on this server.
        assertEquals("2", gameId);
        assertEquals(server.baseUrl() + "files/guess.html", AnchorSteps.get(server, "13800000003", "anchor03",
                "iumobile/apis/index.php?action=get_room_info&roomnumber=10001").get("game_url").getAsString());
    }
}
