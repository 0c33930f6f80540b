package com.bratetix.commonapp.module.rank;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.start.AppRunner;

import java.util.function.BooleanSupplier;

/** Waiting and clicking by visible text, for the rank, clan and ad tests (the CPU is shared, so waits are by condition). */
public final class Screens {

    private Screens() {
    }

    /** Runs the app until ok holds, at most 30 s. */
    public static void waitFor(AppRunner runner, BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 30000;
        while (!ok.getAsBoolean() && System.currentTimeMillis() < end) {
            runner.settle(100);
        }
    }

    /** Waits for the text under root, then clicks the nearest clickable view around it. */
    public static void click(AppRunner runner, View root, String text) {
        waitFor(runner, () -> find(root, text) != null);
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + AppRunner.texts(root));
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Scrolls the list until the text shows (rows off the screen are not laid out), then clicks it. */
    public static void clickInList(AppRunner runner, RecyclerView list, String text) {
        waitFor(runner, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount() && find(list, text) == null; i++) {
            list.scrollToPosition(i);
            runner.settle(50);
        }
        click(runner, list, text);
    }

    /** The visible TextView under v showing text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
