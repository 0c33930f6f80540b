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
 * 时间选择：年、月、日、时、分、秒各一个滚轮（setShowColumns 选显示哪些），可选范围为
 * [startTime, endTime]；改动高位时低位的可选值随之更新（如 2 月只到 28 或 29 日）。
 * 设好参数后调 build() 建出滚轮。
 */
public class TimePickWheelView extends LinearLayout {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final Calendar mSelected = Calendar.getInstance();
    private boolean[] mShowColumns = {true, true, true, true, true, true};
    private int mVisibleNum = 5;
    private WheelView.WheelStyle mStyle;
    @SuppressWarnings("unchecked")
    private final WheelView<Integer>[] mWheels = new WheelView[FIELDS.length];
    /** 正在按范围刷新滚轮，此时滚轮的选中回调不改选中时间 */
    private boolean mRefreshing;

    public TimePickWheelView(Context context) {
        this(context, null);
    }

    public TimePickWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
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
     * 依次为年、月、日、时、分、秒是否显示
     */
    public void setShowColumns(boolean year, boolean month, boolean day, boolean hour, boolean minute, boolean second) {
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
        clampSelected();
        for (int i = 0; i < FIELDS.length; i++) {
            mWheels[i] = null;
            if (!mShowColumns[i]) {
                continue;
            }
            final int column = i;
            WheelView<Integer> wheel = new WheelView<>(getContext());
            wheel.setWheelSize(mVisibleNum);
            wheel.setWheelAdapter(new BaseWheelAdapter<Integer>(getContext()) {
                @Override
                public String getItemText(Integer item) {
                    // 月份从 0 起
                    return column == 0 ? String.valueOf(item) : String.format(Locale.US, "%02d", column == 1 ? item + 1 : item);
                }
            });
            if (mStyle != null) {
                wheel.setStyle(mStyle);
            }
            wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(int position, Integer value) {
                    if (!mRefreshing) {
                        setField(column, value);
                        clampSelected();
                        refreshColumns(column + 1);
                    }
                }
            });
            mWheels[i] = wheel;
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refreshColumns(0);
    }

    /**
     * 改一个字段；改年、月时先把日放到 1 号，免得 31 日滚进下个月，再把日限制在新月份内
     */
    private void setField(int column, int value) {
        if (FIELDS[column] == Calendar.DAY_OF_MONTH) {
            mSelected.set(Calendar.DAY_OF_MONTH, value);
            return;
        }
        int day = mSelected.get(Calendar.DAY_OF_MONTH);
        mSelected.set(Calendar.DAY_OF_MONTH, 1);
        mSelected.set(FIELDS[column], value);
        mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void clampSelected() {
        if (mSelected.before(mStart)) {
            mSelected.setTimeInMillis(mStart.getTimeInMillis());
        } else if (mSelected.after(mEnd)) {
            mSelected.setTimeInMillis(mEnd.getTimeInMillis());
        }
    }

    /**
     * 从第 from 列起按当前选中时间重算各列可选值，并选中当前值
     */
    private void refreshColumns(int from) {
        mRefreshing = true;
        for (int i = from; i < FIELDS.length; i++) {
            if (mWheels[i] == null) {
                continue;
            }
            ArrayList<Integer> values = new ArrayList<>();
            for (int v = min(i); v <= max(i); v++) {
                values.add(v);
            }
            mWheels[i].setWheelData(values);
            mWheels[i].setSelection(values.indexOf(mSelected.get(FIELDS[i])));
        }
        mRefreshing = false;
    }

    /**
     * 高位都与起始时间相同时，本位不能小于起始时间的本位
     */
    private int min(int column) {
        int min = column == 2 ? 1 : 0;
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
                max = mSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case Calendar.HOUR_OF_DAY:
                max = 23;
                break;
            default:
                max = 59;
                break;
        }
        return sameHigherFields(mEnd, column) ? Math.min(max, mEnd.get(FIELDS[column])) : max;
    }

    private boolean sameHigherFields(Calendar bound, int column) {
        for (int i = 0; i < column; i++) {
            if (mSelected.get(FIELDS[i]) != bound.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }
}
