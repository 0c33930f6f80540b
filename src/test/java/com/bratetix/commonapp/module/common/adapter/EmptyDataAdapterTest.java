/*
 * Builds an EmptyDataAdapter for two EmptyData rows in a bare Activity and checks that each row's
 * view type equals the number given to its EmptyData. It then creates and binds a type-1 holder by
 * hand, checks that the row takes the main view's size, and checks that a tap reaches the
 * empty-click listener.
 */
package com.bratetix.commonapp.module.common.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The placeholder row that every list shows while it loads or when it is empty. */
@RunWith(RobolectricTestRunner.class)
public class EmptyDataAdapterTest {

    @Test
    public void emptyRowPicksItsLayoutFillsTheListAndForwardsTaps() {
        // setup() drives the activity through its lifecycle so it can serve as the context for
        // inflating rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<EmptyData> rows = new ArrayList<>();
        rows.add(new EmptyData(0));
        rows.add(new EmptyData(1));
        EmptyDataAdapter adapter = new EmptyDataAdapter(activity, rows);
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));

        // The list only serves as the parent for onCreateViewHolder; it is never given the
        // adapter.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        View main = new View(activity);
        // Laying the view out at 300×200 gives it that width and height without attaching it to
        // any window.
        main.layout(0, 0, 300, 200);
        // The main view is set before binding, because the bound row must copy its 300×200 size.
        adapter.setMainView(main);
        // A one-element array lets the anonymous listener change the count.
        final int[] taps = {0};
        adapter.setEmptyClickListener(new EmptyClickListener() {
            @Override
            public void onClick(View v) {
                taps[0]++;
            }
        });
        // The holder is created and bound directly, without a RecyclerView layout pass.
        EmptyDataHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        assertEquals(300, holder.itemView.getLayoutParams().width);
        assertEquals(200, holder.itemView.getLayoutParams().height);
        holder.itemView.performClick();
        // One click must give exactly one tap.
        assertEquals(1, taps[0]);
    }
}
