package com.bratetix.commonapp.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.room.dialog.paymode.PayRoomTipDialog;
import com.bratetix.commonapp.module.room.viewer.normal.RoomSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A paid room priced above the user's balance (2000 against 1000 on the replacement): the entry
 * asks to pay, and on yes refuses with the code's no-money tip and goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRoomTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void shortBalanceRefused() {
        AppRunner runner = new AppRunner();
        RoomSteps.open(runner, "海岛图四排吃鸡");
        runner.follow(WatchLiveActivity.class, 5000);
        Dialog tip = null;
        for (int i = 0; i < 80 && tip == null; i++) {
            runner.settle(250);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof PayRoomTipDialog && d.isShowing()) {
                    tip = d;
                }
            }
        }
        String text = ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(text, text.contains("2000"));
        tip.findViewById(R.id.tv_yes).performClick();
        runner.follow(HomeActivity.class, 5000);
        assertEquals("余额不足，无法进入收费房间", ShadowToast.getTextOfLatestToast());
    }
}
