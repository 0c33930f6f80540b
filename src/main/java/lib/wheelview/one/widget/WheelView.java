/*
 * A ListView that wraps the caller's WheelAdapter in a padded adapter of fixed-height rows and
 * forces its own height to wheelSize rows. Because every row is mItemHeight tall, pixel offsets
 * map straight to indices. When scrolling goes idle, settle either smooth-scrolls to the nearest
 * row edge or selects the row at the top, which the padding places in the middle. Selecting always
 * reports to the listener, and when the item changed it also refills a linked wheel from linkData.
 * Text colours are recomputed on every scroll and layout.
 */
package lib.wheelview.one.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import lib.wheelview.one.adapter.WheelAdapter;

/**
 * Wheel picker: shows wheelSize rows, the middle one selected; when scrolling stops it snaps to a whole row and reports the selected item.
 * May drive another wheel: when this wheel selects an item, the other gets that item's list from linkData and selects its first item.
 */
public class WheelView<T> extends ListView {

    /**
     * Default of 3 rows gives half() = 1 blank row at each end.
     */
    private int mWheelSize = 3;
    /**
     * Fixed at 45dp. Measuring, settling and divider drawing all assume every row has exactly this
     * height.
     */
    private final int mItemHeight;
    private final Paint mDividerPaint = new Paint();
    private WheelStyle mStyle = new WheelStyle();
    private WheelAdapter<T> mWheelAdapter;
    /**
     * -1 means nothing has been selected yet. setWheelData then clamps it to index 0.
     */
    private int mSelection = -1;
    private OnWheelItemSelectedListener<T> mListener;
    private WheelView mLinkWheel;
    /**
     * Keys are items of this wheel. Values are the full item lists for the linked wheel.
     */
    private Map<T, ? extends List> mLinkData;

    /**
     * Pads wheelSize / 2 blank rows above and below, so the first and last items can stop in the middle too
     */
    private final BaseAdapter mPaddedAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Example: 10 items with wheelSize 5 give 10 + 2 × 2 = 14 rows. Without an adapter the
            // list is empty, so the other methods never run.
            return mWheelAdapter == null ? 0 : mWheelAdapter.getCount() + half() * 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Separate view types keep blank padding views from being recycled into bindView as
            // item rows.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int index = position - half();
            return index >= 0 && index < mWheelAdapter.getCount() ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling every row keeps taps from selecting or highlighting rows. Selection only
            // comes from scrolling or setSelection.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (getItemViewType(position) == 0) {
                // Shifts the list position back by the padding. Position half() is item 0.
                view = mWheelAdapter.bindView(position - half(), convertView, parent);
            } else {
                view = convertView != null ? convertView : new View(getContext());
            }
            // Forces every row, blank or not, to the fixed height, whatever the item view asked
            // for.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            return view;
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        mDividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        setVerticalScrollBarEnabled(false);
        // With no dividers and a transparent selector, the only lines are the two drawn in
        // dispatchDraw.
        setDivider(null);
        setDividerHeight(0);
        setSelector(android.R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Snapping waits for idle, so a fling is not cut short.
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recolours on every scroll step, so the highlighted row follows the finger.
                refreshColors();
            }
        });
    }

    private int half() {
        return mWheelSize / 2;
    }

    /**
     * Number of rows shown, an odd number
     */
    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        // Row count depends on half(), so the list must recount the padding.
        mPaddedAdapter.notifyDataSetChanged();
        requestLayout();
    }

    public void setWheelAdapter(WheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        // The ListView only ever sees the padded wrapper, never the caller's adapter directly.
        setAdapter(mPaddedAdapter);
    }

    /**
     * After new data the selection keeps its index (the last item when beyond it)
     */
    public void setWheelData(List<T> list) {
        mWheelAdapter.setData(list);
        mPaddedAdapter.notifyDataSetChanged();
        int count = mWheelAdapter.getCount();
        if (count > 0) {
            // Keeps the old index inside the new list. For example, index 30 with 28 new items
            // becomes 27, and -1 becomes 0. An empty list leaves the selection untouched.
            setSelection(Math.max(0, Math.min(mSelection, count - 1)));
        }
    }

    /**
     * Scrolls item index to the middle and reports it
     */
    @Override
    public void setSelection(int index) {
        // half blank rows are padded above, so with item index in the middle, row index is at the top
        super.setSelection(index);
        // Reports even when the index is unchanged, so the listener fires on every call.
        select(index);
        refreshColors();
    }

    public void setStyle(WheelStyle style) {
        mStyle = style;
        setBackgroundColor(style.backgroundColor);
        refreshColors();
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    public void linkWheel(WheelView wheelView) {
        mLinkWheel = wheelView;
    }

    /**
     * Data of the linked wheel for each item of this wheel
     */
    public void linkData(Map<T, ? extends List> data) {
        mLinkData = data;
        // Applies the new map at once to the current item, if one is selected.
        if (mSelection >= 0 && mSelection < mWheelAdapter.getCount()) {
            updateLinkWheel(mWheelAdapter.getItem(mSelection));
        }
    }

    @SuppressWarnings("unchecked")
    private void updateLinkWheel(T item) {
        if (mLinkWheel != null && mLinkData != null) {
            // An item missing from the map leaves the linked wheel unchanged.
            List list = mLinkData.get(item);
            if (list != null) {
                mLinkWheel.setWheelData(list);
                // Moves the linked wheel to its first item. Through its own select, this can
                // cascade to a wheel it links in turn.
                mLinkWheel.setSelection(0);
            }
        }
    }

    private void select(int index) {
        // Ignores out-of-range indices, such as a settle row computed before data arrives.
        if (mWheelAdapter == null || index < 0 || index >= mWheelAdapter.getCount()) {
            return;
        }
        // The listener hears every selection, but the linked wheel is only refilled when the item
        // actually changed.
        boolean changed = index != mSelection;
        mSelection = index;
        T item = mWheelAdapter.getItem(index);
        if (mListener != null) {
            mListener.onItemSelected(index, item);
        }
        if (changed) {
            updateLinkWheel(item);
        }
    }

    /**
     * When stopped, snaps to a whole row, then selects the middle row
     */
    private void settle() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        // a first row scrolled exactly out (top == -mItemHeight) is still a child: the whole row is the next one
        int row = getFirstVisiblePosition() - top / mItemHeight;
        if (top % mItemHeight != 0) {
            // Example: with height 135, a top of -60 is under half a row, so it scrolls by -60
            // back to row 4. A top of -100 scrolls by 35 forward to the next row. The scroll ends
            // idle again, and the second settle then finds an aligned row and selects it.
            smoothScrollBy(-top > mItemHeight / 2 ? mItemHeight + top : top, 100);
        } else if (row != mSelection) {
            // The top row of the view shows in the middle because of the padding, so its position
            // equals the item index.
            select(row);
        }
    }

    /**
     * The row nearest the middle line takes the selected colour, the others the normal one
     */
    private void refreshColors() {
        int center = getHeight() / 2;
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compares the integer midpoint of each child's top and bottom with the view's half
            // height. On a tie the earlier child is kept.
            if (nearest == null || Math.abs((child.getTop() + child.getBottom()) / 2 - center)
                    < Math.abs((nearest.getTop() + nearest.getBottom()) / 2 - center)) {
                nearest = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Blank padding rows are plain Views and are skipped.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(child == nearest ? mStyle.selectedTextColor : mStyle.textColor);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the height the parent offers. For example, wheelSize 5 always measures 5 × 45dp
        // tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children have new positions after layout, so the highlight is recomputed.
        refreshColors();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mDividerPaint.setColor(mStyle.dividerColor);
        // The lines bracket the middle row. For example, with wheelSize 5 they sit 2 and 3 row
        // heights from the top.
        int top = mItemHeight * half();
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mDividerPaint);
    }

    /**
     * Colours: background, the dividers above and below the selected row, normal and selected text
     */
    public static class WheelStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int dividerColor = Color.parseColor("#DDDDDD");
        public int textColor = Color.parseColor("#999999");
        public int selectedTextColor = Color.parseColor("#333333");
    }

    public interface OnWheelItemSelectedListener<T> {
        /**
         * Receives the item's index in the caller's data, not the padded list position.
         */
        void onItemSelected(int position, T t);
    }
}
