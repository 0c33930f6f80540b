/*
 * Shows a month calendar of the user's sign-ins and a sign-in panel, toggled by a switch icon, and
 * lets the user sign in for today. afterOnCreate fills the header with today's date, builds the
 * month grid and fetches past sign-ins from the server. The fetch and the sign-in request share
 * one response path: it replaces mSigns with the server's second-based timestamps, recomputes
 * isTodaySigned, then posts the shared signData object through EventBus. onSignChange receives
 * that event on the main thread, updates the status text and tip, and redraws the grid, which
 * highlights each day that matches a sign-in.
 */
package com.bratetix.commonapp.module.sign.oldsign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pojo.sign.SignInListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.ScreenUtil;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySignActivity extends BaseTitleActivity {

    private ImageView iv_back, iv_switch;
    private TextView tv_status;
    private TextView tv_date, tv_week, tv_ym, tv_tip;

    private LinearLayout calendarLL;
    private MyRecyclerView rv_calendar;
    private RelativeLayout signRL;
    private CalendarAdapter mAdapter;
    /**
     * Grid cells for the current month: leading nulls are blank cells before day 1, then one
     * millisecond timestamp per day.
     */
    private ArrayList<Long> mDates;
    /**
     * Sign-in times as the server sends them, in seconds; each use multiplies by 1000 before
     * formatting.
     */
    private ArrayList<Long> mSigns;//签到时间

    private String mYear;
    /**
     * Month number formatted with "M", so it has no leading zero (for example "3"); it is used
     * both as a monthList index and inside date strings.
     */
    private String mMonth;
    private String[] monthList = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private SignInListResponse mSign;

    private static final int MODE_SIGN = 0;
    private static final int MODE_CALENDAR = 1;
    /**
     * Starts as MODE_CALENDAR because afterOnCreate calls switchMode once, which flips the screen
     * to the sign panel on first display.
     */
    private int currentMode = MODE_CALENDAR;

    /**
     * Only ever set to true by checkTodaySigned; once true, tapping tv_status no longer sends a
     * sign-in request.
     */
    private boolean isTodaySigned = false;

    /**
     * Reuses the caller's intent when one is given, so its extras and flags travel along and only
     * its target class is replaced.
     */
    public static void startFrom(Context context, Intent from) {
        Intent intent;
        if (from == null) {
            intent = new Intent(context, MySignActivity.class);
        } else {
            intent = from;
            intent.setClass(context, MySignActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mysign);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before the base class's onCreate runs means the subscription already exists
        // by the time any later step posts a SignData event.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        switchMode();

        String week = getDayInWeek(TimeUtil.getDayOfWeek(TimeUtil.now()));
        tv_week.setText(week);
        mYear = TimeUtil.format(TimeUtil.now(), "yyyy");
        mMonth = TimeUtil.format(TimeUtil.now(), "M");
        int month = Integer.parseInt(mMonth);
        // monthList is zero-based, so month "3" gives index 2, "Mar".
        tv_ym.setText(monthList[month - 1] + "." + mYear);

        String date = TimeUtil.format(TimeUtil.now(), "dd");
        tv_date.setText(date);

        initList();
        // The grid is built before the fetch, so mSigns exists (empty) when the response handler
        // clears and refills it.
        querySignList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_status = findViewById(R.id.tv_status);

        tv_date = findViewById(R.id.tv_date);
        tv_week = findViewById(R.id.tv_week);
        tv_ym = findViewById(R.id.tv_ym);
        tv_tip = findViewById(R.id.tv_tip);
        iv_switch = findViewById(R.id.iv_switch);

        signRL = findViewById(R.id.signRL);
        calendarLL = findViewById(R.id.calendarLL);
        rv_calendar = findViewById(R.id.rv_calendar);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_switch:
                switchMode();
                break;
            case R.id.tv_status:
                // Once today is signed, tapping the status text does nothing.
                if(!isTodaySigned)
                {
                    signIn();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so EventBus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Toggles between the two modes; the switch icon shows the other view's image, and the hidden
     * panel stays INVISIBLE so it still takes up its space.
     */
    private void switchMode() {
        if (currentMode == MODE_SIGN) {
            currentMode = MODE_CALENDAR;
            signRL.setVisibility(View.INVISIBLE);
            calendarLL.setVisibility(View.VISIBLE);
            iv_switch.setImageResource(R.drawable.sign_img);
        } else {
            currentMode = MODE_SIGN;
            signRL.setVisibility(View.VISIBLE);
            calendarLL.setVisibility(View.INVISIBLE);
            iv_switch.setImageResource(R.drawable.sign_calendar);
        }
    }

    /**
     * 获取星期
     */
    public String getDayInWeek(int dayOfWeek) {
        // Maps java.util.Calendar day constants to string resources; any value outside
        // SUNDAY..SATURDAY falls back to the Sunday string.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return getResources().getString(R.string.Sign_txt_8);
            case Calendar.MONDAY:
                return getResources().getString(R.string.Sign_txt_2);
            case Calendar.TUESDAY:
                return getResources().getString(R.string.Sign_txt_3);
            case Calendar.WEDNESDAY:
                return getResources().getString(R.string.Sign_txt_4);
            case Calendar.THURSDAY:
                return getResources().getString(R.string.Sign_txt_5);
            case Calendar.FRIDAY:
                return getResources().getString(R.string.Sign_txt_6);
            case Calendar.SATURDAY:
                return getResources().getString(R.string.Sign_txt_7);
            default:
                return getResources().getString(R.string.Sign_txt_8);
        }
    }

    private void initList() {
        mSigns = new ArrayList<>();
        mDates = new ArrayList<>();

        // If getFirstDayWeek returns 4 (Calendar-style numbering, Sunday = 1), three null cells
        // are added, so day 1 lands in the fourth column of the 7-column grid.
        int firstDayWeek = getFirstDayWeek();
        int temp = firstDayWeek - 1;
        while (temp > 0) {
            mDates.add(null);
            temp--;
        }

        int totalDay = getTotalDay();
        // Adds one timestamp per day, from 1 to the month's length, by parsing year-month-day
        // strings built from mYear and mMonth.
        for (int i = 1; i <= totalDay; i++) {
            String date_str = mYear + "-" + mMonth + "-" + i;
            long date = TimeUtil.parse(date_str, "yyyy-MM-d");
            mDates.add(date);
        }

        mAdapter = new CalendarAdapter(this, mDates);
        // Seven columns, one per weekday, to match the null padding above.
        AutoMeasureGrideLayoutManager manager = new AutoMeasureGrideLayoutManager(this, 7);
        rv_calendar.setLayoutManager(manager);
        rv_calendar.setAdapter(mAdapter);
    }

    private int getTotalDay() {
        String datastr = mYear + "-" + mMonth + "-01";
        // Gets the month length by taking the first of the month, adding one month, stepping back
        // one day and reading that day number; for a 30-day month this yields 30.
        long nextMonth = TimeUtil.addFieldToDate(datastr, Calendar.MONTH, 1, "yyyy-MM-dd");
        long lastDay = TimeUtil.addTime(nextMonth, Calendar.DAY_OF_MONTH, -1);
        String totalDay = TimeUtil.format(lastDay, "d");
        return Integer.parseInt(totalDay);
    }

    private int getFirstDayWeek() {
        String firstDay = mYear + "-" + mMonth + "-01";
        return TimeUtil.dayOfWeek(firstDay, "yyyy-MM-dd");
    }


    private class CalendarViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    private class CalendarAdapter extends BaseAdapter {

        public CalendarAdapter(Context context, ArrayList<Long> dataList) {
            super(context, dataList);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_calendar, parent, false);
        }

        protected CalendarViewHolder newViewHolder(ViewGroup parent, View view, int viewType) {
            return new CalendarViewHolder(view);
        }

        /**
         * Sizes each cell from the screen width minus 30dp. With 1050px left, a cell is 150 wide
         * and 116 tall, and the date view is a 95x95 square.
         */
        protected void bindDay(CalendarViewHolder calendarViewHolder, int position) {
            int width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels - ScreenUtil.dpToPx(30.0f, getContext());
            calendarViewHolder.itemView.getLayoutParams().width = width / 7;
            calendarViewHolder.itemView.getLayoutParams().height = width / 9;

            int item_width = calendarViewHolder.dateView.getLayoutParams().width= width / 11;
            calendarViewHolder.dateView.getLayoutParams().height=item_width;

            // A null item is a padding cell before day 1 and is drawn blank and unselected.
            Long data = (Long) getItem(position);
            if (data != null) {
                calendarViewHolder.dateView.setText(TimeUtil.format(data, "d"));
                boolean isSign = false;
                String nowstr = TimeUtil.format(data, "yyyy-MM-dd");
                // Compares only the yyyy-MM-dd strings, so any sign-in at any time on that day
                // counts; each cell scans the whole list.
                for (Long sign : mSigns) {
                    long signTime = sign * 1000;//接口给的是秒
                    String signstr = TimeUtil.format(signTime, "yyyy-MM-dd");
                    if (signstr.equals(nowstr)) {
                        isSign = true;//判断用的日期是年月日。时分秒不一样，也不好判断
                        break;
                    }
                }
                if (isSign) {
                    // The selected state lets the item layout style signed days apart from
                    // unsigned ones.
                    calendarViewHolder.dateView.setSelected(true);
                } else {
                    calendarViewHolder.dateView.setSelected(false);
                }
            } else {
                calendarViewHolder.dateView.setText("");
                calendarViewHolder.dateView.setSelected(false);
            }
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            // Delegates to newViewHolder so that afterBindViewHolder can cast every holder to
            // CalendarViewHolder.
            return newViewHolder(parent, view, viewType);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
            bindDay((CalendarViewHolder) itemHolder, position);
        }
    }

    /**
     * 签到列表
     */
    private void querySignList() {
        HttpManager.getInstance(getApplication())
                .getAsync(ApiUrls.mainHost + "v2/see-signin?", (RequestParam) null, new HttpCallback() {
                    @Override
                    public void onSuccess(CallMessage message, String result) {
                        try {
                            Gson gson = new Gson();
                            mSign = gson.fromJson(result, SignInListResponse.class);
                            // A missing api code throws here and ends up in the catch, which
                            // reports a JSON error just as a parse failure would.
                            if (mSign.getApi_code().equals("200")) {
                                ArrayList<Long> signlist = mSign.usersign_time;
                                mSigns.clear();
                                // An empty or missing list leaves mSigns empty after the clear, so
                                // no day is highlighted.
                                if (signlist == null || signlist.size() == 0) {

                                } else {
                                    mSigns.addAll(signlist);
                                }
                                checkTodaySigned();
                                // The same signData instance is posted every time; onSignChange
                                // reads mSign and isTodaySigned from the activity rather than from
                                // the event.
                                EventBus.getDefault().post(signData);
                            } else {
                                showApiError(mSign.getApi_msg());
                            }
                        } catch (Exception e) {
                            showJsonError();
                        }
                    }

                    @Override
                    public void onFailure(CallMessage message, Throwable e) {
                        showNetException();
                    }
                });
    }

    private void signIn() {
        HttpManager.getInstance(getApplication())
                .getAsync(ApiUrls.mainHost + "v2/signin?", (RequestParam) null, new HttpCallback() {
                    @Override
                    public void onSuccess(CallMessage message, String result) {
                        try {
                            Gson gson = new Gson();
                            mSign = gson.fromJson(result, SignInListResponse.class);
                            if (mSign.getApi_code().equals("200")) {
                                ArrayList<Long> signlist = mSign.usersign_time;
                                mSigns.clear();
                                if (signlist == null || signlist.size() == 0) {

                                } else {
                                    mSigns.addAll(signlist);
                                }
                                checkTodaySigned();
                                EventBus.getDefault().post(signData);
                            } else {
                                showApiError(mSign.getApi_msg());
                            }
                        } catch (Exception e) {
                            showJsonError();
                        }
                    }

                    @Override
                    public void onFailure(CallMessage message, Throwable e) {
                        showNetException();
                    }
                });
    }

    /**
     * Leaves isTodaySigned unchanged when there are no sign-ins; otherwise sets it to true if any
     * timestamp, converted from seconds, formats to today's date.
     */
    private void checkTodaySigned(){
        String today = TimeUtil.format(TimeUtil.now(),"yyyy-MM-dd");
        if(mSigns==null||mSigns.size()==0)
        {
            return;
        }
        for(long time:mSigns)
        {
            time *=1000;
            String temp = TimeUtil.format(time,"yyyy-MM-dd");
            if(temp.equals(today))
            {
                isTodaySigned=true;
                break;
            }
        }
    }

    private SignData signData=new SignData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignChange(SignData data) {
        if(mSign!=null)
        {
            tv_tip.setText(mSign.message);
            String date = TimeUtil.format(TimeUtil.now(), "dd");
            tv_date.setText(date);

            // Picks the status label from isTodaySigned: Sign_txt_9 once today is signed,
            // otherwise Sign_txt_1.
            if(isTodaySigned)
            {
                tv_status.setText(getResources().getString(R.string.Sign_txt_9));
            }
            else
            {
                tv_status.setText(getResources().getString(R.string.Sign_txt_1));
            }

        }
        if(mAdapter!=null)
        {
            // Rebinds every cell so bindDay recomputes the highlights against the updated mSigns.
            mAdapter.notifyDataSetChanged();
        }
    }


}
