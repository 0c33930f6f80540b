/*
 * Drives the viewer room's bottom bar through Robolectric against the shared ApiServer, with a
 * RelayUser connected for the anchor so the test can count what the anchor receives over the
 * relay. The single test walks the bar in a fixed order: the gift arrow open and closed, the
 * mic-apply icon, the ad list, then the more dialog. Each step waits on a visible effect before
 * the next one starts. The applies helper counts matching relay messages, so the two mic applies
 * are checked as running totals, 1 and then 2.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.ApiServer;

/**
 * The viewer's bar in a 480x800 window, pressed by touch: the arrow opens and closes the gift panel
 * (the bar goes up with it), 连麦 and the more panel's 连麦 apply for the mic (the anchor hears
 * lianmai_message), the ad icon opens the anchor's ad slots and back closes them; the laba and a
 * 管理 tile are not shown.
 */
@Config(qualifiers = "w480dp-h800dp")
@RunWith(RobolectricTestRunner.class)
public class ViewerBarTest {
    /**
     * Set once per class by useServer and handed to the RelayUser, so the relay user and the app
     * talk to the same server.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void barIcons() throws Exception {
        AppRunner runner = new AppRunner();
        // The relay user connects before the viewer enters, so every message the room sends from
        // then on lands in anchor.heard.
        RelayUser anchor = new RelayUser(server, "13800000003", "anchor03", "10003");
        FullScreenPullActivity room = RoomSteps.enter(runner, "周末舞蹈派对");
        runner.settle(1500);
        // The bar is the first child of bottomIconView, and it is that child's translationY that
        // the gift-panel checks below read.
        View bar = ((ViewGroup) room.findViewById(R.id.bottomIconView)).getChildAt(0);
        assertEquals(View.GONE, room.findViewById(R.id.iv_bottom_laba).getVisibility());

        runner.touch(room.findViewById(R.id.iv_bottom_arrow));
        // A negative translationY means the bar was lifted, and the second touch must bring it
        // back to exactly 0; polling instead of a fixed delay lets the movement finish.
        runner.until(() -> bar.getTranslationY() < 0, 5000, "the bar going up over the gift panel");
        runner.await(room.findViewById(R.id.roomgiftRL), "赠送");
        runner.touch(room.findViewById(R.id.iv_bottom_arrow));
        runner.until(() -> bar.getTranslationY() == 0, 5000, "the bar coming down");

        runner.touch(room.findViewById(R.id.iv_bottom_wantlianmai));
        // The count runs over everything heard so far, so this step expects exactly one apply and
        // the more panel's apply later expects two.
        runner.until(() -> applies(anchor) == 1, 10000, "the anchor hearing the mic apply");

        View ads = room.findViewById(R.id.roomLQAdvListView);
        runner.touch(room.findViewById(R.id.iv_bottom_adv));
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The list is checked as visible right after the touch, but its price text fills only once
        // the anchor's slots arrive, so it is polled for up to 10 s.
        runner.until(() -> ((android.widget.TextView) ads.findViewById(R.id.tv_price)).getText().length() > 0, 10000, "the anchor's ad slots");
        room.onBackPressed();
        assertEquals(View.GONE, ads.getVisibility());

        runner.touch(room.findViewById(R.id.iv_bottom_more));
        // The more panel is a dialog, so its tiles are looked up in the latest dialog's decor
        // view, not in the room.
        View grid = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> tiles = runner.await(grid, "连麦", "动画", "礼物音效");
        // await returns the texts it found, so the same list shows that 管理 is absent.
        assertFalse(tiles.toString(), tiles.contains("管理"));
        runner.click(grid, "连麦");
        runner.until(() -> applies(anchor) == 2, 10000, "the anchor hearing the panel's mic apply");
        anchor.closeBlocking();
    }

    /** How many mic applies from 10001 the anchor has heard. */
    private static int applies(RelayUser anchor) {
        int n = 0;
        for (JsonObject m : anchor.heard) {
            // A message counts only if its action is lianmai_message and its data begins with
            // "10001,". For example, "10001,x" counts but "100012,x" does not, because the comma
            // ends the id.
            if (m.has("action") && "lianmai_message".equals(m.get("action").getAsString()) && m.get("data").getAsString().startsWith("10001,")) {
                n++;
            }
        }
        return n;
    }
}
