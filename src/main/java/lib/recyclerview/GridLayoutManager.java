/*
 * A thin subclass of the support grid manager. Its constructors only forward the span count,
 * orientation and reverse flag, so all layout and span handling comes from the support class.
 */
package lib.recyclerview;

import android.content.Context;

/**
 * The support GridLayoutManager under the name the screens import; its SpanSizeLookup is reached
 * as GridLayoutManager.SpanSizeLookup.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
