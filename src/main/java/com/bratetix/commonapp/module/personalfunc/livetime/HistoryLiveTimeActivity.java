/*
 * Lets the user pick a start and end date, both defaulting to today, checks the range, and fetches
 * the total live time for that range from the server. The result is not written to the view
 * directly. The success callback stores the seconds in the single liveTimeHistoryData instance and
 * posts it on EventBus, and onTimeChage, subscribed on the main thread, renders it through
 * formatSecond. Each date is kept twice: as text in a TextView, which checkInput parses, and in
 * startTimeStr/endTimeStr, which queryInfo sends.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.editinfo.dialog.DateDialog;
import com.bratetix.commonapp.pojo.user.LiveTimeHistoryResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryLiveTimeActivity extends BaseTitleActivity {

    private ImageView iv_back;

    private LinearLayout start_time_ll, end_time_ll;
    private TextView tv_query, time, startTime, endTime;

    private DateDialog mDateDialog;
    /**
     * One instance is reused for every result; each successful query overwrites its time and posts
     * the same object again.
     */
    private LiveTimeHistoryData liveTimeHistoryData = new LiveTimeHistoryData();
    /**
     * 0 targets the start date and 1 the end date; the dialog listener reads it only when a date
     * is chosen, so the most recent showDateDialog call decides which field is filled.
     */
    private int mWitch;
    /**
     * Filled by checkInput on each query attempt; left unchanged if parsing fails.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Sent as the begin/end query parameters and set together with their TextViews, so the text
     * and the strings match.
     */
    private String startTimeStr;
    private String endTimeStr;

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_historylivetime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribes this activity to the LiveTimeHistoryData events posted by queryInfo;
        // onDestroy removes the subscription.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle bundle) {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        time = (TextView) findViewById(R.id.tv_time);

        tv_query = (TextView) findViewById(R.id.tv_query);

        endTime = (TextView) findViewById(R.id.end_time);

        startTime = (TextView) findViewById(R.id.start_time);

        end_time_ll = (LinearLayout) findViewById(R.id.end_time_ll);
        start_time_ll = (LinearLayout) findViewById(R.id.start_time_ll);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle bundle) {
        super.onInitViews(bundle);

        // Uses the same yyyy-MM-dd pattern that checkInput parses, so querying without picking
        // dates asks for a single day, today.
        String now = TimeUtil.formatNow("yyyy-MM-dd");
        endTime.setText(now);
        startTime.setText(now);
        startTimeStr = now;
        endTimeStr = now;
    }

    @Override
    protected void onSetListener(Bundle bundle) {
        super.onSetListener(bundle);

        iv_back.setOnClickListener(this);
        start_time_ll.setOnClickListener(this);
        end_time_ll.setOnClickListener(this);
        tv_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.start_time_ll) {
            showDateDialog(0);
        } else if (id == R.id.end_time_ll) {
            showDateDialog(1);
        } else if (id == R.id.tv_query) {
            // checkInput shows its own toast on failure, so an invalid range just sends no
            // request.
            if (checkInput()) {
                queryInfo();
            }
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One DateDialog is created lazily and reused, but its listener is replaced on every call; the
     * selected string is stored unchanged in both the field string and the TextView.
     */
    private void showDateDialog(int witch) {
        mWitch = witch;
        if (mDateDialog == null) {
            mDateDialog = new DateDialog(this);
        }
        mDateDialog.setListener(new DateDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long time, String year) {
                if (mWitch == 0) {
                    startTimeStr = year;
                    startTime.setText(startTimeStr);
                } else if (mWitch == 1) {
                    endTimeStr = year;
                    endTime.setText(endTimeStr);
                }
            }
        });
        mDateDialog.show();
    }

    private void queryInfo() {
        // Paired with dismissProgress in both callbacks, so the spinner closes whether the request
        // succeeds or fails.
        showProgress();
        ActionParam params = new ActionParam();
        // Paging values are fixed (page 0, 15 per page, start 0); only begin and end change
        // between queries.
        params.addParam("page", "0");
        params.addParam("num", "15");
        params.addParam("start", "0");
        params.addParam("begin", startTimeStr);
        params.addParam("end", endTimeStr);

        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/live_anytime?", params, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                dismissProgress();
                Gson gson = new Gson();
                LiveTimeHistoryResponse liveTimeHistoryResponse = gson.fromJson(s, LiveTimeHistoryResponse.class);
                // Only api_code "200" updates the display; any other code leaves the previously
                // shown time. A missing or empty total_time is treated as 0 seconds.
                if (liveTimeHistoryResponse.getApi_code().equals("200")) {
                    String lt = liveTimeHistoryResponse.data.total_time;
                    if (TextUtils.isEmpty(lt)) {
                        lt = "0";
                    }
                    liveTimeHistoryData.time = Long.valueOf(lt);
                    // Delivered through EventBus so onTimeChage does the view update on the main
                    // thread.
                    EventBus.getDefault().post(liveTimeHistoryData);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChage(LiveTimeHistoryData liveTimeHistoryData) {
        // Prefixes the formatted duration with a localized label, for example label + "2分5秒" for
        // 125 seconds.
        time.setText(getResources().getString(R.string.LiveTime_txt_3) + formatSecond(liveTimeHistoryData.time));
    }

    /**
     * 检查输入数值的正确性
     */
    public boolean checkInput() {
        if (TextUtils.isEmpty(startTime.getText().toString())) {
            showToastShort(getResources().getString(R.string.LiveTime_tip_1));
            return false;
        }
        if (TextUtils.isEmpty(endTime.getText().toString())) {
            showToastShort(getResources().getString(R.string.LiveTime_tip_2));
            return false;
        }
        // Parsed dates fall at local midnight, so picking today never counts as a future date.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateStart = fmt.parse(startTime.getText().toString());
            dateEnd = fmt.parse(endTime.getText().toString());
            if (dateStart.getTime() > dateEnd.getTime()) {
                showToastShort(getResources().getString(R.string.LiveTime_tip_3));
                return false;
            }
            if (dateStart.getTime() > new Date().getTime()) {
                showToastShort(getResources().getString(R.string.LiveTime_tip_4));
                return false;
            }
            if (dateEnd.getTime() > new Date().getTime()) {
                showToastShort(getResources().getString(R.string.LiveTime_tip_5));
                return false;
            }
            // Integer division by 86,400,000 ms counts whole days: a 30-day gap gives 30 and
            // passes, while 31 days gives 31 and is rejected.
            if ((dateEnd.getTime() - dateStart.getTime()) / (24 * 3600 * 1000) > 30) {
                showToastShort(getResources().getString(R.string.LiveTime_tip_6));
                return false;
            }
        } catch (ParseException e) {
            showToastShort(getResources().getString(R.string.LiveTime_tip_7));
            return false;
        }
        return true;
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops leading zero units. For 3725:
     * hour=1, minute=62, m=62-60=2, sec=3725-120-3600=5, giving "1时2分5秒"; 65 gives "1分5秒"; 0 gives
     * "0秒".
     */
    private String formatSecond(long second) {
        String str;
        long hour = second / 3600;   //时
        long minute = second / 60;
        long m = minute - hour * 60;   //分
        long sec = second - m * 60 - hour * 60 * 60;  //秒
        if (hour > 0) {
            str = hour + "时" + m + "分" + sec + "秒";
        } else if (m > 0) {
            str = m + "分" + sec + "秒";
        } else {
            str = sec + "秒";
        }
        return str;
    }
}
