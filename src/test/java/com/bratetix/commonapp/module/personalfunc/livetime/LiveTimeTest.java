/*
 * Goes live through AnchorSteps, ends the show, and reads the length the server logged for it. It
 * then checks the live-time screen and its history screen against that length plus fixed recorded
 * session seconds. time formats seconds the way the screens show them, so every expected string is
 * built from numbers rather than typed out.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.room.anchor.AnchorSteps;
import com.bratetix.commonapp.module.room.anchor.finish.FinishShowActivity;
import com.bratetix.commonapp.module.room.anchor.normal.FullScreenPushActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import server.ApiServer;

/**
 * Live time: a show the user starts and ends counts beside his recorded sessions, today and in total;
 * the history screen totals the chosen date range (today by default) and refuses a range of more than
 * 30 days (the picker opens 20 years back).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTimeTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    private static String text(android.app.Activity a, int id) {
        // Casts without checking, so the id must belong to a TextView in that activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todayTotalAndRange() {
        AppRunner runner = new AppRunner();
        FullScreenPushActivity push = AnchorSteps.goLive(runner, "小星星的晚间直播");
        runner.settle(1000);
        push.findViewById(R.id.iv_close).performClick();
        runner.follow(FinishShowActivity.class, 5000).findViewById(R.id.tv_backhome).performClick();
        runner.follow(HomeActivity.class, 5000);
        // The first entry of the server's show log is the show just ended; end minus start, in
        // seconds, is added to the recorded sessions.
        JsonObject show = server.showLog.get(0);
        int shown = show.get("end").getAsInt() - show.get("start").getAsInt();
        assertTrue(shown > 0);
        // Today's expected total is 3725 recorded seconds plus this show; e.g. a 2-second show
        // gives 3727, formatted as 1时2分7秒.
        String today = time(3725 + shown);

        PersonalActivity personal = WalletSteps.tab(runner);
        WalletSteps.open(runner, personal, "直播时长");
        MyLiveTimeActivity live = runner.follow(MyLiveTimeActivity.class, 5000);
        runner.settle(2000);
        assertEquals(today, text(live, R.id.tv_today_time));
        // The all-time total also counts 7200 and 1800 seconds of earlier sessions; with a
        // 2-second show that is 12727, shown as 3时32分7秒.
        assertEquals(time(3725 + 7200 + 1800 + shown), text(live, R.id.tv_history_time));

        live.findViewById(R.id.lv_history_time).performClick();
        HistoryLiveTimeActivity history = runner.follow(HistoryLiveTimeActivity.class, 5000);
        // Querying with the default range, today, must yield the same total as today's figure.
        history.findViewById(R.id.tv_query).performClick();
        runner.settle(2000);
        assertEquals("直播总时长：" + today, text(history, R.id.tv_time));

        history.findViewById(R.id.start_time_ll).performClick();
        runner.settle(500);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker unchanged sets the start date to where the picker opens, far more
        // than 30 days back, so the next query must be refused.
        picker.findViewById(R.id.tv_right).performClick();
        runner.settle(500);
        history.findViewById(R.id.tv_query).performClick();
        runner.settle(2000);
        assertEquals("查询时间跨度不能超过30天", ShadowToast.getTextOfLatestToast());
        // The refused query leaves the previous total on screen.
        assertEquals("直播总时长：" + today, text(history, R.id.tv_time));
    }

    private static String time(int seconds) {
        // Splits seconds into hours, minutes and seconds with no zero padding; 3725 becomes
        // 1时2分5秒.
        return seconds / 3600 + "时" + seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
    }
}
