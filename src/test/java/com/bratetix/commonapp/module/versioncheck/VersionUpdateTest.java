/*
 * Points the server's update record at version 1.0.1 from the About screen, with an active mobile
 * network and package installs allowed. A first attempt uses a URL the server lacks: after the
 * Wi-Fi tip is confirmed, no APK file appears, no intent leaves the app, and the download button
 * stays visible. A second attempt uses the real URL: the screen shows the server's update text,
 * the Wi-Fi tip appears, the downloaded file must equal the stub file byte for byte, progress must
 * reach 100, and the last intent leaving the app must be an APK view intent. The update record is
 * restored in place in finally.
 */
package com.bratetix.commonapp.module.versioncheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.network.WifiStatusTipDialog;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.module.setting.SettingSteps;
import com.bratetix.commonapp.module.setting.about.AboutActivity;
import com.bratetix.commonapp.module.versioncheck.activity.VersionUpdateActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonbase.config.PathConfig;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.ApiServer;

/** Update check from About: the new version's screen opens; on mobile data the Wi-Fi tip asks first, then the APK downloads from the server and the installer is opened; an APK the server lacks is neither saved nor installed, and the button is offered again. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    /**
     * The stub server; its seed holds the "app_update" record this test edits.
     */
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void downloadsAndInstalls() throws IOException {
        // The live record the server answers from, so edits to it change the server's reply.
        JsonObject update = server.seed.getAsJsonObject("app_update");
        // A deep copy, so later edits to the record do not reach the saved state.
        JsonObject updateWas = update.deepCopy();
        try {
            AppRunner runner = new AppRunner();
            SettingActivity setting = SettingSteps.openSetting(runner);
            setting.findViewById(R.id.aboutLL).performClick();
            AboutActivity about = runner.follow(AboutActivity.class, 5000);
            // The server now offers 1.0.1, so the update screen opens from About.
            update.addProperty("version", "1.0.1");
            update.addProperty("url", server.baseUrl() + "files/app-1.0.1.apk");
            // A mobile connection is made active so the download asks through the Wi-Fi tip first.
            ConnectivityManager cm = (ConnectivityManager) runner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            // Set before either attempt, so a successful download can reach the installer.
            shadowOf(runner.app().getPackageManager()).setCanRequestPackageInstalls(true);

            // An APK the server lacks (404) is neither saved nor installed, and the button comes back.
            update.addProperty("url", server.baseUrl() + "files/app-1.0.2.apk");
            runner.touch(about.findViewById(R.id.updateLL));
            // The update screen opens for the failing URL.
            VersionUpdateActivity failed = runner.follow(VersionUpdateActivity.class, 5000);
            runner.settle(1000);
            // The intents recorded as leaving the app before the failing download; the count must
            // not grow.
            int outside = runner.outside.size();
            runner.touch(failed.findViewById(R.id.tv_download));
            // The latest dialog is the Wi-Fi tip; confirming it starts the download.
            runner.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
            runner.settle(2000);
            // This is the same path the successful download is later read from, so nothing may be
            // written there for the failing attempt.
            assertFalse(new File(PathConfig.APK_DIR + "1.0.1.apk").exists());
            assertEquals(outside, runner.outside.size());
            // The download button is still visible, so it can be tried again.
            assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_download).getVisibility());
            // Closing returns to About, and the record is pointed back at the existing file.
            runner.touch(failed.findViewById(R.id.iv_close));
            runner.follow(AboutActivity.class, 5000);
            update.addProperty("url", server.baseUrl() + "files/app-1.0.1.apk");

            about.findViewById(R.id.updateLL).performClick();
            VersionUpdateActivity screen = runner.follow(VersionUpdateActivity.class, 5000);
            runner.settle(1000);
            // The content text must be the server's "android_update_info" value.
            assertEquals(update.get("android_update_info").getAsString(), ((TextView) screen.findViewById(R.id.tv_update_content)).getText().toString());

            screen.findViewById(R.id.tv_download).performClick();
            Dialog tip = ShadowDialog.getLatestDialog();
            // On mobile data the tip must be a WifiStatusTipDialog and be showing.
            assertTrue(tip instanceof WifiStatusTipDialog && tip.isShowing());
            tip.findViewById(R.id.tv_yes).performClick();
            runner.settle(2000);

            File apk = new File(PathConfig.APK_DIR + "1.0.1.apk");
            // The stub file is read from a path relative to the working directory, so the test
            // must run from the project root.
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/app-1.0.1.apk").toPath()), Files.readAllBytes(apk.toPath()));
            assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
            // The last outside intent is the install request: ACTION_VIEW with the APK MIME type.
            Intent install = runner.outside.get(runner.outside.size() - 1);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            // Cleared and refilled in place, because the server keeps this same object; assigning
            // a new object would leave the server's record unchanged.
            update.entrySet().clear();
            updateWas.entrySet().forEach(e -> update.add(e.getKey(), e.getValue()));
        }
    }
}
