package com.bratetix.commonapp.module.personalfunc.livetime;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Live time: today's and the total live time of the user's recorded sessions; the history screen
 * totals the chosen date range (today by default) and refuses a range of more than 30 days (the
 * picker opens 20 years back).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTimeTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todayTotalAndRange() {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = WalletSteps.personal(runner);
        WalletSteps.open(runner, personal, "直播时长");
        MyLiveTimeActivity live = runner.follow(MyLiveTimeActivity.class, 5000);
        runner.settle(2000);
        assertEquals("1时2分5秒", text(live, R.id.tv_today_time));
        assertEquals("3时32分5秒", text(live, R.id.tv_history_time));

        live.findViewById(R.id.lv_history_time).performClick();
        HistoryLiveTimeActivity history = runner.follow(HistoryLiveTimeActivity.class, 5000);
        history.findViewById(R.id.tv_query).performClick();
        runner.settle(2000);
        assertEquals("直播总时长：1时2分5秒", text(history, R.id.tv_time));

        history.findViewById(R.id.start_time_ll).performClick();
        runner.settle(500);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_right).performClick();
        runner.settle(500);
        history.findViewById(R.id.tv_query).performClick();
        runner.settle(2000);
        assertEquals("查询时间跨度不能超过30天", ShadowToast.getTextOfLatestToast());
        assertEquals("直播总时长：1时2分5秒", text(history, R.id.tv_time));
    }
}
