/*
 * Adds no behaviour of its own. Both constructors pass the span count, orientation and reverse
 * flag straight to this package's GridLayoutManager, which in turn forwards them to the support
 * class.
 */
package lib.recyclerview;

import android.content.Context;

/**
 * Grid layout manager for wrap_content lists (for example inside a ScrollView): the support 28
 * manager it extends measures its items itself, so the list takes the size of all its rows.
 */
public class AutoMeasureGrideLayoutManager extends GridLayoutManager {

    public AutoMeasureGrideLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoMeasureGrideLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
