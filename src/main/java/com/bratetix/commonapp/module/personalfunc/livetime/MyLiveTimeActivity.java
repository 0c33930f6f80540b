/*
 * Shows the user's live time for today and in total, each fetched by its own request when the
 * activity is created. Both success callbacks write into the shared liveTimeData (time1 for today,
 * time2 for the total) and post it on EventBus. onTimeChage then redraws both TextViews on the
 * main thread, so the first response shown sits beside whatever value the other field still holds.
 * Tapping the history row opens the history screen through ActivityRouter, and an optional "TITLE"
 * extra replaces the title text.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

import android.content.Context;
import android.content.Intent;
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
import com.bratetix.commonapp.pojo.user.LiveTimeResponse;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLiveTimeActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private LinearLayout historyLv;
    private TextView tv_title, historyTime, todayTime;
    private String mTitle;
    /**
     * Shared by both request callbacks; each sets only its own field, so a later post carries both
     * values.
     */
    private LiveTimeData liveTimeData = new LiveTimeData();

    /**
     * Reuses the caller's Intent when given, keeping its extras such as "TITLE", and only points
     * it at this activity.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyLiveTimeActivity.class);
        } else {
            intent.setClass(context, MyLiveTimeActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_mylivetime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribes to the LiveTimeData events posted by getUserList; onDestroy removes the
        // subscription.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Stored for onInitViews, which shows it only when non-empty.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // One progress indicator covers both requests, and each callback dismisses it, so the
        // first response to arrive hides it.
        showProgress();
        getUserList();
    }

    @Override
    protected void onFindView(Bundle bundle) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        todayTime = (TextView) findViewById(R.id.tv_today_time);
        historyTime = (TextView) findViewById(R.id.tv_history_time);
        historyLv = (LinearLayout) findViewById(R.id.lv_history_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle bundle) {
        super.onInitViews(bundle);
        if (!StringUtil.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
    }

    @Override
    protected void onSetListener(Bundle bundle) {
        super.onSetListener(bundle);
        iv_back.setOnClickListener(this);
        historyLv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.lv_history_time) {
            // Passes no Intent, so the history screen opens without extras.
            ActivityRouter.getActivity("LIVEHISTORYACTIVITY").launch(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Starts two independent requests with no parameters; they can finish in either order, and
     * neither waits for the other.
     */
    private void getUserList() {
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/total_time_today?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                Gson gson = new Gson();
                LiveTimeResponse liveTimeResponse = gson.fromJson(s, LiveTimeResponse.class);
                if (liveTimeResponse.getApi_code().equals("200")) {
                    // Only the first element of data is read; an empty list counts as 0.
                    String lt = liveTimeResponse.data.isEmpty() ? null : liveTimeResponse.data.get(0).total_time;
                    if (TextUtils.isEmpty(lt)) {
                        lt = "0";
                    }
                    // Today's total in seconds, as formatSecond expects.
                    liveTimeData.time1 = Long.valueOf(lt);
                    EventBus.getDefault().post(liveTimeData);
                }
                // Runs for non-200 codes too, so the spinner closes even when no value is posted.
                dismissProgress();
            }
        });

        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.mainHost + "v2/live_time_all?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                Gson gson = new Gson();
                LiveTimeResponse liveTimeResponse = gson.fromJson(s, LiveTimeResponse.class);
                if (liveTimeResponse.getApi_code().equals("200")) {
                    String lt = liveTimeResponse.data.isEmpty() ? null : liveTimeResponse.data.get(0).total_time;
                    if (TextUtils.isEmpty(lt)) {
                        lt = "0";
                    }
                    // All-time total in seconds; the parsing rules match the today request above.
                    liveTimeData.time2 = Long.valueOf(lt);
                    EventBus.getDefault().post(liveTimeData);
                }
                dismissProgress();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChage(LiveTimeData liveTimeData) {
        // Both fields are redrawn on every post, so each event refreshes the value that was not
        // just updated as well.
        todayTime.setText(formatSecond(liveTimeData.time1));
        historyTime.setText(formatSecond(liveTimeData.time2));
    }

    /**
     * Same conversion as on the history screen: 59 gives "59秒", and 3600 gives "1时0分0秒" because
     * inner zero units are kept once hours are present.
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
