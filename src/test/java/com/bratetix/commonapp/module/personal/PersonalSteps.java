/*
 * Steps that sign in, switch to the personal tab through the bottom bar, and find a cell of the
 * personal function grid by its visible text. The grid search waits until the adapter holds items,
 * then scrolls in steps so that cells off screen get attached before they are searched.
 */
package com.bratetix.commonapp.module.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.start.AppRunner;

/** Steps shared by the personal-centre tests: open the tab, find a cell of the function grid. */
public class PersonalSteps {

    /** Signs in and opens the personal tab from the bottom bar. */
    public static PersonalActivity openPersonal(AppRunner runner) {
        runner.signIn();
        // The fourth child of the bottom bar holds the personal tab button as its first child; the
        // two casts assume that shape.
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        return runner.follow(PersonalActivity.class, 10000);
    }

    /** The grid cell showing name, scrolling the grid down to it as the user would; waits for the list to load. */
    public static View cell(AppRunner runner, PersonalActivity personal, String name) {
        RecyclerView grid = personal.findViewById(R.id.rv_list);
        // Polls up to 50 rounds of 100 ms, about five seconds, until an adapter is set and reports
        // at least two items.
        for (int wait = 0; wait < 50 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 2); wait++) {
            runner.settle(100);
        }
        // Scrolls three positions at a time and searches only the children attached after each
        // scroll; e.g. with 10 items it scrolls to 0, 3, 6 and 9.
        for (int pos = 0; pos < grid.getAdapter().getItemCount(); pos += 3) {
            grid.scrollToPosition(pos);
            runner.settle(50);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (AppRunner.texts(grid.getChildAt(i)).contains(name)) {
                    return grid.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no " + name + " in the function grid");
    }
}
