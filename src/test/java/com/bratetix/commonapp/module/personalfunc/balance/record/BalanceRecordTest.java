/*
 * Checks the spending-record screen after two gifts: one sent from the signed-in user's session to
 * user 10002, and one sent to user 10001 from the account signed in as 13800000002. Both gifts are
 * made by plain HTTP GETs against ApiServer, not through the app UI. The three record pages are
 * fragments of BalanceRecordActivity. page forces a measure and layout of the window before it
 * reads a fragment's texts, so updated lists show their rows.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.ApiServer;

/**
 * Spending records: the recharge recorded for the user, a gift the user sent on another user's
 * page (tab "送礼") and one the user received from her (tab "收礼"), as the replacement logged them.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceRecordTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /** GET on the replacement's endpoint, as the user page's gift button sends it. */
    private static JsonObject get(String path) throws IOException {
        // Opens the URL with java.net and parses the whole body as one JSON object;
        // try-with-resources closes the stream even if parsing throws.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * The texts of the record page shown by the fragment of the given class, with the window laid
     * out as a frame would (after the lists update the decor stays layout-requested and Robolectric
     * runs no further traversal; see the report).
     */
    private static List<String> page(BalanceRecordActivity records, Class<? extends Fragment> type) {
        View decor = records.getWindow().getDecorView();
        // Uses a fixed 480×800 size with EXACTLY specs; the exact numbers matter little, only that
        // a full measure and layout pass runs so the lists lay out the rows they were given.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // Returns the texts of the first attached fragment of the requested class; if none is
        // attached, the assertion names the missing page.
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return AppRunner.texts(f.getView());
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void recordsShowChargesAndGifts() throws IOException {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = WalletSteps.personal(runner);
        // Token of the user signed in by WalletSteps.personal, so the first gift is sent in that
        // same session.
        String token = UserCache.getInstance().getCache().token;
        JsonObject sent = get("v2/person/sendgift?giftid=3&giftnum=2&touserid=10002&token=" + token);
        assertTrue(sent.toString(), "200".equals(sent.get("code").getAsString()));
        // Signs in a second account over HTTP to get its own token; its gift to 10001 is the one
        // the receive page must show.
        String other = get("v2/users/login?username=13800000002&password=654321").get("token").getAsString();
        JsonObject received = get("v2/person/sendgift?giftid=2&giftnum=1&touserid=10001&token=" + other);
        assertTrue(received.toString(), "200".equals(received.get("code").getAsString()));

        WalletSteps.open(runner, personal, "消费记录");
        BalanceRecordActivity records = runner.follow(BalanceRecordActivity.class, 5000);
        // Waits 2.5 s for the record pages to load before any of them is read.
        runner.settle(2500);

        List<String> sendPage = page(records, SendListFragment.class);
        // Each gift must appear on its own tab only: "棒棒糖" on the send page and "跑车" on the
        // receive page, with the other party's name shown on both.
        assertTrue(sendPage.toString(), sendPage.contains("棒棒糖") && sendPage.contains("月亮姐姐") && !sendPage.contains("跑车"));
        List<String> receivePage = page(records, ReceiveListFragment.class);
        assertTrue(receivePage.toString(), receivePage.contains("跑车") && receivePage.contains("月亮姐姐") && !receivePage.contains("棒棒糖"));
        List<String> chargePage = page(records, ChargeRecordFragment.class);
        // The charge page must show both "30" and "300", from the recharge the server holds for
        // this user.
        assertTrue(chargePage.toString(), chargePage.contains("30") && chargePage.contains("300"));
    }
}
