/*
 * Checks hometown editing. The test opens the profile editor and keeps tapping the hometown row
 * until the province and city picker shows. It then drags the province wheel down by one row,
 * confirms, and expects the second seeded province with its first city on the server record and on
 * the row. The original pair is read first and put back in finally, so a failure still leaves the
 * shared user as it was.
 */
package com.bratetix.commonapp.module.editinfo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.editinfo.dialog.CityPickDialog;
import com.bratetix.commonapp.start.AppRunner;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** The hometown row of the profile editor: the province and city picker saves the pair, which shows on the row. */
@RunWith(RobolectricTestRunner.class)
public class EditHometownTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void hometownPickedSavedAndShown() {
        JsonObject user = server.userBy("id", "10001");
        String province = user.get("hometown_province").getAsString();
        String city = user.get("hometown_city").getAsString();
        try {
            AppRunner runner = new AppRunner();
            EditInfoActivity edit = EditInfoTest.openEditInfo(runner);
            // the region tables fill in the background from the start; the picker opens once they hold the provinces
            Dialog picker = null;
            // Up to 30 tries of 500 ms, about 15 s. Each try taps again and checks whether the
            // latest dialog is a showing CityPickDialog.
            for (int i = 0; i < 30 && !(picker instanceof CityPickDialog && picker.isShowing()); i++) {
                edit.findViewById(R.id.hometownLL).performClick();
                runner.settle(500);
                picker = ShadowDialog.getLatestDialog();
            }
            // a slow drag (no fling) of the province wheel, one row plus the touch slop, stops with its first row exactly out: the second province shows in the middle
            View wheel = picker.findViewById(R.id.wv_province);
            int[] at = new int[2];
            wheel.getLocationInWindow(at);
            // The centre of the wheel in window coordinates, where the touch events are aimed.
            int x = at[0] + wheel.getWidth() / 2, y = at[1] + wheel.getHeight() / 2;
            // A fifth of the wheel's height is taken as one row. The slop is added because the
            // first slop's worth of movement only starts the drag and does not scroll.
            int rise = wheel.getHeight() / 5 + ViewConfiguration.get(edit).getScaledTouchSlop();
            long t = SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 20; i++) {
                // Twenty moves 200 ms apart spread the rise over 4 s, which keeps the speed at
                // release low enough to avoid a fling.
                picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y - rise * i / 20, 0));
            }
            // The up event lands at the full rise, 200 ms after the last move at t + 4000.
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 4200, MotionEvent.ACTION_UP, x, y - rise, 0));
            runner.settle(500);
            picker.findViewById(R.id.tv_confirm).performClick();
            // The expected pair comes from the seed. Index 1 is the second province, and the city
            // wheel is expected to show that province's first city.
            JsonObject second = server.seed.getAsJsonArray("provinces").get(1).getAsJsonObject();
            String wantProvince = second.get("region_name").getAsString();
            String wantCity = second.getAsJsonArray("cities").get(0).getAsJsonObject().get("region_name").getAsString();
            // Waits until the row shows the pair before the server record is read.
            runner.await(edit.findViewById(R.id.tv_hometown), wantProvince + " " + wantCity);
            assertEquals(wantProvince, user.get("hometown_province").getAsString());
            assertEquals(wantCity, user.get("hometown_city").getAsString());
            assertEquals(wantProvince + " " + wantCity, ((TextView) edit.findViewById(R.id.tv_hometown)).getText().toString());
        } finally {
            user.addProperty("hometown_province", province);
            user.addProperty("hometown_city", city);
        }
    }
}
