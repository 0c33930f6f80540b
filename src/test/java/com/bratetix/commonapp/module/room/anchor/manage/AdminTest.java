/*
 * Makes a viewer an admin and then removes her, checking after each step the event her relay
 * connection hears and the server's guard list fetched as that viewer. After adding her it also
 * checks the anchor's admin list, and after removing her it checks the row count. The relay user
 * has to be welcomed into the room before the anchor's online list can offer her card.
 */
package com.bratetix.commonapp.module.room.anchor.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.module.room.viewer.normal.RelayUser;
import com.bratetix.commonapp.module.room.viewer.normal.RoomSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Admins: on air, the anchor opens a viewer's card from the online list and makes her an admin
 * (the room hears setadminadd, the room keeps her); the function grid's "管理" lists her; her row's
 * remove button takes her off again (setadmindel) and the list shows nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void setListRemove() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "小星星的聊天室");
        RelayUser moon = new RelayUser(server, "13800000002", "654321", "10001");
        assertNotNull(AnchorSteps.heard(runner, moon, "welcome", "nickname", "月亮姐姐"));
        // Guard-list path, fetched with the viewer's own login after each change; num and page are
        // passed as they stand.
        String admins = "v2//live/10001/guard/list?num=0&page=1000";

        View dialog = AnchorSteps.manage(runner, push, "月亮姐姐");
        assertTrue(AppRunner.texts(dialog).contains("设为管理员"));
        dialog.findViewById(R.id.tv_setadmin).performClick();
        assertNotNull(AnchorSteps.heard(runner, moon, "userInfoUpdate", "action", "setadminadd"));
        assertTrue(AnchorSteps.get(server, "13800000002", "654321", admins).toString().contains("月亮姐姐"));

        View list = push.findViewById(R.id.adminUserRL);
        // The card panel is hidden directly, not through its own controls, before the function
        // grid is opened.
        push.findViewById(R.id.userCardRL).setVisibility(View.GONE);
        AnchorSteps.tap(runner, AnchorSteps.functions(runner, push), "管理");
        assertTrue(runner.await(list, "月亮姐姐").contains("月亮姐姐"));

        // Once await has seen her name, the admin list holds her row at child 0, and that row's
        // status icon is the remove control clicked next.
        RecyclerView rows = list.findViewById(R.id.rv_list);
        rows.getChildAt(0).findViewById(R.id.iv_status).performClick();
        assertNotNull(AnchorSteps.heard(runner, moon, "userInfoUpdate", "action", "setadmindel"));
        assertFalse(AnchorSteps.get(server, "13800000002", "654321", admins).toString().contains("月亮姐姐"));
        // The server-side removal is checked first; settle then gives the list time to drop the
        // row before the adapter count must be zero.
        runner.settle(300);
        assertEquals(0, rows.getAdapter().getItemCount());
        // Closes the viewer's relay connection so it does not stay open into later tests.
        moon.closeBlocking();
    }
}
