/*
 * Holds one static helper that scrolls a RecyclerView position by position until a row with the
 * text is laid out, then clicks it.
 */
package com.bratetix.commonapp.module.rank;

import android.support.v7.widget.RecyclerView;

import com.bratetix.commonapp.start.AppRunner;

/** Clicking a row of a long list by its text, for the rank, clan and ad tests. */
public final class Screens {

    private Screens() {
    }

    /** Scrolls the list until the text shows (rows off the screen are not laid out), then clicks it. */
    public static void clickInList(AppRunner runner, RecyclerView list, String text) {
        // Without items the loop below would end at once, so the adapter is awaited first.
        runner.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 30000, "the screen's data");
        // Stops at the first position where the text is found, or after the last item; the click
        // is tried either way.
        for (int i = 0; i < list.getAdapter().getItemCount() && AppRunner.find(list, text) == null; i++) {
            list.scrollToPosition(i);
            runner.settle(50);
        }
        runner.click(list, text);
    }
}
