/*
 * Signs in once and opens three income-record screens through their routes, reading each window's
 * laid-out text to check which records show. The helper open launches a route from the runner's
 * current activity, waits for the screen, lays it out, collects its texts and finishes it. The
 * xingtan screen is driven by hand instead, because the test also switches its tab and checks the
 * underline before finishing it. All three share one AppRunner, so each screen is finished and
 * settled before the next route launches from the screen underneath.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.gamerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.shouyi.tuiguangrecord.TuiGuangShouyiRecordActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord.XingTanShouyiRecordActivity;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Game, "xingtan" and promotion income records (their point pages are not in this brand's income screen, so
 * they are opened through their routes): each lists the user's records of the last 30 days, the
 * default range, and leaves out older ones.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeRecordsTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test of the class, so every test talks to the same server.
        AppRunner.useServer();
    }

    /**
     * The window laid out as a frame would: after these screens update their lists the decor stays
     * layout-requested and Robolectric runs no further traversal (see the report), so the test lays
     * it out as AppRunner.shot does before reading it.
     */
    static View laidOut(Activity a) {
        View v = a.getWindow().getDecorView();
        // Fixed EXACTLY specs of 480x800 make the layout independent of the Robolectric display
        // and match the bitmap the tab check draws into.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        return v;
    }

    /**
     * Waits up to 5000 ms for the screen and 2500 ms for its list to load, then returns the texts
     * captured before the screen is finished.
     */
    private static List<String> open(AppRunner runner, String key, Class<? extends Activity> screen) {
        ActivityRouter.getActivity(key).launch(runner.current, null);
        Activity a = runner.follow(screen, 5000);
        runner.settle(2500);
        List<String> texts = AppRunner.texts(laidOut(a));
        // Finishing and settling brings the previous screen back as runner.current, which the next
        // launch starts from.
        a.finish();
        runner.settle(300);
        return texts;
    }

    @Test
    public void recordsOfTheLastMonth() {
        AppRunner runner = new AppRunner();
        runner.signIn();

        List<String> game = open(runner, "ROOMGAMESHOUYIRECORDACTIVITY", GameShouyiRecordActivity.class);
        // contains compares whole strings, so the amount must be a text of its own: a longer text
        // such as "800" would not match "80".
        assertTrue(game.toString(), game.contains("幸运转盘") && game.contains("80") && !game.contains("砸金蛋"));

        ActivityRouter.getActivity("XINGTANRECORDACTIVITY").launch(runner.current, null);
        XingTanShouyiRecordActivity xingtan = runner.follow(XingTanShouyiRecordActivity.class, 5000);
        runner.settle(2500);
        List<String> users = AppRunner.texts(laidOut(xingtan));
        assertTrue(users.toString(), users.contains("舞蹈小鹿") && users.contains("3600") && !users.contains("峡谷战神阿杰"));
        // The tv_fav tab switches the pager to the commission page, whose texts are read after the
        // settle.
        runner.touch(xingtan.findViewById(R.id.tv_fav));
        runner.settle(1500);
        List<String> commission = AppRunner.texts(laidOut(xingtan));
        // a frame drawn ends the pager's scroll, and the underline stands under 收益记录
        laidOut(xingtan).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // getX is a float, so the underline's position is compared to the tab's left edge within
        // half a pixel.
        assertEquals(xingtan.findViewById(R.id.tv_fav).getLeft(), xingtan.findViewById(R.id.underline).getX(), 0.5f);
        // the charges of the user he referred (舞蹈小鹿: 300 and 500), a tenth of each his
        assertTrue(commission.toString(), commission.containsAll(List.of("舞蹈小鹿", "300", "30", "500", "50", "充值")) && !commission.contains("峡谷战神阿杰"));
        xingtan.finish();
        runner.settle(300);

        List<String> promote = open(runner, "TUIGUANGRECORDACTIVITY", TuiGuangShouyiRecordActivity.class);
        assertTrue(promote.toString(), promote.containsAll(List.of("舞蹈小鹿", "300", "30", "500", "50")) && !promote.contains("峡谷战神阿杰"));
    }
}
