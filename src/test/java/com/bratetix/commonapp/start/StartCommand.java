/*
 * Runs the app from its launcher for up to 60 s. Each time the top screen stays the same across a
 * settle, it takes a screenshot of it once, then acts like a user would. It pages through the
 * guide, signs in once when a user is given, and stops at login or at a main screen.
 */
package com.bratetix.commonapp.start;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.module.launcher.guide.GuideActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The start command (see README): runs the program from its launcher against the server
 * replacement, follows the screens the app opens and writes each one to target/run/ as PNG and
 * text. With -Dstart.user and -Dstart.password it signs in on the login screen as that seed user.
 * Not part of the test run: mvn test -Dtest=StartCommand
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @BeforeClass
    public static void server() {
        System.out.println("server replacement at " + AppRunner.useServer().baseUrl());
    }

    @Test
    public void run() throws Exception {
        String user = System.getProperty("start.user");
        // The password defaults to empty. Signing in happens only when start.user is set.
        String password = System.getProperty("start.password", "");
        File dir = new File("target/run");
        AppRunner runner = new AppRunner();
        // Any activity matches, so this returns as soon as the first screen shows.
        runner.start(Activity.class, 10000);
        Set<Activity> shot = new HashSet<>();
        boolean signedIn = false;
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Activity before = runner.current;
            runner.settle(1500);
            Activity now = runner.current;
            // Acts only on a screen that stayed on top for a whole settle. A screen still changing
            // is left alone until the next round.
            if (now == null || now != before) {
                continue;
            }
            // One shot per screen instance. The running count becomes the prefix, so the third
            // screen is written as 03-<class name>.
            if (shot.add(now)) {
                String name = String.format("%02d-%s", shot.size(), now.getClass().getSimpleName());
                AppRunner.shot(now, dir, name);
                System.out.println("screen " + name);
            }
            if (now instanceof GuideActivity) {
                // as a user would: swipe to the last page and tap its button
                ViewPager pager = now.findViewById(R.id.vp_guide);
                // Moves to the adapter's last page before tapping, whatever the page count.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                now.findViewById(R.id.tv_start).performClick();
            } else if (now instanceof LoginActivity && user != null && !signedIn) {
                // Set before the click, so a login screen that stays up after a failed attempt is
                // not filled in again. The next round stops at it instead.
                signedIn = true;
                ((EditText) now.findViewById(R.id.et_mobile)).setText(user);
                ((EditText) now.findViewById(R.id.et_pwd)).setText(password);
                now.findViewById(R.id.tv_login).performClick();
            } else if (now instanceof LoginActivity || now instanceof BaseMainNoTitleActivity) {
                // The end of the run: login with no user to sign in, or a main tab.
                break;
            }
        }
    }
}
