/*
 * Adds no behaviour of its own. Both constructors pass the orientation and reverse flag straight
 * to this package's LinearLayoutManager, which forwards them to the support class.
 */
package lib.recyclerview;

import android.content.Context;

/**
 * Linear layout manager for wrap_content lists (for example inside a ScrollView): the support 28
 * manager it extends measures its items itself, so the list takes the size of all its rows.
 */
public class AutoMeasureLinearLayoutManager extends LinearLayoutManager {

    public AutoMeasureLinearLayoutManager(Context context) {
        super(context);
    }

    public AutoMeasureLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
