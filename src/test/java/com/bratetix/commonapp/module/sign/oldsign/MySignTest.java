/*
 * Signs in as user 10006, a seed user holding only a new account's fields, reaches MySignActivity
 * through the personal tab's grid cell, and checks in twice. The first tap must change the label,
 * set a streak of one day and add 10 to the server balance; the second must add nothing. The test
 * then switches the view and finds today's cell in the calendar. Because the server and its
 * records are shared by later tests, the starting balance string is put back in finally whether or
 * not an assertion fails.
 */
package com.bratetix.commonapp.module.sign.oldsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.message.chat.ChatSteps;
import com.bratetix.commonapp.module.personal.PersonalSteps;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.ApiServer;

/** Check-in from the personal grid (a seed user holding only the fields a new account has): today is signed once, the day's reward is credited, and the calendar marks today. */
@RunWith(RobolectricTestRunner.class)
public class MySignTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void signsToday() {
        // The server's live record for the user whose account is used below; balance changes
        // appear in it directly.
        JsonObject user = server.userBy("id", "10006");
        String balanceWas = user.get("balance").getAsString();
        try {
            AppRunner runner = new AppRunner();
            // ChatSteps.signIn logs in with that account's phone and password, so the server
            // record and the app session belong to the same user.
            ChatSteps.signIn(runner, "13800000006", "anchor06");
            PersonalActivity personal = WalletSteps.tab(runner);
            // The grid cell is found by its label "每日签到" on the personal screen returned by
            // WalletSteps.tab.
            PersonalSteps.cell(runner, personal, "每日签到").performClick();
            MySignActivity sign = runner.follow(MySignActivity.class, 5000);
            runner.settle(1000);
            TextView status = sign.findViewById(R.id.tv_status);
            // A day not yet signed starts on "签到"; if the seed already held today's sign, every
            // later check would be off.
            assertEquals("签到", status.getText().toString());

            status.performClick();
            runner.settle(1000);
            assertEquals("已签到", status.getText().toString());
            assertEquals("已连续签到1天", ((TextView) sign.findViewById(R.id.tv_tip)).getText().toString());
            // The balance is stored as a string but read back as a long; for example "100" before
            // must become 110 after one check-in.
            assertEquals(Long.parseLong(balanceWas) + 10, user.get("balance").getAsLong());

            // A second tap on an already signed day must leave the balance at the single credit,
            // so the reward is not paid twice.
            status.performClick();
            runner.settle(500);
            assertEquals(Long.parseLong(balanceWas) + 10, user.get("balance").getAsLong());

            sign.findViewById(R.id.iv_switch).performClick();
            ViewGroup calendar = sign.findViewById(R.id.rv_calendar);
            // Formatting with "d" and round-tripping through parseInt gives the day number without
            // a leading zero, such as "7", which is how the calendar cells read.
            String today = String.valueOf(Integer.parseInt(new SimpleDateFormat("d").format(new Date())));
            boolean marked = false;
            // Every cell is scanned; marked takes the selection state of the last cell whose date
            // text equals today's number.
            for (int i = 0; i < calendar.getChildCount(); i++) {
                View day = calendar.getChildAt(i).findViewById(R.id.tv_date);
                if (today.equals(((TextView) day).getText().toString())) {
                    marked = day.isSelected();
                }
            }
            assertTrue(marked);
        } finally {
            // Restores the string read at the start, so later tests see the seed balance even if
            // an assertion failed.
            user.addProperty("balance", balanceWas);
        }
    }
}
