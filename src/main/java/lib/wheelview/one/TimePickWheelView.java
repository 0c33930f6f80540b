/*
 * Keeps one chosen Calendar between two bound Calendars and builds a row of equally weighted
 * wheels for the shown fields. Every user selection writes its field into the chosen time and
 * clamps it into the range. It then rebuilds only the columns to its right, because their limits
 * depend on the higher fields. The mRefreshing flag stops those rebuilds from feeding back into
 * the chosen time. Setters only store values, so build() must run after them, and again after any
 * later change, before the wheels reflect it.
 */
package lib.wheelview.one;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lib.wheelview.one.adapter.BaseWheelAdapter;
import lib.wheelview.one.widget.WheelView;

/**
 * Time picker: one wheel each for year, month, day, hour, minute and second (setShowColumns picks which show), choosing within
 * [startTime, endTime]; changing a higher field updates the lower fields' choices (February only to the 28th or 29th, say).
 * Call build() after the settings to make the wheels.
 */
public class TimePickWheelView extends LinearLayout {

    /**
     * Column index i, wheel mWheels[i] and mShowColumns[i] all refer to FIELDS[i], from highest to
     * lowest. sameHigherFields relies on this order.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /**
     * mStart and mEnd bound the choosable range inclusively, and mSelected is the single source of
     * truth that every wheel shows.
     */
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final Calendar mSelected = Calendar.getInstance();
    private boolean[] mShowColumns = {true, true, true, true, true, true};
    private int mVisibleNum = 5;
    private WheelView.WheelStyle mStyle;
    @SuppressWarnings("unchecked")
    private final WheelView<Integer>[] mWheels = new WheelView[FIELDS.length];
    /** refreshing the wheels by range; the wheels' select callbacks don't change the chosen time meanwhile */
    private boolean mRefreshing;

    public TimePickWheelView(Context context) {
        this(context, null);
    }

    public TimePickWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // By default the range runs from epoch millisecond 0 to 100 years after construction time.
        mStart.setTimeInMillis(0);
        mEnd.add(Calendar.YEAR, 100);
    }

    public void setStartTime(long time) {
        mStart.setTimeInMillis(time);
    }

    public void setEndTime(long time) {
        mEnd.setTimeInMillis(time);
    }

    public void setSelectedTime(long time) {
        mSelected.setTimeInMillis(time);
    }

    public long getSelectedTimeLong() {
        return mSelected.getTimeInMillis();
    }

    /**
     * Whether year, month, day, hour, minute and second show, in that order
     */
    public void setShowColumns(boolean year, boolean month, boolean day, boolean hour, boolean minute, boolean second) {
        // Only takes effect on the next build().
        mShowColumns = new boolean[]{year, month, day, hour, minute, second};
    }

    public void setVisibleNum(int visibleNum) {
        mVisibleNum = visibleNum;
    }

    public void setWheelStyle(WheelView.WheelStyle style) {
        mStyle = style;
    }

    public void build() {
        removeAllViews();
        // Clamping first guarantees the initial selection lies inside the range before any column
        // limits are computed.
        clampSelected();
        for (int i = 0; i < FIELDS.length; i++) {
            // Hidden columns are left null so refreshColumns skips them. A rebuild with fewer
            // columns drops the old wheels.
            mWheels[i] = null;
            if (!mShowColumns[i]) {
                continue;
            }
            // Captured so each wheel's adapter and listener know which field they edit.
            final int column = i;
            WheelView<Integer> wheel = new WheelView<>(getContext());
            wheel.setWheelSize(mVisibleNum);
            wheel.setWheelAdapter(new BaseWheelAdapter<Integer>(getContext()) {
                @Override
                public String getItemText(Integer item) {
                    // months start at 0
                    return column == 0 ? String.valueOf(item) : String.format(Locale.US, "%02d", column == 1 ? item + 1 : item);
                }
            });
            if (mStyle != null) {
                wheel.setStyle(mStyle);
            }
            wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(int position, Integer value) {
                    // setWheelData and setSelection inside refreshColumns also fire this listener.
                    // The flag keeps those programmatic selections from rewriting the time.
                    if (!mRefreshing) {
                        setField(column, value);
                        // A field choice can push the time outside the range. For example, picking
                        // the end year while a later month is still set clamps the whole time to
                        // mEnd.
                        clampSelected();
                        // Higher columns keep their values. Only the lower columns' limits can
                        // change, so rebuilding starts at the next column.
                        refreshColumns(column + 1);
                    }
                }
            });
            mWheels[i] = wheel;
            // Zero width with weight 1 splits the width equally among the shown wheels.
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Fills every shown column from the clamped selection.
        refreshColumns(0);
    }

    /**
     * Changes one field; changing year or month first puts the day on the 1st, so the 31st doesn't roll into the next month, then limits the day to the new month
     */
    private void setField(int column, int value) {
        // Day values come from a range already limited to the month's length, so they are set
        // directly.
        if (FIELDS[column] == Calendar.DAY_OF_MONTH) {
            mSelected.set(Calendar.DAY_OF_MONTH, value);
            return;
        }
        int day = mSelected.get(Calendar.DAY_OF_MONTH);
        mSelected.set(Calendar.DAY_OF_MONTH, 1);
        mSelected.set(FIELDS[column], value);
        // Example: 31 January, choosing February gives day 1, then month 1, then min(31, 28) = 28
        // in a non-leap year. Without the first step, setting the month could roll the date into
        // March.
        mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void clampSelected() {
        // Copies the whole bound, lower fields included, so all columns then sit exactly on the
        // bound.
        if (mSelected.before(mStart)) {
            mSelected.setTimeInMillis(mStart.getTimeInMillis());
        } else if (mSelected.after(mEnd)) {
            mSelected.setTimeInMillis(mEnd.getTimeInMillis());
        }
    }

    /**
     * From column from on, recomputes each column's choices from the chosen time and selects the current value
     */
    private void refreshColumns(int from) {
        // Raised for the whole loop, because each setSelection reports back through the listener.
        mRefreshing = true;
        for (int i = from; i < FIELDS.length; i++) {
            if (mWheels[i] == null) {
                continue;
            }
            ArrayList<Integer> values = new ArrayList<>();
            // Builds the inclusive list from min to max. For example, a column with limits 15 to
            // 31 gets 17 entries.
            for (int v = min(i); v <= max(i); v++) {
                values.add(v);
            }
            mWheels[i].setWheelData(values);
            // Selects by the list position of the field's current value, not by the value itself.
            mWheels[i].setSelection(values.indexOf(mSelected.get(FIELDS[i])));
        }
        mRefreshing = false;
    }

    /**
     * While all higher fields equal the start time's, this field can't be below the start time's
     */
    private int min(int column) {
        // Day of month starts at 1; month, hour, minute and second start at 0. The year's floor
        // always comes from mStart, because with no higher fields sameHigherFields returns true.
        int min = column == 2 ? 1 : 0;
        // Example: start 2020-03-15. If the chosen year is 2020 and the month is March, the day
        // floor is 15. In April it falls back to 1.
        return sameHigherFields(mStart, column) ? Math.max(min, mStart.get(FIELDS[column])) : min;
    }

    private int max(int column) {
        int max;
        switch (FIELDS[column]) {
            case Calendar.YEAR:
                max = mEnd.get(Calendar.YEAR);
                break;
            case Calendar.MONTH:
                max = 11;
                break;
            case Calendar.DAY_OF_MONTH:
                // Follows the month and year currently chosen, e.g. 29 for February in a leap
                // year.
                max = mSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case Calendar.HOUR_OF_DAY:
                max = 23;
                break;
            default:
                max = 59;
                break;
        }
        // Mirrors min: the ceiling drops to mEnd's value only while every higher field equals
        // mEnd's.
        return sameHigherFields(mEnd, column) ? Math.min(max, mEnd.get(FIELDS[column])) : max;
    }

    /**
     * True when every field above column matches the bound. For column 0 the loop is empty, so it
     * returns true.
     */
    private boolean sameHigherFields(Calendar bound, int column) {
        for (int i = 0; i < column; i++) {
            if (mSelected.get(FIELDS[i]) != bound.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }
}
