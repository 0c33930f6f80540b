/*
 * Adds a paid service from the anchor's wan panels and then deletes it. Each step is checked in
 * the panel list and in the room's service list, fetched straight from the server without a login.
 * The list and edit panels are looked up once and reused. The wan icon is clicked again after
 * saving so the list is shown before it is read.
 */
package com.bratetix.commonapp.module.room.anchor.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.start.AppRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Paid services ("wan") of the anchor: from the room's wan icon the anchor adds a service
 * (name, price, description), sees it in the list, then deletes it and the list is empty again.
 */
@RunWith(RobolectricTestRunner.class)
public class WanEditTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void addListAndDeleteWan() throws Exception {
        AppRunner runner = new AppRunner();
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "小星星的陪玩直播");
        View list = push.findViewById(R.id.wanListView);
        View edit = push.findViewById(R.id.wanEditView);

        push.findViewById(R.id.iv_bottom_wan).performClick();
        list.findViewById(R.id.tv_add).performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        ((EditText) edit.findViewById(R.id.et_name)).setText("陪玩一局");
        ((EditText) edit.findViewById(R.id.et_balance)).setText("100");
        ((EditText) edit.findViewById(R.id.et_desc)).setText("王者荣耀陪玩，一局二十分钟");
        edit.findViewById(R.id.tv_save).performClick();
        // Save answers with a toast, so this waits for it for at most 300 rounds of settle(100);
        // if no toast comes, the loop ends and the list checks below fail.
        for (int i = 0; i < 300 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            runner.settle(100);
        }

        push.findViewById(R.id.iv_bottom_wan).performClick();
        // await is given the name, price and description, and the text it returns must contain the
        // name.
        assertTrue(runner.await(list, "陪玩一局", "100", "王者荣耀陪玩，一局二十分钟").contains("陪玩一局"));
        assertTrue(roomWans().contains("陪玩一局"));
        // Clicking the row opens it in the edit panel, where the delete control is pressed.
        runner.click(list, "陪玩一局");
        edit.findViewById(R.id.tv_delete).performClick();
        for (int i = 0; i < 300 && !"删除成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            runner.settle(100);
        }
        assertFalse(roomWans().contains("陪玩一局"));
    }

    /** The room's services as a viewer's app fetches them. */
    private static String roomWans() throws Exception {
        // Plain GET with no session; the body is read as UTF-8 text and only searched for the
        // name, not parsed.
        try (InputStream in = new URL(server.baseUrl() + "iumobile/apis/index.php?action=get_room_wan_room&roomnumber=10001").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
