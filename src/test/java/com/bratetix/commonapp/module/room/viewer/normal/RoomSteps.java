/*
 * Shared entry steps for the room tests. open grants the camera and microphone, signs in and
 * searches the current screen for the room's title. While searching it waits at first and then
 * scrolls every visible list down, and it finally clicks the title. enter does the same and then
 * waits for the full-screen room, so tests for other room types call open and follow their own
 * activity.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.start.AppRunner;

/** Steps the room tests share: open a room from the hot list as the user would. */
public class RoomSteps {

    /**
     * Signs in as the first seed user and taps the hot list's room showing title; the room screen
     * opens. The user has allowed the camera and microphone, which the room entry asks for.
     */
    public static FullScreenPullActivity enter(AppRunner runner, String title) {
        open(runner, title);
        // Up to 20 seconds for the room screen to appear after the tap.
        return runner.follow(FullScreenPullActivity.class, 20000);
    }

    /** Signs in and taps the hot list's room showing title (scrolling to it), as enter does. */
    public static void open(AppRunner runner, String title) {
        // Granted before sign-in, so room entry later finds both permissions already held.
        shadowOf(runner.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        runner.signIn();
        // Up to 60 rounds of 250 ms, 15 seconds, stopping once the title is on screen. If it is
        // never found, the click is still attempted.
        for (int i = 0; i < 60 && AppRunner.find(runner.current.getWindow().getDecorView(), title) == null; i++) {
            runner.settle(250);
            // The first 8 rounds, two seconds, only wait for the list to load. After that each
            // round also scrolls.
            if (i >= 8) {
                scroll(runner.current.getWindow().getDecorView());
            }
        }
        // Clicks the title found in the current screen's view tree.
        runner.click(runner.current.getWindow().getDecorView(), title);
    }

    /** Scrolls the lists on screen down a little, as a finger would. */
    private static void scroll(View v) {
        // Hidden subtrees are left alone, so lists on pages not shown do not move.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof RecyclerView) {
            // Scrolls 300 pixels and does not descend further, so a list nested inside this one is
            // not scrolled itself.
            v.scrollBy(0, 300);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
