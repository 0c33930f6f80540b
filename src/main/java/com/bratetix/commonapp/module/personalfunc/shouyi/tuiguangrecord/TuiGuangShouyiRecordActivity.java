/*
 * Shows records from the tuiguang endpoint for the cached user within a chosen date range, as a
 * paged pull-to-refresh list. The range defaults to a -30 day offset through the current time, and
 * picking either end in the date dialog updates its stored time and label, then reloads from page
 * 0. queryDynamic sends the page, size, user id and the two formatted dates. Its callbacks update
 * load-more state, and on success mDynamics, and then post dynamicListData. onDynamicsChange,
 * subscribed on EventBus between onCreate and onDestroy, ends the pull states and refreshes the
 * adapter, which draws record rows or one full-size empty view depending on hasDynamic.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.tuiguangrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.editinfo.dialog.DateDialog;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangShouyiRecordItem;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangShouyiRecordResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TuiGuangShouyiRecordActivity extends BaseTitleActivity {

    /**
     * Decides whether a successful response replaces mDynamics (refresh, also used after a date
     * change) or appends to it (load more).
     */
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_dynamic;
    private ArrayList<TuiGuangShouyiRecordItem> mDynamics;
    private TuiGuangRecordAdapter mDynamicAdapter;
    /**
     * Zero-based page sent as "page"; it is 0 on refresh and after a date change, and derived from
     * the list size on load more.
     */
    private int pageNo = 0;
    /**
     * Page size sent as "num"; load-more is allowed only while the list length is a non-zero
     * multiple of it.
     */
    private int pageNum = 15;
    private int currentMode = MODE_REFRESH;
    /**
     * Posted when each request ends; only its type matters, routing it to onDynamicsChange.
     */
    private TuiGuangShouYiData dynamicListData = new TuiGuangShouYiData();
    /**
     * Written only by onDynamicsChange and read by the adapter for every row.
     */
    private boolean hasDynamic = false;
    private TextView tv_start;
    private TextView tv_end;
    /**
     * Built on first use and reused; every open sets its selected time and attaches a fresh
     * listener.
     */
    private DateDialog mDateDialog;
    /**
     * The bound being edited by the open dialog, 0 for start and 1 for end; read when a date is
     * picked.
     */
    private int mWitch;
    /**
     * Range bounds as TimeUtil values; the request never sends these directly, only their
     * formatted strings.
     */
    private long startTime;
    private long endTime;
    /**
     * The yyyy-MM-dd forms of the bounds, sent as "start" and "end"; they change only through
     * selecteStart and selecteEnd.
     */
    private String startString;
    private String endString;
    /**
     * Read once from TxtCache and shown unchanged in every record row.
     */
    private String mPointName;

    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, TuiGuangShouyiRecordActivity.class);
        } else {
            intent.setClass(context, TuiGuangShouyiRecordActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_tuiguangshouyirecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before any request can finish; otherwise onDynamicsChange never receives the
        // posted event.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mPointName = TxtCache.getCache(getApplication()).point_name;
        // Each bound is set before its select call, because the select call formats whatever value
        // is stored and queryDynamic reads the formatted string.
        startTime = TimeUtil.getTimeOffset(Calendar.DAY_OF_MONTH, -30);
        selecteStart();
        endTime = TimeUtil.now();
        selecteEnd();
        pullView.setDelayDist(150.0F);
        initDynamicList();
        // Within this class, progress is shown only for the first load; onDynamicsChange dismisses
        // it when any request ends.
        showProgress();
        queryDynamic();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_dynamic = (MyRecyclerView) findViewById(R.id.rv_record);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                queryDynamic();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                // Next page from records already held: with 45 loaded and pageNum 15 this requests
                // page 3, the fourth page.
                pageNo = mDynamics.size() / pageNum;
                currentMode = MODE_LOADMORE;
                queryDynamic();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                showStart();
                break;
            case R.id.tv_end:
                showEnd();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // which: 0 picks the start date, 1 the end date
    private void showDateDialog(int which) {
        // Kept in a field so the listener, which runs later when a date is chosen, knows which
        // bound to change.
        mWitch = which;
        if (mDateDialog == null) {
            mDateDialog = new DateDialog(this);
        }
        // The dialog opens on the current value of the bound being edited.
        mDateDialog.setSelectedTime(which == 0 ? startTime : endTime);
        mDateDialog.setListener(new DateDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long time, String formatTime) {
                if (mWitch == 0) {
                    startTime = time;
                    selecteStart();
                } else if (mWitch == 1) {
                    endTime = time;
                    selecteEnd();
                }
                // A new range invalidates the loaded pages, so the query restarts at page 0 in
                // refresh mode and the response replaces the list.
                pageNo = 0;
                currentMode = MODE_REFRESH;
                queryDynamic();
            }
        });
        mDateDialog.show();
    }

    private void showStart() {
        showDateDialog(0);
    }

    private void showEnd() {
        showDateDialog(1);
    }

    /**
     * Must run after every change to startTime, because queryDynamic sends startString.
     */
    private void selecteStart() {
        startString = TimeUtil.format(startTime, "yyyy-MM-dd");
        tv_start.setText(startString);
    }

    /**
     * Same for endTime and endString; the label shows the same yyyy-MM-dd text that is sent.
     */
    private void selecteEnd() {
        endString = TimeUtil.format(endTime, "yyyy-MM-dd");
        tv_end.setText(endString);
    }

    /**
     * Created before the first query, whose callbacks write into mDynamics and notify this
     * adapter.
     */
    private void initDynamicList() {
        mDynamics = new ArrayList<>();
        mDynamicAdapter = new TuiGuangRecordAdapter(this, mDynamics);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(this));
        rv_dynamic.setAdapter(mDynamicAdapter);
    }

    /**
     * userid is read from the cached user on every call, and the date strings are whatever the
     * select methods last produced.
     */
    private void queryDynamic() {
        UserCache uc = UserCache.getInstance().getCache();
        ActionParam param = new ActionParam();
        param.addParam("page", String.valueOf(pageNo));
        param.addParam("num", String.valueOf(pageNum));
        param.addParam("userid", uc.userid);
        param.addParam("start", startString);
        param.addParam("end", endString);
        HttpManager httpManager = HttpManager.getInstance(this.getApplication());
        httpManager.getAsync(ApiUrls.mainHost + "v2/xingtan/tuiguang?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // A failed call leaves the list as it was, so load-more is decided from existing
                // records: a non-empty multiple of pageNum, such as 15 or 30, enables it.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(dynamicListData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    Gson g = new Gson();
                    TuiGuangShouyiRecordResponse response = g.fromJson(s, TuiGuangShouyiRecordResponse.class);

                    // The list changes only when api_code is "200"; other codes and parse
                    // exceptions, swallowed below, keep mDynamics as it was.
                    if (response.getApi_code().equals("200")) {

                        ArrayList<TuiGuangShouyiRecordItem> users = response.data;

                        // A refresh replaces everything, including the null placeholder from an
                        // earlier empty result.
                        if (currentMode != MODE_LOADMORE) {
                            mDynamics.clear();
                        }
                        if (users != null & users.size() != 0) {
                            mDynamics.addAll(users);
                        }
                    }
                } catch (Exception e) {

                }
                // Evaluated on the updated list: 15 records after a refresh keep load-more on,
                // while 9 turn it off.
                if (mDynamics.size() % pageNum == 0 && mDynamics.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(dynamicListData);
            }
        });
    }

    /**
     * The main-thread subscription lets this update views; both pull states are ended because the
     * event follows refresh and load more alike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(TuiGuangShouYiData data) {
        pullView.finishRefresh();
        pullView.finishLoadMore();
        dismissProgress();
        if (mDynamics != null && mDynamics.size() != 0) {
            hasDynamic = true;
        } else {
            // Cleared before notifying, so the placeholder row below is drawn with the empty
            // layout.
            hasDynamic = false;
            // a single null entry makes the adapter show the empty view
            mDynamics.add(null);
        }
        mDynamicAdapter.notifyDataSetChanged();
    }

    /**
     * Binds mDynamics; layout and binding are chosen from hasDynamic, not from the item at each
     * position.
     */
    private class TuiGuangRecordAdapter extends BaseAdapter {

        public TuiGuangRecordAdapter(Context context, ArrayList<TuiGuangShouyiRecordItem> data) {
            super(context, data);
        }

        @Override
        public int getItemViewType(int position) {
            // Separate view types keep a recycled record row from being reused as the empty view.
            if (hasDynamic) {
                return 0;
            } else {
                return 1;
            }

        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (hasDynamic) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_tuiguang_shouyi, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }

        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return newViewHolder(parent, itemView, viewType);
        }

        protected TuiGuangRecordHolder newViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TuiGuangRecordHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            fillHolder((TuiGuangRecordHolder) holder, position);
        }

        protected void fillHolder(TuiGuangRecordHolder holder, int position) {
            if (hasDynamic) {
                TuiGuangShouyiRecordItem item = (TuiGuangShouyiRecordItem) getItem(position);
                if (item != null) {
                    // money fills the tv_long view, shouyi fills tv_num, and every row repeats the
                    // cached mPointName.
                    holder.textNick.setText(item.nickname);
                    holder.textLong.setText(item.money);
                    holder.textNum.setText(item.shouyi);
                    holder.textTime.setText(item.date);
                    holder.textUserNumber.setText(item.usernumber);
                    holder.textPointName.setText(mPointName);
                }
            } else {
                // Stretches the empty view to the RecyclerView's size; before layout these
                // dimensions read 0.
                holder.itemView.getLayoutParams().height = rv_dynamic.getHeight();
                holder.itemView.getLayoutParams().width = rv_dynamic.getWidth();
            }
        }
    }

    /**
     * Looks up the six record text views once per inflated row.
     */
    private class TuiGuangRecordHolder extends RecyclerView.ViewHolder {

        public TextView textNum;
        public TextView textNick;
        public TextView textLong;
        public TextView textUserNumber;
        public TextView textTime;
        public TextView textPointName;

        public TuiGuangRecordHolder(View itemView) {
            super(itemView);
            textNum = (TextView) itemView.findViewById(R.id.tv_num);
            textNick = (TextView) itemView.findViewById(R.id.tv_nick);
            textLong = (TextView) itemView.findViewById(R.id.tv_long);
            textUserNumber = (TextView) itemView.findViewById(R.id.tv_usernumber);
            textTime = (TextView) itemView.findViewById(R.id.tv_time);
            textPointName = (TextView) itemView.findViewById(R.id.tv_pointname);
        }
    }
}
